// Stand-in for the report engine's named condition: an IExpression with its id, display name and description.
package jet.reportLogic.objectInfo;

import jet.dataengine.api.expression.IExpression;

public class IExpressionInfo {

	private IExpression iExp;
	private String name;
	private String displayName;
	private String description;

	public IExpression getIExp() {
		return iExp;
	}

	public void setIExp(IExpression iExp) {
		this.iExp = iExp;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
