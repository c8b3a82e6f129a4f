// Stand-in for the report engine's component result: a component an action changed (name, parent, operation, level, kind).
package jet.rptservice.design;

import jet.rptservice.api.SComponentActionResult;

public class StructureCompRst implements SComponentActionResult {

	private final String componentName;
	private final String parentComponentName;
	private final int operation;
	private final int level;
	private final boolean dataContainer;
	private final boolean datable;
	private final boolean body;

	public StructureCompRst(String componentName, String parentComponentName, int operation, int level,
			boolean dataContainer, boolean datable, boolean body) {
		this.componentName = componentName;
		this.parentComponentName = parentComponentName;
		this.operation = operation;
		this.level = level;
		this.dataContainer = dataContainer;
		this.datable = datable;
		this.body = body;
	}

	public String getComponentName() {
		return componentName;
	}

	public String getParentComponentName() {
		return parentComponentName;
	}

	public int getOperation() {
		return operation;
	}

	public int getLevel() {
		return level;
	}

	public boolean isDataContainer() {
		return dataContainer;
	}

	public boolean isDatableDataContainer() {
		return datable;
	}

	public boolean isBody() {
		return body;
	}

	public String toString() {
		return "Comp[" + componentName + ", parent=" + parentComponentName + ", op=" + operation + ", level=" + level + "]";
	}
}
