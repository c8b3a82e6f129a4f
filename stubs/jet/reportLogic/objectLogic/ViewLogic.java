// Stand-in for the report engine's view logic: the CSS style of a report's objects (prop "StyleName", inherited
// from the nearest ancestor having one) and setting a property object on a report object.
package jet.reportLogic.objectLogic;

import java.util.Vector;

import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.css.JCSSException;
import jet.reportLogic.action.ApplyCSSStyleAction;

public class ViewLogic extends BasicComponentLogic {

	/** Gives the report (and, when recursive, everything in it) the style ("<name><CSS>", or "None"). */
	public void applyDynamicStyle(JetObject report, String style, boolean recursive) {
		Vector objects = new Vector();
		objects.add(report);
		try {
			new ApplyCSSStyleAction(objects, style, recursive).doAction();
		} catch (JCSSException e) {
			throw new IllegalStateException(e);
		}
	}

	/** @return the style the object shows: its own or its nearest ancestor's ("None" when there is none). */
	public String getCSSFileName(JetObject object) {
		for (JetObject o = object; o != null; o = o.getParent()) {
			String style = o.getPropString("StyleName");
			if (style != null)
				return style;
		}
		return "None";
	}

	/** Puts the property on the object, in place of its property of the same name. */
	public void setProperty(JetObject object, JetProperty property) {
		if (object.nameToProperty(property.getName()) != property)
			object.setProperty(property.getName(), property.getObject());
	}
}
