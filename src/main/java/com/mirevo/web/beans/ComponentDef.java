package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

/**
 * Base for report components, adding a title, an expression, security and a user style to the
 * container fields.
 */
public abstract class ComponentDef extends DContainerDef implements ResultObject {

	private static final long serialVersionUID = -6081386105770611935L;
	protected LabelDef title;

	protected Expression exp;

	protected SecurityDef security;

	protected String style; // user style string

	protected boolean isInheritStyle = true;

	/**
	 * Every component starts with an empty title in bold 10 point Arial.
	 */
	public ComponentDef(String name) {
		super(name);
		title = new LabelDef("");
		initTitleFont();
	}

	/**
	 * init the title-font
	 */
	private void initTitleFont() {
		FontDef fontdef = title.getFontDef();
		fontdef.setFontBold(true);
		fontdef.setFontSize(10);
		fontdef.setFontName("Arial");
		title.setHorizontalAlignment(2);
	}

	/**
	 * @return Returns the title.
	 */
	public final LabelDef getTitle() {
		return title;
	}

	/**
	 * @param title
	 *            The title to set.
	 */
	public final void setTitle(LabelDef title) {
		this.title = title;
	}

	/**
	 * @return Returns the exp.
	 */
	public final Expression getExpression() {
		return exp;
	}

	/**
	 * @param exp
	 *            The exp to set.
	 */
	public final void setExpression(Expression exp) {
		this.exp = exp;
	}

	/**
	 * @return Returns the security.
	 */
	public final SecurityDef getSecurityDef() {
		return security;
	}

	/**
	 * @param security
	 *            The security to set.
	 */
	public final void setSecurityDef(SecurityDef security) {
		this.security = security;
	}

	/**
	 * @return Returns the style.
	 */
	public final String getStyle() {
		return style;
	}

	/**
	 * @param style
	 *            The style to set.
	 */
	public final void setStyle(String style) {
		this.style = style;
	}

	/**
	 * @return isInheritStyle
	 */
	public final boolean isInheritStyle() {
		return isInheritStyle;
	}

	/**
	 * @param isInheritStyle
	 *            The isInheritStyle to set.
	 */
	public final void setInheritStyle(boolean isInheritStyle) {
		this.isInheritStyle = isInheritStyle;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.mirevo.web.ResultObject#toJSONObject()
	 */
	public JSONObject toJSONObject() throws JSONException {
		JSONObject jo = super.toJSONObject();
		if (title != null) {
			jo.put("title", getTitle().toJSONObject());
		}
		if (exp != null) {
			jo.put("exp", exp.toJSONObject());
		}
		if (security != null) {
			jo.put("security", security.toJSONObject());
		}
		if (style != null) {
			jo.put("style", style);
		}
		// Written only when true; parse reads a missing key as false, so a false value still
		// survives the round trip.
		if (isInheritStyle) {
			jo.put("inherit", Boolean.valueOf(isInheritStyle));
		}
		return jo;
	}

	/**
	 * Fills the given component from json.
	 *
	 * @param json
	 * @param def
	 * @throws JSONException
	 */
	public static void parse(final JSONObject json, ComponentDef def)
			throws JSONException {
		JSONObject jObj;
		// A null argument returns at once and leaves def untouched.
		if (!(json instanceof JSONObject)) {
			return;
		}
		// Container fields are filled first, then the fields this class adds.
		DContainerDef.parse(json, def);
		jObj = json.optJSONObject("title");
		if (jObj != null) {
			// Title, expression and security are replaced only when their keys are present;
			// otherwise the existing values, such as the constructor's default title, remain.
			def.title = LabelDef.parse(jObj);
		}
		JSONArray array = json.optJSONArray("exp");
		if (array != null) {
			def.exp = Expression.parse(array);
		}
		jObj = json.optJSONObject("security");
		if (jObj != null) {
			def.security = SecurityDef.parse(jObj);
		}
		// Style and inherit are always overwritten: an absent key gives a null style and inherit
		// false.
		def.style = json.optString("style", null);
		def.isInheritStyle = json.optBoolean("inherit", false);

	}

}
