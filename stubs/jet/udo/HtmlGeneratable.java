// Stand-in for the report engine's user defined objects that write their own HTML.
package jet.udo;

public interface HtmlGeneratable {

	String toHTML();

	String getStyle();

	java.awt.Rectangle[] getHyperLinkAreas();

	String[] getHyperLinks();
}
