// Stand-in for the report engine's tabular info: its cells (TabularCellInfo) and the properties given to it.
package jet.reportLogic.objectInfo;

import java.util.Hashtable;
import java.util.List;

public class TabularInfo {

	private final List cells;
	private final Hashtable properties = new Hashtable();

	public TabularInfo(List cells) {
		this.cells = cells;
	}

	public List getCells() {
		return cells;
	}

	public Hashtable getProperties() {
		return properties;
	}
}
