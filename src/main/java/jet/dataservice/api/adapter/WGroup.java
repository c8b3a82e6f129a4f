/*
 * One node of a grouped result that nests through its subgroup list: its name value, index, group
 * path, group record, detail records, leaf flag, first and last positions in a block, and child
 * count.
 */
package jet.dataservice.api.adapter;

import java.io.Serializable;
import java.util.List;

public interface WGroup extends Serializable
{
	public WDbValue getGroupName();
	
	public int getGroupIndex();// used for GetFillPage Cal
	
	public int[][] getGroupPath();// used for get Detail path comparison
	
	public  GroupPathInfo getGroupPathInfo();
	
	public  List getSubGroups();
	
	public WRecord getGroupRecord();
	
	public List getDetailRecords();
	
	public boolean isLeafGroup();
	
	public int getFirstPosInBlock();
	
	public int getLastPosInBlock();
	
	public int getChidrenNumber();
}
