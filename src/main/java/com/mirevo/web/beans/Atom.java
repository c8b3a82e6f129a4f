/*
 * Holds one data field's description and values, and converts it to and from JSON. toJSONObject
 * writes the parent scope's keys first, then only the members that differ from their defaults. The
 * parse methods read the same keys back and fall back to those same defaults, so a round trip
 * restores unset members. Integer sentinels mark unset numbers: Integer.MAX_VALUE for the SQL type
 * and -1 for scale and precision. Resource and field types are stored as ints but are written as
 * the string names given by ResourceTypes and FieldTypes.
 */
package com.mirevo.web.beans;

import com.mirevo.web.Types;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

public class Atom extends DCScope implements Name, Value, Field {

	/**
	 * Each of these JSON keys is shared by toJSONObject and parse, so renaming one changes the
	 * format in both directions.
	 */
	public static final transient String TYPE	= "type";

	// instance name
	public static final transient String INAME	= "iname";

	// display name
	public static final transient String DNAME	= "dname";
	
	public static final transient String QUALIFYDM	= "qdname";
	
	public static final transient String MNAME	= "mname";
	
	public static final transient String REAL	= "real";
	
	public static final transient String DISP	= "disp";
	
	public static final transient String FTYPE = "ftype";
	
	public static final transient String SQL = "sql";
	
	public static final transient String SCALE = "scale";
	
	public static final transient String PRECISION = "preci";
	
	public static final transient String FORMAT = "format";
	
	public static final transient String INUSED = "inuse";
	
	public static final transient String SUMMARY = "summary";

	public static final transient String ID = "id";
	
	public static final transient String CONDREF = "condRef";
	
	public static final transient String CANSUM = "canSum";
	
	/**
	 * Int code that is looked up in ResourceTypes when written out and set from the type name on
	 * parse.
	 */
	private int resourceType;

	// instance name
	private String instName;

	// field display name
	private String dispName;
	
	// field mapping name
	private String mappingName;
	
	// qualified display name
	private String qualifyDispName;

	// aggregation based resource
	private String aggBasedResource;

	// aggregation function
	private String aggFunction;

	/**
	 * Raw values, written under REAL in array order; parsed entries keep the JSON type they were
	 * read as.
	 */
	private Object[] realValue;

	// formatted value
	private String[] dispValue;

	/**
	 * Stays 0 until set, and is written out only when FieldTypes maps it to a type other than
	 * UNKNOWN.
	 */
	private int fieldType = 0;

	// SQL field type
	private int sqlType = Integer.MAX_VALUE;
	
	/**
	 * The value -1 means unset and keeps the key out of the JSON; precision below follows the same
	 * rule.
	 */
	private int scale = -1;
	
	private int precision = -1;
	
	private String formatPattern;
	
	private boolean inUse = false;
	
	private boolean summaryField = false;
	
	private String condRef;
	
	/**
	 * Defaults to true, so only a false value is written and a missing key parses back as true.
	 */
	private boolean canSum = true;
	
	// field unique ID
	private String id; 
	
	private boolean isF = false;
	
	private static final long serialVersionUID = 5306407899027163876L;
	
	public final int getResourceType() {
		return resourceType;
	}

	public void setResourceType(int resourceType) {
		this.resourceType = resourceType;
	}

	public final int getFieldType() {
		return fieldType;
	}

	public final void setFieldType(int typeID) {
		fieldType = typeID;
	}

	public final String getInstName() {
		return instName;
	}

	public final void setInstName(String name) {
		instName = name;
	}

	public final String getDispName() {
		return dispName;
	}

	public final void setDispName(String name) {
		dispName = name;
	}
	
	public final String getMappingName() {
		return mappingName;
	}
	
	public final void setMappingName(String mappingName) {
		this.mappingName = mappingName;
	}
	
	public String getQualifyDispName(){
		return qualifyDispName;
	}
	
	public void setQualifyDispName(String qualify){
		qualifyDispName = qualify;
	}
	
	public String getAggBasedResouce() {
		return aggBasedResource;
	}
	
	public void setAggBasedResource(String aggBasedResouce) {
		this.aggBasedResource = aggBasedResouce;
	}
	
