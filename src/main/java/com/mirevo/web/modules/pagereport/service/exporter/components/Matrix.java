/*
 * Holds an Object grid with public row and column counts that the loops use as bounds. It supports
 * transposing, shifting cells into the empty slots of the next row or column, and dropping rows
 * and columns whose cells are all null. setM only lowers or raises the row bound without resizing
 * storage, so rotate and compress work on the bounded region only.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import java.util.ArrayList;
import java.util.List;

public final class Matrix {

    /**
     * Both counts are public and mutable, and every loop here bounds itself by them rather than by
     * the array lengths.
     */
    public int rows, cols;

    Object[][] elements;

    public Matrix(int rows, int cols) {
        this.rows = rows;
        this.cols = cols;
        elements = new Object[rows][cols];
    }

    /** @return the number of rows. */
    public int getM() {
        return rows;
    }

    /** Sets the number of rows in use (the rows after it are dropped). */
    public void setM(int m) {
        // Only the bound changes; the array keeps its size and contents, so raising m again
        // exposes the old rows.
        rows = m;
    }

    /** @return the number of columns. */
    public int getN() {
        return cols;
    }

    /** Empties a row: all its elements become null. */
    public void emptyRow(int r) {
        for (int i = 0; i < cols; i++) {
            elements[r][i] = null;
        }
    }

    public Object getElement(int r, int c) {
        return elements[r][c];
    }

    public void setElement(int r, int c, Object value) {
        elements[r][c] = value;
    }

    /**
     * The list has exactly cols entries, with null for empty cells.
     */
    public List getRowElements(int r) {
        List list = new ArrayList(cols);
        for (int i = 0; i < cols; i++) {
            list.add(getElement(r, i));
        }
        return list;
    }

    public List getColCells(int c) {
        List list = new ArrayList(rows);
        for (int i = 0; i < rows; i++) {
            list.add(getElement(i, c));
        }
        return list;
    }

    /**
     * This is a transpose: cell (r,c) moves to (c,r), so a 2x3 grid becomes 3x2 and cell (0,2)
     * lands at (2,0). With zero columns, elements[0] does not exist and the call throws.
     */
    public void rotate() {
        Object[][] rotated = new Object[cols][rows];

        int mxRow = rows;
        int mxCol = cols;
        for (int r = 0; r < mxRow; r++) {
            for (int c = 0; c < mxCol; c++) {
                rotated[c][r] = elements[r][c];
            }
        }

        elements = rotated;
        rows = elements.length;
        cols = elements[0].length;

    }

    /**
     * Each cell of row moves into row+1 only where the lower cell is null, so [A,null,C] over
     * [null,B,D] becomes [null,null,C] over [A,B,D]. Conflicting cells stay in place, and calling
     * this on the last row does nothing.
     */
    public void mergeRow(int row) {
        int mergedTo = row + 1;
        if (mergedTo >= rows) {
            return;
        }
        for (int i = 0; i < cols; i++) {
            if (elements[mergedTo][i] == null) {
                elements[mergedTo][i] = elements[row][i];
                elements[row][i] = null;
            } else if (elements[row][i] != null) {
                // to do nothing there
            }
        }
    }

    /**
     * Works like mergeRow along columns: cells move right into null slots of col+1, and the last
     * column is a no-op.
     */
    public void mergeCol(int col) {
        int mergedTo = col + 1;
        if (mergedTo >= cols) {
            return;
        }
        for (int i = 0; i < rows; i++) {
            if (elements[i][mergedTo] == null) {
                elements[i][mergedTo] = elements[i][col];
                elements[i][col] = null;
            } else if (elements[i][col] != null) {
            }
        }
    }

    /**
     * Rows are dropped first, then columns, so a column that is only filled in a dropped row is
     * dropped too. For example, 3x3 with an all-null middle row and an all-null first column
     * becomes 2x2. If every row is empty, rows becomes 0 and the storage and cols are left
     * unchanged.
     */
    public void compress() {
        if (rows == 0) {
            return;
        }
        // compress rows
        List rowList = new ArrayList(rows);
        for (int i = 0; i < rows; i++) {
            if (!isRowEmpty(i)) {
                rowList.add(elements[i]);
            }
        }
        rows = rowList.size();
        if (rows == 0) {
            return;
        }
        elements = new Object[rows][cols];
        for (int i = 0; i < rows; i++) {
            // The kept row arrays are reused as they are, not copied, so the fresh inner arrays of
            // the new allocation are discarded.
            elements[i] = (Object[]) rowList.get(i);
        }

        // compress columns
        int changedCols = cols;
        for (int i = 0; i < cols; i++) {
            if (isColEmpty(i)) {
                changedCols--;
            }
        }
        Object newElements[][] = new Object[rows][changedCols];
        for (int i = 0; i < rows; i++) {
            int newCol = 0;
            // Emptiness is checked on the already compressed rows, so a column counts as empty
            // only among the rows that remain.
            for (int j = 0, len = elements[0].length; j < len; j++) {
                if (isColEmpty(j)) {
                    continue;
                } else {
                    newElements[i][newCol] = elements[i][j];
                    newCol++;
                }
            }
        }

        elements = newElements;
        cols = elements[0].length;
    }

    private boolean isRowEmpty(int row) {
        boolean empty = true;
        for (int i = 0; i < cols; i++) {
            if (elements[row][i] != null) {
                empty = false;
                break;
            }
        }
        return empty;
    }

    private boolean isColEmpty(int col) {
        boolean empty = true;
        for (int i = 0; i < rows; i++) {
            if (elements[i][col] != null) {
                empty = false;
                break;
            }
        }
        return empty;
    }

    @Override
    public String toString() {
        // Rows are written one per line with comma-separated cells, and nulls print as "null".
        StringBuilder sb = new StringBuilder();
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < cols; c++) {
                if (c != 0) {
                    sb.append(",");
                }
                sb.append(elements[r][c]);
            }
            sb.append("\n");
        }
        return sb.toString();
    }
}
