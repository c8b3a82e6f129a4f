package jet.rptservice.pub;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.rptengine.RptFilterInfoContainer;
import jet.universe.tools.QueryInfo;

/**
 * Per-container description of its data source, query and the mapping names it uses. Getters
 * return the live collections, so callers add to them directly.
 */
public class DataContainerDirectInfo {
	
	//for trace.
	private String instName = null;
	
	/**
	 * It indicates the type of DataContainer instance's DataSet.
	 */
	public static int DATASET_UNKNOWN = -1;
	public static int DATASET_QUERY = 1;
	public static int DATASET_ONDEMOND_QUERY = 4;
	public static int DATASET_HDS = 3;
	/**
	 * Stays DATASET_UNKNOWN until setDataSetType is called.
	 */
	private int dataSetType = DATASET_UNKNOWN;
	
	/**
	 * It indicates the name of source that the DataContainer used.
	 */
	private String dataSourceName = null;
	
	/**
	 * It indicates the query name.
	 */
	private String queryName = null;
	
	/**
	 * It indicates the businessLayer name.
	 */
	private String blName = null;
	
	/**
	 * It indicates the data set name.
	 */
	private String dataSetName = null;
	
	/**
	 * Usually get this type from query of dataSet objects.( see value in JRecordSecurityContainer)
	 */
	private int scopeType;
	
	private Vector subRptInstNames = null;
	
	private Vector subCols = null;
	
	private Hashtable mappingNameDescs = new Hashtable();
	
	private Hashtable ctFldToFml = new Hashtable();
	
	//assistant use, for pc and sub report.
	private Vector pNameInParamLink = null;
	
	//such as chart...
	//attention :(1)removed them after processing.         
	//          (2)除属于DataContainer的数据对象外，一般不包含其他对象。
	private Vector specialDealObjInstNames = new Vector();
	
	//key is the instName of ContainerObject,
	//value is Hashtable.
	//in hashtable, key is groupName, value is CGrpTreeInfo Object.
	private Hashtable buildGroupInfoObjects = new Hashtable();
	
	//for chart, support cross tab in chart, if a chart has cross in it, and this chart has detail with other measures. 
	private boolean hasSpecFldsForTotal = false;
	
	//for analyze dhc fields runtime column belongs to. If that column belongs to another datacontainer, collect the container.
	private boolean parallel = false;

    //参数值取值控件
    private RptFilterInfoContainer filterContainer = null;
    
    public DataContainerDirectInfo cloneIt(){
    	return (DataContainerDirectInfo)this.clone();
    }
    
    /**
     * Collections are copied with Vector and Hashtable clone, which copies the container but not
     * its elements. Nested values, such as the per-object group tables in buildGroupInfoObjects,
     * stay shared with the original. Fields that are still null here stay null in the copy.
     */
    public Object clone(){
    	DataContainerDirectInfo dcFi = new DataContainerDirectInfo(this.instName);
    	dcFi.dataSetType = this.dataSetType;
    	dcFi.dataSourceName = this.dataSourceName;
    	dcFi.queryName = this.queryName;
    	dcFi.blName = this.blName;
    	dcFi.dataSetName = this.dataSetName;
    	dcFi.scopeType = this.scopeType;
    	if(this.subRptInstNames != null){
    		dcFi.subRptInstNames = (Vector)this.subRptInstNames.clone();
    	}
    	if(this.subCols != null){
    		dcFi.subCols = (Vector)this.subCols.clone();
    	}
    	dcFi.mappingNameDescs = (Hashtable)this.mappingNameDescs.clone();
    	dcFi.ctFldToFml = (Hashtable)this.ctFldToFml.clone();
    	if(this.pNameInParamLink != null){
    		dcFi.pNameInParamLink = (Vector)this.pNameInParamLink.clone();
    	}
    	dcFi.specialDealObjInstNames = (Vector)this.specialDealObjInstNames.clone();
    	dcFi.buildGroupInfoObjects = (Hashtable)this.buildGroupInfoObjects.clone();
    	dcFi.hasSpecFldsForTotal = this.hasSpecFldsForTotal;
    	dcFi.parallel = this.parallel;
    	if(filterContainer != null)dcFi.filterContainer = this.filterContainer.cloneIt();
    	// These fields are declared further down but are already set, since all field initializers
    	// run before the constructor body, so they are never null here.
    	dcFi.keyToSpecMappNameSourceDescs = (Hashtable)keyToSpecMappNameSourceDescs.clone();
        dcFi.mappingNamesInChart = (Vector)mappingNamesInChart.clone();
    	dcFi.queryInfoWithMappingName = (Hashtable)queryInfoWithMappingName.clone();
    	return dcFi;
    }
    
	public DataContainerDirectInfo(String instName){
		this.instName = instName;
	}
	
	public String getInstName(){
		return this.instName;
	}
	
	public void setDataSourceName(String dataSourceName){
		this.dataSourceName = dataSourceName;
	}
	
	public String getDataSourceName(){
		return dataSourceName;
	}

	public void setQueryName(String queryName){
		this.queryName = queryName;
	}
	public String getQueryName(){
		return this.queryName;
	}
	public void setBLName(String blName){
		this.blName = blName;
	}
	
	public String getBLName(){
		return this.blName;
	}
	
	public void setDataSetType(int dataSetType){
		this.dataSetType = dataSetType;
	}
	public int getDataSetType(){
		return this.dataSetType;
	}
	
	public void setDataSetName(String dataSetName){
		this.dataSetName = dataSetName;
	}
	
	public String getDataSetName(){
		return dataSetName;
	}

	public void setScopeType(int scopeType){
		this.scopeType = scopeType;
	}
	
	public int getScopeType(){
		return this.scopeType;
	}
	
