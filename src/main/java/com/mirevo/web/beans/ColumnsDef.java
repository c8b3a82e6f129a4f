package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Columns definition scoped by DCScope. Several fields use short keys: column as "col",
 * verticalToDetail as "verDetail", groupName as "gname", groupPanel as "gpname", indentGroup as
 * "ingname", location as "loc" and columnSQLTypes as "sqls". parse and toJSONObject must keep
 * these keys in step.
 */
public class ColumnsDef extends DCScope implements ResultObject {

	/**
	 * All columns list
	 */
	private List columns;

	/**
	 * Position index
	 */
	private String posIdx;

	/**
	 * Direction
	 */
	private String direction;

	/**
	 * Offset
	 */
	private String offset;

	/**
	 * Title of column
	 */
	private String title;

	/**
	 * Type
	 */
	private String type;

	/**
	 * Before value
	 */
	private String before;

	/**
	 * Column name
	 */
	private String column;

	/**
	 * column size of insert column
	 */
	private String insize;

	/**
	 * Vertical-to-detail value
	 */
	private String verticalToDetail;

	/**
	 * column group name
	 */
	private String groupName;

	/**
	 * column group panel name
	 */
	private String groupPanel;

	/**
	 * Indent group
	 */
	private String indentGroup;

	/**
	 * location
	 */
	private String location;

	/**
	 * Strings read from the "sqls" array, one per entry. They are kept as strings, not converted
	 * to ints.
	 */
	private List columnSQLTypes;

	private static final long serialVersionUID = 983401748104395982l;

	/**
	 * Creates a new instance of ColumnsDef
	 */
	public ColumnsDef() {
	}
	/**
	 * Gets array of columns
	 * @return array of columns
	 */
	public String[] getColumnsArray() {
		// Returns an empty array, never null, when no columns are set. For example, columns ["a",
		// "b"] give a two-element array.
		String[] array = new String[(columns == null ? 0 : columns.size())];
		// Elements must be Strings, or toArray throws ArrayStoreException.
		if (columns != null) columns.toArray(array);
		return array;
	}

	/**
	 * Gets the value of columns list
	 *
	 * @return current
	 */
	public List getColumns() {
		// Returns the stored list itself, or null if none was set or added.
		return columns;
	}

	/**
	 * Sets the value of columns list
	 */
	public void setColumns(List columns) {
		// Stored by reference, so later changes to the list show up here and in toJSONObject.
		this.columns = columns;
	}

	/**
	 * Adds column name to column list
	 */
	public void addColumn(String column) {
		// The list is created lazily on the first add.
		if (columns == null) columns = new ArrayList();
		columns.add(column);
	}

	/**
	 * Gets the value of PosIdx
	 *
	 * @return current
	 */
	public String getPosIndex() {
		return posIdx;
	}

	/**
	 * Sets the value of PosIdx
	 */
	public void setPosIndex(String posIdx) {
		this.posIdx = posIdx;
	}

	/**
	 * Gets the value of direction
	 *
	 * @return current
	 */
	public String getDirection() {
		return direction;
	}

	/**
	 * Sets the value of direction
	 */
	public void setDirection(String direction) {
		this.direction = direction;
	}

	/**
	 * Gets the value of offset
	 *
	 * @return current
	 */
	public String getOffset() {
		return offset;
	}

	/**
	 * Sets the value of offset
	 */
	public void setOffset(String offset) {
		this.offset = offset;
	}

	/**
	 * Gets the value of title
	 *
	 * @return current
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * Sets the value of title
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Gets the value of type
	 *
	 * @return current
	 */
	public String getType() {
		return type;
	}

	/**
	 * Sets the value of type
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Gets the value of before
	 *
	 * @return current
	 */
	public String getBefore() {
		return before;
	}

	/**
	 * Sets the value of before
	 */
	public void setBefore(String before) {
		this.before = before;
	}

	/**
	 * Gets the value of column
	 *
	 * @return current
	 */
	public String getColumn() {
		return column;
	}

	/**
	 * Sets the value of column
	 */
	public void setColumn(String column) {
		this.column = column;
	}

	/**
	 * Gets the value of size
	 *
	 * @return current
	 */
	public String getSize() {
		// Backed by the insize field, which is serialized as "insize".
		return insize;
	}

	/**
	 * Sets the value of size
	 */
	public void setSize(String size) {
		this.insize = size;
	}

	/**
	 * Gets the value of verticalToDetail
	 *
	 * @return current
	 */
	public String getVerticalToDetail() {
		return verticalToDetail;
	}

	/**
	 * Sets the value of verticalToDetail
	 */
	public void setVerticalToDetail(String vertical) {
		verticalToDetail = vertical;
	}

	/**
	 * Gets the value of groupname
	 *
	 * @return current
	 */
	public String getGroupName() {
		return groupName;
	}

