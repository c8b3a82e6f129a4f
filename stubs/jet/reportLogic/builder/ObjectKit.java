// Stand-in for the report engine's object kit of the builders: creates tree objects of a class by its name (the public
// (String instName) constructor, as the report loader does), names them uniquely in a tree and gives properties
// a value of the type they hold.
package jet.reportLogic.builder;

import jet.controls.JetObject;
import jet.controls.JetProperty;

public class ObjectKit {

	/** @return a new object of the class (a JetObject subclass with a (String) constructor) named instName. */
	public static JetObject create(String className, String instName) {
		try {
			return (JetObject) Class.forName(className).getConstructor(String.class).newInstance(instName);
		} catch (ReflectiveOperationException | ClassCastException e) {
			throw new IllegalStateException("cannot create a " + className, e);
		}
	}

	/** @return the object's class is, or extends, the class of this name. */
	public static boolean isA(Object object, String className) {
		for (Class c = object == null ? null : object.getClass(); c != null; c = c.getSuperclass())
			if (c.getName().equals(className))
				return true;
		return false;
	}

	/** @return prefix + the first number not yet naming an object of the tree (nor the root). */
	public static String uniqueName(JetObject root, String prefix) {
		for (int i = 1;; i++) {
			String name = prefix + i;
			if (root == null || (!name.equals(root.getInstName()) && root.nameToObject(name) == null))
				return name;
		}
	}

	/** Renames the object and its descendants whose names are already used in the tree of root. */
	public static void makeNamesUnique(JetObject root, JetObject object) {
		if (root != null && object.getInstName() != null && root.nameToObject(object.getInstName()) != null
				&& root.nameToObject(object.getInstName()) != object) {
			String base = object.getInstName().replaceAll("\\d+$", "");
			object.setInstName(uniqueName(root, base.length() == 0 ? "Object" : base));
		}
		for (Object child : object.getChildren())
			makeNamesUnique(root, (JetObject) child);
	}

	/**
	 * Puts the container's title first among its children: a JetRptTitleTextField showing the info's display name,
	 * with its size and properties; no info: nothing.
	 */
	public static void addTitle(JetObject container, jet.reportLogic.objectInfo.DisplayFieldInfo title) {
		if (title == null)
			return;
		jet.report.JetRptTitleTextField field = new jet.report.JetRptTitleTextField(uniqueName(container, "Title"));
		for (Object o : title.getProperties().entrySet()) {
			java.util.Map.Entry e = (java.util.Map.Entry) o;
			field.setProperty((String) e.getKey(), e.getValue());
		}
		field.setProperty("Text", title.getDisplayName());
		field.width.setUnit(title.getWidth());
		field.height.setUnit(title.getHeight());
		container.insert(0, field);
	}

	/** Sets the property, a string value being turned into the type the property holds (integer, number, boolean). */
	public static void setProperty(JetObject object, String name, Object value) {
		JetProperty p = object.nameToProperty(name);
		Object old = p == null ? null : p.getObject();
		if (value instanceof String && old != null && !(old instanceof String)) {
			String s = ((String) value).trim();
			try {
				if (old instanceof Integer)
					value = Integer.valueOf(s);
				else if (old instanceof Long)
					value = Long.valueOf(s);
				else if (old instanceof Number)
					value = Double.valueOf(s);
				else if (old instanceof Boolean)
					value = Boolean.valueOf(s);
			} catch (NumberFormatException e) {
				// kept as the string given
			}
		}
		object.setProperty(name, value);
	}
}
