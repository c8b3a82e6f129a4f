// Stand-in for the report engine's sub-link container of a link: the target components it filters
// (targetCompInst) and its sub-links (children).
package jet.report;

import java.util.List;

import jet.controls.JetVector;

public class JetRptSubLinkContainer extends JetRptObject {

	public JetVector targetCompInst = new JetVector("TargetCompInst", null);

	public JetRptSubLinkContainer() {
		this(null);
	}

	public JetRptSubLinkContainer(String instName) {
		super(instName);
	}

	public void addTargetComponetInstName(String instName) {
		targetCompInst.add(instName);
	}

	public List getSubLinks() {
		return childrenOfType(JetRptSubLink.class);
	}
}
