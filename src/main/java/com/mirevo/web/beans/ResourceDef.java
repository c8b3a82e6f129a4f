package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.Tools;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Metadata for one stored resource. The full path may name a resource embedded in another, written
 * as outer path, "!/", inner path.
 */
public final class ResourceDef implements ResultObject {
	/** used by embedded resource full path */
	static public final transient String EMBEDDED_URL_SEPARATOR = "!/";
	/** the resource type */
	private int type = -1;
	/** the full resource name */
	private String fullPath;
	/** the version number used to find out what version of this object is. */
	private int version = -1;
	/** The last modified time */
	private long lastModify = 0L;
	/** whether the path is a real path */
	private boolean realPath;
	/** the separately set real path */
	private String realPathName;
	/** the name used to represent in UI */
	private String displayName;
	/** the description of this resource */
	private String description;
	/** the permission of this resource */
	private int permission = 1;
	/** the dependent resources */
	private JSONObject dependents;
	/** the report sheets of this resource */
	private List reportSheets;
	
	/** the attached object hold by this resource */
	private transient Object attachedObject;

	/** normal resource */
	public static final transient int TYPE_NEWRES = 0;

	private static final long serialVersionUID = 2734923706710768975L;

	public ResourceDef() {
		super();
	}

	/**
	 * Only the first type value is used; if none is passed the type stays -1. A null name throws
	 * IllegalArgumentException.
	 */
	public ResourceDef(String fullName, int version, boolean isRealPath,
			int... type) {
		setPath(fullName);
		this.version = version;
		this.realPath = isRealPath;
		if (type != null && type.length > 0) {
			this.type = type[0];
		}
	}
	
	/**
	 * @return the type
	 */
	public int getType() {
		return type;
	}

	/**
	 * @param type
	 *            the type to set
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * @return resource full name
	 */
	public String getPath() {
		// cut off the embedded resource part after the separator, if any
		int index = indexOfEmbedded(fullPath);
		return (index == -1) ? fullPath : fullPath.substring(0, index);
	}
	
	public String getFullPath(){
		return fullPath;
	}
	
	public boolean isEmbeddedResource(){
		return indexOfEmbedded(fullPath) != -1;
	}

	/**
	 * Finds only the first separator. The full path must be set, so getPath, isEmbeddedResource
	 * and getEmbeddedPath fail on an instance built with the no-argument constructor until setPath
	 * is called.
	 */
	static private int indexOfEmbedded(String fp){
		return fp.indexOf(EMBEDDED_URL_SEPARATOR);
	}
	
	public String getEmbeddedPath(){
		int index = indexOfEmbedded(fullPath);
		// Skips the two separator characters, e.g. "a/r.cls!/x/y" gives "x/y" here and "a/r.cls"
		// from getPath. Returns "" for a path with no embedded part.
		return (index != -1) ? fullPath.substring(index + 2) : "";
	}
	
	/**
	 * @return the path if it is a real path, the separately set real path otherwise.
	 */
	public String getRealPath() {
		return realPath ? getPath() : realPathName;
	}

	/**
	 * @param pathName
	 *            The name to set.
	 */
	public void setPath(String pathName) {
		if (pathName == null) {
			throw new IllegalArgumentException("The name can not be null");
		}
		this.fullPath = pathName;
	}

	public void setRealPath(String p) {
		this.realPathName = p;
	}

	/**
	 * @return the version
	 */
	public int getVersion() {
		return version;
	}

	/**
	 * @param version
	 *            the version to set
	 */
	public void setVersion(int version) {
		this.version = version;
	}

	/**
	 * @return the realPath
	 */
	public boolean isRealPath() {
		return realPath;
	}

	/**
	 * @param isRealPath
	 *            the realPath to set
	 */
	public void setIsRealPath(boolean isRealPath) {
		this.realPath = isRealPath;
	}

	/**
	 * @return the displayName
	 */
	public String getDisplayName() {
		return displayName;
	}

	/**
	 * @param displayName
	 *            the displayName to set
	 */
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @param description
	 *            the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @return the reportSheets
	 */
	public List getReportSheets() {
		return reportSheets;
	}

	/**
	 * @param sheetName
	 *            the sheet to be added
	 */
	public void addSheet(String sheetName) {
		if (reportSheets == null) {
			reportSheets = new ArrayList();
		}
		reportSheets.add(sheetName);
	}

