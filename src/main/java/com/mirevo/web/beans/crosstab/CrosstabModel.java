/*
 * Turns a crosstab template and its JSON result data into six layout areas: aggregate cells,
 * column and row headers, column and row titles, and aggregate titles. render parses the
 * definition, removes suppressed total entries from the data, builds each area and then aligns
 * widths and heights across them. toJSONObject then writes every area into one JSON object. render
 * must run before toJSONObject, because only render creates the result object.
 */
package com.mirevo.web.beans.crosstab;

import com.mirevo.web.ResultObject;
import com.mirevo.web.beans.WebRptObject;
import com.mirevo.web.beans.crosstab.areas.AggArea;
import com.mirevo.web.beans.crosstab.areas.AggTitle;
import com.mirevo.web.beans.crosstab.areas.ColHeader;
import com.mirevo.web.beans.crosstab.areas.ColTitle;
import com.mirevo.web.beans.crosstab.areas.RowHeader;
import com.mirevo.web.beans.crosstab.areas.RowTitle;
import com.mirevo.web.modules.component.client.util.RenderUtil;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.List;

public class CrosstabModel implements ResultObject {
  private CrosstabDef def;

  private JSONObject result;

  private ColHeader colHeader;
  private RowHeader rowHeader;
  private ColTitle colTitle;
  private RowTitle rowTitle;
  private AggArea aggArea;
  private AggTitle aggTitle;

  /**
   * setTemplate parses the template right away, so the definition lists exist before any data is
   * attached.
   */
  public CrosstabModel(WebRptObject template, JSONObject data) {
    def = new CrosstabDef();
    def.setTemplate(template);
    def.setData(data);
  }

  public CrosstabDef getCrosstabDef() {
    return this.def;
  }

  /**
   * The areas are built after suppressTotals has pruned the data, so they never see suppressed
   * totals. alignCells comes last because it reads cells from all six areas.
   */
  public void render() {
    def.parse();
    suppressTotals();
    // A new result on each render, so output from an earlier render is not mixed in.
    result = new JSONObject();
    createAggArea();
    createColHeader();
    createRowHeader();

    createRowTitle();

    createColTitle();

    createAggTitle();

    alignCells();
  }

  /**
   * Reads the "cols", "rows" and "aggs" arrays from the data and prunes them in place. The
   * aggregate cells are only scanned when at least one axis has suppressed depths.
   */
  private void suppressTotals() {
    JSONArray cols = def.getData().getJSONArray("cols");
    JSONArray rows = def.getData().getJSONArray("rows");
    JSONArray aggs = def.getData().getJSONArray("aggs");
    if (!def.getColumnSuppressTotalDepthes().isEmpty()) {
      adjustGrid(cols, 0, false);
    }
    if (!def.getRowSuppressTotalDepthes().isEmpty()) {
      adjustGrid(rows, 0, true);
    }
    if (!def.getColumnSuppressTotalDepthes().isEmpty() || !def.getRowSuppressTotalDepthes().isEmpty()) {
      clear(aggs);
    }
  }

  /**
   * Walks the header tree recursively; depth is the nesting level, 0 at the top. Total nodes at a
   * suppressed depth are removed from their parent array.
   */
  private void adjustGrid(JSONArray arr, int depth, boolean isRow) {
    int size = arr.size();
    for (int index = 0; index < size; index++) {
      // The bound is the starting size, but removals shrink the array, so this check stops the
      // loop early.
      if (arr.size() <= index)
        break;
      JSONObject obj = arr.getJSONObject(index);
      if (obj.getBoolean("isTotal")) {
        if (isRow && def.getRowSuppressTotalDepthes().contains(depth)) {
          // Steps back so the element that shifted into this slot is checked next; with [a, total,
          // b] and depth 0 suppressed, b moves to index 1 and is still visited.
          arr.remove(index);
          index--;
        } else if (!isRow && def.getColumnSuppressTotalDepthes().contains(depth)) {
          arr.remove(index);
          index--;
        }
      }
      // Children are visited one level deeper, so a total inside a group is judged by its own
      // depth.
      if (obj.containsKey("children")) {
        JSONArray children = obj.getJSONArray("children");
        adjustGrid(children, depth + 1, isRow);
      }
    }
  }

