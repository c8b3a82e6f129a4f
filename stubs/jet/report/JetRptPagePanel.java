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

	/** @return the width of the page's content in engine units: its width (else its paper's) less the side margins. */
	public int getUnitPageWidth() {
		int w = width.getUnit() > 0 ? width.getUnit() : paper().width;
		return w - leftmargin.getUnit() - rightmargin.getUnit();
	}

	/** @return the height of the page's content in engine units: its height (else its paper's) less the margins. */
	public int getUnitPageHeight() {
		int h = height.getUnit() > 0 ? height.getUnit() : paper().height;
		return h - topmargin.getUnit() - bottommargin.getUnit();
	}

	private java.awt.Dimension paper() {
		java.awt.Dimension d = guitools.toolkit.Unit.getUnitPaperSize(pageType.get(), pageOrient.get());
		return d != null ? d : guitools.toolkit.Unit.getUnitPaperSize(0, pageOrient.get());
	}

	private List childrenOf(Class type) {
		List list = new ArrayList();
		for (Object child : children)
			if (type.isInstance(child))
				list.add(child);
		return list;
	}
}
