// Stand-in for the report engine's undo record: the name, children and property values (table and property
// fields) of every object of a tree, taken at one moment.
package jet.reportLogic.service;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import jet.controls.JetObject;
import jet.controls.JetProperty;

public class TreeSnapshot {

	private final JetObject root;
	private final Map<JetObject, Object[]> states = new IdentityHashMap<JetObject, Object[]>();

	public TreeSnapshot(JetObject root) {
		this.root = root;
		take(root);
	}

	private void take(JetObject object) {
		List children = new ArrayList(object.getChildren());
		Map<JetProperty, Object> values = new IdentityHashMap<JetProperty, Object>();
		for (Object p : object.getProperties().values())
			values.put((JetProperty) p, ((JetProperty) p).getObject());
		for (Object p : object.propertyFields().values())
			values.put((JetProperty) p, ((JetProperty) p).getObject());
		states.put(object, new Object[] { children, new Hashtable(object.getProperties()), values, object.getInstNameDirectly() });
		for (Object child : children)
			if (child instanceof JetObject)
				take((JetObject) child);
	}

	public JetObject getRoot() {
		return root;
	}

	/** Puts every object of the snapshot back as it was: the same objects, their children and properties then. */
	public void restore() {
		for (Map.Entry<JetObject, Object[]> e : states.entrySet()) {
			JetObject object = e.getKey();
			object.getChildren().clear();
			for (Object child : (List) e.getValue()[0]) {
				if (child instanceof JetObject)
					object.add((JetObject) child);
				else
					object.getChildren().add(child);
			}
			object.getProperties().clear();
			object.getProperties().putAll((Hashtable) e.getValue()[1]);
			for (Map.Entry<JetProperty, Object> v : ((Map<JetProperty, Object>) e.getValue()[2]).entrySet())
				v.getKey().setObject(v.getValue());
			object.setInstName((String) e.getValue()[3]);
		}
	}
}
