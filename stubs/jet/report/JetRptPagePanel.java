// Stand-in for the report engine's page panel: its page headers and footers are its children of those types.
package jet.report;

import jet.controls.JetUnitNumber;
import jet.controls.JetInteger;
import java.util.ArrayList;
import java.util.List;

public class JetRptPagePanel extends JetRptSection {

	/** 0: the page is used for printing and display (as the engine codes it). */
	public JetInteger pageUsage = new JetInteger("PageUsage", 0);
	/** 0 portrait, 1 landscape. */
	public JetInteger pageOrient = new JetInteger("PageOrient", 0);
	/** The paper type code (guitools PageTypes). */
	public JetInteger pageType = new JetInteger("PageType", 0);
	public JetUnitNumber topmargin = new JetUnitNumber("TopMargin", 0);
	public JetUnitNumber rightmargin = new JetUnitNumber("RightMargin", 0);
	public JetUnitNumber bottommargin = new JetUnitNumber("BottomMargin", 0);
	public JetUnitNumber leftmargin = new JetUnitNumber("LeftMargin", 0);

	public JetRptPagePanel(String instName) {
		this(instName, 0);
	}

	public JetRptPagePanel(String instName, int objectType) {
		super(instName, objectType);
	}

	public List getHeaders() {
		return childrenOf(JetRptPageHeaderPanel.class);
	}

	public List getFooters() {
		return childrenOf(JetRptPageFooterPanel.class);
	}

	private List childrenOf(Class type) {
		List list = new ArrayList();
		for (Object child : children)
			if (type.isInstance(child))
				list.add(child);
		return list;
	}
}