	/**
	 * @return the lastModify
	 */
	public long getLastModify() {
		return this.lastModify;
	}

	/**
	 * @param lastModify
	 *            the lastModify to set
	 */
	public void setLastModify(long lastModify) {
		this.lastModify = lastModify;
	}

	/**
	 * @return the permission
	 */
	public int getPermission() {
		return permission;
	}

	/**
	 * @param permission
	 *            the permission to set
	 */
	public void setPermission(int permission) {
		this.permission = permission;
	}

	public void addDependent(String name, Object attribute) {
		if (dependents == null) {
			dependents = new JSONObject();
		}
		dependents.put(name, attribute);
	}

	public Object getDependent(String name) {
		return (dependents != null) ? dependents.opt(name) : null;
	}

	/**
	 * Falls back to the class name and hash code without printing the error.
	 */
	public String toString() {
		try {
			return toJSONObject().toString();
		} catch (Exception ex) {
			return getClass().getName() + '@'
					+ Integer.toHexString(hashCode());
		}
	}

	/**
	 * Default values are left out: version -1, last modified 0, type -1, real false, and null
	 * names. Permission is always written. Null sheet names are skipped.
	 */
	public JSONObject toJSONObject() throws JSONException {
		JSONObject obj = new JSONObject();
		obj.put("name", fullPath);
		if (version != -1) {
			obj.put("ver", Integer.valueOf(version));
		}
		if (lastModify != 0) {
			obj.put("last", Long.valueOf(lastModify));
		}
		obj.put("permission", Integer.valueOf(permission));
		if (realPath) {
			obj.put("real", Boolean.valueOf(realPath));
		}
		if (type != -1) {
			obj.put("type", Integer.valueOf(type));
		}
		if (displayName != null) {
			obj.put("dname", displayName);
		}
		if (description != null) {
			obj.put("desc", description);
		}
		if(realPathName != null){
			obj.put("path", realPathName);
		}
		if (reportSheets != null) {
			JSONArray array = new JSONArray();
			String sheet;
			for (Iterator iter = reportSheets.iterator(); iter.hasNext();) {
				sheet = (String) iter.next();
				if (sheet != null) {
					array.put(sheet);
				}
			}
			obj.put("sheets", array);
		}

		if (dependents != null) {
			obj.put("dependence", dependents);
		}
		return obj;
	}

	public static ResourceDef parse(String json) throws JSONException {
		return parse(new JSONObject(json));
	}

	/**
	 * @param obj
	 * @return ResourceDef object
	 */
	public static ResourceDef parse(JSONObject obj) {
		ResourceDef rs = null;
		if (obj instanceof JSONObject) {
			rs = new ResourceDef(obj.optString("name", null), obj.optInt("ver",
					-1), obj.optBoolean("real", false));
			rs.lastModify = obj.optLong("last", 0);
			rs.type = obj.optInt("type", -1);
			rs.displayName = obj.optString("dname", null);
			rs.description = obj.optString("desc", null);
			rs.realPathName = obj.optString("path", null);
			rs.permission = obj.optInt("permission", 1);
			JSONArray arr = obj.optJSONArray("sheets");
			if (arr != null) {
				int len = arr.length();
				for (int i = 0; i < len; i++) {
					rs.addSheet(arr.optString(i, null));
				}
			}
			// The field refers to the same JSONObject as the input, so later addDependent calls
			// change that object.
			rs.dependents = obj.optJSONObject("dependence");
		}
		return rs;
	}

	public ID getResourceID() {
		return makeID(this.fullPath, this.version, this.lastModify);
	}

	/**
	 * The ID is built from name, version and last-modified time, so a change to either number
	 * gives different input.
	 */
	static public ID makeID(String name, int version, long lastModify) {
		return Tools.getUniqueID(new String[] { name, Integer.toString(version),
				Long.toString(lastModify) });
	}

	/**
	 * @return the attachedObject
	 */
	public Object getAttachedObject() {
		return attachedObject;
	}

	/**
	 * @param attachedObject
	 *            the attachedObject to set
	 */
	public void setAttachedObject(Object attachedObject) {
		this.attachedObject = attachedObject;
	}

	public String getObjectClass() {
		return getClass().getName();
	}
}
