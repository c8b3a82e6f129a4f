/*
 * Carries the inputs a group initializer needs for one data set. The universe, data set type, data
 * source, query, business-logic name, report, parallel flag and parameter buffer are fixed at
 * construction. Column descriptions, spec formula vectors, sort information, dynamic summaries and
 * group structure are attached afterwards through setters and stay null until then.
 */
package jet.rptservice.pub;

import java.util.Hashtable;
import java.util.Vector;

import jet.reportset.JetRptReport;
import jet.rptservice.util.GroupStructionInfo;
import jet.universe.JetUUniverse;


public class JGroupInitializerSpecInfo {
	private JetUUniverse universe;
	
	private int dataSetType; 

	private String dataSourceName = null;
	private String queryName = null;
	private String blName = null;
	private int scopeType;
	private JetRptReport report = null;
	private boolean parallel = false;
	
	private Hashtable usedColDescs;
	
	private Vector specFormulaVec;
	private Vector specFormulaGNameVec;
	
	private Hashtable paramsBuff;
	
	private Hashtable sortInfoByOther;
	

	private Hashtable dynamicSummarys;
	
	private GroupStructionInfo groupInfo;
	
	
	
	/**
	 * The parameter buffer is stored as given, and no setter replaces it later.
	 */
	public JGroupInitializerSpecInfo(JetUUniverse universe, int dataSetType, String dataSourceName, String queryName, String blName,int scopeType
					, JetRptReport report, boolean parallel , Hashtable paramsBuff) {
		this.universe = universe;
		this.dataSetType = dataSetType;
		this.dataSourceName = dataSourceName;
		this.queryName = queryName;
		this.blName = blName;
		this.scopeType = scopeType;
		this.parallel = parallel;
		this.report = report;
		this.paramsBuff = paramsBuff;
	}
	
	public JetUUniverse getUniverse() {
		return universe;
	}

	public int getDataSetType() {
		return dataSetType;
	}

	public String getDataSourceName() {
		return dataSourceName;
	}

	public String getQueryName() {
		return queryName;
	}

	public String getBLName() {
		return blName;
	}

	public boolean isParallel(){
		return this.parallel;
	}
	public JetRptReport getReport() {
		return this.report;
	}
	
	public void setUsedColDescs(Hashtable usedColDescs) {
		this.usedColDescs = usedColDescs;
	}
	public Hashtable getUsedColDescs() {
		return this.usedColDescs;
	}


	public void setSpecFormulaVec(Vector specFormulaVec){
		this.specFormulaVec = specFormulaVec;
	}
	public Vector getSpecFormulaVec(){
		return this.specFormulaVec;
	}

	public void setSpecFormulaGNameVec(Vector specFormulaGNameVec) {
		this.specFormulaGNameVec = specFormulaGNameVec;
	}
	public Vector getSpecFormulaGNameVec() {
		return this.specFormulaGNameVec;
	}
	
	public Hashtable getParamsBuff()
	{
		return this.paramsBuff;
	}
	
	
	public Hashtable getSortInfoByOther() {
		return this.sortInfoByOther;
	}
	public void setSortInfoByOther(Hashtable sortInfoByOther) {
		this.sortInfoByOther = sortInfoByOther;
	}
	public Hashtable getDynamicSummarys() {
		return dynamicSummarys;
	}
	public void setDynamicSummarys(Hashtable dynamicSummarys) {
		this.dynamicSummarys = dynamicSummarys;
	}
	/**
	 * Scope type is the only constructor value that can be changed afterwards.
	 */
	public void setScopeType(int scopeType)
	{
		this.scopeType = scopeType;
	}
	public int getScopeType() 
	{
		return scopeType;
	}

	public GroupStructionInfo getGroupInfo() 
	{
		return groupInfo;
	}

	public void setGroupInfo(GroupStructionInfo groupInfo) 
	{
		this.groupInfo = groupInfo;
	}

}
