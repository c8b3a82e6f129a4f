// Stand-in for the report engine's property edit service: applying a CSS style sets the objects' properties
// CSSStyle (and StyleIsURL, StyleInherit); the objects are reported changed.
package jet.reportLogic.service;

import java.util.Vector;

import jet.controls.JetObject;
import jet.reportLogic.action.ActionResultInfo;

public class EditPropService {

	public Vector setCSSAndApply(ActionManagerForService am, JetObject report, Object baseView, Object[] objects,
			String styleName, boolean isUrl, boolean inherit, boolean replaceCurrent, Object viewCenter) {
		Vector result = new Vector();
		for (Object o : objects) {
			JetObject object = (JetObject) o;
			object.setProperty("CSSStyle", styleName);
			object.setProperty("StyleIsURL", Boolean.valueOf(isUrl));
			object.setProperty("StyleInherit", Boolean.valueOf(inherit));
			result.add(new ActionResultInfo(object, 3, 1));
		}
		return result;
	}
}
