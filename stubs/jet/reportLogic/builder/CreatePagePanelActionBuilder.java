// Stand-in for the report engine's builder of a new page panel: a body page (page usage 1) with a page header and/or
// page footer panel as asked.
package jet.reportLogic.builder;

import java.util.Vector;

import jet.controls.JetObject;
import jet.report.JetRptPagePanel;
import jet.reportLogic.action.StructureAction;

public class CreatePagePanelActionBuilder {

	private final boolean pageHeader;
	private final boolean pageFooter;

	public CreatePagePanelActionBuilder(boolean pageHeader, boolean pageFooter) {
		this.pageHeader = pageHeader;
		this.pageFooter = pageFooter;
	}

	public StructureAction build() {
		return new StructureAction() {
			public Vector doAction() {
				JetRptPagePanel panel = new JetRptPagePanel("PagePanel1");
				panel.setProperty("PageUsage", Integer.valueOf(1));
				if (pageHeader) {
					JetObject header = ObjectKit.create("jet.report.JetRptPageHeaderPanel", "PageHeaderPanel1");
					panel.add(header);
				}
				if (pageFooter) {
					JetObject footer = ObjectKit.create("jet.report.JetRptPageFooterPanel", "PageFooterPanel1");
					panel.add(footer);
				}
				Vector result = new Vector();
				result.add(panel);
				return result;
			}
		};
	}
}
