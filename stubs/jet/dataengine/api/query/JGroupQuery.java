// Stand-in for the report engine's group query: groups the records of its base query by the group model's levels.
package jet.dataengine.api.query;

import jet.dataengine.api.expression.IExpression;
import jet.dataengine.groupengine.GroupModel;
import jet.formula.FormulaQueue;
import jet.formula.SpecFormula;
import jet.formula.SpecFormulaGroupName;

public class JGroupQuery extends JQuery {
	private GroupModel groupModel;
	private SpecFormula[] specialGroupFormulas;
	private SpecFormulaGroupName[] specGroupNames;
	private FormulaQueue formulaQueue;
	private GroupQueryOption option;
	private IExpression dhtmlFilter;
	private IExpression onScreenFilter;
	private int refreshInterval = -1;

	public GroupModel getGroupModel() {
		return groupModel;
	}

	public void setGroupModel(GroupModel groupModel) {
		this.groupModel = groupModel;
	}

	public SpecFormula[] getSpecialGroupFormulas() {
		return specialGroupFormulas;
	}

	public void setSpecialGroupFormulas(SpecFormula[] specialGroupFormulas) {
		this.specialGroupFormulas = specialGroupFormulas;
	}

	public SpecFormulaGroupName[] getSpecGroupNames() {
		return specGroupNames;
	}

	public void setSpecGroupNames(SpecFormulaGroupName[] specGroupNames) {
		this.specGroupNames = specGroupNames;
	}

	public FormulaQueue getFormulaQueue() {
		return formulaQueue;
	}

	public void setFormulaQueue(FormulaQueue formulaQueue) {
		this.formulaQueue = formulaQueue;
	}

	public GroupQueryOption getOption() {
		return option;
	}

	public void setOption(GroupQueryOption option) {
		this.option = option;
	}

	/** The browser's filter on the records. */
	public IExpression getDhtmlFilter() {
		return dhtmlFilter;
	}

	public void setDhtmlFilter(IExpression dhtmlFilter) {
		this.dhtmlFilter = dhtmlFilter;
	}

	/** The filter controls' filter on the records. */
	public IExpression getOnScreenFilter() {
		return onScreenFilter;
	}

	public void setOnScreenFilter(IExpression onScreenFilter) {
		this.onScreenFilter = onScreenFilter;
	}

	public int getRefreshInterval() {
		return refreshInterval;
	}

	public void setRefreshInterval(int refreshInterval) {
		this.refreshInterval = refreshInterval;
	}
}
