// Stand-in for the report engine's paragraph template: its nodes are its children.
package jet.report.paragraph.build;

public class JetRptParagraph extends jet.report.JetRptObject {

	public JetRptParagraph(String instName) {
		this(instName, 0);
	}

	public JetRptParagraph(String instName, int objectType) {
		super(instName, objectType);
	}
}
