// Stand-in for the report engine's leaf group: the lowest group of a group tree, holding records.
package jet.dataengine.groupengine;

import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;

public class LeafGroup extends Group {
	public LeafGroup(JDbBufferCursor buffer, Group parent, String groupByName, DbValue name, int[] records)
			throws DSException {
		super(buffer, parent, groupByName, name, records, new String[0]);
	}

	public int getGroupType() {
		return 1;
	}
}
