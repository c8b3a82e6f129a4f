package com.mirevo.web.beans.table;

/**
 * A merge condition of a column: a cell starting at row S spans the rows up to E (exclusive); yIndex is the
 * last row it was met at.
 */
public class Pair {

	private int s;
	private int e;
	private boolean join;
	private boolean last;
	private int yIndex;

	/**
	 * For example, s 4 and rowNum 3 give e 7, covering rows 4, 5 and 6.
	 */
	public Pair(int s, int rowNum, boolean join) {
		this.s = s;
		this.e = s + rowNum;
		this.join = join;
	}

	public int getS() {
		return s;
	}

	public int getE() {
		return e;
	}

	public boolean isJoin() {
		return join;
	}

	public boolean isLast() {
		return last;
	}

	public void setLast(boolean last) {
		this.last = last;
	}

	public int getyIndex() {
		return yIndex;
	}

	public void setyIndex(int yIndex) {
		this.yIndex = yIndex;
	}
}
