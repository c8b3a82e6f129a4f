// Stand-in for the report engine's field template: font, format, link (link, target frame, sub-link containers
// and parameter links as children) and the renderer it is shown with (a RptRenderer child, else its mode's,
// else text).
package jet.report;

import java.util.List;

import jet.controls.JetBoolean;
import jet.controls.JetFormat;
import jet.controls.JetInteger;
import jet.controls.JetString;
import jet.report.mode.common.RptRenderer;

public class JetRptField extends JetRptObject implements Renderable,
		jet.report.conditionalFormatting.ConditionalFormatable {

	public JetString fontName = new JetString("FontName", "Dialog");
	public JetBoolean bold = new JetBoolean("Bold", false);
	public JetBoolean italic = new JetBoolean("Italic", false);
	public JetFormat format = new JetFormat("Format", null);
	public JetLink link = new JetLink("Link", null);
	/** The frame a link opens in (0 blank, 1 parent, 2 self, 3 top, 4 custom: cusTargetFrame). */
	public JetInteger linkURLTargetFrame = new JetInteger("LinkURLTargetFrame", 0);
	public JetString cusTargetFrame = new JetString("CusTargetFrame", null);
	/** The line style of the left border (0 none). */
	public JetInteger left = new JetInteger("LeftLine", 0);
	public jet.controls.JetColor fontColor = new jet.controls.JetColor("FontColor", java.awt.Color.black);
	public jet.controls.JetColor backColor = new jet.controls.JetColor("BackColor", null);
	public JetInteger fontSize = new JetInteger("FontSize", 10);
	public JetBoolean underline = new JetBoolean("Underline", false);
	/** The field's conditional formats (ConditionalFormatInfo), kept while the report is open. */
	private transient List conditionalFormats = new java.util.ArrayList();

	public JetRptField(String instName) {
		this(instName, 0);
	}

	public JetRptField(String instName, int objectType) {
		super(instName, objectType);
	}

	public List getConditionalFormatInfos() {
		return conditionalFormats;
	}

	public void setConditionalFormatInfos(List infos) {
		conditionalFormats = new java.util.ArrayList(infos);
	}

	public JetLink getLinkProperty() {
		return link;
	}

	public String getDefaultTargetCompInst() {
		return LinkSupport.defaultTargetCompInst(this);
	}

	public List getSubLinkContainers() {
		return LinkSupport.subLinkContainers(this);
	}

	public List getParameterLinks() {
		return LinkSupport.parameterLinks(this);
	}

	/** @return {report, sheet} of a link's report name "report#sheet" (sheet null when not given). */
	public static String[] parseRptName(String name) {
		if (name == null)
			return new String[] { null, null };
		int i = name.indexOf('#');
		return i < 0 ? new String[] { name, null } : new String[] { name.substring(0, i), name.substring(i + 1) };
	}

	public RptRenderer getCurrentUsedRenderer() {
		java.util.Vector v = childrenOfType(RptRenderer.class);
		if (!v.isEmpty())
			return (RptRenderer) v.get(0);
		RptRenderer render = getJetRptMode() == null ? null : getJetRptMode().getCurrentRender();
		return render != null ? render : defaultRender; // a field with no renderer set is shown as text
	}

	private final RptRenderer defaultRender = new jet.report.mode.renderer.JetRptTextRender();
}