	public Vector getSubRptInstNames(){
		return this.subRptInstNames;
	}
	public void setSubRptInstNames(Vector subRptInstNames){
		this.subRptInstNames = subRptInstNames;
	}
	public Vector getSubCols(){
		return subCols;
	}
	public void setSubCols(Vector subCols){
		this.subCols = subCols;
	}
	public Hashtable getMappingNameDescs(){
		return mappingNameDescs;
	}
	
	public Hashtable getCtFldToFml(){
		return this.ctFldToFml;
	}
	
	public Vector getPNameInParamLink(){
		return this.pNameInParamLink;
	}
	
	public void setPNameInParamLink(Vector pNameInLink){
		this.pNameInParamLink = pNameInLink;
	}
	
	public Vector getSpecialDealObjInstNames(){
		return this.specialDealObjInstNames;
	}

	public Hashtable getBuildGroupInfoObjects(){
		return this.buildGroupInfoObjects;
	}
	/*
	 * 分析chart时，同时有cross值（一个或多个）和detail值的情况，和清单集处理同样处理.
	 */
	public boolean hasSpecFldsForTotal(){
		return this.hasSpecFldsForTotal;
	}
	public void setHasSpecFldsForTotal(boolean hasSpecFldsForTotal){
		this.hasSpecFldsForTotal = hasSpecFldsForTotal;
	}
	//is parallel to head datacontainer, cross?
	public boolean isParallel(){
		return this.parallel;
	}
	public void setBParallel(boolean bParallel){
		this.parallel = bParallel;
	}

	public RptFilterInfoContainer getFilterContainer(){
		return this.filterContainer;
	}
	
	public void setFilterContainer(RptFilterInfoContainer filterContainer){
		this.filterContainer = filterContainer;
	}	
	
	//actually convert handles.
	public String[] getMappingNameInFilter(int scope){
		String[] mappName = null;
		if(this.filterContainer != null){
			mappName = filterContainer.getMappingNames(scope);
		}
		return mappName;
	}
	
	/**
	 * Follows the same null rule as getMappingNameInFilter.
	 */
	public Vector getAllMappingNamesInFilter(){
		Vector mappName = null;
		if(this.filterContainer != null){
			mappName = filterContainer.getAllMappingNames();
		}
		return mappName;
	}
	
    private Hashtable keyToSpecMappNameSourceDescs = new Hashtable();
    public Hashtable getKeyToSpecMappNameSourceDescs(){
    	return this.keyToSpecMappNameSourceDescs;
    }
    
    //tracing for reuse
    public static String strDelim = "&";
    
	//for chart, since if has no link to any datacontainer, need to record, in order to be processed as others.
    public static String CHART_SERIES_NAME = "ChartSeriesName";
    public static String CHART_CATEGORY_NAME = "ChartCategoryName";
    public static String CHART_VALUE = "ChartValue";    
    public static String CHART_MOTION_NAME = "ChartMotionName";
    public static String CHART_MOTION_SORTBY = "ChartMotionSortBy";
    public static String CHART_SERIES_SORTBY = "ChartSeriesSortBy";
    public static String CHART_CATEGORY_SORTBY = "ChartCategorySortBy";
        
    private Vector mappingNamesInChart = new Vector();
    /**
     * Keeps names unique by exact, case-sensitive match, unlike addMappingNameWithQueryInfo, which
     * upper-cases.
     */
    public void addMappingNamesInChart(String mappingName){
    	if(!this.mappingNamesInChart.contains(mappingName)){
    		this.mappingNamesInChart.add(mappingName);
    	}
    }

    /**
     * Builds a new vector on each call: the mappingNameDescs keys in Hashtable order, which is
     * unspecified, followed by chart names in insertion order. A name present in both appears
     * twice.
     */
    public Vector getAllMappingNames(){
    	Vector allMappingNames = new Vector();
    	Enumeration keysEnum = this.mappingNameDescs.keys();
    	while(keysEnum.hasMoreElements()){
    		allMappingNames.add(((String)keysEnum.nextElement()));
    	}
    	allMappingNames.addAll(this.mappingNamesInChart);
    	return allMappingNames;
    }	
    
	private Hashtable queryInfoWithMappingName = new Hashtable();
    //key: queryInfo
	//value: Vector[2]: index=0:dbfields, index=1: formulas, content: mappingNames.
	public static int TYPE_DBFIELD = 0, TYPE_FORMULA = 1;
	/**
	 * Entries are keyed by the QueryInfo object through its equals and hashCode. Names are stored
	 * upper-cased, so "Amount" and "AMOUNT" count as one. A first call with any other mappingType
	 * still creates the entry, with two empty vectors. A null qi throws NullPointerException, as
	 * does a null mappingName with TYPE_DBFIELD or TYPE_FORMULA.
	 */
	public void addMappingNameWithQueryInfo(String mappingName, QueryInfo qi, int mappingType){
		if(!queryInfoWithMappingName.containsKey(qi)){
			Vector[] content = new Vector[2];
			content[TYPE_DBFIELD] = new Vector();
			content[TYPE_FORMULA] = new Vector();
			if(mappingType == TYPE_DBFIELD || mappingType == TYPE_FORMULA){
				content[TYPE_DBFIELD].addElement(mappingName.toUpperCase());
			}
			queryInfoWithMappingName.put(qi, content);
		}
		else{
			Vector[] content = (Vector[])queryInfoWithMappingName.get(qi);
			if(mappingType == TYPE_DBFIELD || mappingType == TYPE_FORMULA){
				if(!content[TYPE_DBFIELD].contains(mappingName.toUpperCase())){
					content[TYPE_DBFIELD].add(mappingName.toUpperCase());
				}
			}
		}
	}

	public Hashtable getQueryInfoWithMappingName(){
		return queryInfoWithMappingName;
	}	
}