  /**
   * Each aggs entry is a row of cells. A row total at a suppressed yDepth drops the whole row,
   * while a column total at a suppressed xDepth drops just that cell.
   */
  private void clear(JSONArray arr) {
    int size = arr.size();
    for (int i = 0; i < size; i++) {
      if (arr.size() <= i)
        break;
      JSONArray cells = arr.getJSONObject(i).getJSONArray("cells");
      int count = cells.size();
      for (int j = 0; j < count; j++) {
        if (cells.size() <= j)
          break;
        JSONObject c = cells.getJSONObject(j);
        if (c.getBoolean("isTotal")) {
          boolean isRowTotal = c.getBoolean("isRowTotal");
          boolean isColumnTotal = c.getBoolean("isColumnTotal");
          int xDepth = c.getInt("xDepth");
          int yDepth = c.getInt("yDepth");
          if (isRowTotal && def.getRowSuppressTotalDepthes().contains(yDepth)) {
            arr.remove(i);
            i--;
            // After removing the row, leave its cells; the outer i-- plus i++ then revisits the
            // row that moved into this slot.
            break;
          } else if (isColumnTotal && def.getColumnSuppressTotalDepthes().contains(xDepth)) {
            cells.remove(j);
            j--;
          }
        } else {
          // If an axis with suppressed totals has no DB fields, meeting any non-total cell empties
          // the whole aggs array.
          if (def.getRowTotalDepth() == 0 && !def.getRowSuppressTotalDepthes().isEmpty()) {
            arr.clear();
            return;
          } else if (def.getColTotalDepth() == 0 && !def.getColumnSuppressTotalDepthes().isEmpty()) {
            arr.clear();
            return;
          }
        }
      }
    }
  }

  private void createColHeader() {
    // The header object is built even when suppressed, only not rendered, so alignCells checks its
    // rows for null or empty.
    colHeader = new ColHeader(this.def, this);
    if (!RenderUtil.getBoolProperty(def.getTemplate(), "SuppressColumnHeader"))
      colHeader.render();
  }

  private void createRowHeader() {
    rowHeader = new RowHeader(this.def, this);
    if (!RenderUtil.getBoolProperty(def.getTemplate(), "SuppressRowHeader"))
      rowHeader.render();
  }

  private void createAggArea() {
    aggArea = new AggArea(def);
    aggArea.render();
  }

  private void createRowTitle() {
    rowTitle = new RowTitle(def);
    rowTitle.render();
  }

  private void createColTitle() {
    colTitle = new ColTitle(def);
    colTitle.render();
  }

  private void createAggTitle() {
    aggTitle = new AggTitle(def);
    aggTitle.render();
  }

