// Stand-in for the report engine's box template; bNShadow: drawn with a shadow.
package jet.report;

public class JetRptBox extends JetRptObject {

	public boolean bNShadow;

	public JetRptBox(String instName) {
		this(instName, 0);
	}

	public JetRptBox(String instName, int objectType) {
		super(instName, objectType);
	}
}
