/*
 * Describes a grid of cols by rows cells, with optional per-row heights, per-column widths and two
 * KVMapDef info maps. Cells can come from a caller's list or be generated evenly by the
 * two-argument constructor. parse rebuilds a grid from JSON, generating cells only when no "cells"
 * array is present, and then restores the instance name, the info maps and the height and width
 * arrays. toJSONObject writes the same keys back, always including "cells".
 */
package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class TabularDef implements ResultObject {
    public static final transient String COLUMN_NUMBER = "cols";

    public static final transient String ROW_NUMBER = "rows";

    public static final transient String INSTANCENAME = "instance";

    public static final transient String CELLS = "cells";
    public static final transient String ROWS_HEIGHT = "rows_h";
    public static final transient String COLS_WIDTH = "cols_w";

    private int colNum;
    private int rowNum;
    private String instanceName;
    private List cells;
    private KVMapDef rowHeightInfos;
    private KVMapDef colWidthInfos;

    private double[] rowsHeight;
    private double[] colsWidth;
    private static final long serialVersionUID = 4566864374891368286L;

    public TabularDef(int col, int row) {
        this.colNum = col;
        this.rowNum = row;
        cells = new ArrayList();
        // Integer percentages: with col=3 each cell gets 33, so the row totals 99, not 100. A col
        // or row of 0 throws ArithmeticException here.
        int cellsWidth = 100 / col;
        int cellsHeight = 100 / row;
        // Cells are added column by column, with every row of column 0 first. Each cell has a 1 by
        // 1 span, LEFT alignment and an id of 0.
        for (int i = 0; i < col; i++) {
            for (int j = 0; j < row; j++) {
                TabularCellDef cell = new TabularCellDef(i, j, cellsWidth, cellsHeight);
                cells.add(cell);
            }
        }
    }

    public TabularDef(int col, int row, List cells) {
        this.colNum = col;
        this.rowNum = row;
        // The given list is stored as is, so later changes by the caller show up in this grid.
        this.cells = cells;
    }

    public int getColNum() {
        return colNum;
    }

    public void setColNum(int colNum) {
        this.colNum = colNum;
    }

    public int getRowNum() {
        return rowNum;
    }

    public void setRowNum(int rowNum) {
        this.rowNum = rowNum;
    }

    public List getCells() {
        return cells;
    }

    public void setCells(List cells) {
        this.cells = cells;
    }

    public String getInstanceName() {
        return instanceName;
    }

    public void setInstanceName(String instanceName) {
        this.instanceName = instanceName;
    }

    public void setRowsHeight(double[] rowsHeight) {
        this.rowsHeight = rowsHeight;
    }

    public void setColsWidth(double[] colsWidth) {
        this.colsWidth = colsWidth;
    }

    public static TabularDef parse(String jsonStr) throws JSONException {
        JSONObject json = new JSONObject(jsonStr);
        return parse(json);
    }


    /**
     * @return String
     */
    public String toString() {
        try {
            return toJSONObject().toString();
        } catch (Exception e) {
            return getClass().getName() + "@" + Integer.toHexString(hashCode());
        }
    }

    /**
     * obj is used without a null check. Without a "cells" array, the grid is generated evenly from
     * cols and rows; otherwise each entry is parsed, and an entry that is not an object is added
     * as null.
     */
    public static TabularDef parse(JSONObject obj) throws JSONException {
        int col = obj.optInt(COLUMN_NUMBER);
        int row = obj.optInt(ROW_NUMBER);
        JSONArray cells = obj.optJSONArray(CELLS);
        TabularDef def = null;
        if (cells == null)
            def = new TabularDef(col, row);
        else {
            List tabularCells = new ArrayList();
            int cnt = cells.length();
            for (int i = 0; i < cnt; i++) {
                tabularCells.add(TabularCellDef.parse(cells.optJSONObject(i)));
            }
            def = new TabularDef(col, row, tabularCells);
        }
        def.setInstanceName(obj.optString(INSTANCENAME, null));
        // These two keys are literal strings, not constants, and must match the ones toJSONObject
        // writes.
        JSONObject rowinfos = obj.optJSONObject("colWidthInfos");
        if (rowinfos != null)
            def.colWidthInfos = KVMapDef.parse(rowinfos);

        rowinfos = obj.optJSONObject("rowHeightInfos");
        if (rowinfos != null)
            def.rowHeightInfos = KVMapDef.parse(rowinfos);

        JSONArray height = obj.optJSONArray(ROWS_HEIGHT);
        if (height != null) {
            // getDouble has no default, unlike the opt methods, so an element that is not a number
            // makes parse throw.
            def.rowsHeight = new double[height.length()];
            int len = height.length();
            for (int i = 0; i < len; ++i)
                def.rowsHeight[i] = height.getDouble(i);
        }
        JSONArray width = obj.optJSONArray(COLS_WIDTH);
        if (width != null) {
            def.colsWidth = new double[width.length()];
            int len = width.length();
            for (int i = 0; i < len; ++i)
                def.colsWidth[i] = width.getDouble(i);
        }
        return def;
    }

    /**
     * The info maps, arrays and cell list are put as they are, so their rendering is left to
     * JSONObject. Keys for null optional fields are left out, while "cells" is always written.
     */
    public JSONObject toJSONObject() throws JSONException {
        JSONObject json = new JSONObject();
        json.put(COLUMN_NUMBER, colNum);
        json.put(ROW_NUMBER, rowNum);
        if (instanceName != null)
            json.put(INSTANCENAME, instanceName);
        if (rowHeightInfos != null)
            json.put("rowHeightInfos", rowHeightInfos);
        if (colWidthInfos != null)
            json.put("colWidthInfos", colWidthInfos);
        if (rowsHeight != null)
            json.put(ROWS_HEIGHT, rowsHeight);

        if (colsWidth != null)
            json.put(COLS_WIDTH, colsWidth);

        json.put(CELLS, cells);
        return json;
    }

    public String getObjectClass() {
        return this.getClass().getName();
    }
}
