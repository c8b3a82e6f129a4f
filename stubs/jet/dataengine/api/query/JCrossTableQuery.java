// Stand-in for the report engine's crosstab query: sums the records of its base query by row and column values.
package jet.dataengine.api.query;

import jet.dataengine.api.expression.IExpression;
import jet.formula.FormulaQueue;

public class JCrossTableQuery extends JQuery {
	private CrossTableModel crossTableModel;
	private FormulaQueue formulaQueue;
	private CrossTableQueryOption option;
	private IExpression dhtmlFilter;
	private IExpression onScreenFilter;

	public CrossTableModel getCrossTableModel() {
		return crossTableModel;
	}

	public void setCrossTalbeModel(CrossTableModel crossTableModel) {
		this.crossTableModel = crossTableModel;
	}

	public FormulaQueue getFormulaQueue() {
		return formulaQueue;
	}

	public void setFormulaQueue(FormulaQueue formulaQueue) {
		this.formulaQueue = formulaQueue;
	}

	public CrossTableQueryOption getOption() {
		return option;
	}

	public void setOption(CrossTableQueryOption option) {
		this.option = option;
	}

	public IExpression getDhtmlFilter() {
		return dhtmlFilter;
	}

	public void setDhtmlFilter(IExpression dhtmlFilter) {
		this.dhtmlFilter = dhtmlFilter;
	}

	public IExpression getOnScreenFilter() {
		return onScreenFilter;
	}

	public void setOnScreenFilter(IExpression onScreenFilter) {
		this.onScreenFilter = onScreenFilter;
	}
}
