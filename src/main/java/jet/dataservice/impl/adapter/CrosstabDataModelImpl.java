/*
 * Holds the result of a crosstab extraction as plain state: header item lists, aggregate rows,
 * their metadata lists, bound formulas, the CrosstabInfo, the dimensions and the finished and
 * no-data flags. Whoever builds the fragment fills it through the setters, and readers get the
 * same references back. Two further fields, a buffer cursor and a detail map, are transient. The
 * one method that computes anything is getDetailRecordsIndex, which turns the IntVector stored
 * under a value number in the detail map into an int array.
 */
package jet.dataservice.impl.adapter;

import java.util.List;
import java.util.Map;

import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataservice.api.adapter.CrosstabDataModel;
import jet.dataservice.api.adapter.CrosstabInfo;
import jet.dataservice.api.adapter.DataFragment;
import jet.util.IntKeyHashtable;
import jet.util.IntVector;

public class CrosstabDataModelImpl implements DataFragment, CrosstabDataModel {
	private List			rowHeaderItems;					//行头数据
	private List			colHeaderItems;					//列头数据
	private List			aggRows;						//数据项
	private List			rowMetadatas;					//行头的元数据
	private List			colMetadatas;					//列头的元数据
	private List			aggMetadatas;					//数据行头的元数据
	private List			formulas;						//绑定的公式
	private CrosstabInfo		crosstabInfo;
	/**
	 * colCount and rowCount start at zero and change only through their setters. Nothing here
	 * checks them against the sizes of the header lists.
	 */
	private int				colCount = 0;
	private int				rowCount = 0;
	/**
	 * finished starts false. nullValue also starts false, as the Java default for a boolean field.
	 */
	private boolean			finished=false;
	private boolean			nullValue;						//是否没有读取到数据


	public List getRowHeaderItems() {
		return rowHeaderItems;
	}
	public void setRowHeaderItems(List rowHeaderItems) {
		this.rowHeaderItems = rowHeaderItems;
	}
	public List getColHeaderItems() {
		return colHeaderItems;
	}
	public void setColHeaderItems(List colHeaderItems) {
		this.colHeaderItems = colHeaderItems;
	}
	public List getAggRows() {
		return aggRows;
	}
	public void setAggRows(List aggRows) {
		this.aggRows = aggRows;
	}
	public List getRowMetadatas() {
		return rowMetadatas;
	}
	public void setRowMetadatas(List rowMetadatas) {
		this.rowMetadatas = rowMetadatas;
	}
	public List getColMetadatas() {
		return colMetadatas;
	}
	public void setColMetadatas(List colMetadatas) {
		this.colMetadatas = colMetadatas;
	}
	public List getAggMetadatas() {
		return aggMetadatas;
	}
	public void setAggMetadatas(List aggMetadatas) {
		this.aggMetadatas = aggMetadatas;
	}
	public List getFormulas() {
		return formulas;
	}
	public void setFormulas(List formulas) {
		this.formulas = formulas;
	}
	public CrosstabInfo getCrosstabInfo() {
		return crosstabInfo;
	}
	public void setCrosstabInfo(CrosstabInfo crosstabInfo) {
		this.crosstabInfo = crosstabInfo;
	}
	public int getColCount() {
		return colCount;
	}

	public int getRowCount() {
		return rowCount;
	}

	public void setColCount(int c) {
		this.colCount = c;
	}

	public void setRowCount(int r) {
		this.rowCount = r;
	}

	public void setFinished(boolean finished){
		this.finished = finished;
	}

	public boolean isFinished(){
		return finished;
	}

	public boolean isNull() {
		return this.nullValue;
	}

	public void setNull(boolean isNull) {
		this.nullValue = isNull;
	}


	/**
	 * These two fields are transient, so if this object is serialized they are not written and
	 * come back null after deserialization. Unlike them, depth2Pattern is written.
	 */
	private transient JDbBufferCursor bufferCursor = null;
	private transient IntKeyHashtable details = null;
	private Map				depth2Pattern = null;	//交叉表指标和深度绑定关系

	public jet.dataengine.api.dbbuffer.JDbBufferCursor getBufferCursor() {
		return bufferCursor;
	}

	/**
	 * Looks up the IntVector stored under valueNum in details and copies its elements into a new
	 * array of the same size. The caller can change the array without changing the stored vector.
	 * It returns null when nothing is stored for that key, and details must have been set first.
	 * Example: a vector holding 3, 7, 9 gives a new array {3, 7, 9}.
	 */
	public int[] getDetailRecordsIndex(int valueNum) {
		IntVector vec = (IntVector) details.get(valueNum);
		if (vec == null)
			return null;
		int[] outDetails = new int[vec.size()];
		vec.copyInto(outDetails);
		return outDetails;
	}
	public IntKeyHashtable getDetails() {
		return details;
	}
	/**
	 * Stores the caller's map itself. Later changes to it are visible through getDetails and
	 * getDetailRecordsIndex.
	 */
	public void setDetails(IntKeyHashtable details) {
		this.details = details;
	}

	public void setCursor(JDbBufferCursor cursor){
		this.bufferCursor = cursor;
	}

	public JDbBufferData getValueList(String columnName, boolean isHead) {
		return null;
	}
	public Map getDepth2Pattern() {
		return depth2Pattern;
	}
	public void setDepth2Pattern(Map depth2Pattern) {
		this.depth2Pattern = depth2Pattern;
	}
}
