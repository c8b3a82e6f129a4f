/*
 * Snapshots one table cell's row, grid position, spans, exclusive end indices and the visibility
 * of its row and column at construction time. The fields are package-private, so code in this
 * package reads them directly. Only grid position, content and the debug string are read from the
 * live cell afterwards.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import jet.datastream.DSTableCell;
import jet.datastream.DSTableObject;
import jet.datastream.DSTableRow;
import jet.report.table.JetRptNewTable;

public final class CellWrapper {
    DSTableRow row = null;
    DSTableCell cell = null;

    int rowSpan;
    int colSpan;
    int bottom;
    int right;

    boolean rowInvisible;
    boolean columnInvisible;
    boolean selected;
    boolean active;
    boolean extendsLeft, extendsRight;

    public CellWrapper(DSTableCell dscell) {
        row = (DSTableRow) dscell.getParent();
        cell = dscell;

        rowSpan = cell.getRowSpan();
        colSpan = cell.getColSpan();

        // Bottom and right are exclusive. A cell at gridY 2 with rowSpan 3 gets bottom 5, covering
        // rows 2 to 4.
        bottom = cell.getGridY() + rowSpan;
        right = cell.getGridX() + colSpan;

        rowInvisible = row.getTemplate().getInvisible(row);
        // Column visibility comes only from the table column at the cell's starting gridX. A null
        // invisible flag throws NullPointerException on booleanValue.
        columnInvisible = ((JetRptNewTable) ((DSTableObject) row.getParent()).getTemplate()).getTableColumn(cell.getGridX()).getInvisible().booleanValue();
    }

    public int getGridX() {
        return cell.getGridX();
    }

    public int getGridY() {
        return cell.getGridY();
    }

    public boolean hasContent() {
        return cell.getChildren().size() > 0;
    }

    /**
     * The format is {gridY-gridX,rowSpan-colSpan,rowInvisible-columnInvisible,width-height}, with
     * the flags as 1/0. For example, {2-1,3-1,0-0,...}.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append(cell.getGridY()).append("-").append(cell.getGridX());
        sb.append(",");
        sb.append(rowSpan).append("-").append(colSpan);
        sb.append(",");
        sb.append(rowInvisible ? 1 : 0).append("-").append(columnInvisible ? 1 : 0);
        sb.append(",");
        sb.append(cell.getWidth() + "-" + cell.getHeight());
        sb.append("}");

        return sb.toString();
    }
}
