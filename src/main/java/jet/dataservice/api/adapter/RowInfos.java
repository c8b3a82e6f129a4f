/*
 * Identifies one row by instance name, record, record index and group name.
 */
package jet.dataservice.api.adapter;

public interface RowInfos {
	public String getInstName();
	
	public WRecord getWDbRecord();
	
	public int getRecordIdx();
	
	public String getGroupName();
}
