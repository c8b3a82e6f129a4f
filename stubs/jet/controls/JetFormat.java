// Stand-in for the report engine's format property of a field: the format chosen (value) and the list of
// formats offered for it (prop value of the list: null when the field has none of its own).
package jet.controls;

import java.util.Vector;

public class JetFormat extends JetString {

	private Vector list;

	public JetFormat(String name, String format) {
		super(name, format);
	}

	/** @return the formats offered for the field, or null when it has none of its own. */
	public Vector getList() {
		return list == null || list.isEmpty() ? null : list;
	}

	public void setList(Vector list) {
		this.list = list;
	}
}
