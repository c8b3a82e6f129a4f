package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.Tools;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

/**
 * Layout node of a rendered web report; serialises its type, content size, visibility and style to
 * JSON.
 */
public class WebRptWrapper implements ResultObject {

	public static final String OBJECT_TYPE_TH = "TableHeader";

	public static final String OBJECT_TYPE_TF = "TableFooter";

	public static final String OBJECT_TYPE_GH = "GroupHeader";

	public static final String OBJECT_TYPE_GF = "GroupFooter";

	public static final String OBJECT_TYPE_TD = "TableDetail";

	public static final String OBJECT_TYPE_CELL = "TableCell";

	public static final String OBJECT_TYPE_FIELD = "TableField";

	public static final String OBJECT_TYPE_TEXT_NODE = "TextNode";

	public static final String OBJECT_TYPE_COLUMN = "TableColumn";

	public static final String OBJECT_TYPE_GROUP = "TableGroup";

	public static final String OBJECT_TYPE_SC = "SummaryColumn";

	public static final String OBJECT_TYPE_DC = "DetailColumn";

	public static final String OBJECT_TYPE_GC = "GroupColumn";

	public static final String OBJECT_TYPE_CC = "TableColumn";

	public static final String FIELD_TYPE_LABEL = "TextField";

	public static final String FIELD_TYPE_DBFIELD = "DetailField";

	public static final String FIELD_TYPE_SUMMARY_FIELD = "SummaryField";

	public static final String FIELD_TYPE_GROUP_NAME = "GroupName";

	public static final String FIELD_TYPE_SYS_FIELD = "SystemField";

	public static final String FIELD_TYPE_PARAM_FIELD = "ParameterField";

	private static final long serialVersionUID = 8545775111741026319L;

	private String instanceName;

	private String dispName;

	private String objectType;

	/** Actual width. */
	private int width;

	/** Actual Height */
	private int height;

	/**
	 * Width of border
	 */
	private int borderWidth;

	/**
	 * Height of border
	 */
	private int borderHeight;

	/**
	 * Total horizontal padding
	 */
	private int paddingWidth;

	/**
	 * Total vertical padding
	 */
	private int paddingHeight;

	/**
	 * Every instance gets an ID from Tools.getUniqueID when constructed; setId replaces it.
	 */
	private ID id = Tools.getUniqueID();

	private ConditionStyle style;
	
	private boolean invisible;
	
	private String className;

	/**
	 * @return the instanceName
	 */
	public String getInstanceName() {
		return instanceName;
	}

	/**
	 * @param instanceName
	 *            the instanceName to set
	 */
	public void setInstanceName(String instanceName) {
		this.instanceName = instanceName;
	}

	/**
	 * @return the dispName
	 */
	public String getDispName() {
		return dispName;
	}

	/**
	 * @param dispName
	 *            the dispName to set
	 */
	public void setDispName(String dispName) {
		this.dispName = dispName;
	}

	/**
	 * @return the objectType
	 */
	public String getObjectType() {
		return objectType;
	}

	/**
	 * @param objectType
	 *            the objectType to set
	 */
	public void setObjectType(String objectType) {
		this.objectType = objectType;
	}

	/**
	 * @return the style
	 */
	public ConditionStyle getStyle() {
		return style;
	}

	/**
	 * @param style
	 *            the style to set
	 */
	public void setStyle(ConditionStyle style) {
		this.style = style;
	}

	/**
	 * @return the id
	 */
	public ID getId() {
		return id;
	}

	/**
	 * @return the width
	 */
	public int getWidth() {
		return width;
	}

	/**
	 * @param width
	 *            the width to set
	 */
	public void setWidth(int width) {
		this.width = width;
	}

	/**
	 * @return the height
	 */
	public int getHeight() {
		return height;
	}

	/**
	 * @param height
	 *            the height to set
	 */
	public void setHeight(int height) {
		this.height = height;
	}

	/**
	 * @return the borderWidth
	 */
	public int getBorderWidth() {
		return borderWidth;
	}

	/**
	 * @param borderWidth
	 *            the borderWidth to set
	 */
	public void setBorderWidth(int borderWidth) {
		this.borderWidth = borderWidth;
	}

	/**
	 * @return the borderHeight
	 */
	public int getBorderHeight() {
		return borderHeight;
	}

	/**
	 * @param borderHeight
	 *            the borderHeight to set
	 */
	public void setBorderHeight(int borderHeight) {
		this.borderHeight = borderHeight;
	}

	/**
	 * @return the paddingWidth
	 */
	public int getPaddingWidth() {
		return paddingWidth;
	}

	/**
	 * @param paddingWidth
	 *            the paddingWidth to set
	 */
	public void setPaddingWidth(int paddingWidth) {
		this.paddingWidth = paddingWidth;
	}

	/**
	 * @return the paddingHeight
	 */
	public int getPaddingHeight() {
		return paddingHeight;
	}

	/**
	 * @param paddingHeight
	 *            the paddingHeight to set
	 */
	public void setPaddingHeight(int paddingHeight) {
		this.paddingHeight = paddingHeight;
	}

	/**
	 * @return the className
	 */
	public String getClassName() {
		return className;
	}

	/**
	 * @param className
	 *            the className to set
	 */
	public void setClassName(String className) {
		this.className = className;
	}
	
	public void setId(ID id) {
		this.id = id;
	}

	/**
	 * width and height are outer sizes. The JSON carries the inner size, with padding and border
	 * removed: for width 100, padding 4 and border 2 it sends 94.
	 */
	public Object toJSONObject() throws JSONException {
		// Re-adjust the width and height to an appropriate size.
		int w = getWidth() - paddingWidth - borderWidth;
		// When padding and border use up the whole box (width 5, padding 4 and border 2 give -1),
		// the outer width is sent instead.
		if (w <= 0)
			w = width;
		int h = getHeight() - paddingHeight - borderHeight;
		// Same fallback for the height.
		if (h <= 0)
			h = height;
		JSONObject json = new JSONObject();
		json.put("instName", instanceName);
		json.put("objType", objectType);
		json.put("width", w);
		json.put("height", h);
		json.put("invisible", invisible);
		json.put("className", className);
		// Without a style the "style" key is left out entirely rather than sent as null.
		if (style != null)
			json.put("style", style);
		return json;
	}

	/* (non-Javadoc)
	 * @see com.mirevo.web.ResultObject#getObjectClass()
	 */
	public String getObjectClass() {
		// Class.toString() yields "class " followed by the fully qualified name, so this differs
		// from WizardDef, which returns getName().
		return this.getClass().toString();
	}

	/**
	 * @return the invisible
	 */
	public boolean isInvisible() {
		return invisible;
	}

	/**
	 * @param invisible the invisible to set
	 */
	public void setInvisible(boolean invisible) {
		this.invisible = invisible;
	}

}
