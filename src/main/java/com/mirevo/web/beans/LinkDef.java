package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;

/**
 * LinkDef.java
 */
public final class LinkDef extends TargetDef implements ResultObject
{
	/**
	 * This is the link type representing link to report set.
	 */
	public static final transient int LINK_REPORT = 0;
	
	/**
	 * This is the link type representing link to url.
	 */
	public static final transient int LINK_URL = 1;

	/**
	 * This is the link type representing display data in detail.
	 */
	public static final transient int LINK_DETAIL = 2;
	
	/**
	 * This is the link type representing Email.
	 */
	public static final transient int LINK_EMAIL = 3;
	
	/**
	 * This is the link type for wrp report
	 */
	public static final transient int LINK_WRPREPORT = 4;

	/**
	 * Constructs a new LinkDef instance.
	 * @param febfFieldName The name of (axis) control.
	 */
	public LinkDef(String febfFieldName)
	{
		// parse passes optString("field", null), so JSON without "field" fails here with
		// IllegalArgumentException rather than JSONException.
		if(febfFieldName==null)
		{
			throw new IllegalArgumentException("field can not be null.");
		}
		this.fieldInstName = febfFieldName;
	}

	/**
	 * Gets the name of (axis) control. This returns the instance name of (axis) control.
	 * 
	 * @return The name of (axis) control.
	 */
	public String getFieldInstName()
	{
		return this.fieldInstName;
	}

	/**
	 * Gets the specific executive column in blended database linking to, used for slicing from blended datasource to one single datasource and executing drilling and report linking.
	 * @return The specific executive column in blended database linking to.
	 */
	public String getBlColumnName()
	{
		return blColumnName;
	}
	
	/**
	 * Sets the specific executive column in blended database linking to, used for slicing from blended datasource to one single datasource, when executing drilling or report linking.
	 * @param blColumnName The specific executive column in blended database linking to.
	 */
	public void setBlColumnName(String blColumnName)
	{
		this.blColumnName = blColumnName;
	}
	/**
	 * Gets the function name of the field to link. Only meaningful when the link type is {@link LinkDef#LINK_REPORT} and the field is a cube measure.
	 * @return The function name of the field to link.
	 */
	public String getFunc()
	{
		return this.func;
	}
	/**
	 * Sets the function name of the field to link. Only meaningful when the link type is {@link LinkDef#LINK_REPORT} and the field is a cube measure.
	 * @param func The function name of the field to link.
	 */
	public void setFunc(String func)
	{
		this.func = func;
	}

	/**
	 * Gets link type.
	 * @return Link type.
	 */
	public int getType()
	{
		return type;
	}
	
	/**
	 * Sets link type.
	 * @param type Link type must be one of {@link LinkDef#LINK_REPORT},{@link LinkDef#LINK_URL},{@link LinkDef#LINK_DETAIL},{@link LinkDef#LINK_EMAIL}.
	 */
	public void setType(int type)
	{
		// Not checked against the LINK_ constants; any int is stored and written as "type".
		this.type = type;
	}
	/**
	 * Gets the desired report name when linking to report set.
	 * @return The desired report name when linking to report set.
	 */
	public String getLinkedReportName()
	{
		return this.linkedReportName;
	}
	/**
	 * Sets the desired report name when linking to report set.
	 * @param linkedReportName The desired report name when linking to report set.
	 */
	public void setLinkedReportName(String linkedReportName)
	{
		this.linkedReportName = linkedReportName;
	}

	/**
	 * Gets desired catalog name when linking to report set.
	 * @return The desired catalog name when linking to report set.
	 */
	public String getLinkedCatalogName()
	{
		return linkedCatalogName;
	}
	/**
	 * Sets desired catalog name when linking to report set.
	 * @param linkedCatalogName Desired catalog name when linking to report set.
	 */
	public void setLinkedCatalogName(String linkedCatalogName)
	{
		this.linkedCatalogName = linkedCatalogName;
	}

	/**
	 * Gets the desired sheet name when linking to report set.
	 * @return The desired sheet name when linking to report set.
	 */
	public String getLinkedSheetName()
	{
		return linkedSheetName;
	}
	/**
	 * Sets the desired sheet name when linking to report set.
	 * @param linkedSheetName The desired sheet name when linking to report set.
	 */
	public void setLinkedSheetName(String linkedSheetName)
	{
		this.linkedSheetName = linkedSheetName;
	}
	/**
	 * Gets the name of linking component in report set when it is not similar with current component name.
	 * @return Linking component name.
	 */
	public String getDefaultLinkedComponent()
	{
		return this.defaultLinkedComponent;
	}
	/**
	 * Sets the name of linking component in report set when it is not similar with current component name.
	 * @param defaultLinkedComponent Name of linking component.
	 */
	public void setDefaultLinkedComponent(String defaultLinkedComponent)
	{
		this.defaultLinkedComponent = defaultLinkedComponent;
	}
	/**
	 * Gets parameterExpression matching hosted and linked report's parameter.
	 * @return Parameter expression.
	 */
	public Expression getParameterExpression()
	{
		return parameterExpression;
	}
	/**
	 * Sets parameterExpression matching hosted report's and linked report's parameter.
	 * @param parameterExpression Parameter expression.
	 */
	public void setParameterExpression(Expression parameterExpression)
	{
		this.parameterExpression = parameterExpression;
	}
	/**
	 * Serialized under "relation" and read back only when that key holds a JSON array.
	 */
	public Expression getRelationExpression()
	{
		return relationExpression;
	}
	public void setRelationExpression(Expression relationExpression)
	{
		this.relationExpression = relationExpression;
	}
	
