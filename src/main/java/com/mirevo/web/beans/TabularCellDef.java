/*
 * Describes one cell of a tabular grid: its column and row position, spans, width and height,
 * alignment, component name and instance name. The JSON key names are constants shared by
 * toJSONObject and parse, so both stay in step. The public constructors set different subsets of
 * fields. The first sets an id but leaves the component null. The second sets alignment and a
 * never-null component but leaves the id at 0. parse uses the private no-argument constructor and
 * assigns fields directly.
 */
package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.Properties;

public class TabularCellDef implements ResultObject {
    /**
     * Key names used by both toJSONObject and parse; renaming one changes the wire format in both
     * directions.
     */
    public static final transient String COLUMN_INDEX = "colIndex";
    public static final transient String ROW_INDEX = "rowIndex";
    public static final transient String COLUMN_SPAN = "colSpan";
    public static final transient String ROW_SPAN = "rowSpan";
    public static final transient String WIDTH = "width";
    public static final transient String HEIGHT = "height";
    public static final transient String ALIGNMENT = "alignment";
    public static final transient String COMPONENT = "component";
    public static final transient String CELLID = "id";
    public static final transient String INSTANCENAME = "instance";

    /**
     * Alignment codes; the field starts at LEFT.
     */
    public static final transient int LEFT = 0;
    public static final transient int RIGHT = 1;
    public static final transient int CENTER = 2;
    protected Properties attrs = new Properties();
    private int id;
    private int colIndex;
    private int rowIndex;
    private int colSpan;
    private int rowSpan;
    private double width;
    private double height;
    private int alignment = LEFT;
    private String component;
    private String instanceName;

    private static final long serialVersionUID = 2216281388818816224L;

    /**
     * The component stays null and the alignment stays LEFT, so toJSONObject leaves out
     * "component" for cells built this way.
     */
    public TabularCellDef(int id, int col, int row, double width, double height, int colspan, int rowspan) {
        this.id = id;
        this.colIndex = col;
        this.rowIndex = row;
        this.colSpan = colspan;
        this.rowSpan = rowspan;
        this.width = width;
        this.height = height;
    }

    /**
     * The id is never set here, so it stays 0; setComponent turns a null component into "".
     */
    public TabularCellDef(int col, int row, double width, double height, int colspan, int rowspan, int align, String component) {
        colIndex = col;
        rowIndex = row;
        this.width = width;
        this.height = height;
        this.rowSpan = rowspan;
        this.colSpan = colspan;
        this.alignment = align;
        setComponent(component);
    }

    /**
     * Delegates with a 1 by 1 span, LEFT alignment and an empty component.
     */
    public TabularCellDef(int col, int row, double width, double height) {
        this(col, row, width, height, 1, 1, LEFT, "");
    }

    /**
     * Used only by parse, which assigns every field itself.
     */
    private TabularCellDef() {
    }

    public int getColIndex() {
        return colIndex;
    }

    public void setColIndex(int col) {
        this.colIndex = col;
    }

    public int getRowIndex() {
        return rowIndex;
    }

    public void setRowIndex(int row) {
        this.rowIndex = row;
    }

    public int getColSpan() {
        return colSpan;
    }

    public void setColSpan(int span) {
        this.colSpan = span;
    }

    public int getRowSpan() {
        return rowSpan;
    }

    public void setRowSpan(int span) {
        this.rowSpan = span;
    }

    public double getWidth() {
        return width;
    }

    /**
     * Takes a float that is widened into the double field; the getter returns a double.
     */
    public void setWidth(float width) {
        this.width = width;
    }

    public double getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public int getAlignment() {
        return alignment;
    }

    public void setAlignment(int align) {
        this.alignment = align;
    }

    public String getComponent() {
        return component;
    }

    public void setComponent(String comp) {
        // Null is stored as "", so a component set here is never null. Only the first constructor
        // and parse can leave it null.
        this.component = (comp == null ? "" : comp);
    }

    /**
     * @return String
     */
    public String toString() {
        try {
            return toJSONObject().toString();
        } catch (JSONException e) {
            return getClass().getName() + "@" + Integer.toHexString(hashCode());
        }
    }

    public JSONObject toJSONObject() throws JSONException {
        JSONObject json = new JSONObject();
        json.put(CELLID, id);
        json.put(COLUMN_INDEX, colIndex);
        json.put(ROW_INDEX, rowIndex);
        json.put(COLUMN_SPAN, colSpan);
        json.put(ROW_SPAN, rowSpan);
        json.put(WIDTH, width);
        json.put(HEIGHT, height);
        // An alignment of -1 is not written, and parse then defaults to LEFT. For example, -1 is
        // saved without the key and read back as 0.
        if (alignment != -1) {
            json.put(ALIGNMENT, alignment);
        }
        if (component != null) {
            json.put(COMPONENT, component);
        }
        if (instanceName != null)
            json.put(INSTANCENAME, instanceName);
        return json;
    }

    public static TabularCellDef parse(String jsonStr) throws JSONException {
        JSONObject json = new JSONObject(jsonStr);
        return parse(json);
    }

    /**
     * Returns null when obj is null, because instanceof fails. A missing id reads as -1; the other
     * numeric keys fall back to optInt's or optDouble's own default.
     */
    public static TabularCellDef parse(JSONObject obj) {
        TabularCellDef def = null;
        if (obj instanceof JSONObject) {
            def = new TabularCellDef();
            def.id = obj.optInt(CELLID, -1);
            def.colIndex = obj.optInt(COLUMN_INDEX);
            def.rowIndex = obj.optInt(ROW_INDEX);
            def.colSpan = obj.optInt(COLUMN_SPAN);
            def.rowSpan = obj.optInt(ROW_SPAN);
            def.width = obj.optDouble(WIDTH);
            def.height = obj.optDouble(HEIGHT);
            def.alignment = obj.optInt(ALIGNMENT, LEFT);
            // The null default bypasses setComponent's "" conversion, so a cell parsed without
            // "component" keeps it absent on the next toJSONObject.
            def.component = obj.optString(COMPONENT, null);
            def.instanceName = obj.optString(INSTANCENAME, null);
        }
        return def;
    }

    public String getInstanceName() {
        return instanceName;
    }

    public void setInstanceName(String instanceName) {
        this.instanceName = instanceName;
    }

    public String getObjectClass() {
        return this.getClass().getName();
    }
}
