/*
 * Node of a group tree. A leaf group holds detail records and a non-leaf group holds subgroups,
 * and leafGroup decides which list addDetailRecord, addSubGroup and getChildrenSize use. The child
 * lists are created on the first add, so leafGroup must be set before any children are added.
 * Other fields carry the group's name value, index, summary record, path, block positions and a
 * separately stored child count.
 */
package jet.dataservice.impl.adapter;

import java.util.ArrayList;
import java.util.List;

import jet.dataservice.api.adapter.GroupPathInfo;
import jet.dataservice.api.adapter.WDbValue;
import jet.dataservice.api.adapter.WGroup;
import jet.dataservice.api.adapter.WRecord;

public class WGroupImpl implements WGroup
{
	/**
	 * Stays null until the first accepted addDetailRecord or a setDetailRecords call.
	 * setDetailRecords does not check leafGroup.
	 */
	private List detailRecords = null;
	private int groupIndex;
	private WDbValue groupName;
	private List subGroups = null;
	private WRecord groupRecord;
	private boolean leafGroup;
	int[][] groupPath = null;
	

	public void setDetailRecords( List detailRecords )
	{
		this.detailRecords = detailRecords;
	}

	public WGroupImpl() 
	{		
	}

	public WDbValue getGroupName() 
	{
		return this.groupName;
	}
	public void setGroupName( WDbValue name )
	{
		this.groupName = name;
	}
	
	public void setSubGroups( List subGroups )
	{
		this.subGroups = subGroups;
	}

	public boolean isLeafGroup() 
	{
		return leafGroup;
	}
	
	public void setLeafGroup( boolean leafGroup )
	{
		this.leafGroup = leafGroup;
	}
	
	/**
	 * Replaces the subgroup list, the same as setSubGroups, rather than appending to it.
	 */
	public void addSubGroups( List subGroups )
	{
		this.subGroups = subGroups;
	}
	/* (non-Javadoc)
	 * @see jet.dataservice.api.adapter.WGroup#getGroupIndex()
	 */
	public int getGroupIndex()
	{
		return groupIndex;
	}

	/* (non-Javadoc)
	 * @see jet.dataservice.api.adapter.WGroup#getDetailRecords()
	 */
	public List getDetailRecords()
	{
		return detailRecords;
	}

	/* (non-Javadoc)
	 * @see jet.dataservice.api.adapter.WGroup#getGroupRecord()
	 */
	public WRecord getGroupRecord()
	{
		return groupRecord;
	}
	
	public void setGroupRecord( WRecord groupRecord )
	{
		this.groupRecord = groupRecord;
	}
	
	public void setGroupIndex( int idx )
	{
		this.groupIndex = idx;
	}
	

	public List getSubGroups() 
	{
		return subGroups;
	}
	
	/**
	 * Ignored unless leafGroup is true. Because leafGroup defaults to false, records added before
	 * setLeafGroup(true) are dropped.
	 */
	public void addDetailRecord( WRecordImpl record )
	{
		if( leafGroup == true )
		{
			if( null == this.detailRecords )
			{
				detailRecords = new ArrayList();
			}
			detailRecords.add( record );
		}
	}
	
	public void addSubGroup( WGroupImpl group )
	{
		// Ignored for a leaf group, so subgroups added after setLeafGroup(true) are dropped.
		if( leafGroup == false )
		{
			if( null == this.subGroups )
			{
				subGroups = new ArrayList();
			}
			subGroups.add( group );
		}
	}
	
	/**
	 * Both block positions start at -1 until they are set.
	 */
	private int firstPosInBlock = -1;
	private int lastPosInBlock = -1;

	public int getFirstPosInBlock()
	{
		return firstPosInBlock;
	}
	public void setFirstPosInBlock(int firstPosInBlock)
	{
		this.firstPosInBlock = firstPosInBlock;
	}
	public int getLastPosInBlock()
	{
		return lastPosInBlock;
	}
	public void setLastPosInBlock(int lastPosInBlock)
	{
		this.lastPosInBlock = lastPosInBlock;
	}

	/**
	 * 返回组路径
	 */
	public int[][] getGroupPath()
	{
		return groupPath;
	}
	/**
	 * @param groupPath The groupPath to set.
	 */
	public void setGroupPath(int[][] groupPath)
	{
		this.groupPath = groupPath;
	}
	
	/**
	 * 获得子元素的个数
	 */	
	public int getChildrenSize() 
	{
		// Counts only the list that matches leafGroup; a list that was never created counts as 0.
		if( leafGroup )
			return null == detailRecords ? 0 : detailRecords.size() ;
		else
			return null == subGroups ? 0 : subGroups.size() ;
	}

	/**
	 * Always returns null; the path is exposed only through getGroupPath.
	 */
	public GroupPathInfo getGroupPathInfo()
	{
		return null;
	}
	/**
	 * 获取当前组下的子节点个数
	 */
	private int childrenNumber;
	/**
	 * Returns the number stored by setChildrenNumber. It is independent of getChildrenSize and
	 * does not change when children are added.
	 */
	public int getChidrenNumber() 
	{
		return childrenNumber;
	}
	
	public void setChildrenNumber( int number ) 
	{
		this.childrenNumber = number;
	}
}
