// Stand-in for the report engine's control object: a named node of a report's template tree with properties
// (kept in a table, or in the public property fields of the subclass: JetString, JetVector ...).
package jet.controls;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import jet.util.Propertiable;

public class JetObject {

	protected String instName;
	protected JetObject parent;
	protected Vector children = new Vector();
	protected Hashtable properties = new Hashtable();
	private boolean editable;

	public JetObject(String instName) {
		this.instName = instName;
	}

	public String getInstName() {
		return instName;
	}

	public String getInstNameDirectly() {
		return instName;
	}

	public void setInstName(String instName) {
		this.instName = instName;
	}

	public void setInstNameDirectly(String instName) {
		this.instName = instName;
	}

	/** Marks the object as one the user may edit (a new object built by the code). */
	public void setEditable() {
		editable = true;
	}

	public boolean isEditable() {
		return editable;
	}

	/** After a tree was built or copied: links each child to its parent and lets every node derive its values. */
	public static void afterNewTree(JetObject root) {
		for (Object child : root.children) {
			((JetObject) child).parent = root;
			afterNewTree((JetObject) child);
		}
		root.afterLoad();
	}

	public JetObject getParent() {
		return parent;
	}

	public Vector getChildren() {
		return children;
	}

	public void add(JetObject child) {
		children.add(child);
		child.parent = this;
	}

	public void insert(int index, JetObject child) {
		children.add(index, child);
		child.parent = this;
	}

	public boolean remove(JetObject child) {
		boolean removed = children.remove(child);
		if (removed)
			child.parent = null;
		return removed;
	}

	/** @return the table of properties, which also holds each named property field under its property name. */
	public Hashtable getProperties() {
		for (Object field : propertyFields().values()) {
			String name = ((JetProperty) field).getName();
			if (name != null && !properties.containsKey(name))
				properties.put(name, field);
		}
		return properties;
	}

	public Propertiable getPropertyByName(String name) {
		return nameToProperty(name);
	}

	/** @return the property of this name: from the table, else the property field of that name (any case). */
	public JetProperty nameToProperty(String name) {
		JetProperty p = (JetProperty) properties.get(name);
		if (p == null) {
			Map fields = propertyFields();
			for (Object key : fields.keySet()) {
				if (((String) key).equalsIgnoreCase(name))
					return (JetProperty) fields.get(key);
			}
		}
		return p;
	}

	public void setProperty(String name, Object value) {
		Map fields = propertyFields();
		JetProperty field = (JetProperty) fields.get(name);
		if (field == null) {
			for (Object key : fields.keySet())
				if (((String) key).equalsIgnoreCase(name))
					field = (JetProperty) fields.get(key);
		}
		if (field != null && !(field instanceof JetVector && !(value instanceof Vector)))
			field.setObject(value instanceof String && field instanceof JetBoolean ? Boolean.valueOf(((String) value).trim()) : value);
		else
			properties.put(name, JetProperty.create(name, value));
	}

	/** @return the value of the property of this name, or null. */
	public Object getPropValue(String name) {
		JetProperty p = nameToProperty(name);
		return p == null ? null : p.getObject();
	}

	/** @return the value of the property of this name (a length as a jet.convert.UnitNumberInfo), or null. */
	public Object getPropertyValue(String name) {
		JetProperty p = nameToProperty(name);
		if (p instanceof JetUnitNumber)
			return new jet.convert.UnitNumberInfo(((JetUnitNumber) p).getUnit());
		return p == null ? null : p.getObject();
	}

	/** @return the value of the property of this name as a string, or null. */
	public String getPropString(String name) {
		Object v = getPropValue(name);
		return v == null ? null : v.toString();
	}

	public int getPropInt(String name, int defaultValue) {
		Object v = getPropValue(name);
		if (v instanceof Number)
			return ((Number) v).intValue();
		if (v instanceof String && ((String) v).trim().length() > 0)
			return Integer.parseInt(((String) v).trim());
		return defaultValue;
	}

	public boolean getPropBoolean(String name) {
		Object v = getPropValue(name);
		return Boolean.TRUE.equals(v) || "true".equalsIgnoreCase(String.valueOf(v));
	}

	/** @return the public property fields of this object (JetString, JetVector ...) by field name. */
	public Map propertyFields() {
		Map map = new LinkedHashMap();
		for (Field f : getClass().getFields()) {
			if (Modifier.isStatic(f.getModifiers()) || !JetProperty.class.isAssignableFrom(f.getType()))
				continue;
			try {
				Object v = f.get(this);
				if (v != null)
					map.put(f.getName(), v);
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
		return map;
	}

	/** Called by the loader once the properties and children are read; subclasses derive their cached values. */
	public void afterLoad() {
	}

	/** The names are looked up in the tree itself (nameToObject), so there is no separate index to build. */
	public void createNamingSystem() {
	}

	public void createNamingSystem(boolean deep) {
	}

	/** @return the root of the tree the object is in. */
	public JetObject getRoot() {
		JetObject o = this;
		while (o.parent != null)
			o = o.parent;
		return o;
	}

	/** @return a deep copy of this tree with the same names (through the report loader's JSON form). */
	/** @return a copy of the object and its descendants (names kept). */
	public JetObject deepDup() {
		return deepDupWithName();
	}

	public JetObject deepDupWithName() {
		return jet.jetc.ReportLoader.fromJSON(jet.jetc.ReportLoader.toJSON(this));
	}

	/** @return this object or its descendant of this name, or null. */
	public JetObject nameToObject(String name) {
		if (name == null)
			return null;
		if (name.equals(instName))
			return this;
		for (int i = 0; i < children.size(); i++) {
			JetObject child = (JetObject) children.get(i);
			JetObject found = name.equals(child.instName) ? child : child.nameToObject(name);
			if (found != null)
				return found;
		}
		return null;
	}

	/** @return the children of this object that are of the type. */
	public Vector childrenOfType(Class type) {
		Vector list = new Vector();
		for (Object child : children)
			if (type.isInstance(child))
				list.add(child);
		return list;
	}

	/** @return the descendants of this object that are of the type, in tree order. */
	public Vector descendantsOfType(Class type) {
		Vector list = new Vector();
		for (Object child : children) {
			if (type.isInstance(child))
				list.add(child);
			list.addAll(((JetObject) child).descendantsOfType(type));
		}
		return list;
	}

	/** @return the nearest ancestor (or this) of the type, or null. */
	public JetObject ancestorOfType(Class type) {
		JetObject o = this;
		while (o != null && !type.isInstance(o))
			o = o.parent;
		return o;
	}

	public String toString() {
		return getClass().getSimpleName() + "[" + instName + "]";
	}
}
