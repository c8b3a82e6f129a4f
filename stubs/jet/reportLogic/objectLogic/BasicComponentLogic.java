// Stand-in for the report engine's logic of report objects: finding descendants.
package jet.reportLogic.objectLogic;

import java.util.List;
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
}
