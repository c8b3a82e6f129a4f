// Stand-in for the report engine's paragraph node that stands for a report object (node type 258).
package jet.report.paragraph.build;

import jet.report.JetRptObject;

public class JetRptParaReplaceElement extends jet.report.paragraph.com.ParaNode {

	private final JetRptObject object;

	public JetRptParaReplaceElement(JetRptObject object) {
		super(258);
		this.object = object;
	}

	public JetRptObject getObject() {
		return object;
	}
}
