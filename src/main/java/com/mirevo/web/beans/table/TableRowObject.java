/*
 * Represents one table row and fills the table's shared cell grid from the row template.
 * TableObject first gives every row an empty cell array and then calls buildCells on each row.
 * buildCells turns each child template into a TableCellObject and stores it at the row and column
 * the cell reports. It then records whether any cell in this row's array carries a link field. Row
 * visibility is read once from the template when the row is constructed.
 */
package com.mirevo.web.beans.table;

import com.mirevo.web.beans.WebRptComponent;
import com.mirevo.web.beans.WebRptObject;
import com.mirevo.web.modules.component.client.util.RenderUtil;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.Iterator;
import java.util.List;

public class TableRowObject extends WebRptComponent {

	private TableObject table;
	private int yIndex;
	private boolean wordWrap;
	private boolean invisible;
	/**
	 * One slot per table column, assigned by TableObject before buildCells runs. It may also
	 * receive cells built by other rows.
	 */
	private TableCellObject[] cells; 
	private boolean hasLinkFields; 

	
	private static final long serialVersionUID = 1010545465575872961L;

	public TableRowObject(WebRptObject template, TableObject table) {
		super(template);
		this.table = table;
		
		this.invisible = RenderUtil.getBoolProperty(this.template, "Invisible");
	}
	
	/**
	 * Requires every row of the table to have its cell array set already, because the target row
	 * is looked up by the cell's yIndex.
	 */
	public void buildCells() {
		List children = this.template.getChildren();
		int size = children.size();
		TableCellObject tableCell;
		
		for(int j=0; j<size;j++){
			WebRptObject cellTemplate = (WebRptObject)children.get( j);
			tableCell = new TableCellObject(cellTemplate,this.table);
			tableCell.setParent(this);
			// The cell's own yIndex picks the target row, which need not be this row, and its
			// xIndex picks the slot.
			TableRowObject row = (TableRowObject)table.getTableRows().get(tableCell.getyIndex());
			row.getCells()[tableCell.getxIndex()] = tableCell;
			
			tableCell.setrInvisible(this.invisible);
			// Each cell inherits this row's invisibility and its column's invisibility as two
			// separate flags.
			tableCell.setcInvisible(((TableColumnObject)(table.getTableCols().get(tableCell.getxIndex()))).isInVisible());
		}
		
		checkLinks();
	}

	public TableObject getTable() {
		return table;
	}

	public void setTable(TableObject table) {
		this.table = table;
	}

	@Override
	public boolean isInvisible() {
		return invisible;
	}

	@Override
	public void setInvisible(boolean invisible) {
		this.invisible = invisible;
	}

	public TableCellObject[] getCells() {
		return cells;
	}

	public void setCells(TableCellObject[] cells) {
		this.cells = cells;
	}

	public int getyIndex() {
		return yIndex;
	}

	public void setyIndex(int yIndex) {
		this.yIndex = yIndex;
	}

	public boolean isWordWrap() {
		return wordWrap;
	}

	public void setWordWrap(boolean wordWrap) {
		this.wordWrap = wordWrap;
	}

	public boolean hasLinkFields() {
		return hasLinkFields;
	}
	
	/**
	 * Scans only the cells currently in this row's array, skipping empty slots. The flag is only
	 * ever set to true and is never cleared.
	 */
	private void checkLinks() {
		for(int i=0;i<cells.length;i++) {
			if(cells[i]!=null) {
				List fields = cells[i].getFields();
				for (Iterator it = fields.iterator(); it.hasNext(); ) {
					TableFieldObject field = (TableFieldObject) it.next();
					if (field.isHasLink()) this.hasLinkFields = true;
				}
			}
		}
	}
	
	@Override
	public Object toJSONObject() throws JSONException {
		JSONObject obj = (JSONObject) super.toJSONObject();
		// Empty slots stay null in the array that is passed for serialization.
		obj.put("cells", JSONArray.arrayToJSONArray(cells));
		return obj;
	}

	@Override
	public String getObjectClass() {
		return null;
	}
}
