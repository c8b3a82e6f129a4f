/*
 * Builds the whole table model from its template in two stages. init walks the template children.
 * Header, detail and footer nodes become rows registered through addRow, and a group node is
 * handed to TableGroupObject, which registers its rows through the same addRow. The grid node
 * supplies the columns. Only after every row and column is known does buildRows give each row a
 * cell array and fill it. Callers set the client size later, where a positive CDN size overrides
 * what they pass, and TablePageInfo reads that size together with the row list to size pages.
 */
package com.mirevo.web.beans.table;

import com.mirevo.web.beans.WebRptComponent;
import com.mirevo.web.beans.WebRptObject;
import com.mirevo.web.modules.component.client.util.RenderUtil;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import guitools.toolkit.Unit;

import java.util.ArrayList;
import java.util.List;

public class TableObject extends WebRptComponent {

	/**
	 * Pixel sizes are taken from CDNWidth and CDNHeight only when CDNUsed is set. Otherwise they
	 * stay zero, which makes setClientWidth and setClientHeight keep the caller's value.
	 */
	private int cdnWidth;
	private int cdnHeight;
	private int clientWidth;
	private int clientHeight;
	/**
	 * This is set when any detail row, at table level or inside a group, is not invisible.
	 * TablePageInfo uses it to choose between row-based and group-based paging.
	 */
	private boolean hasVisibleDetail;
	/**
	 * Holds every row in registration order. A row's position here equals its yIndex, which cells
	 * use to locate their row.
	 */
	private List tableRows; // com.mirevo.web.beans.table.TableRowObject
	private List tableHeaders; // com.mirevo.web.beans.table.TableRowObject
	private List tableFooters; // com.mirevo.web.beans.table.TableRowObject
	/**
	 * Filled only by addRow, for rows whose type is TableDetail, including detail rows found
	 * inside groups.
	 */
	private List tableDetails; // com.mirevo.web.beans.table.TableRowObject
	private TableGroupObject tableGroup;
	private List tableCols; // com.mirevo.web.beans.table.TableColumnObject

	
	private static final long serialVersionUID = 7474674065727760426L;

	public TableObject(WebRptObject template) {
		super(template);
		this.init();
	}

	private void init() {
		tableCols = new ArrayList();
		tableDetails = new ArrayList();
		tableFooters = new ArrayList();
		tableHeaders = new ArrayList();
		tableRows = new ArrayList();
		
		List children = template.getChildren();
		int size = children.size();
		
		for (int i = 0; i < size; i++) {
			WebRptObject child= (WebRptObject) children.get(i );
			String childType = child.getObjectType();
			
			if(childType.equals("jet.report.table.JetRptTableHeader")){
				TableRowObject tableHeader = new TableRowObject(child, this);
				tableHeader.setParent(this);
				tableHeader.setType("TableHeader");
				tableHeaders.add(tableHeader);
				this.addRow(tableHeader);
				
			}else if(childType.equals("jet.report.table.JetRptTableDetail")){
				TableRowObject tableDetail = new TableRowObject(child, this);
				tableDetail.setParent(this);
				tableDetail.setType("TableDetail");
				this.addRow(tableDetail);
				boolean invisible = RenderUtil.getBoolProperty(child, "Invisible");
				if(!invisible) this.hasVisibleDetail =true;
				
			}else if(childType.equals("jet.report.table.JetRptTableFooter")){
				TableRowObject tableFooter = new TableRowObject(child, this);
				tableFooter.setParent(this);
				tableFooter.setType("TableFooter");
				tableFooters.add(tableFooter);
				this.addRow(tableFooter);
				
			}else if(childType.equals("jet.report.table.JetRptTableGroup")){
				tableGroup = new TableGroupObject(child, this);
				
			}else if(childType.equals("jet.report.table.JetRptTableGrid")){
				// Columns are the children of the grid node's second child (index 1), one
				// TableColumnObject each, in order.
				List tableCol = ((WebRptObject)child.getChildren().get(1)).getChildren();
				int colSize = tableCol.size();
				
				for(int j=0;j<colSize;j++){
					tableCols.add(new TableColumnObject((WebRptObject)tableCol.get(j), this));
				}
			}
		}
		
		boolean cdnUsed = RenderUtil.getBoolProperty(template, "CDNUsed");
		if(cdnUsed){
			// Template sizes are in report units and are converted to pixels so they compare
			// directly with the client size passed to the setters.
			this.cdnHeight = Unit.convertUnitToPixel(RenderUtil.getIntProperty(template, "CDNHeight"));
			this.cdnWidth = Unit.convertUnitToPixel(RenderUtil.getIntProperty(template, "CDNWidth"));
		}
		
		// This must run after the loop, since newCells sizes each array by the number of columns
		// collected from the grid.
		buildRows();
	}
	