	public String getAggFunction() {
		return aggFunction;
	}
	
	public void setAggFunction(String aggFunction) {
		this.aggFunction = aggFunction;
	}
	
	public final Object[] getRealValue() {
		return realValue;
	}

	public Object getSingleRealValue() 
	{
		// Returns the first raw value, or null when the array is null or empty; for {5, 6} this
		// gives 5.
		return (realValue != null) && (realValue.length > 0) ? realValue[0] : null;
	}

	public final void setRealValue(Object[] realValues) {
		realValue= realValues;
	}

	public final String[] getDispValue() {
		return dispValue;
	}
	
	public String getSingleDispValue()
	{
		// Uses the same rule as getSingleRealValue: null for a null or empty array, otherwise
		// element 0.
		return (dispValue != null) && (dispValue.length > 0) ? dispValue[0] : null;
	}
	
	public final void setDispValue(String[] values) {
		dispValue= values;
	}

	public final int getSqlType() {
		return sqlType;
	}

	public final void setSqlType(int type) {
		sqlType = type;
	}
	
	public final int getScale() {
		return scale;
	}

	public final void setScale(int scale) {
		this.scale = scale;
	}

	public final int getPrecision() {
		return precision;
	}

	public final void setPrecision(int precision) {
		this.precision = precision;
	}
	
	public final String getFormatPattern() {
		return formatPattern;
	}
	
	public final void setFormatPattern(String pattern) {
		this.formatPattern = pattern;
	}
	
	public boolean isInUse() {
		return inUse;
	}
	
	public void setInUse(boolean inuse) {
		this.inUse = inuse;
	}
	
	public boolean isSummaryField() {
		return summaryField;
	}
	
	public void setSummaryField(boolean summary) {
		summaryField = summary;
	}
	
	public String getCondRef() {
		return condRef;
	}
	
	public void setCondRef(String ref) {
		condRef = ref;
	}
	
	public String getID()	{
		return id;
	}
	
	public void setID(String id)	{
		this.id = id;
	}
	
	public boolean isCanSum() {
		return canSum;
	}
	
	public void setCanSum(boolean sum) {
		canSum = sum;
	}
	
	public boolean isF()	{
		return isF;
	}
	
	public void setF( boolean f )	{
		isF = f;
	}
	
	public String toString() {
		try {
			return toJSONObject().toString();
		} catch (Exception ex) {
			// If JSON conversion throws, this falls back to the Object.toString form, which is the
			// class name plus the hex hash code.
			return getClass().getName() + '@' + Integer.toHexString(hashCode());
		}
	}

	public JSONObject toJSONObject() throws JSONException {
		// Starts from the parent scope's JSON so the field keys sit next to the inherited ones.
		JSONObject jobj = super.toJSONObject();
		// A code with no registered type gives null, and the type key is then left out.
		Types.Type type = ResourceTypes.getType(resourceType);

		if (type != null)
			jobj.put(TYPE, type.strType());
		if (instName != null)
			jobj.put(INAME, instName);
		if (dispName != null)
			jobj.put(DNAME, dispName);
		if (mappingName != null)
			jobj.put(MNAME, mappingName);
		if (qualifyDispName != null)
			jobj.put(QUALIFYDM, qualifyDispName);
		// These two keys are literals rather than constants; parse reads the same literals.
		if (aggBasedResource != null) {
			jobj.put("aggBase", aggBasedResource);
		}
		if (aggFunction != null) {
			jobj.put("aggFunc", aggFunction);
		}
		if (realValue != null) {
			// An empty array still produces an empty JSON array, while a null array leaves the key
			// out.
			JSONArray jrvs = new JSONArray();

			for (int i = 0, count = realValue.length; i < count; i++) {
				jrvs.put(realValue[i]);
			}
			jobj.put(REAL, jrvs);
		}
		if (dispValue != null) {
			JSONArray jdvs = new JSONArray();

			for (int i = 0, count = dispValue.length; i < count; i++) {
				jdvs.put(dispValue[i]);
			}
			jobj.put(DISP, jdvs);
		}
		// Field type
		Types.Type ftype = FieldTypes.getType(fieldType);

		if ((ftype != null) && (!ftype.equals(FieldTypes.UNKNOWN))) {
			jobj.put(FTYPE, ftype.strType());
		}
		// Integer.MAX_VALUE marks an unknown SQL type, so any other value, including 0 or a
		// negative one, is written.
		if (sqlType != Integer.MAX_VALUE) {
			jobj.put(SQL, sqlType);
		}
		if (scale != -1) {
			jobj.put(SCALE, scale);
		}
		if (precision != -1) {
			jobj.put(PRECISION, precision);
		}
		if (formatPattern != null) {
			jobj.put(FORMAT, formatPattern);
		}
		// Booleans are written only when they differ from their defaults: inUse and summaryField
		// when true, canSum when false, and isF when true.
		if (inUse) {
			jobj.put(INUSED, inUse);
		}
		if (summaryField) {
			jobj.put(SUMMARY, summaryField);
		}
		if(condRef != null) {
			jobj.put(CONDREF, condRef);
		}
		if(id != null) {
			jobj.put(ID, id);
		}
		if(!canSum) {
			jobj.put(CANSUM, false);
		}
		if(isF)	{
			jobj.put( "isF", isF );
		}
		return jobj;
	}

