// Stand-in for the report engine's logic of report objects: finding descendants, adding and removing children.
package jet.reportLogic.objectLogic;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jet.controls.JetObject;

public class BasicComponentLogic {

	/** Adds the descendants of the object that are of the class to the list, depth first. */
	public void getAllPosterityComponentByClass(JetObject object, Class type, List list) {
		for (Object child : object.getChildren()) {
			if (type.isInstance(child))
				list.add(child);
			if (child instanceof JetObject)
				getAllPosterityComponentByClass((JetObject) child, type, list);
		}
	}

	/** Puts in the map, for each class of the list, the list of the object's descendants of that class. */
	public void getAllPosterityComponentByClass(JetObject object, List types, Map result) {
		for (Object type : types) {
			List list = new ArrayList();
			getAllPosterityComponentByClass(object, (Class) type, list);
			result.put(type, list);
		}
	}

	/** Adds the child at the end of the parent's children; @return the child. */
	public JetObject add(JetObject parent, JetObject child) {
		parent.add(child);
		return child;
	}

	/** Takes the object out of its parent; @return the object, or null when it had no parent. */
	public JetObject remove(JetObject object) {
		JetObject parent = object.getParent();
		return parent != null && parent.remove(object) ? object : null;
	}
}
