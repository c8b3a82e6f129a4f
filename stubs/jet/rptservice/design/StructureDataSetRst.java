// Stand-in for the report engine's data set result: a data set an action changed, its operation and data level.
package jet.rptservice.design;

public class StructureDataSetRst {

	private final String dataSetName;
	private final int operation;
	private final int dataLevel;

	public StructureDataSetRst(String dataSetName, int operation, int dataLevel) {
		this.dataSetName = dataSetName;
		this.operation = operation;
		this.dataLevel = dataLevel;
	}

	public String getDataSetName() {
		return dataSetName;
	}

	public int getOperation() {
		return operation;
	}

	public int getDataLevel() {
		return dataLevel;
	}

	public String toString() {
		return "DataSet[" + dataSetName + ", op=" + operation + ", level=" + dataLevel + "]";
	}
}