	public static Atom parse(JSONObject jobj) {
		Atom atom = null;

		// The instanceof test also rejects null, so parse(null) returns null instead of throwing.
		if (jobj instanceof JSONObject) {
			atom = new Atom();
			parse(jobj, atom);
		}
		return atom;
	}

	public static void parse(JSONObject jobj, Atom atom) {
		if (jobj instanceof JSONObject) {
			if (atom == null) {
				atom = new Atom();
			}
			// Parent keys are read first, then the field keys, each with the default that
			// toJSONObject leaves out.
			DCScope.parse(jobj, atom);
			// A missing type key is looked up as "-1", and the code stores intType() of whatever
			// type comes back.
			atom.resourceType = ResourceTypes.getType(jobj.optString(TYPE, "-1")).intType();
			atom.instName = jobj.optString(INAME, null);
			atom.dispName = jobj.optString(DNAME, null);
			atom.mappingName = jobj.optString(MNAME, null);
			atom.qualifyDispName = jobj.optString(QUALIFYDM, null);
			atom.aggBasedResource = jobj.optString("aggBase", null);
			atom.aggFunction = jobj.optString("aggFunc", null);

			JSONArray jRealValue = null;
			jRealValue = jobj.optJSONArray(REAL);
			if (jRealValue != null) {
				// The array is sized from the JSON array, and opt keeps each entry's parsed type,
				// so numbers stay numbers.
				atom.realValue = new Object[jRealValue.length()];

				for (int i = 0, j = jRealValue.length(); i < j; i++) {
					atom.realValue[i] = jRealValue.opt(i);
				}
			}

			JSONArray jDispValue = null;
			jDispValue = jobj.optJSONArray(DISP);
			if (jDispValue != null) {
				atom.dispValue = new String[jDispValue.length()];

				for (int i = 0, j = jDispValue.length(); i < j; i++) {
					// Display entries are turned into strings, with an empty string for any entry
					// that optString cannot supply.
					atom.dispValue[i] = jDispValue.optString(i, "");
				}
			}
			// Field type
			atom.fieldType = FieldTypes.getType(jobj.optString(FTYPE, "-1")).intType();
			// These defaults match the sentinels that toJSONObject skips, so absent keys restore
			// unset values.
			atom.sqlType = jobj.optInt(SQL, Integer.MAX_VALUE);
			atom.scale = jobj.optInt(SCALE, -1);
			atom.precision = jobj.optInt(PRECISION, -1);
			atom.formatPattern = jobj.optString(FORMAT, null);
			atom.inUse = jobj.optBoolean(INUSED, false);
			atom.summaryField = jobj.optBoolean(SUMMARY, false);
			atom.canSum = jobj.optBoolean(CANSUM, true);
			atom.condRef=jobj.optString(CONDREF, null);
			atom.id = jobj.optString(ID, null);
			atom.isF = jobj.optBoolean("isF", false);
		}
	}

	/**
	 * Throws JSONException when the text is not a valid JSON object.
	 */
	public static Atom parse(String str) throws JSONException {
		return parse(new JSONObject(str));
	}
}
