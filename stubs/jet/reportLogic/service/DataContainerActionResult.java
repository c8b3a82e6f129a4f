// Stand-in for the report engine's data container action result: a container whose data must be rebuilt to its level.
package jet.reportLogic.service;

public class DataContainerActionResult extends ActionResult {

	private final boolean datable;
	private final boolean body;

	public DataContainerActionResult(String dcName, int operation, int dataLevel) {
		this(dcName, operation, dataLevel, true, false);
	}

	public DataContainerActionResult(String dcName, int operation, int dataLevel, boolean datable, boolean body) {
		super(dcName, operation, dataLevel);
		this.datable = datable;
		this.body = body;
	}

	public boolean isDatableDataContainer() {
		return datable;
	}

	public boolean isBody() {
		return body;
	}
}
