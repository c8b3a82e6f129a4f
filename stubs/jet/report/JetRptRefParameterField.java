// Stand-in for the report engine's field referring to a parameter (param, declared by the parameter field);
// prop "DataSourceName" names the connection of the parameter.
package jet.report;

public class JetRptRefParameterField extends JetRptParameterField {

	public JetRptRefParameterField(String instName) {
		this(instName, 0);
	}

	public JetRptRefParameterField(String instName, int objectType) {
		super(instName, objectType);
	}

	public String getDataSourceName() {
		String ds = getPropString("DataSourceName");
		if (ds != null)
			return ds;
		JetRptDataContainer dc = (JetRptDataContainer) ancestorOfType(JetRptDataContainer.class);
		return dc == null || dc.getDataSet() == null ? null : dc.getDataSet().getDataSourceName();
	}
}