	/**
	 * Two passes are needed because a row's buildCells stores cells into whichever row each cell
	 * names by yIndex. Every row must already have its array before any row is filled.
	 */
	private void buildRows() {
		
		int rowSize = tableRows.size();
		for(int i=0;i<rowSize;i++){
			((TableRowObject)tableRows.get(i)).setCells(newCells());
		}
		int size = tableRows.size();
		for(int i=0;i<size;i++){
			((TableRowObject)tableRows.get(i)).buildCells();
		}
	}
	/**
	 * Gives a row one slot per column. Slots stay null where no cell template lands.
	 */
	private TableCellObject[] newCells() {
		return new TableCellObject[this.tableCols.size()];
	}
	
	/**
	 * yIndex is the list size before the add, so the first row gets 0 and indices stay dense. The
	 * row's type must already be set, or the equals call fails.
	 */
	public void addRow(TableRowObject tableRow){
		tableRow.setyIndex(this.tableRows.size());
		tableRows.add(tableRow);
		
		if(tableRow.getType().equals("TableDetail")){
			tableDetails.add(tableRow);
		}
	}
	public boolean hasVisibleDetail() {
		return hasVisibleDetail;
	}

	public void setHasVisibleDetail(boolean hasVisibleDetail) {
		this.hasVisibleDetail = hasVisibleDetail;
	}

	public List getTableRows() {
		return tableRows;
	}

	public void setTableRows(List tableRows) {
		this.tableRows = tableRows;
	}

	public List getTableHeaders() {
		return tableHeaders;
	}

	public void setTableHeaders(List tableHeaders) {
		this.tableHeaders = tableHeaders;
	}

	public List getTableFooters() {
		return tableFooters;
	}

	public void setTableFooters(List tableFooters) {
		this.tableFooters = tableFooters;
	}

	public List getTableDetails() {
		return tableDetails;
	}

	public void setTableDetails(List tableDetails) {
		this.tableDetails = tableDetails;
	}

	public TableGroupObject getTableGroup() {
		return tableGroup;
	}

	public void setTableGroup(TableGroupObject tableGroup) {
		this.tableGroup = tableGroup;
	}

	public List getTableCols() {
		return tableCols;
	}

	public void setTableCols(List tableCols) {
		this.tableCols = tableCols;
	}

	public int getCDNWidth() {
		return cdnWidth;
	}

	public void setCDNWidth(int cdnWidth) {
		this.cdnWidth = cdnWidth;
	}

	public int getCDNHeight() {
		return cdnHeight;
	}

	public void setCDNHeight(int cdnHeight) {
		this.cdnHeight = cdnHeight;
	}

	public int getClientWidth() {
		return clientWidth;
	}

	public void setClientWidth(int clientWidth) {
		
		// A positive CDN width wins over the argument. For example, cdnWidth 400 with a call of
		// setClientWidth(800) stores 400.
		if(this.cdnWidth > 0){
			this.clientWidth = this.cdnWidth;
		}else{
			this.clientWidth = clientWidth;
		}
	}

	public int getClientHeight() {
		return clientHeight;
	}

	public void setClientHeight(int clientHeight) {
		if(this.cdnHeight > 0){
			this.clientHeight = this.cdnHeight;
		}else{
			this.clientHeight = clientHeight;
		}
	}
	
	@Override
	public Object toJSONObject() throws JSONException {
		JSONObject obj = (JSONObject) super.toJSONObject();
		// tableRows itself is not emitted. Group rows reach the JSON only through tableGroup.
		obj.put("tableCols", JSONArray.listToJSONArray(tableCols));
		obj.put("tableDetails", JSONArray.listToJSONArray(tableDetails));
		obj.put("tableFooters", JSONArray.listToJSONArray(tableFooters));
		obj.put("tableHeaders", JSONArray.listToJSONArray(tableHeaders));
		if(tableGroup!=null)obj.put("tableGroup", tableGroup.toJSONObject());
		return obj;
	}

	@Override
	public String getObjectClass() {
		return null;
	}



}