	/**
	 * Gets conditions about row record containing summary value of link field, which results from the cellular data of cube and is used to inspect underlying data context.
	 * 
	 * As for grid field, underlying data corresponds to the very row where link field resides.
	 * As for crosstab field, underlying data is composed of specific dimensions of column and specific dimensions of row.
	 * As for pivottable field, underlying data is composed of specific dimensions of column and specific dimensions of row and with the helpness of pivot dimension.
	 * As for chart field, underlying data is composed of specific dimensions of category and specific dimensions related with series name.
	 * 
	 * @return Condition collection of linking report.
	 * @see #setLinkedConditions
	 */
	public Collection getLinkedContditions()
	{
		// Null after parsing JSON that has no "condDefs", because the field has no default.
		return linkedConditions;
	}
 
	/**
	 * Sets conditions about row records containing summary value where link field resides.
	 * @param linkedConditions Condition collection.
	 * @see #getLinkedContditions
	 */
	public void setLinkedConditions(Collection linkedConditions)
	{
		// The collection is stored as given, and toJSONObject reads it as it stands at call time.
		this.linkedConditions = linkedConditions;
	}
 
	/**
	 * Serialized under "srcComp".
	 */
	public String getSrcDataContainter()
	{
		return srcDataContainer;
	}
	public void setSrcDataContainer(String srcDataContainer)
	{
		this.srcDataContainer = srcDataContainer;
	}
	
    /**
     * To get the prefix value.
     * 
     * @return String
     */
    public final String getPrefix() {
		return prefix;
	}
	/**
	 * To set the prefix value.
	 * 
	 * @param prefix
	 */
	public final void setPrefix(String prefix) {
		this.prefix = prefix;
	}
	/**
	 * To get the qName value.
	 * 
	 * @return String
	 */
	public String getQName() {
		return qName;
	}
	/**
	 * To set the qName value.
	 * 
	 * @param name
	 */
	public void setQName(String name) {
		qName = name;
	}
	/**
	 * To get the mName value.
	 * 
	 * @return String
	 */
	public String getMName() {
		return mName;
	}
	/**
	 * To set the mName value.
	 * 
	 * @param name
	 */
	public void setMName(String name) {
		mName = name;
	}
	/**
	 * To get the suffix value.
	 * 
	 * @return String
	 */
	public final String getSuffix() {
		return suffix;
	}
	/**
	 * To set the suffix value.
	 * 
	 * @param suffix
	 */
	public final void setSuffix(String suffix) {
		this.suffix = suffix;
	}
	/**
	 * To get the chartAxis value.
	 * 
	 * @return int
	 */
	public final int getChartAxis() {
		return chartAxis;
	}
	/**
	 * To set the chartAxis value.
	 * 
	 * @param chartAxis
	 */
	public final void setChartAxis(int chartAxis) {
		this.chartAxis = chartAxis;
	}

	/**
	 * Gets the resource definition applied to linked report.
	 * @return Resource definition.
	 */
	public ResourceDef getLinkReportDef()
	{
		return linkReportDef;
	}

	/**
	 * Sets the resource definition applied to linked report.
	 * @param linkReportDef Resource definition.
	 */
	public void setLinkReportDef(ResourceDef linkReportDef)
	{
		this.linkReportDef = linkReportDef;
	}

	public String toString()
	{
		try
		{
			// Falls back to the default class@hash text when serialization throws.
			return toJSONObject().toString();
		}
		catch(Exception ex)
		{
		}
		return this.getClass().getName()+"@"+Integer.toHexString(hashCode());
	}

