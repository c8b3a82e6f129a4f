// Stand-in for the report engine's result object: one object of a report's run result, with its template,
// its parent and its own properties (a property it does not hold is read from the template).
package jet.datastream;

import java.util.Hashtable;

import jet.controls.JetProperty;
import jet.util.Containable;
import jet.util.Propertiable;

public class JRObjectResult {

	protected DSTemplatible template;
	protected Containable parent;
	protected Hashtable properties = new Hashtable();

	public JRObjectResult(DSTemplatible template) {
		this.template = template;
	}

	public DSTemplatible getTemplate() {
		return template;
	}

	public int getObjectType() {
		return template.getObjectType();
	}

	public String getInstName() {
		return template.getInstName();
	}

	public Containable getParent() {
		return parent;
	}

	public void setParent(Containable parent) {
		this.parent = parent;
	}

	public Hashtable getProperties() {
		return properties;
	}

	public Propertiable getPropertyByName(String name) {
		Propertiable p = (Propertiable) properties.get(name);
		return p != null ? p : template.getPropertyByName(name);
	}

	public void setProperty(String name, Object value) {
		properties.put(name, new JetProperty(name, value));
	}
}
