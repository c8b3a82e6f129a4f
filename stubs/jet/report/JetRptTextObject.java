// Stand-in for the report engine's text object template; bNShadow: drawn with a shadow.
package jet.report;

public class JetRptTextObject extends JetRptField {

	public boolean bNShadow;

	public JetRptTextObject(String instName) {
		this(instName, 0);
	}

	public JetRptTextObject(String instName, int objectType) {
		super(instName, objectType);
	}
}
