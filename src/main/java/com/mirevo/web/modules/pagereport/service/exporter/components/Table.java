/*
 * Turns a report table result object into HTML by filling this component's template properties and
 * then appending the template output. render works out position and style, sets ad hoc resize and
 * move flags, resolves the style name and border widths, and puts the inline header count and
 * auto-expand flag into the shared runtime context. Horizontal tables are handed to
 * HorizontalTable. Other tables have their cells laid into a grid Matrix, hidden rows and columns
 * merged away and spans recomputed, then each matrix row is rendered through TableRow. The public
 * static helpers work only on the table object and Matrix, so they can be called outside render.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import java.util.List;
import java.util.Vector;

import jet.datastream.DSTableCell;
import jet.datastream.DSTableObject;
import jet.datastream.DSTableRow;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.report.JRObjectTemplate;
import jet.report.table.JetRptNewTable;
import jet.util.Propertiable;

public class Table extends ComponentBase {

    public Table(JRObjectResult dsObj, RuntimeInfo ctx) {
        super(dsObj, ctx);
    }

    /**
     * beforeRender runs first and afterRender sits in finally, so the pair brackets every call,
     * failing ones included. Any exception inside, such as a bad cast or a missing property,
     * surfaces as a WRException with the table error code.
     */
    @Override
    public void render(RenderBuffer out) throws WRException {
        super.beforeRender();
        try {
            this.initialize(ExportHelper.getTemplatePath(Table.class.getName()));
            // The cast assumes the result object given to the constructor is a DSTableObject.
            DSTableObject tableObject = (DSTableObject) this.dsObj;
            DSTemplatible dsTemplate = tableObject.getTemplate();
            int x = this.geom.getX();
            int y = this.geom.getY();
            int w = this.geom.getW();
            int h = this.geom.getH();
            String dsId = this.ctx.getDSId(tableObject);
            String objectType = "tableobject";
            String instInfo = dsTemplate.getInstName();
            String cssClass = this.ctx.getCssName(tableObject);
            // ===== Style Property =====
            RenderBuffer style = new RenderBuffer(1024);
            style.append(ExportHelper.getStyle(tableObject, this.ctx));
            style.appendC("overflow", "hidden");
            // Only position and stacking go into the outer style, e.g. x=10, y=20 gives left 10px
            // and top 20px. Width and height are used further down for the inner table style.
            style.appendC("z-index", this.getZIndex()).appendC("left", x + "px").appendC("top", y + "px");
            this.setProperty("instName", instInfo);
            this.setProperty("dsId", dsId);
            this.setProperty("cssClass", cssClass);
            this.setProperty("objType", objectType);
            this.setProperty("compType", String.valueOf(tableObject.getObjectType()));
            // The style text is wrapped as a style=value pair for the template to use as an
            // attribute.
            this.setProperty("cssStyle", ExportHelper.wrapKeyValuePair("style", style.toString(), "="));
            this.setProperty("blcolumns", this.ctx.getDCBLNames(tableObject, instInfo));
            // The convert, resize, level, move and orientation properties are only set in ad hoc
            // mode outside RSD. In other modes they are never set here.
            if(this.ctx.isAdHoc() && !this.ctx.isRsd()) {
                String convert = this.ctx.buildConvertInfo(tableObject, dsTemplate.getInstName());
                // A null convert result is stored as an empty string, so the template always gets
                // a value in this mode.
                if (convert != null) {
                    this.setProperty("convert", convert);
                } else {
                    this.setProperty("convert", "");
                }
                this.setProperty("isRSZ", "TRUE");
                this.setProperty("isRSZX", "TRUE");
                this.setProperty("isRSZY", "TRUE");
                this.setProperty("isRSZB", "TRUE");
                this.setProperty("level", ExportHelper.prefixNaming("componentDiv"));
                // Only a template position of 2 makes the table movable. Every other value yields
                // FALSE.
                if (((JRObjectTemplate) tableObject.getTemplate()).position == 2) {
                    setProperty("isCanMove", "TRUE");
                }
                else {
                    setProperty("isCanMove", "FALSE");
                }
                setProperty("isHarizontal", String.valueOf(tableObject.isHorizontal()));
            }
            // ===== Style File =====
            String styleFileValue = "";
            // StyleFile takes precedence over StyleName, and if neither exists the style name is
            // empty. Both values are cast to String.
            Propertiable styleFilePropObj = tableObject.getPropertyByName("StyleFile");
            if (styleFilePropObj != null) {
                styleFileValue = (String)styleFilePropObj.getObject();
            } else {
                styleFilePropObj = tableObject.getPropertyByName("StyleName");
                styleFileValue = styleFilePropObj == null ? "" : (String)styleFilePropObj.getObject();
            }
            setProperty("styleName", ExportHelper.deleteStyleBracket(styleFileValue));
            // ===== Border Widths =====
            int borderTopWidth = this.unit2pixel(((Number)tableObject.getPropertyByName("border-top-width").getObject()).intValue());
            int borderLeftWidth = this.unit2pixel(((Number)tableObject.getPropertyByName("border-left-width").getObject()).intValue());
            int borderBottmWidth = this.unit2pixel(((Number)tableObject.getPropertyByName("border-bottom-width").getObject()).intValue());
            int borderRightWidth = this.unit2pixel(((Number)tableObject.getPropertyByName("border-right-width").getObject()).intValue());
            // ----- In-Line -----
            int headerLine = 0;
            // Only a JetRptNewTable template reports inline headers. Any other template leaves the
            // count at 0.
            if (dsTemplate instanceof JetRptNewTable) {
                JetRptNewTable table = (JetRptNewTable) dsTemplate;
                headerLine = table.getInLineHeaders().size();
            }
            // These values go into the shared context before any row renders, so they are in place
            // while rows and cells are written.
            this.ctx.put("inlineSize", headerLine);
            // ----- AutoExpand -----
            boolean isAutoExpand = (Boolean)dsTemplate.getPropertyByName("AutoExpands").getObject();
            this.ctx.put("autoExpand", isAutoExpand);
            // ===== Render Table =====
            if (tableObject.isHorizontal()) {
                new HorizontalTable(tableObject, this.ctx).render(out);
            } else {
                // mergeCellsMatrix changes the matrix in place, so its return value is not needed
                // here.
                Matrix matrix = createCellsMatrix(tableObject);
                mergeCellsMatrix(matrix);
                int rows = matrix.rows;
                if (rows > 0) {
                    // ===== Table Style =====
                    RenderBuffer tabStyle = new RenderBuffer(256);
                    // The inner table fills the outer box minus the borders, e.g. w=200 with 1px
                    // left and right borders gives width 198.
                    tabStyle.appendR(0, 0, w - borderLeftWidth - borderRightWidth, h - borderTopWidth - borderBottmWidth);
                    tabStyle.appendC("overflow", "hidden");
                    this.setProperty("tabStyle", tabStyle.toString());
                    // ===== Table Content =====
                    RenderBuffer tableBuffer = new RenderBuffer();
                    this.ctx.put("isHorizontal", false);
                    for (int i = 0; i < rows; i++) {
                        List rowElements = matrix.getRowElements(i);
                        // The same context key is overwritten for every row, so each TableRow must
                        // render before the next row's cells are stored.
                        this.ctx.put("DSTableCellWrappers", rowElements);
                        new TableRow(null, this.ctx).render(tableBuffer);
                    }
                    this.setProperty("tableContent", tableBuffer.toString());
                } else {
                    // With no rows the template is still rendered and appended, just with empty
                    // content.
                    this.setProperty("tableContent", "");
                }
                out.append(this.toHTMLString());
            }
        } catch (Exception e) {
            throw new WRException(ErrorCodes.EXPT_TABLE, e);
        } finally {
            super.afterRender();
        }
    }

    @Override
    public String getObjcType() {
        // Matches the objType property that render sets.
        return "tableobject";
    }

    /**
     * m counts the DSTableRow children and n is the largest cell count of any row, ignoring other
     * child types. For example, rows with 3, 5 and 2 cells give m=3 and n=5.
     */
    public static MxN getMxN(DSTableObject table) {
        MxN mxn = new MxN();
        Vector rows = table.getChildren();
        int rowsSize = rows.size();
        for(int i = 0; i < rowsSize; i++) {
            JRObjectResult dsObj = (JRObjectResult)rows.get(i);
            if (dsObj instanceof DSTableRow) {
                mxn.m++;
                int size = ((DSTableRow)dsObj).getChildren().size();
                mxn.n = size > mxn.n ? size : mxn.n;
            }
        }
        return mxn;
    }

    /**
     * Each cell goes in at row gridY and column gridX of an m-by-n matrix. A cell is left out when
     * its row is invisible and it spans one row, or when its column is invisible and it spans one
     * column. An invisible-row cell with rowSpan 2, for example, is kept. Row children are cast to
     * DSTableCell.
     */
    public static Matrix createCellsMatrix(DSTableObject table) {
        MxN mxn = getMxN(table);
        Matrix matrix = new Matrix(mxn.m, mxn.n);
        Vector rows = table.getChildren();
        int rowsSize = rows.size();
        for(int i = 0; i < rowsSize; i++) {
            JRObjectResult dsObj = (JRObjectResult)rows.get(i);
            if (dsObj instanceof DSTableRow) {
                Vector cellList = ((DSTableRow)dsObj).getChildren();
                int cellListSize = cellList.size();
                for(int j = 0; j < cellListSize; j++) {
                    DSTableCell cell = (DSTableCell)cellList.get(j);
                    CellWrapper cellWrapper = new CellWrapper(cell);
                    if (!cellWrapper.rowInvisible || cellWrapper.rowSpan != 1) {
                        if (!cellWrapper.columnInvisible || cellWrapper.colSpan != 1) {
                            matrix.setElement(cell.getGridY(), cell.getGridX(), cellWrapper);
                        }
                    }
                }
            }
        }
        return matrix;
    }

    /**
     * Three phases run in order: rows that are hidden are merged, then hidden columns, then the
     * matrix is compressed and spans are recomputed. Spans must come after compress because they
     * are measured against the compressed rows and columns.
     */
    public static Matrix mergeCellsMatrix(Matrix matrix) {
        int rows = matrix.rows;
        for(int i = 0; i < rows; i++) {
            List rowElements = matrix.getRowElements(i);
            if (isRowHidden(rowElements)) {
                matrix.mergeRow(i);
            }
        }
        int cols = matrix.cols;
        for(int j = 0; j < cols; j++) {
            List colElements = matrix.getColCells(j);
            if (isColumnHidden(colElements)) {
                matrix.mergeCol(j);
            }
        }
        matrix.compress();
        // Compression may change the dimensions, so rows and cols are read again.
        rows = matrix.rows;
        for(int i = 0; i < rows; i++) {
            cols = matrix.cols;
            for(int j = 0; j < cols; j++) {
                CellWrapper cell = (CellWrapper)matrix.getElement(i, j);
                if (cell == null) {
                    continue;
                }
                // Only cells that spanned more than one row or column get their span recomputed.
                // Single-span cells keep 1.
                if (cell.rowSpan > 1) {
                    computeRowSpan(matrix, cell, i);
                }
                if (cell.colSpan > 1) {
                    computeColSpan(matrix, cell, j);
                }
            }
        }
        return matrix;
    }

    /**
     * Starting at 1, this counts the consecutive following rows whose largest grid Y is below the
     * cell's own grid Y, and stops at the first row that is not. For example, with cell gridY 4
     * and following row maxima 2, 3, 5, the rowSpan is 3.
     */
    private static void computeRowSpan(Matrix matrix, CellWrapper cell, int rowIndex) {
        int rowSpan = 1;
        int rows = matrix.rows;
        for(int i = rowIndex + 1; i < rows; i++) {
            List rowElements = matrix.getRowElements(i);
            if (cell.getGridY() > maxGridY(rowElements)) {
                rowSpan++;
                continue;
            }
            break;
        }
        cell.rowSpan = rowSpan;
    }

    /**
     * Starting at 1, this counts every following column whose largest grid X is below the cell's
     * grid X, and it does not stop at the first miss. For example, with gridX 5 and following
     * column maxima 3, 6, 4, the colSpan is 3.
     */
    private static void computeColSpan(Matrix matrix, CellWrapper cell, int colIndex) {
        int colSpan = 1;
        int cols = matrix.cols;
        for(int i = colIndex + 1; i < cols; i++) {
            List colCells = matrix.getColCells(i);
            if (cell.getGridX() > maxGridX(colCells)) {
                colSpan++;
            }
        }
        cell.colSpan = colSpan;
    }

    /**
     * True when every entry is null or has rowInvisible set, so an empty or all-null row counts as
     * hidden.
     */
    private static boolean isRowHidden(List cellWrappers) {
        boolean isHidden = true;
        int size = cellWrappers.size();
        for(int i = 0; i < size; i++) {
            CellWrapper cellWrapper = (CellWrapper)cellWrappers.get(i);
            if (cellWrapper != null && !cellWrapper.rowInvisible && !cellWrapper.rowInvisible) {
                isHidden = false;
                break;
            }
        }
        return isHidden;
    }

    /**
     * Null entries are skipped and the maximum starts at 0, so an empty or all-null list yields 0
     * and negative grid values never win.
     */
    private static int maxGridY(List cellWrappers) {
        int max = 0;
        int size = cellWrappers.size();
        for(int i = 0; i < size; i++) {
            CellWrapper cellWrapper = (CellWrapper)cellWrappers.get(i);
            if (cellWrapper != null) {
                int gridY = cellWrapper.getGridY();
                max = gridY > max ? gridY : max;
            }
        }
        return max;
    }

    /**
     * True when every entry is null or has columnInvisible set, so an empty or all-null column
     * counts as hidden.
     */
    private static boolean isColumnHidden(List cellWrappers) {
        boolean isHidden = true;
        int size = cellWrappers.size();
        for (int i = 0; i < size; i++) {
            CellWrapper cellWrapper = (CellWrapper)cellWrappers.get(i);
            if(cellWrapper != null && !cellWrapper.columnInvisible && !cellWrapper.columnInvisible) {
                isHidden = false;
                break;
            }
        }
        return isHidden;
    }

    /**
     * As in maxGridY, the maximum starts at 0, so an empty or all-null column yields 0.
     */
    private static int maxGridX(List cellWrappers) {
        int max = 0;
        int size = cellWrappers.size();
        for (int i = 0; i < size; i++) {
            CellWrapper cellWrapper = (CellWrapper)cellWrappers.get(i);
            if (cellWrapper != null) {
                int gridX = cellWrapper.getGridX();
                max = gridX > max ? gridX : max;
            }
        }
        return max;
    }
}
