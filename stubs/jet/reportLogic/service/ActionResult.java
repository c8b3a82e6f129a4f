// Stand-in for the report engine's action result for the data side: the named object (data set or data container), its operation and data level.
package jet.reportLogic.service;

public class ActionResult {

	private final String objectName;
	private final int operation;
	private final int dataLevel;

	public ActionResult(String objectName, int operation, int dataLevel) {
		this.objectName = objectName;
		this.operation = operation;
		this.dataLevel = dataLevel;
	}

	public String getObjectName() {
		return objectName;
	}

	public int getOperation() {
		return operation;
	}

	public int getDataLevel() {
		return dataLevel;
	}

	public String toString() {
		return getClass().getSimpleName() + "[" + objectName + ", op=" + operation + ", level=" + dataLevel + "]";
	}
}
