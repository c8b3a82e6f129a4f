// Stand-in for the report engine's key of a component result: the component's name and the operation.
package jet.rptservice.design;

public class KeyCompActRst {

	private final String name;
	private final int operation;

	public KeyCompActRst(String name, int operation) {
		this.name = name;
		this.operation = operation;
	}

	public String getName() {
		return name;
	}

	public int getOperation() {
		return operation;
	}

	public boolean equals(Object o) {
		if (!(o instanceof KeyCompActRst))
			return false;
		KeyCompActRst k = (KeyCompActRst) o;
		return operation == k.operation && (name == null ? k.name == null : name.equals(k.name));
	}

	public int hashCode() {
		return (name == null ? 0 : name.hashCode()) * 31 + operation;
	}

	public String toString() {
		return name + "/" + operation;
	}
}
