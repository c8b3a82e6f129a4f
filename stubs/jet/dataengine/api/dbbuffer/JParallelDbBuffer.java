// Stand-in for the report engine's parallel record buffer (groups over several buffers): makes records by field.
package jet.dataengine.api.dbbuffer;

import jet.dataengine.api.DSException;

public interface JParallelDbBuffer {
	int getIndexByField(String field) throws DSException;

	JRecord createRecord(int index) throws DSException;
}
