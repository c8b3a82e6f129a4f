/*
 * Stores DataContainerFullInfo objects keyed by data container instance name and merges their
 * parameters across the report. The container names come from the ReportDirectInfo given at
 * construction, walked in pre-order from its structure root, so merged results follow the
 * container tree order. Containers with no stored full info are skipped.
 */
package jet.rptservice.pub;

import java.util.Hashtable;
import java.util.Vector;

public class ReportFullInfo 
{
	private ReportDirectInfo rptDirectInfo;
	
	public ReportFullInfo(ReportDirectInfo rptDirectInfo)
	{
		this.rptDirectInfo = rptDirectInfo;
	}
	
	private Hashtable containerFullInfos = new Hashtable();
	
	private Vector values;

	private Hashtable allDataContainerNames;
	
	private Vector containerFullInfoList = new Vector();
	
	public void setContainerFullInfo(String containerInstName, DataContainerFullInfo containerFullInfo)
	{
		this.containerFullInfos.put(containerInstName, containerFullInfo);
	}
	
	public DataContainerFullInfo getContainerFullInfo(String containerInstName)
	{
		return (DataContainerFullInfo)this.containerFullInfos.get(containerInstName);
	}
	
	/**
	 * Appends each container's group parameters in pre-order tree order without removing
	 * duplicates. For example, root A with child B yields A's group params followed by B's.
	 */
	public Vector getAllGroupParams()
	{
		String[] allDataContainerNames = this.rptDirectInfo.getAllDataContainerName();
		
		if (allDataContainerNames == null)
			return new Vector(0);
		
		Vector allGroupParams = new Vector(0);
		
		for (int i = 0; i < allDataContainerNames.length; i++)
		{
			DataContainerFullInfo containerFullInfo = getContainerFullInfo(allDataContainerNames[i]);
			if (containerFullInfo != null)
			{
				allGroupParams.addAll(containerFullInfo.getGroupParams());
			}
		}
		
		return allGroupParams;
	}
	
	/**
	 * Uses the same walk as getAllGroupParams but takes the key set of each container's parameter
	 * buffer, so a key held by two containers appears twice.
	 */
	public Vector getAllParams()
	{
		String[] allDataContainerNames = this.rptDirectInfo.getAllDataContainerName();
		
		if (allDataContainerNames == null)
			return new Vector(0);
		
		Vector allParams = new Vector(0);
		
		for (int i = 0; i < allDataContainerNames.length; i++)
		{
			DataContainerFullInfo containerFullInfo = getContainerFullInfo(allDataContainerNames[i]);
			if (containerFullInfo != null)
			{
				allParams.addAll(containerFullInfo.getParamBuff().keySet());
			}
		}
		
		return allParams;
	}
}
