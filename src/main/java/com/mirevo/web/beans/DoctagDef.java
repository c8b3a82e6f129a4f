/*
 * Describes one report document: its id, name, paths, a multi-panel flag, a two-bit show mask,
 * page size, style, and three ordered lists of label elements for the cover, content and back
 * pages. The add methods create each element list lazily, so a list stays null until its first
 * element arrives. toJSONObject and parse map the fields to and from JSON keys. cloneIt copies
 * every field into a new instance that shares the same lists.
 */
package com.mirevo.web.beans;

import com.mirevo.web.util.ID;
import com.mirevo.web.util.Tools;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Doctag definition.
 */
public final class DoctagDef implements DocumentInfo {
	/**
	 * These are bit flags. MARK_BACK and MARK_COVER are separate bits, and MARK_ALL is both of
	 * them (1 | 2 = 3). MARK_NONE shows neither.
	 */
	public static final transient int MARK_NONE  = 0;
	public static final transient int MARK_BACK  = 1;
	public static final transient int MARK_COVER = 2;
	public static final transient int MARK_ALL   = 3; 

	/**
	 * create a doctag def.
	 * @param id <code>com.mirevo.web.util.ID</code>
	 */
	public DoctagDef(ID id) {
		this.id = id;
	}

	//////////////////////////////////////////////////////////////////////////////
	// Getter APIs
	public ID getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getRealPath() {
		return realPath;
	}

	public String getThumb() {
		return thumb;
	}

	public boolean isMultiPanels() {
		return multiPanels;
	}

	public int getMask() {
		return mask;
	}

	public Collection getCoverPageElements() {
		return coverPageElements;
	}

	public Collection getContentPageElements() {
		return contentPageElements;
	}

	public Collection getBackPageElements() {
		return backPageElements;
	}

	public PageSizeInfo getPageSizeInfo() {
		return pageSizeInfo;
	}



	//////////////////////////////////////////////////////////////////////////////
	// Setter APIs
	public void setName(String name) {
		this.name = name;
	}

	public void setRealPath(String realPath) {
		this.realPath = realPath;
	}

	/**
	 * The pattern matches one backslash at a time, so img\a.png becomes img/a.png. A null value
	 * passes through unchanged.
	 */
	public void setThumb(String thumb) {
		//If the thumb's path is in windows the backslashes are changed to forwardslashes
		this.thumb = (thumb != null) ? thumb.replaceAll("\\\\", "/") : thumb;
	}

	public void setMultiPanels(boolean multi) {
		this.multiPanels = multi;
	}

	/**
	 * Keeps only the two low bits, so the stored value stays in 0..3. For example, 5 & 3 = 1
	 * (MARK_BACK) and 4 & 3 = 0 (MARK_NONE).
	 */
	public void setMask(int mask) {
		this.mask = MARK_ALL & mask;
	}

	/**
	 * Creates the list on first use, so the matching getter returns null rather than an empty
	 * collection until an element is added. The other two add methods work the same way.
	 */
	public void addCoverPageElement(LabelDef coverEle) {
		if(null == coverPageElements) {
			coverPageElements = new ArrayList();
		}
		coverPageElements.add(coverEle);
	}

	public void addContentPageElement(LabelDef contentEle) {
		if(null == contentPageElements) {
			contentPageElements = new ArrayList();
		}
		contentPageElements.add(contentEle);
	}

	public void addBackPageElement(LabelDef backEle) {
		if(null == backPageElements) {
			backPageElements = new ArrayList();
		}
		backPageElements.add(backEle);
	}

	public void setPageSizeInfo(PageSizeInfo psi) {
		this.pageSizeInfo = psi;
	}

	public String getReportStyle() {
		return this.reportStyle;
	}

	public void setReportStyle(String reportStyle) {
		this.reportStyle = reportStyle;
	}

	///////////////////////////////////
	// Miscellaneous
	public DoctagDef cloneIt() {
		// This is a shallow copy. The element lists and pageSizeInfo are the same objects, so
		// adding an element to a non-null list through the clone also changes this instance. A
		// list that is still null is created separately by whichever instance adds first.
		DoctagDef doctagDef = new DoctagDef(this.id);
		doctagDef.name = this.name;
		doctagDef.realPath = this.realPath;
		doctagDef.thumb = this.thumb;
		doctagDef.multiPanels = this.multiPanels;
		doctagDef.mask = this.mask;
		doctagDef.coverPageElements = this.coverPageElements;
		doctagDef.contentPageElements = this.contentPageElements;
		doctagDef.backPageElements = this.backPageElements;
		doctagDef.pageSizeInfo = this.pageSizeInfo;
		doctagDef.reportStyle = this.reportStyle;

		return doctagDef;
	}

