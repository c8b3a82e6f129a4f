// Stand-in for the report engine's parameter field: shows the value of a parameter (sNParameter).
package jet.report;

import jet.formula.ParamDesc;

public class JetRptParameterField extends JetRptField {

	public String sNParameter;
	/** The parameter the field shows (made from prop "Param" / sNParameter once loaded, type prop "ParamType"). */
	public ParamDesc param;

	public JetRptParameterField(String instName) {
		this(instName, 0);
	}

	public JetRptParameterField(String instName, int objectType) {
		super(instName, objectType);
	}

	public void afterLoad() {
		if (sNParameter == null)
			sNParameter = getPropString("Param");
		if (param == null && sNParameter != null)
			param = new ParamDesc(sNParameter, toolkit.db.gui.MappingSQLType.mapSQLTypeToString(getPropInt("ParamType", java.sql.Types.VARCHAR)));
	}

	/** @return the name of the column the field's values are shown from (prop "DspFldName", else the parameter). */
	public String getDspFldName() {
		String d = getPropString("DspFldName");
		return d == null ? sNParameter : d;
	}
}