	/**
	 * Sets the value of groupname
	 */
	public void setGroupName(String gname) {
		groupName = gname;
	}

	/**
	 * Gets the value of groupPanel
	 *
	 * @return current
	 */
	public String getGroupPanel() {
		return groupPanel;
	}

	/**
	 * Sets the value of groupPanel
	 */
	public void setGroupPanel(String gpname) {
		groupPanel = gpname;
	}

	/**
	 * Gets the value of indentGroup
	 *
	 * @return current
	 */
	public String getIndentGroup() {
		return indentGroup;
	}

	/**
	 * Sets the value of indentGroup
	 */
	public void setIndentGroup(String inGname) {
		indentGroup = inGname;
	}

	/**
	 * Gets the value of location
	 *
	 * @return current
	 */
	public String getLocation() {
		return location;
	}

	/**
	 * Sets the value of location
	 */
	public void setLocation(String location) {
		this.location = location;
	}

	/**
	 * Parses the JSON string and constructs <code>ColumnsDef</code>
	 * @param js
	 * @return <code>ColumnsDef</code> object
	 * @throws JSONException
	 */
	public static ColumnsDef parse(String js) throws JSONException {
		return parse(new JSONObject(js));
	}


	public List getColumnSQLTypes() {
		return columnSQLTypes;
	}

	public void setColumnSQLTypes(List types) {
		columnSQLTypes = types;
	}

	/**
	 * Returns null when json is null. Absent string keys leave their fields null.
	 */
	public static ColumnsDef parse(JSONObject json) {
		ColumnsDef result = null;

		if (json instanceof JSONObject) {
			result = new ColumnsDef();
			// Base scope fields are read from the same object before the keys below.
			DCScope.parse(json, result);

			JSONArray cols = json.optJSONArray("columns");
			if (cols != null) {
				int size = cols.length();
				for (int i = 0; i < size; i++) {
					// Appends in JSON array order, so column order is preserved.
					result.addColumn(cols.optString(i));
				}
			}

			JSONArray types = json.optJSONArray("sqls");
			if (types != null) {
				// A fresh list is stored only when "sqls" is present. Otherwise columnSQLTypes
				// keeps its previous value, null for a new instance.
				List sqlTypes = new ArrayList();
				int size = types.length();
				for (int i = 0; i < size; i++) {
					sqlTypes.add(types.optString(i));
				}
				result.setColumnSQLTypes(sqlTypes);
			}

			result.posIdx = json.optString("posIdx", null);
			result.direction = json.optString("direction", null);
			result.offset = json.optString("offset", null);
			result.title = json.optString("title", null);
			result.type = json.optString("type", null);
			result.before = json.optString("before", null);
			// The "col" key fills the single column field, separate from the "columns" array.
			result.column = json.optString("col", null);
			result.insize = json.optString("insize", null);
			result.verticalToDetail = json.optString("verDetail", null);
			result.groupName = json.optString("gname", null);
			result.groupPanel = json.optString("gpname", null);
			result.indentGroup = json.optString("ingname", null);
			result.location = json.optString("loc", null);
		}
		return result;
	}

	public String toString() {
		String json;
		try {
			json = toJSONObject().toString();
		} catch (Exception e) {
			// Same text as Object.toString. It is used when building the JSON fails, so the
			// exception does not propagate.
			json = getClass().getName() + '@' +
							Integer.toHexString(hashCode());
		}

		return json;
	}

	public JSONObject toJSONObject() throws JSONException {
		JSONObject result = super.toJSONObject();
		// The key is written only when listToJSONArray returns non-null.
		JSONArray cols = JSONArray.listToJSONArray(columns);

		if (cols != null) {
			result.put("columns", cols);
		}

		JSONArray types = JSONArray.listToJSONArray(columnSQLTypes);

		if (types != null) {
			result.put("sqls", types);
		}

		// Null fields are skipped, so an object parsed without a key serializes without it again.
		if (posIdx != null) {
			result.put("posIdx", posIdx);
		}
		if (direction != null) {
			result.put("direction", direction);
		}
		if (offset != null) {
			result.put("offset", offset);
		}
		if (title != null) {
			result.put("title", title);
		}
		if (type != null) {
			result.put("type", type);
		}
		if (before != null) {
			result.put("before", before);
		}
		if (column != null) {
			result.put("col", column);
		}
		if (insize != null) {
			result.put("insize", insize);
		}
		if (verticalToDetail != null) {
			result.put("verDetail", verticalToDetail);
		}
		if (groupName != null) {
			result.put("gname", groupName);
		}
		if (groupPanel != null) {
			result.put("gpname", groupPanel);
		}
		if (indentGroup != null) {
			result.put("ingname", indentGroup);
		}
		if (location != null) {
                   result.put("loc", location);
               }

		return result;
	}

	public String getObjectClass() {
		return getClass().getName();
	}
}
