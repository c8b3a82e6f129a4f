/*
 * Carries the outcome of one action on a named report component: an operation code, a level, the
 * component and parent names, and up to two templates, all serialized to JSON.
 */
package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

public class ComponentActionResult implements ResultObject {

	public final static transient int ACTION_OP_INVALID = 0;

	public final static transient int ACTION_OP_INSERT = 1;

	public final static transient int ACTION_OP_MODIFY = 2;

	public final static transient int ACTION_OP_REMOVE = 3;

	public final static transient int ACTION_OP_KEEP = 4;

	/**
	 * Indexed by the ACTION_OP codes, so ACTIONNAMES[ACTION_OP_INSERT] is OP_ADD and
	 * ACTIONNAMES[ACTION_OP_REMOVE] is OP_DELETE. Reordering either the constants or the array
	 * breaks the lookup.
	 */
	public final static transient String[] ACTIONNAMES = { "OP_INVALID",
			"OP_ADD", "OP_MODIFY", "OP_DELETE", "OP_KEEP" };

	public final static transient int LEVEL_INVALID = -1;

	public final static transient int LEVEL_DATA = 0;

	/**
	 * Level values skip 1, so the layout level is 2 and follows the data level 0 directly.
	 */
	public final static transient int LEVEL_LAYOUT = 2;

	public final static transient int LEVEL_STYLE = 3;

	private int op;

	private int level;

	private String name;

	private String parent;

	private WebRptObject selfT;

	private WebRptObject parentT;

	private static final long serialVersionUID = 4720736614724374177L;

	public int getOp() {
		return op;
	}

	public void setOp(int op) {
		this.op = op;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getParent() {
		return parent;
	}

	public void setParent(String parent) {
		this.parent = parent;
	}

	public WebRptObject getSelfT() {
		return selfT;
	}

	public void setSelfT(WebRptObject selfT) {
		this.selfT = selfT;
	}

	public WebRptObject getParentT() {
		return parentT;
	}

	public void setParentT(WebRptObject parentT) {
		this.parentT = parentT;
	}

	public String getObjectClass() {
		return getClass().getName();
	}

	/**
	 * Only one template is written under the template key. parentT wins when both are set, selfT
	 * is used only when parentT is null, and the key is absent when both are null. The parent name
	 * is likewise omitted when null.
	 */
	public JSONObject toJSONObject() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("op", Integer.valueOf(op));
		jsonObject.put("level", Integer.valueOf(level));
		jsonObject.put("name", name);

		if (parent != null) {
			jsonObject.put("parent", parent);
		}

		if (parentT != null) {
			jsonObject.put("template", parentT.toJSONObject());
		} else if (selfT != null) {
			jsonObject.put("template", selfT.toJSONObject());
		}
		return jsonObject;
	}
}
