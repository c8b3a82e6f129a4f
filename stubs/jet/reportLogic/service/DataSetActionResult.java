// Stand-in for the report engine's data set action result: a data set whose query must be opened (1), closed (2) or refreshed.
package jet.reportLogic.service;

public class DataSetActionResult extends ActionResult {

	private boolean refreshData;

	public DataSetActionResult(String dataSetName, int operation, int dataLevel) {
		super(dataSetName, operation, dataLevel);
	}

	public boolean isRefreshData() {
		return refreshData;
	}

	public void setIsRefreshData(boolean refreshData) {
		this.refreshData = refreshData;
	}
}
