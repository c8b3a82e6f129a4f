/*
 * Keeps a table's columns, rows, merge control block, page position and client size, and turns
 * them into JSON for the client. The constructor that takes a column count sets up the merge block
 * and the numbered columns, and addRow numbers each row as it is added. toJSONObject does not emit
 * the stored rows list: it rebuilds the rows from htmlTableModel, one matrix row at a time,
 * through buildRow. On a visible wrapper, htmlTableModel must therefore be set before serializing.
 */
package com.mirevo.web.beans.table;

import com.mirevo.web.beans.WebRptWrapper;
import com.mirevo.web.modules.pagereport.service.exporter.components.Matrix;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class TableWrapper extends WebRptWrapper {

	private static final long serialVersionUID = 5698220689110690166L;
	/**
	 * Row wrappers in the order they were added; addRow keeps each row's rIndex equal to its
	 * position here.
	 */
	private List rows = new ArrayList();
    private List cols = new ArrayList();
    private MergeControlBlock mcb;
    private int pageIndex;
    private int totalPage;
    private int clientWidth;
    private int clientHeight;
    private Matrix htmlTableModel;
    
    public TableWrapper() {
    }
    
    /**
     * Sizes the merge control block to the column count and adds one column wrapper per index, so
     * a count of 3 gives columns 0, 1 and 2.
     */
    public TableWrapper(int intcountCol) {
        this();
        mcb = new MergeControlBlock(intcountCol);
        for (int i = 0; i < intcountCol; i++) {
            cols.add(new TableColumnWrapper(i));
        }
    }
    
    public void addRow(TableRowWrapper trw) {
        // The index is read before the add, so the first row gets 0 and the second gets 1.
        trw.setrIndex(rows.size());
        rows.add(trw);
    }
    
    public void addColumn(TableColumnWrapper tcw) {
        cols.add(tcw);
    }

    public List getRows() {
        return rows;
    }
    
    public List getCols() {
        return cols;
    }

    public MergeControlBlock getMCB() {
        return mcb;
    }
    
	public void setMCB(MergeControlBlock mcb) {
		this.mcb = mcb;
	}
	
	/**
	 * Replaces the list as given; rows already in it keep whatever rIndex they have.
	 */
	public void setRows(List rows) {
	    this.rows = rows;
	}
	
	public void setCols(List cols) {
	    this.cols = cols;
	}

	public Matrix getHtmlTableModel() {
		return htmlTableModel;
	}

	public void setHtmlTableModel(Matrix htmlTableModel) {
		this.htmlTableModel = htmlTableModel;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}

	public int getClientWidth() {
		return clientWidth;
	}

	public void setClientWidth(int clientWidth) {
		this.clientWidth = clientWidth;
	}

	public int getClientHeight() {
		return clientHeight;
	}

	public void setClientHeight(int clientHeight) {
		this.clientHeight = clientHeight;
	}

	@Override
	public Object toJSONObject() throws JSONException {
		int width = getWidth();
		int height = getHeight();
        JSONObject jo = (JSONObject) super.toJSONObject();
        // An invisible table sends only the base properties, with no rows, columns, paging or
        // sizes.
        if (this.isInvisible()) return jo;
        List rowList = new ArrayList();
        int rowCount = htmlTableModel.rows;
        for (int i = 0; i < rowCount; i++) {
        	// This local list is one matrix row's cells in column order and hides the rows field
        	// inside the loop.
        	List rows =  htmlTableModel.getRowElements(i);
        	TableRowWrapper trw = buildRow(rows);
        	// Matrix rows for which buildRow finds no starting cell add nothing, so the JSON can
        	// hold fewer rows than the matrix.
        	if (trw != null) {
        		rowList.add(trw);
        	}
        }
        jo.put("rows", JSONArray.listToJSONArray(rowList));
        jo.put("cols", JSONArray.listToJSONArray(cols));
        jo.put("pageIndex", pageIndex);
        jo.put("totalPage", totalPage);
        jo.put("outerW", width);
        jo.put("outerH", height);
        jo.put("clientW", clientWidth);
        jo.put("clientH", clientHeight);
        return jo;
    }
	
	// Returns the row owning the first cell that starts in this matrix row, with its cells set.
	private TableRowWrapper buildRow(List rows) {
		TableRowWrapper trw = null;
		int colCount = rows.size();
		for (int i = 0; i < colCount; i++) {
			TableCellWrapper twc = (TableCellWrapper) rows.get(i);
			if (twc == null) {
				continue;
			}
			// trw changes with every non-null cell, so the row returned is that of the first cell
			// whose yIndex matches its own row's.
			trw = twc.getRowWrapper();
			if (twc.getyIndex() == trw.getyIndex()) {
				// The array has one slot per matrix column and keeps nulls in their positions, so
				// cells stay aligned with columns.
				TableCellWrapper[] twcs = new TableCellWrapper[colCount];
				rows.toArray(twcs);
				trw.setCells(twcs);
				return trw;
			}
		}
		return null;
	}
	
}
