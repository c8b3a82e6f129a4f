// Stand-in for the report engine's builder editing objects' properties: every object gets the properties given
// (name -> value; a string is turned into the type the property holds), and an object named in the per-component
// table (instName -> Hashtable of properties) also gets its own ones.
package jet.reportLogic.builder;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.controls.JetObject;
import jet.reportLogic.action.StructureAction;

public class EditObjectsPropertiesActionBuilder {

	private final JetObject report;
	private final List objects;
	private final Hashtable properties;
	private final Hashtable compProperties;

	public EditObjectsPropertiesActionBuilder(JetObject report, List objects, Hashtable properties, Hashtable compProperties) {
		this.report = report;
		this.objects = objects;
		this.properties = properties == null ? new Hashtable() : properties;
		this.compProperties = compProperties == null ? new Hashtable() : compProperties;
	}

	private static void set(JetObject object, Map props) {
		for (Object e : props.entrySet())
			ObjectKit.setProperty(object, String.valueOf(((Map.Entry) e).getKey()), ((Map.Entry) e).getValue());
	}

	public StructureAction build() {
		return new StructureAction() {
			public Vector doAction() {
				Vector changed = new Vector();
				for (Object o : objects) {
					JetObject object = (JetObject) o;
					set(object, properties);
					Object own = compProperties.get(object.getInstName());
					if (own instanceof Map)
						set(object, (Map) own);
					changed.add(object);
				}
				return changed;
			}
		};
	}
}
