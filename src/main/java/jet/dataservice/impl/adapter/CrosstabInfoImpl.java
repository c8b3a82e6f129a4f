/*
 * Carries crosstab layout settings: metadata lists for rows, columns, aggregates and formulas;
 * title, total and label texts; flags for where totals go and whether aggregates repeat; a
 * boundary value; and a row and column window given as start positions plus counts. Every method
 * is a plain getter or setter with no validation, so the caller must supply values that agree with
 * one another. The window starts at position zero. Each count starts at Integer.MAX_VALUE-1 rather
 * than zero, so a reader that never sets a count sees a very large one.
 */
package jet.dataservice.impl.adapter;

import java.util.List;
import java.util.Map;

import jet.dataservice.api.adapter.CrosstabInfo;

public class CrosstabInfoImpl implements CrosstabInfo{
	private List aggLabelTexts;
	private List aggMetas;
	/**
	 * boundaryValue defaults to 0 as an int field, and its setter enforces no range.
	 */
	private int boundaryValue;
	private List columnMetas;
	private List rowMetas;
	private List columnTitleTexts;
	private List columnTotalTexts;
	private List rowTitleTexts;
	private List rowTotalTexts;
	/**
	 * The three boolean flags default to false until set.
	 */
	private boolean columnTotalOnLeft;
	private boolean repeatAgg;
	private boolean rowTotalOnTop;
	private List formulaMetas ;
	private int columnStartPosition = 0;
	/**
	 * The default count is one below the int maximum. An end computed as start plus count fits for
	 * a start of 0 or 1 but overflows to a negative value from a start of 2 upward, for example 2
	 * + (Integer.MAX_VALUE-1).
	 */
	private int columnCount = Integer.MAX_VALUE-1;
	private int rowStartPosition = 0;
	/**
	 * The row window has the same default and the same overflow limit as the column window:
	 * rowStartPosition + rowCount stays positive only while rowStartPosition is at most 1.
	 */
	private int rowCount = Integer.MAX_VALUE-1;

	/**
	 * Starts null. CrosstabDataModelImpl has its own field of the same name, and the two refer to
	 * the same map only if a caller passes one map to both.
	 */
	private Map depth2Pattern = null;	//交叉表指标和深度绑定关系

	public List getAggLabelTexts(){
		return this.aggLabelTexts;
	}

	/**
	 * Stores the caller's list reference without copying it, as every list setter in this class
	 * does. Later changes to that list show through the matching getter.
	 */
	public void setAggLabelTexts(List aggLabelTexts){
		this.aggLabelTexts = aggLabelTexts;
	}

	public List getAggMetas(){
		return this.aggMetas;
	}

	public void setAggMetas(List aggMetas){
		this.aggMetas = aggMetas;
	}

	public int getBoundaryValue(){
		return this.boundaryValue;
	}

	public void setBoundaryValue(int boundaryValue){
		this.boundaryValue = boundaryValue;
	}

	public List getColumnMetas(){
		return this.columnMetas;
	}

	public void setColumnMetas(List columnMetas){
		this.columnMetas = columnMetas;
	}

	public List getRowMetas(){
		return this.rowMetas;
	}

	public void setRowMetas(List rowMetas){
		this.rowMetas = rowMetas;
	}

	public List getColumnTitleTexts(){
		return this.columnTitleTexts;
	}

	public void setColumnTitleTexts(List columnTitleTexts){
		this.columnTitleTexts = columnTitleTexts;
	}

	public List getColumnTotalTexts(){
		return this.columnTotalTexts;
	}

	public void setColumnTotalTexts(List columnTotalTexts){
		this.columnTotalTexts = columnTotalTexts;
	}

	public List getRowTitleTexts(){
		return this.rowTitleTexts;
	}

	public void setRowTitleTexts(List rowTitleTexts){
		this.rowTitleTexts = rowTitleTexts;
	}

	public List getRowTotalTexts(){
		return this.rowTotalTexts;
	}

	public void setRowTotalTexts(List rowTotalTexts){
		this.rowTotalTexts = rowTotalTexts;
	}

	public boolean isRepeatAgg(){
		return this.repeatAgg;
	}

	public void setRepeatAgg(boolean repeatAgg){
		this.repeatAgg = repeatAgg;
	}

	public boolean isRowTotalOnTop(){
		return this.rowTotalOnTop;
	}

	public void setRowTotalOnTop(boolean rowTotalOnTop){
		this.rowTotalOnTop = rowTotalOnTop;
	}

	public boolean isColumnTotalOnLeft(){
		return this.columnTotalOnLeft;
	}

	public void setColumnTotalOnLeft(boolean columnTotalOnLeft){
		this.columnTotalOnLeft = columnTotalOnLeft;
	}

	public List getFormulaMetas(){
		return this.formulaMetas;
	}

	public void setFormulaMetas(List formulaMetas){
		this.formulaMetas = formulaMetas;
	}

	public int getColumnStartPosition() {
		return this.columnStartPosition;
	}

	public void setColumnStartPosition(int columnStartPosition) {
		this.columnStartPosition = columnStartPosition;
	}

	public int getColumnCount() {
		return this.columnCount;
	}

	public void setColumnCount(int columnCount) {
		this.columnCount = columnCount;
	}

	public int getRowStartPosition() {
		return this.rowStartPosition;
	}

	public void setRowStartPosition(int rowStartPosition) {
		this.rowStartPosition = rowStartPosition;
	}

	public int getRowCount() {
		return this.rowCount;
	}

	public void setRowCount(int rowCount) {
		this.rowCount = rowCount;
	}

	public Map getDepth2Pattern() {
		return depth2Pattern;
	}
	public void setDepth2Pattern(Map depth2Pattern) {
		this.depth2Pattern = depth2Pattern;
	}
}
