/*
 * Holds the data of one rendered table row: a fixed-size array of cell wrappers plus its indices,
 * group path and link information. Callers size the array in the constructor and fill it by column
 * through addCell. toJSONObject emits the cells, yIndex and groupPath. When both link data and a
 * link model are set, it also emits a map that buildLinkData derives from them, with one entry per
 * column of the link model.
 */
package com.mirevo.web.beans.table;

import com.mirevo.web.beans.WebRptWrapper;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

public class TableRowWrapper extends WebRptWrapper {

	private static final long serialVersionUID = 2763215545048891174L;
	
	private TableCellWrapper[] cells;
	private boolean wordWrap;
	private int yIndex;
	private int rIndex;
	/**
	 * -1 is the default until a group index is assigned.
	 */
	private int groupIndex = -1;
	private int recordPos;
	private int recordIndex;
	private String groupPath;
	private JSONObject linkData;
	private JSONArray linkModel;
	
	/**
	 * The argument fixes the length of the cell array, so every xIndex later passed to addCell
	 * must be below it.
	 */
	public TableRowWrapper(int rowNum) {
		this.cells = new TableCellWrapper[rowNum];
	}
	
	/**
	 * Overwrites whatever cell was already at that column.
	 */
	public void addCell(TableCellWrapper cell, int xIndex) {
		cells[xIndex] = cell;
	}
	
	/**
	 * getyIndex/setyIndex and getYIndex/setYIndex read and write the same field.
	 */
	public int getyIndex() {
		return yIndex;
	}
	public void setyIndex(int yIndex) {
		this.yIndex = yIndex;
	}
	public int getrIndex() {
		return rIndex;
	}
	public void setrIndex(int rIndex) {
		this.rIndex = rIndex;
	}
	
	public TableCellWrapper[] getCells() {
		return cells;
	}
	
	public void setCells(TableCellWrapper[] cells) {
		this.cells = cells;
	}
	public boolean isWordWrap() {
		return wordWrap;
	}
	public void setWordWrap(boolean wordWrap) {
		this.wordWrap = wordWrap;
	}

	public int getYIndex() {
		return yIndex;
	}
	public void setYIndex(int yIndex) {
		this.yIndex = yIndex;
	}
	public int getGroupIndex() {
		return groupIndex;
	}
	public void setGroupIndex(int groupIndex) {
		this.groupIndex = groupIndex;
	}
	public int getRecordPos() {
		return recordPos;
	}
	public void setRecordPos(int recordPos) {
		this.recordPos = recordPos;
	}
	public String getGroupPath() {
		return groupPath;
	}
	public void setGroupPath(String groupPath) {
		this.groupPath = groupPath;
	}
	public JSONObject getLinkData() {
		return linkData;
	}
	public void setLinkData(JSONObject linkData) {
		this.linkData = linkData;
	}
	public JSONArray getLinkModel() {
		return linkModel;
	}
	public void setLinkModel(JSONArray linkModel) {
		this.linkModel = linkModel;
	}
	public int getRecordIndex() {
		return recordIndex;
	}
	public void setRecordIndex(int recordIndex) {
		this.recordIndex = recordIndex;
	}
	
	@Override
	public Object toJSONObject() throws JSONException {
		JSONObject obj = (JSONObject) super.toJSONObject();
		obj.put("cells", JSONArray.arrayToJSONArray(cells));
		obj.put("yIndex", yIndex);
		if(groupPath!=null) obj.put("groupPath", groupPath);
		// Link data is emitted only when both parts are present, since buildLinkData needs the
		// values and the model together.
		if(linkData!=null && linkModel!=null) obj.put("linkData", buildLinkData());
		return obj;
	}

	/**
	 * Pairs link-model entry i with the i-th array in linkData's vs list and keeps that array's
	 * last string. For example, a model of [{coln:"region"}] and vs of [["a","b"]] give
	 * {"REGION":"b"}. A model entry without coln maps to an empty-string key, and vs must hold at
	 * least as many arrays as the model has entries.
	 */
	private JSONObject buildLinkData(){
		JSONObject jlinkData = new JSONObject();
		JSONArray values= this.linkData.getJSONArray("vs");
		int num = linkModel.length();
		for(int i=0; i<num;i++){
			JSONObject linkCol = linkModel.getJSONObject(i);
			String colName = linkCol.optString("coln", "");
			JSONArray linkValue = values.getJSONArray(i);
			jlinkData.put(colName.toUpperCase(), linkValue.getString(linkValue.length()-1));
		}
		
		return jlinkData;
	}
}
