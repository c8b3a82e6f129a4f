/*
 * A report group: an optional field with lists of headers and footers. It is converted to JSON and
 * parsed back under the keys field, headers and footers, with each part delegating to its own
 * type's toJSONObject or parse.
 */
package com.mirevo.web.beans;

import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A group with a field, headers and footers
 */
public final class GroupDef implements JSONObject.JSONObjectable, Serializable {
	private static final long serialVersionUID = 6945533860859901577L;

	private FieldDef field;

	/**
	 * Both lists stay null until the first addHeader or addFooter, so the getters can return null
	 * rather than an empty list.
	 */
	private List headers, footers;

	public GroupDef() {
	}

	/**
	 * Obtain field from this group
	 * 
	 * @return a <code>FieldDef</code> object
	 */

	public FieldDef getField() {
		return field;
	}

	public void setField(FieldDef field) {
		this.field = field;
	}

	/**
	 * Obtain headers from this group
	 * 
	 * @return a list of <code>HeaderDef</code> objects
	 */

	public List getHeaders() {
		return headers;
	}

	public void addHeader(HeaderDef header) {
		if (headers == null)
			headers = new ArrayList();
		headers.add(header);
	}

	/**
	 * Obtain footers from this group
	 * 
	 * @return a list of <code>FooterDef</code> objects
	 */

	public List getFooters() {
		return footers;
	}

	public void addFooter(FooterDef footer) {
		if (footers == null)
			footers = new ArrayList();
		footers.add(footer);
	}

	/**
	 * Falls back to the class name and hex hash code when JSON conversion throws.
	 */
	public String toString() {
		try {
			return toJSONObject().toString();
		} catch (Exception ex) {
			return getClass().getName() + '@' + Integer.toHexString(hashCode());
		}
	}

	/**
	 * Absent parts leave their keys out entirely, and list order is kept, so parse rebuilds
	 * headers and footers in the same order.
	 */
	public JSONObject toJSONObject() throws JSONException {
		JSONObject jsonObj = new JSONObject();

		if (field != null) {
			jsonObj.put("field", getField().toJSONObject());
		}
		
		if (headers != null) {
			JSONArray ja = new JSONArray();

			for (Iterator iterator = headers.iterator();iterator.hasNext();) {
				HeaderDef hd = (HeaderDef) iterator.next();
				ja.put(hd.toJSONObject());
			}
			jsonObj.put("headers", ja);
		}

		if (footers != null) {
			JSONArray ja = new JSONArray();
			for (Iterator iterator = footers.iterator();
				iterator.hasNext();
				) {
				FooterDef fd = (FooterDef) iterator.next();
				ja.put(fd.toJSONObject());
			}
			jsonObj.put("footers", ja);
		}

		return jsonObj;
	}

	/**
	 * A null argument yields null, and missing keys leave the matching part unset.
	 */
	public static GroupDef parse(JSONObject jsonObj) {
		GroupDef result = null;
		if (jsonObj instanceof JSONObject) {// JSON Object

			result = new GroupDef();

			JSONObject fObj =
				jsonObj.optJSONObject("field");
			if (fObj != null)
				result.setField(FieldDef.parse(fObj));

			JSONArray aArr =
				jsonObj.optJSONArray("headers");
			if (aArr != null) {
				int len = aArr.length();
				for (int i = 0; i < len; i++) {
					// Array entries that are not JSON objects are skipped, so they drop out
					// instead of failing the parse.
					JSONObject hObj = aArr.optJSONObject(i);
					if (hObj != null)
						result.addHeader(HeaderDef.parse(hObj));
				}
			}

			aArr = jsonObj.optJSONArray("footers");
			if (aArr != null) {
				int len = aArr.length();
				for (int i = 0; i < len; i++) {
					JSONObject fObj_ = aArr.optJSONObject(i);
					if (fObj_ != null)
						result.addFooter(FooterDef.parse(fObj_));
				}
			}
		}
		return result;
	}
}
