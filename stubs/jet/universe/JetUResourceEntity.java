// Stand-in for the report engine's catalog resource: a named node of the catalog (connection, query, formula...).
package jet.universe;

import jet.controls.JetObject;

public class JetUResourceEntity extends JetObject {

	/** The catalog this resource was loaded into (null for a resource built outside a catalog). */
	protected JetUUniverse universe;

	public JetUResourceEntity(String instName) {
		super(instName);
	}

	public String getResourceName() {
		return instName;
	}

	public String getResourceNameInUpperCase() {
		return instName == null ? null : instName.toUpperCase();
	}

	public JetUUniverse getUniverse() {
		return universe;
	}

	void setUniverse(JetUUniverse universe) {
		this.universe = universe;
	}

	public String toString() {
		return getClass().getSimpleName() + "(" + instName + ")";
	}

	/** @return the named property's value (as PropInfo), or null when the resource has no such property. */
	public jet.convert.PropInfo getPropertyValue(String name) {
		Object v = getPropValue(name);
		return v == null ? null : new jet.convert.PropInfo(name, v);
	}
}
