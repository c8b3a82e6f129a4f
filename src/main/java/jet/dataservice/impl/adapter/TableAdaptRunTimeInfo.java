/*
 * Holds one static counter, lastFetchRecordNum. It starts at 0 and is shared by every instance and
 * every thread.
 */
package jet.dataservice.impl.adapter;

public class TableAdaptRunTimeInfo {
	public static int lastFetchRecordNum=0;
	public TableAdaptRunTimeInfo() {
		super();
	}
}
