// Stand-in for the report engine's hyperlink object result: its text as a link to its property URL, with a CSS class.
package jet.udos;

import java.awt.Rectangle;
import jet.datastream.DSTemplatible;

public class JHyperLinkRslt extends jet.datastream.JRVisiableResult implements jet.udo.HtmlGeneratable {

	private String cssClass;
	private String text;

	public JHyperLinkRslt(DSTemplatible template, String text) {
		super(template);
		this.text = text;
	}

	public void setClass(String cssClass) {
		this.cssClass = cssClass;
	}

	private String url() {
		jet.util.Propertiable p = getPropertyByName("URL");
		return p == null ? "" : String.valueOf(p.getObject());
	}

	public String toHTML() {
		return "<a class=\"" + cssClass + "\" href=\"" + url() + "\">" + text + "</a>";
	}

	public String getStyle() {
		return "";
	}

	public Rectangle[] getHyperLinkAreas() {
		return new Rectangle[] { new Rectangle(0, 0, width, height) };
	}

	public String[] getHyperLinks() {
		return new String[] { url() };
	}
}
