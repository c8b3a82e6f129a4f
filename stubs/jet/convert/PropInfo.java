// Stand-in for the report engine's property info: a property's name and value, as read from an object.
package jet.convert;

public class PropInfo {
	private final String name;
	private final Object value;

	public PropInfo(String name, Object value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public Object getValue() {
		return value;
	}
}