  /**
   * Widths and heights only grow here, each copied from the larger of two matching cells or rows,
   * so adjacent areas line up when drawn.
   */
  private void alignCells() {
    // Every aggregate row is widened cell by cell to at least the width of the column cell above
    // it in the last column-header row.
    if (colHeader.getRows() != null && colHeader.getRows().size() > 0) {
      Row lastRow = (Row) colHeader.getRows().get(colHeader.getRows().size() - 1);
      for (int i = 0; i < lastRow.getCells().size(); i++) {
        Cell cell1 = lastRow.getCell(i);
        for (Row r : (List<Row>) aggArea.getRows()) {
          if (r.getCells().size() > i) {
            Cell cell2 = (Cell) r.getCell(i);
            if (cell1.getWidth() > cell2.getWidth()) {
              cell2.setWidth(cell1.getWidth());
            }
          }
        }
      }
    }
    // Each aggregate row, and the aggregate-title row at the same index, is raised to the height
    // of the last cell in the matching row-header row.
    if (rowHeader.getRows() != null) {
      for (int i = 0; i < rowHeader.getRows().size(); i++) {
        Row row1 = (Row) rowHeader.getRows().get(i);
        if (aggArea.getRows().size() > i) {
          Row row2 = (Row) aggArea.getRows().get(i);
          Row row3 = (Row) aggTitle.getRows().get(i);

          // The last cell is the innermost row-header level, which has one cell for each data row.
          int height = ((Cell) row1.getCells().get(row1.getCells().size() - 1)).getHeight();
          if (row2.getHeight() < height) {
            for (Cell c : (List<Cell>) row2.getCells()) {
              c.setHeight(height);
            }
          }
          if (row3.getHeight() < height) {
            for (Cell c : (List<Cell>) row3.getCells()) {
              c.setHeight(height);
            }
          }
        }
      }
    }

    // Row-title cells take the full column-header height, and each column-title row takes the
    // height of the column-header row at the same index.
    if (colHeader.getRows() != null && colHeader.getRows().size() > 0) {
      int colHeaderHeight = colHeader.getHeight();
      if (rowTitle.getRows() != null && rowTitle.getRows().size() > 0) {
        for (Cell c : (List<Cell>) ((Row) rowTitle.getRows().get(0)).getCells()) {
          c.setHeight(colHeaderHeight);
        }
      }
      if (colTitle.getRows() != null && colTitle.getRows().size() > 0) {
        for (int i = 0; i < colHeader.getRows().size(); i++) {
          if (colTitle.getRows().size() > i) {
            ((Row) colTitle.getRows().get(i)).getCell(0).setHeight(((Row) colHeader.getRows().get(i)).getHeight());
          }
        }
      }
    }

    // Each column in the first rows of the row title and row header is set to the wider of the
    // two.
    if (rowHeader.getRows() != null && rowHeader.getRows().size() > 0 && rowTitle.getRows() != null
        && rowTitle.getRows().size() > 0 && ((Row) rowTitle.getRows().get(0)).getCells().size() > 0) {
      boolean changed = false;
      Row rowHeaderFirstRow = (Row) rowHeader.getRows().get(0);
      for (int i = 0; i < rowHeaderFirstRow.getCells().size(); i++) {
        if (((Row) rowTitle.getRows().get(0)).getCells().size() > i) {
          if (((Row) rowTitle.getRows().get(0)).getCell(i).getWidth() > rowHeaderFirstRow.getCell(i).getWidth()) {
            rowHeaderFirstRow.getCell(i).setWidth(((Row) rowTitle.getRows().get(0)).getCell(i).getWidth());
            changed = true;
          } else if (((Row) rowTitle.getRows().get(0)).getCell(i).getWidth() < rowHeaderFirstRow.getCell(i).getWidth()) {
            ((Row) rowTitle.getRows().get(0)).getCell(i).setWidth(rowHeaderFirstRow.getCell(i).getWidth());
          }
        }
      }

      // Re-lays out the row header only when its own cells were widened.
      if (changed)
        rowHeader.adjustGrid();
    }

    // The narrower of the column-title and aggregate-title areas gets its first cells widened to
    // the other's first-row width; column title 120 and aggregate title 80 sets each aggregate
    // title's first cell to 120.
    if (colTitle.getRows() != null && colTitle.getRows().size() > 0 && aggTitle.getRows() != null
        && aggTitle.getRows().size() > 0) {
      int colTitleWidth = ((Row) colTitle.getRows().get(0)).getWidth();
      int aggTitleWidth = ((Row) aggTitle.getRows().get(0)).getWidth();
      if (colTitleWidth > aggTitleWidth) {
        for (Row r : (List<Row>) aggTitle.getRows()) {
          r.getCell(0).setWidth(colTitleWidth);
        }
      } else if (colTitleWidth < aggTitleWidth) {
        for (Row r : (List<Row>) colTitle.getRows()) {
          r.getCell(0).setWidth(aggTitleWidth);
        }
      }
    }
  }

  public ColHeader getColHeader() {
    return colHeader;
  }

  public RowHeader getRowHeader() {
    return rowHeader;
  }

  public ColTitle getColTitle() {
    return colTitle;
  }

  public RowTitle getRowTitle() {
    return rowTitle;
  }

  public AggArea getAggArea() {
    return aggArea;
  }

  public AggTitle getAggTitle() {
    return aggTitle;
  }

  @Override
  public String getObjectClass() {
    return "";
  }

  @Override
  public Object toJSONObject() throws JSONException {
    result.put("aggarea", this.aggArea.toJSONObject());
    result.put("colheader", this.colHeader.toJSONObject());
    result.put("rowheader", this.rowHeader.toJSONObject());
    result.put("rowtitle", this.rowTitle.toJSONObject());
    result.put("coltitle", this.colTitle.toJSONObject());
    result.put("aggtitle", this.aggTitle.toJSONObject());
    return result;
  }
}
