package com.mirevo.web.beans.table;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps, a column each, the merge condition in force and the cell that rows below merge into.
 */
public class MergeControlBlock {

	private final int length;
	private final Pair[] conds;
	private final TableCellWrapper[] cells;
	private final List[] history;

	/**
	 * Every array holds one entry per column; an index must lie in 0..length-1.
	 */
	public MergeControlBlock(int length) {
		this.length = length;
		this.conds = new Pair[length];
		this.cells = new TableCellWrapper[length];
		this.history = new List[length];
	}

	public int getLength() {
		return length;
	}

	public Pair[] getConds() {
		return conds;
	}

	public TableCellWrapper[] getCells() {
		return cells;
	}

	/**
	 * Replaces the condition in force but keeps every earlier one in the history that getCond
	 * searches.
	 */
	public void putCond(int index, Pair cond) {
		conds[index] = cond;
		if (history[index] == null)
			history[index] = new ArrayList();
		history[index].add(cond);
	}

	/** @return the condition of a column whose rows take in the row yIndex, or null. */
	public Pair getCond(int index, int yIndex) {
		if (history[index] == null)
			return null;
		// Searches newest first, so the latest matching condition wins. With [0,3) put before
		// [2,5), row 2 gets [2,5).
		for (int i = history[index].size() - 1; i >= 0; i--) {
			Pair cond = (Pair) history[index].get(i);
			if (cond.getS() <= yIndex && yIndex < cond.getE())
				return cond;
		}
		return null;
	}
}