	public JSONObject toJSONObject() throws JSONException
	{
		// Keys from TargetDef come first, then this class's keys go into the same object.
		JSONObject jsonObject = super.toJSONObject();
		// "field", "srcComp" and "type" are put every time, unlike the keys below that are skipped
		// when null.
		jsonObject.put("field", this.fieldInstName);
		jsonObject.put("srcComp", srcDataContainer);
		jsonObject.put("type", Integer.valueOf(this.type));
		if(linkedCatalogName!=null)
		{
			jsonObject.put("desCatalog", linkedCatalogName);
		}
		if(linkedReportName!=null)
		{
			jsonObject.put("desRptset", linkedReportName);
		}
		if(linkedSheetName!=null)
		{
			jsonObject.put("desRptsheet", linkedSheetName);
		}
		if(defaultLinkedComponent!=null)
		{
			jsonObject.put("desComp", defaultLinkedComponent);
		}
		if(blColumnName!=null)
		{
			jsonObject.put("blColumnName", blColumnName);
		}
		if(func!=null)
		{
			jsonObject.put("func", func);
		}
		// "condDefs" is written only when the conversion gives an array.
		JSONArray jsonArray = JSONArray.listToJSONArray(linkedConditions);
		if(jsonArray!=null)
		{
			jsonObject.put("condDefs", jsonArray);
		}
		if(parameterExpression!=null)
		{
			jsonObject.put("paramExp", parameterExpression.toJSONObject());
		}
		if(relationExpression!=null)
		{
		 jsonObject.put("relation", relationExpression.toJSONObject());
		}
		if(prefix!=null)
		{
			jsonObject.put("prefix", prefix);
		}
		if(qName!=null)
		{
			jsonObject.put("qName", qName);
		}
		if(mName!=null)
		{
			jsonObject.put("mName", mName);
		}
		if(suffix!=null)
		{
			jsonObject.put("suffix", suffix);
		}
		// only axis indexes 0 to 2 are written
		if(chartAxis>=0&&chartAxis<=2)
		{
			// Unset is -1, and parse reads a missing "axis" back as -1, so an unset axis survives
			// a round trip.
			jsonObject.put("axis", Integer.valueOf(chartAxis));
		}
		if(linkReportDef!=null)
		{
			// Written as a nested object, while parse reads "linkrpt" with optString and hands
			// that string to ResourceDef.parse.
			jsonObject.put("linkrpt", linkReportDef.toJSONObject());
		}
		return jsonObject;
	}

	public static LinkDef parse(String jsonString) throws JSONException
	{
		return parse(new JSONObject(jsonString));
	}
	public static LinkDef parse(JSONObject jsonObject) throws JSONException
	{
		LinkDef temp = null;
		if((jsonObject instanceof JSONObject))
		{
			// The field name is read first because the constructor requires it.
			String field = jsonObject.optString("field", null);
			temp = new LinkDef(field);
			// Inherited fields are filled by TargetDef.parse before this class's own fields are
			// read.
			TargetDef.parse(jsonObject, temp);
			// A missing "type" gives -1, not the LINK_REPORT default that a newly constructed
			// LinkDef has.
			temp.type = jsonObject.optInt("type",-1);
			temp.srcDataContainer = jsonObject.optString("srcComp", null);
			temp.linkedReportName = jsonObject.optString("desRptset", null);
			temp.linkedSheetName = jsonObject.optString("desRptsheet", null);
			temp.defaultLinkedComponent = jsonObject.optString("desComp", null);
			temp.linkedCatalogName = jsonObject.optString("desCatalog", null);
		 	temp.blColumnName = jsonObject.optString("blColumnName",null);
		 	temp.func = jsonObject.optString("func", null);
		 	JSONArray jsonArray = jsonObject.optJSONArray("condDefs");
			if(jsonArray!=null)
			{
				Collection conds = new ArrayList();
				int len = jsonArray.length();
				for(int i=0;i<len;i++)
				{
					// LinkConditionDef.parse returns null for null input, so an element that gives
					// no JSONObject adds a null entry.
					conds.add(LinkConditionDef.parse(jsonArray.optJSONObject(i)));
				}
				// Without "condDefs" the field stays null rather than an empty collection.
				temp.linkedConditions = conds;
			}
			jsonArray = jsonObject.optJSONArray("paramExp");
			if(jsonArray!=null)
			{
				temp.parameterExpression = Expression.parse(jsonArray);
			}
			jsonArray = jsonObject.optJSONArray("relation");
			if(jsonArray!=null)
			{
				temp.relationExpression = Expression.parse(jsonArray);
			}
			temp.prefix = jsonObject.optString("prefix", null); 
			temp.qName = jsonObject.optString("qName", null); 
			temp.mName = jsonObject.optString("mName", null); 
			temp.suffix = jsonObject.optString("suffix", null);
			temp.chartAxis = jsonObject.optInt("axis",-1);
			String linkrpt = jsonObject.optString("linkrpt", null);
			if(linkrpt!=null)
			{
				temp.linkReportDef = ResourceDef.parse(linkrpt);
			}
		}
		return temp;
	}
	public String getObjectClass()
	{
		return this.getClass().getName();
	}
	
	/**
	 * New instances link to a report set unless setType is called.
	 */
	private int type=LINK_REPORT;
	private String fieldInstName;
	private String blColumnName;
	private String func;
	private String srcDataContainer;
	private ResourceDef linkReportDef;
	private String linkedReportName;
	private String linkedSheetName;
	private String defaultLinkedComponent;
	private String linkedCatalogName;
	/**
	 * -1 means no chart axis; toJSONObject writes only 0 to 2.
	 */
	private int chartAxis=-1;
	private Collection linkedConditions;
	private Expression parameterExpression;
	private Expression relationExpression;
	private String prefix;
	private String qName;
	private String mName;
	private String suffix;
	private static final long serialVersionUID = 4616668126861994201L;
}
