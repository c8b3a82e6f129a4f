// Stand-in for the report engine's crosstab go-detail info: the records behind a crosstab query's result, for the
// crosstab cell of the given index.
package jet.dataservice.api;

public class CrosstabDetailInfo extends GoDetailInfo {
	private final int cellIndex;

	public CrosstabDetailInfo(int queryId, int cellIndex) {
		super(queryId);
		this.cellIndex = cellIndex;
	}

	public int getCellIndex() {
		return cellIndex;
	}
}
