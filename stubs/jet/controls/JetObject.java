// Stand-in for the report engine's control object: a named node of a report's template tree with properties.
package jet.controls;

import java.util.Hashtable;
import java.util.Vector;

import jet.util.Propertiable;

public class JetObject {

	protected String instName;
	protected JetObject parent;
	protected Vector children = new Vector();
	protected Hashtable properties = new Hashtable();

	public JetObject(String instName) {
		this.instName = instName;
	}

	public String getInstName() {
		return instName;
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

	public Hashtable getProperties() {
		return properties;
	}

	public Propertiable getPropertyByName(String name) {
		return (Propertiable) properties.get(name);
	}

	public JetProperty nameToProperty(String name) {
		return (JetProperty) properties.get(name);
	}

	public void setProperty(String name, Object value) {
		properties.put(name, new JetProperty(name, value));
	}

	/** @return the descendant of this name, or null. */
	public JetObject nameToObject(String name) {
		for (int i = 0; i < children.size(); i++) {
			JetObject child = (JetObject) children.get(i);
			JetObject found = name.equals(child.instName) ? child : child.nameToObject(name);
			if (found != null)
				return found;
		}
		return null;
	}
}
