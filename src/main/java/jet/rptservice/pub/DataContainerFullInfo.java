package jet.rptservice.pub;

import com.mirevo.util.JRLog;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.formula.FormulaQueue;
import jet.rptengine.MappingFldsParseTool;
import jet.universe.JetUFormula;
import jet.util.IntKeyHashtable;

/**
 * Runtime state gathered while building one data container. Most getters return the live tables,
 * which callers fill directly.
 */
public class DataContainerFullInfo {
	
	private String instName = null;
	
	/**
	 * saves group params. these params would be part of fly aggregated fields.
	 */
	private Vector groupParams = new Vector();
	
	
	/**
	 * saves JetF objects only for report.
	 */
	private Hashtable rptUFmls = new Hashtable();	
	
	
	//in order to process param change.(since last run, maybe some converted dyn. sum/agg changed.)
	//key is ufmlName(atom entityName), value is AiBsNode2 object, which contains ancestry,filter, converted formula.
	//now, content is Vector: (1)String[]: 
	//                        (2)Vector: elements is Vector which consists of three items: AiBsNode2, tableUID, 0) level, 1)cid(groupUID), 2)levelUID.
	private Hashtable ctAggInfoToBLNode = new Hashtable();
	
	/**
	 * saves all once process dynamic summary fields.
	 */
	private Hashtable dynamicSummarys = new Hashtable();
	
	
	/**
	 * 这里保存iris function dynamic summary mappingName
	 * key is measure name. content is measure formula.
	 */
	private Hashtable fmlWithoutSecInstName = new Hashtable();

	/**
	 * 这里保存iris function dynamic summary formula and instName.
	 * key is converted formula, value is instName of JRecordSecurityContainer
	 */
	private Hashtable formulaToSecInstName = new Hashtable();	
	
	/**
	 * 来自某一datacontanier内所使用的查询，即查询使用的所有fields.(Aditional 是在datacontainer.bindQueryEx之前增加的)
	 * 保存查询时获得的所有数据库字段，Vector中字段都是大写的。
	 */
	private Vector  mappingFlds = new Vector();	
	
	/**
	 * the corresponding between converted formula and runtime column names in this datacontainer.
	 * All mapping names used in this datacontainer's formula are also in here .
	 * key is formula source description, value is rinName.
	 */
	private Hashtable sourceDescToRuntimeColName = new Hashtable();

	/**
	 * 从对象属性信息或所有dhc parameters查询中获得的给datacontainer增加的MappingFld名, 
	 * 他们在（先于）querytool中没有保存（only for param value that 从对象属性信息或所有dhc parameters查询中获得）
	 */
	private Vector addMappFlds = new Vector();
	
	/**
	 * for fly elements.
	 */
	private Hashtable flyUFmls = null;
	
	/**
	 * 来自u parameter中的获得的安全层secRecord.类型type，及jrecordForAuthority(object)
	 */
	private JRecordSecurityContainer rlsContainer = null;
	
	private Vector auxFields = new Vector();
	
	private boolean auxFlag = false;
	
	private boolean auxFlag2 = false;
	
	private MappingFldsParseTool parseEngine = null;
	
	private FormulaQueue formulaQueue = null;
	
	//在datacontainer生成过程中生成，保存在datacontainerFullInfo中，用于传递到每一个rowsetelementinfo中。
	//cube (pivotTable) or chart, for convert to runtime sql columns.
	//format: HashTable.
	private Hashtable speKeyToRuntimeColNames = new Hashtable();
	
	//for ctHeader.
	private Hashtable fldToBranch ;
	
	
    private IntKeyHashtable usedBVElements = new IntKeyHashtable();
    //key: int: pivot(0) or head or (1) rows(2) or columns(3);
	//value: qualifiedName  array.
    public void addUsedBVQualifiedName(int key, String uName){
    	if(!usedBVElements.contains(key)){
    		usedBVElements.put(key, new Vector());
    	}
    	Vector qualifiedNames = (Vector)usedBVElements.get(key);
    	if(!qualifiedNames.contains(uName)){
    		qualifiedNames.add(uName);
    	}
    	JRLog.trace(6, "[CollectDataContainerUsedBVQualifiedNames] : for:" + instName + "; key=" +
    			key + "; qualifiedName=" + uName);    	
    }   
    
    public Vector getUsedBVElements(int key){
    	return (Vector)usedBVElements.get(key);
    }
    
	public DataContainerFullInfo(String instName){
		this.instName = instName;
	}
	
	public String getInstName(){
		return this.instName;
	}
	
	public Vector getGroupParams(){
		return this.groupParams;
	}
	
	public Hashtable getRptUFmls(){
		return this.rptUFmls;
	}
	
	public Hashtable getCTAggInfoToBLNode(){
		return this.ctAggInfoToBLNode;
	}
	
	public Hashtable getDynamicSummarys(){
		return this.dynamicSummarys;
	}
	
	public Hashtable getFmlWithoutSecInstName(){
		return this.fmlWithoutSecInstName;
	}
	
	public Hashtable getFormulaToSecInstName(){
		return this.formulaToSecInstName;
	}	
	
	public Vector getMappingFlds(){
		return this.mappingFlds;
	}
	
	public Hashtable getSourceDescToRuntimeColName(){
		return this.sourceDescToRuntimeColName;
	}	
	
	public Vector getAddMappFlds(){
		return addMappFlds;
	}
	
