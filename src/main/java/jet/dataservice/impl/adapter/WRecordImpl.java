/*
 * One record of cell values, with its record index and its position in a parent group. Cells sit
 * in a list that addCell, getCell, size and clear work on directly.
 */
package jet.dataservice.impl.adapter;

import java.util.ArrayList;
import java.util.List;

import jet.dataservice.api.adapter.WDbValue;
import jet.dataservice.api.adapter.WRecord;

public class WRecordImpl implements WRecord {
	private static final long serialVersionUID = 1L;
	/**
	 * Starts as an empty ArrayList, so addCell works before setValues is called. setValues
	 * replaces it with the caller's list, which must then hold only WDbValue items and must allow
	 * add and clear.
	 */
	private List values = new ArrayList();
	private int recordIndex;
	private int posInParentGroup;	//在父分组中的位置

	public WDbValue[] getValues() {
		// Builds a new array on each call, so changing the array leaves the record alone. Any
		// element that is not a WDbValue makes toArray throw ArrayStoreException.
		return (WDbValue[]) values.toArray(new WDbValue[values.size()]);
	}

	public void setValues(List values) {
		this.values = values;
	}

	public int size() {
		return values.size();
	}

	public WDbValue getCell(int index) {
		// Throws IndexOutOfBoundsException for any index outside 0 to size()-1.
		return (WDbValue) values.get(index);
	}

	public void addCell(WDbValue value) {
		values.add(value);
	}

	public void clear() {
		values.clear();
	}

	public int getRecordIndex() {
		return recordIndex;
	}

	public void setRecordIndex(int recordIndex) {
		this.recordIndex = recordIndex;
	}

	public void setPosInParentGroup(int pos) {
		this.posInParentGroup = pos;
	}

	public int getPosInParentGroup() {
		return posInParentGroup;
	}
}
