// Stand-in for the report engine's extra parameter of an embedded object: a name (prop "ParamName", else the
// instance name) and a value (prop "ParamValue").
package jet.report.ole;

public class JetRptOLEParam extends jet.report.JetRptObject {

	public JetRptOLEParam(String instName) {
		super(instName);
	}

	public String getParamName() {
		String n = getPropString("ParamName");
		return n == null ? getInstName() : n;
	}

	public String getParamValue() {
		return getPropString("ParamValue");
	}
}
