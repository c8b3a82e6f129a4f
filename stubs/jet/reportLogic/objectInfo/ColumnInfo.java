// Stand-in for the report engine's table column info: the column's type (1 detail column, 0 group column) and
// its properties ("Invisible" ...) as strings.
package jet.reportLogic.objectInfo;

import java.util.Hashtable;

public class ColumnInfo {

	private final int clmtype;
	private final Hashtable properties = new Hashtable();

	public ColumnInfo(int clmtype) {
		this.clmtype = clmtype;
	}

	public int getClmtype() {
		return clmtype;
	}

	public void setProperty(String name, String value) {
		properties.put(name, value);
	}

	public String getProperty(String name) {
		return (String) properties.get(name);
	}
}
