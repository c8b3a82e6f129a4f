/*
 * Describes one report parameter and converts it to and from JSON. It stores a name, an integer
 * SQL type code, format and display patterns, prompt text, a data source name, entry flags, the
 * names of neighbouring cascading parameters, bind-column details and a list of owner Pairs.
 * toJSONObject writes each field under a short key, and the static parse methods read those same
 * keys back with fixed defaults, so a key changed in one must also change in the other. mapSqlType
 * turns a type description into an integer code through a static table.
 */
package com.mirevo.web.beans;

import com.mirevo.web.util.Pair;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public  class ParameterInfoImpl implements ParameterInfo {

	protected String name;
	/**
	 * Starts at 0 for a directly constructed object, but parse sets -1 when the "sql" key is
	 * absent.
	 */
	protected int sqlType;
	protected String pattern;
	protected String prompt;
	protected String dsName;
	protected boolean allowMultiple, allowAll, allowTypein;
	protected boolean isCascading,isAnonymous;
	/**
	 * Names of the following and preceding parameters in a cascade, written as "next" and "prev"
	 * only when non-null.
	 */
	protected String next,prev;
	protected String dispPattern;
	protected boolean isColumn = false;
	protected boolean isBind = false;
	protected boolean isOldCascading = false;
	protected String bindColName = null;
	private boolean parameters = false;

	/**
	 * Raw list of Pair values, null until addOwner or setOwner is called; toJSONObject casts every
	 * element to Pair, so any other element type throws ClassCastException.
	 */
	protected List owner;


	/**
	 * The null check also covers parse, which passes null for a missing "name" key and so throws
	 * IllegalArgumentException.
	 */
	public ParameterInfoImpl(String name) {
		if (name == null) {
            throw new IllegalArgumentException("Parameter name can not be null");
        }

		this.name = name;
	}

	public final boolean allowAll() {
		return allowAll;
	}

	public final void setAllowAll(boolean allowAll) {
		this.allowAll = allowAll;
	}

	public final boolean allowMultiple() {
		return allowMultiple;
	}

	public final void setAllowMultiple(boolean allowMultiple) {
		this.allowMultiple = allowMultiple;
	}

	public final boolean allowTypeIn() {
		return allowTypein;
	}

	public final void setAllowTypein(boolean allowTypein) {
		this.allowTypein = allowTypein;
	}

	public final int getSqlType() {
		return sqlType;
	}

	public final void setSqlType(int aType) {
		sqlType = aType;
	}

	public final String getFormatPattern() {
		return pattern;
	}

	public final void setFormatPattern(String p) {
		pattern = p;
	}

	public final String getName() {
		return name;
	}

	public final String getNextCascadingName() {
		return next;
	}

	public final void setNextCascadingName(String aName) {
		next = aName;
	}

	public final String getPrevCascadingName() {
		return prev;
	}

	public final void setPrevCascadingName(String aName) {
		prev = aName;
	}

	public final String getPromptText() {
		return prompt;
	}

	public final void setPromptText(String p) {
		prompt = p;
	}

	public final boolean isCascading() {
		return isCascading;
	}

	public final void setIsCascading(boolean c) {
		isCascading = c;
	}

	public final boolean isAnonymous() {
		return isAnonymous;
	}

	public final void setIsAnonymous(boolean c) {
		isAnonymous = c;
	}
	/**
	 * Reports the runtime class, so a subclass instance yields the subclass name.
	 */
	public String getObjectClass(){
		return getClass().getName();
	}

	public void setDataSource(String s){
		dsName = s;
	}

	public String getDataSource(){
		return dsName;
	}

	public final String getDispPattern() {
		return dispPattern;
	}

	public final void setDispPattern(String dispPattern) {
		this.dispPattern = dispPattern;
	}

	/**
	 * If serialization throws, the stack trace is printed and Object's identity string is returned
	 * instead.
	 */
	public String toString() {
		try {
			return toJSONObject().toString();
		}catch (Exception e){
			e.printStackTrace();
		}

		return super.toString();
	}

	/**
	 * Name, sql and every boolean flag are always written, while pattern, prompt, ds, next, prev
	 * and dispPattern are written only when non-null, and bindColName is put without a check. Keys
	 * differ from field names, e.g. dsName becomes "ds" and isOldCascading becomes "isOldCasc".
	 */
	public JSONObject toJSONObject() throws JSONException{
		JSONObject json = new JSONObject();
		json.put("name", name);
		json.put("sql", sqlType);
		if(pattern!=null)json.put("pattern", pattern);
		if(prompt!=null)json.put("prompt", prompt);
		if(dsName!=null)json.put("ds", dsName);
		json.put("allowMultiple", allowMultiple);
		json.put("allowAll", allowAll);
		json.put("allowTypein", allowTypein);
		json.put("isCascading", isCascading);
		json.put("isAnonymous", isAnonymous);
		json.put("isColumn", isColumn);
		json.put("isBind", isBind);
		json.put("isOldCasc", isOldCascading);
		json.put("bindColName", bindColName);
		json.put("isParameters", parameters);
		if(next!=null) json.put("next", next);
		if(prev!=null) json.put("prev", prev);
		if(dispPattern!=null)json.put("dispPattern", dispPattern);
		// Each owner becomes an object whose "lcid" is the Pair's L and whose "pname" is its R,
		// matching what parse reads back.
		if(owner!=null){
			JSONArray jsarr= new JSONArray();
			Pair pair;
			JSONObject pairobj;
            for (Object aOwner : owner) {
                pair = (Pair) aOwner;
                pairobj = new JSONObject();
                pairobj.put("lcid", pair.L);
                pairobj.put("pname", pair.R);
                jsarr.add(pairobj);
            }
			json.put("owner", jsarr);
		}
		json.put("distinctColumns", distinctColumns);
		return json;
	}

	/**
	 * Throws JSONException when the text is not a JSON object.
	 */
	public static ParameterInfoImpl parse(String s) throws JSONException{
	    return parse(new JSONObject(s));
	}

    /**
     * Returns null for a null argument, since the instanceof test fails. Missing keys fall back to
     * -1 for sql, false for flags and null for strings; for example {"name":"region"} yields
     * sqlType -1 with every flag false and no owners.
     */
    public static ParameterInfoImpl parse(JSONObject json){
    	ParameterInfoImpl pi = null;
    	if(json instanceof JSONObject){
    		String name = json.optString("name", null);
    		pi = new ParameterInfoImpl(name);

    		pi.sqlType = json.optInt("sql", -1);
    		pi.pattern = json.optString("pattern", null);
    		pi.prompt = json.optString("prompt", null);
    		pi.dsName = json.optString("ds", null);
    		pi.allowMultiple = json.optBoolean("allowMultiple", false);
    		pi.allowAll = json.optBoolean("allowAll", false);
    		pi.allowTypein = json.optBoolean("allowTypein", false);
    		pi.isCascading = json.optBoolean("isCascading", false);
    		pi.isAnonymous = json.optBoolean("isAnonymous", false);
    		pi.next = json.optString("next", null);
    		pi.prev = json.optString("prev", null);
    		pi.dispPattern = json.optString("dispPattern", null);
    		pi.isColumn = json.optBoolean("isColumn", false);
    		pi.isBind = json.optBoolean("isBind", false);
    		pi.isOldCascading = json.optBoolean("isOldCasc", false);
    		pi.bindColName = json.optString("bindColName", null);
    		pi.parameters = json.optBoolean("isParameters", false);

    		// Owners are appended through addOwner, so the list stays null when the array is
    		// absent, matching toJSONObject, which omits "owner" when the list is null.
    		JSONArray arr = json.optJSONArray("owner");
    		if(arr!=null){
    			Pair pair;
    			int length = arr.length();

    			for(int i=0; i<length; i++){
    				JSONObject jsonPair = arr.optJSONObject(i);
    				pair = new Pair(jsonPair.optString("lcid"),jsonPair.optString("pname"));
    				pi.addOwner(pair);
    			}
    		}
    		pi.distinctColumns = json.optBoolean("distinctColumns", false);
    	}

    	return pi;
    }

    /**
     * Creates the list on first use; duplicates are kept and order follows the calls.
     */
    public void addOwner(Pair owner){
    	if(this.owner==null)this.owner = new ArrayList();
    	this.owner.add(owner);
    }

    private transient static Map sqlTypes = new HashMap();

    static{
		sqlTypes.put("Integer",-5);
	    sqlTypes.put("Number",8);
	    sqlTypes.put("String",-1);
	    sqlTypes.put("Decimal",3);
	    sqlTypes.put("Currency",3);
	    sqlTypes.put("Boolean",-7);
	    sqlTypes.put("Date",91);
	    sqlTypes.put("Time",92);
	    sqlTypes.put("DateTime",93);
	    sqlTypes.put("Binary",-4);
	    sqlTypes.put("Null",0);
    }

    /**
     * Lookup is exact and case-sensitive: "Date" gives 91, while "date" or null is not in the
     * table and gives 1111. "Decimal" and "Currency" share 3, so the code alone cannot tell them
     * apart.
     */
    public static int mapSqlType(String typedesc){
    	Integer itype = (Integer)sqlTypes.get(typedesc);

    	return (itype != null) ? itype : 1111 /* java.sql.Types.OTHER */;
    }

	private static final long serialVersionUID = 1599143917481300742L;

	public boolean isColumn() {
		return isColumn;
	}

	public void setColumn(boolean isColumn) {
		this.isColumn = isColumn;
	}

    /**
     * Returns the stored list itself, so changes made by the caller affect this object and its
     * JSON.
     */
    public List getOwner() {
	    return owner;
    }

    /**
     * Keeps the given list without copying; a null argument makes toJSONObject omit "owner".
     */
    public void setOwner(List owner) {
	    this.owner = owner;
    }

	/**
	 *
	 * @return true if the parameter is Bind column.
	 */
	public boolean isBindColumn()
	{

		return isBind;

	}

	/**
	 *
	 * @param isBind - set true if the parameter is bind column
	 */
	public void setBindColumn(boolean isBind)
	{
		this.isBind = isBind;
	}

	/**
	 *
	 * @return - true if the parameter is cascading and generated from legacy code.
	 */
	public boolean isOldCascading()
	{
		return isOldCascading;
	}

	/**
	 *
	 * @param isOldCasc - set true if the cascading parameter is created from legacy code.
	 */
	public void setIsOldCascading(boolean isOldCasc)
	{
		isOldCascading = isOldCasc;
	}

	/**
	 *
	 * @return corresponding bind column name if the parameter is a bind column.
	 */
	public String getBindColName()
	{
		return bindColName;
	}

	/**
	 *
	 * @param bindColName - set bindColName if the parameter is a bind column
	 */
	public void setBindColName(String bindColName)
	{
		this.bindColName = bindColName;
	}
    /* (non-Javadoc)
     * @see com.mirevo.web.beans.ParameterInfo#isParameters()
     */
    public boolean isParameters() {
        return parameters;
    }

    public void setParameters(boolean parameters) {
        this.parameters = parameters;
    }
	
	/**
	 * Serialized as "distinctColumns" and read back by parse with a default of false.
	 */
	private boolean distinctColumns;
	
   public boolean isDistinctColumns() {
		return distinctColumns;
	}

	public void setDistinctColumns(boolean distinctColumns) {
		this.distinctColumns = distinctColumns;
	}

}
