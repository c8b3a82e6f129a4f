// Stand-in for the report engine's sort info of a group: the field it sorts on and the order (0 ascending,
// 1 descending).
package jet.reportLogic.objectInfo;

public class SortInfo {

	private final String fieldName;
	private final int sortType;

	public SortInfo(String fieldName, int sortType) {
		this.fieldName = fieldName;
		this.sortType = sortType;
	}

	public String getFieldName() {
		return fieldName;
	}

	public int getSortType() {
		return sortType;
	}
}
