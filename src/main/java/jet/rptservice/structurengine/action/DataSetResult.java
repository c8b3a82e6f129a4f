package jet.rptservice.structurengine.action;

/**
 * Result for one data set. Operation and level default to 0, and the name is null until assigned.
 */
public class DataSetResult {
	private String dataSetName;
	private int operation = 0;
	private int level = 0;
	
	/**
	 * @return 返回 dataSetName。
	 */
	public String getDataSetName() {
		return dataSetName;
	}
	/**
	 * @return 返回 operation。
	 */
	public int getOperation() {
		return operation;
	}
	/**
	 * @return 返回 level。
	 */
	public int getLevel() {
		return level;
	}
}