	/////////////////////////////////////////////////////////////////////////////
	// ResultObject Implementation
	/**
	 * class name of this object.
	 * 
	 * @return <code>String</code>
	 */
	public String getObjectClass() {
		return this.getClass().getName();
	}

	public String toString() {
		try {
			return toJSONObject().toString();
		} catch(Exception e) {
			// ignore...
		}

		return (getClass().getName() + "@" + Integer.toHexString(hashCode()));
	}

	public JSONObject toJSONObject() throws JSONException {
		JSONObject json = new JSONObject();
		// Requires a non-null id. Otherwise this throws, and toString falls back to the
		// class-and-hash form.
		json.put("id", id.toString());
		json.put("name", getName());
		json.put("thumb", getThumb());
		json.put("path", getRealPath());
		json.put("multi", Boolean.valueOf(isMultiPanels()));
		json.put("mask", Integer.valueOf(getMask()));

		// Absent lists are left out, and present ones are handed to the JSON library as
		// collections.
		if(null != coverPageElements) {
			json.put("cover", coverPageElements);
		}
		if(null != contentPageElements) {
			json.put("content", contentPageElements);
		}
		if(null != backPageElements) {
			json.put("back", backPageElements);
		}
		if(null != this.pageSizeInfo) {
			json.put("page", this.pageSizeInfo.toJSONObject());
		}
		if(null != this.reportStyle) {
			json.put("style", this.reportStyle);
		}

		return json;
	}

	/**
	 * create a doctag def from json string.
	 * @param json <code>String</code>
	 * @return <code>DoctagDef</code>
	 * @throws JSONException 
	 */
	public static DoctagDef parse(String json) throws JSONException {
		return(parse(new JSONObject(json)));
	}

	/**
	 * create a doctag def from json object.
	 * @param json <code>JSONObject</code>
	 * @return <code>DoctagDef</code>
	 */
	public static DoctagDef parse(JSONObject json) {
		DoctagDef dtag = null;
		// A null argument fails this check, so parse yields null.
		if(json instanceof JSONObject) {
			String idStr = json.optString("id", null);

			dtag = new DoctagDef(Tools.parseID(idStr));
			dtag.setName(json.optString("name", null));
			dtag.setRealPath(json.optString("path", null));
			dtag.setThumb(json.optString("thumb", null));
			dtag.setMultiPanels(json.optBoolean("multi"));
			// Goes through setMask, so a stored mask of 7 is read back as 3.
			dtag.setMask(json.optInt("mask", 0));
			// Defaults to an empty string rather than null, so a parsed instance always writes
			// "style" back out.
			dtag.setReportStyle(json.optString("style", ""));

			JSONObject joTemp = json.optJSONObject("page");
			if(null != joTemp) {
				dtag.setPageSizeInfo(PageDef.parse(joTemp));
			}

			// Entries that are not JSON objects are skipped. An empty or missing array adds
			// nothing, so the matching list stays null and is left out of toJSONObject. The
			// content and back arrays below follow the same rule.
			JSONArray jaCoverEle = json.optJSONArray("cover");
			if(null != jaCoverEle) {
				int coverEleLenth = jaCoverEle.length();
				for(int i = 0; i < coverEleLenth; i++) {
					JSONObject oLabelDef = jaCoverEle.optJSONObject(i);
					if(null != oLabelDef) {
						dtag.addCoverPageElement(LabelDef.parse(oLabelDef));
					}
				}
			}

			JSONArray jaContentEle = json.optJSONArray("content");
			if(null != jaContentEle) {
				int contentEleLenth = jaContentEle.length();
				for(int i = 0; i < contentEleLenth; i++) {
					JSONObject oLabelDef = jaContentEle.optJSONObject(i);
					if(null != oLabelDef) {
						dtag.addContentPageElement(LabelDef.parse(oLabelDef));
					}
				}
			}

			JSONArray jaBackEle = json.optJSONArray("back");
			if(null != jaBackEle) {
				int backEleLenth = jaBackEle.length();
				for(int i = 0; i < backEleLenth; i++) {
					JSONObject oLabelDef = jaBackEle.optJSONObject(i);
					if(null != oLabelDef) {
						dtag.addBackPageElement(LabelDef.parse(oLabelDef));
					}
				}
			}
		}
		return dtag;
	}

	//////////////////////////////////////////////////////////////////////////////
	// Instance variables.
	private ID id;

	private String name;

	private String thumb;
	private String realPath;
	private boolean multiPanels; // multi-panels report.

	/**
	 * Holds only values 0..3 when set through setMask or parse.
	 */
	private int mask = 0; // report page element show mask.

	private Collection coverPageElements;

	private Collection contentPageElements;

	private Collection backPageElements;

	private PageSizeInfo pageSizeInfo;

	private String reportStyle;

	private static final long serialVersionUID = -6626435628810794299L;
}
