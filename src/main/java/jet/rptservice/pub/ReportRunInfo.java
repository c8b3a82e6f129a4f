/*
 * Pairs a report's ReportDirectInfo and ReportFullInfo, both fixed at construction, with run-time
 * state. That state is DataContainerRunInfo objects keyed by container instance name, a group-info
 * table keyed by object key, and two data source tables.
 */
package jet.rptservice.pub;

import java.util.Hashtable;

public class ReportRunInfo 
{
	private final ReportDirectInfo rptDirectInfo;
	
	private final ReportFullInfo rptFullInfo;
	
	public ReportRunInfo(ReportDirectInfo directInfo, ReportFullInfo fullInfo)
	{
		this.rptDirectInfo = directInfo;
		this.rptFullInfo = fullInfo;
	}
	
	private Hashtable objectKeyToGroupInfo = new Hashtable();
	private Hashtable rptRuntimeDataSourceInfo = new Hashtable();
	
	/**
	 * Replaces the table instead of merging into it, and keeps the caller's Hashtable itself, so
	 * the caller's later changes show through here.
	 */
	public void setRptRuntimeDataSourceInfo(Hashtable rptRuntimeDataSourceInfo)
	{
		this.rptRuntimeDataSourceInfo = rptRuntimeDataSourceInfo;
	}
	public Hashtable getRptRuntimeDataSourceInfo()
	{
		return this.rptRuntimeDataSourceInfo; 
	}
	
	private Hashtable containerRunInfos = new Hashtable();
	
	public void setContainerRunInfo(String containerInstName, DataContainerRunInfo containerRunInfo)
	{
		this.containerRunInfos.put(containerInstName, containerRunInfo);
	}
	
	public DataContainerRunInfo getContainerRunInfo(String containerInstName)
	{
		return (DataContainerRunInfo)this.containerRunInfos.get(containerInstName);
	}
	
	/**
	 * Returns the live table and has no setter, so callers fill it in place.
	 */
	public Hashtable getObjectKeyToGroupInfo()
	{
		return this.objectKeyToGroupInfo;
	}
	
	private Hashtable runtimeDataSourceInfo = new Hashtable();
	
	/**
	 * Like setRptRuntimeDataSourceInfo, this swaps the whole reference, but it sets a separate
	 * table.
	 */
	public void setRuntimeDataSourceInfo(Hashtable runtimeDataSourceInfo)
	{
		this.runtimeDataSourceInfo = runtimeDataSourceInfo;
	}
	
	public Hashtable getRuntimeDataSourceInfo()
	{
		return this.runtimeDataSourceInfo;
	}
	
	public ReportDirectInfo getRptDirectInfo()
	{
		return this.rptDirectInfo;
	}
	
	public ReportFullInfo getRptFullInfo()
	{
		return this.rptFullInfo;
	}
}
