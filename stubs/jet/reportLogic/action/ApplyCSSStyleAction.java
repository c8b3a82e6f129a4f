// Stand-in for the report engine's action applying a CSS style group to report objects: each object (and, when
// asked, its descendants) keeps the style's name in prop "StyleName" ("None" takes the style away).
package jet.reportLogic.action;

import java.util.List;
import java.util.Vector;

import jet.controls.JetObject;
import jet.css.JCSSException;

public class ApplyCSSStyleAction {

	private final List objects;
	private final String style;
	private final boolean recursive;

	public ApplyCSSStyleAction(List objects, String style, boolean recursive) {
		this.objects = objects;
		this.style = style;
		this.recursive = recursive;
	}

	/** @return the style name without its "<CSS>" mark or ".css" ending, null for "None". */
	public static String styleName(String style) {
		if (style == null)
			return null;
		String s = style.trim();
		if (s.endsWith("<CSS>"))
			s = s.substring(0, s.length() - 5);
		if (s.endsWith(".css"))
			s = s.substring(0, s.length() - 4);
		return s.length() == 0 || "None".equalsIgnoreCase(s) ? null : s;
	}

	private void apply(JetObject object, String name, Vector changed) {
		if (name == null)
			object.getProperties().remove("StyleName");
		else
			object.setProperty("StyleName", name);
		changed.add(object);
		if (recursive)
			for (Object child : object.getChildren())
				apply((JetObject) child, name, changed);
	}

	/** @return the objects given the style. */
	public Vector doAction() throws JCSSException {
		String name = styleName(style);
		Vector changed = new Vector();
		for (Object o : objects)
			apply((JetObject) o, name, changed);
		return changed;
	}
}