	/**
	 * Null until setFlyUFmls is called.
	 */
	public Hashtable getFlyUFmls(){
		return flyUFmls;
	}
	
	/**
	 * Stores the caller's table itself, not a copy.
	 */
	public void setFlyUFmls(Hashtable uFmls){
		this.flyUFmls = uFmls;
	}
	
	public JRecordSecurityContainer getRLSContainer(){
		return this.rlsContainer;
	}
	
	public void setRLSContainer(JRecordSecurityContainer rInfo){
		this.rlsContainer = rInfo;
	}
	
	public MappingFldsParseTool getParseEngine(){
		return this.parseEngine;
	}
	public void setParseEngine(MappingFldsParseTool parseEngine){
		this.parseEngine = parseEngine;
	}
	/**
	 * Without a parse engine this returns a new empty table on each call, so anything written to
	 * it is lost.
	 */
	public Hashtable getParamBuff(){
		if(this.parseEngine != null){
			return parseEngine.getParamsBuff();
		}
		else{
			return new Hashtable();
		}
	}
	
	/**
	 * Builds a new vector on each call from the parse engine's field keys, upper-cased. Keys that
	 * differ only in case become duplicates: "id" and "ID" both yield "ID", twice. The vector is
	 * empty when no parse engine is set.
	 */
	public Vector getDbFields(){
		Vector dbFields = new Vector();
		if(this.parseEngine != null){
			Hashtable htDBFields = parseEngine.getHtDbFields();
			String str = null;
			Enumeration keys = htDBFields.keys();
			while(keys.hasMoreElements()){
				str = (String)keys.nextElement();
				dbFields.addElement(str.toUpperCase());
			}
		}
		return dbFields;
	}
	
	public FormulaQueue getFormulaQueue(){
		return this.formulaQueue;
	}
	
	public void setFormulaQueue(FormulaQueue formulaQueue){
		this.formulaQueue = formulaQueue;
	}
	
	public Hashtable getSpeKeyToRuntimeColNames(){
		return this.speKeyToRuntimeColNames;
	}
	
	public Hashtable getFldToBranch(){
		return this.fldToBranch;
	}	
	
	private Hashtable refDymSumFormulaMappingNameWithEntity = new Hashtable();
	/**
	 * Names are upper-cased before lookup, so the first entity registered under a name in any case
	 * is kept and later ones are ignored. A null mappingName throws NullPointerException.
	 */
	public void addRefDymSumFormulaMappingNameWithEntity(String mappingName,  JetUFormula entity){
		if(!refDymSumFormulaMappingNameWithEntity.containsKey(mappingName.toUpperCase())){
			refDymSumFormulaMappingNameWithEntity.put(mappingName.toUpperCase(), entity);
		}
	}

	public Hashtable getRefDymSumFormulaMappingNameWithEntity(){
		return this.refDymSumFormulaMappingNameWithEntity;
	}
	
	private Hashtable refDymSumFormulaRuntimeNameWithEntity = new Hashtable();
	/**
	 * Follows the same first-wins rule as addRefDymSumFormulaMappingNameWithEntity, keyed by the
	 * upper-cased runtime column name.
	 */
	public void addRefDymSumFormulaRuntimeNameWithEntity(String runtimeColName,  JetUFormula uFml){
		if(!refDymSumFormulaRuntimeNameWithEntity.containsKey(runtimeColName.toUpperCase())){
			refDymSumFormulaRuntimeNameWithEntity.put(runtimeColName.toUpperCase(), uFml);
		}
	}

	public Hashtable getRefDymSumFormulaRuntimeNameWithEntity(){
		return this.refDymSumFormulaRuntimeNameWithEntity;
	}	
	
	private Vector allUsedRuntimeColumnNames = new Vector();
	
	public Vector getAllUsedRuntimeColumnNames(){
		return this.allUsedRuntimeColumnNames;
	}
	
	/**
	 * Stored upper-cased and unique: adding "col1" then "COL1" leaves one entry, "COL1". The
	 * contains check scans the vector, so each add is linear in its size.
	 */
	public void addUsedRuntimeColumnName(String columnName){
		if(!this.allUsedRuntimeColumnNames.contains(columnName.toUpperCase())){
			this.allUsedRuntimeColumnNames.add(columnName.toUpperCase());
		}
	}
	
	//because when formula in report highlight use, breakcontainerInstName should be generate for combination formula.
	//key: formula, value: breakcontainerInstName
	private Hashtable formulaToBreakContainerInstName = new Hashtable();
	public Hashtable getFormulaToBreakContainerInstName(){
		return this.formulaToBreakContainerInstName;
	}
	
	private Hashtable htMappingNameDescsAddFormulaRefDynamicSummary = new Hashtable();
	public Hashtable getHtMappingNameDescs_addFormulaRefDynamicSummary(){
		return this.htMappingNameDescsAddFormulaRefDynamicSummary;
	}
	
	private Vector enhanceMeasure = null;
	
    /**
     * The vector is created on the first add, so getEnhanceMeasure returns null until then. Names
     * are upper-cased and kept unique.
     */
    public void addEnhanceMeasure(String mappingName){
    	if(enhanceMeasure == null){
    		enhanceMeasure = new Vector();
    	}
    	if(!enhanceMeasure.contains(mappingName.toUpperCase())){
    		enhanceMeasure.add(mappingName.toUpperCase()); 
    	}
    }
    
    public Vector getEnhanceMeasure(){
    	return enhanceMeasure; 
    }
}
