/*
 * Picks which condition item applies to one row of chart values. calculateCondition loads the row
 * into the shared expression context's tuple, then tests each item's condition against that tuple
 * in list order. Both setters must be called before calculateCondition, because it reads both
 * fields without a null check.
 */
package jet.dataservice.impl.adapter.chart;

import com.mirevo.dataservice.expression.executor.conditiontools.TupleFilterTool;
import com.mirevo.dataservice.relational.ITuple;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataservice.api.adapter.WDbValue;
import jet.dataservice.api.adapter.chart.CalculatingManager;
import jet.dataservice.api.adapter.chart.ConditionValueItem;
import jet.dataservice.api.adapter.chart.ConditionValueObject;
import jet.dataservice.api.adapter.chart.ExpressionContext;

public class CalculatingManagerImpl implements CalculatingManager{
	private ConditionValueObject conditionValueObject = null;
	private ExpressionContext expressionContext = null; 

	public void setConditionalContrObj(ConditionValueObject vObj) {
		conditionValueObject = vObj;
	}

	public void setExpressionContext(ExpressionContext exprContext) {
		expressionContext = exprContext;
	}

	public List calculateCondition(WDbValue[] values)
			throws DSException {
		List v = new ArrayList();
		// The tuple fetched next is the one this call refills, so the refresh must come first or
		// the conditions would see the previous row.
		expressionContext.refreshRecord(values);
		ITuple iTuple = expressionContext.getITuple();
		List items = conditionValueObject.getAllItems();
		if(items==null)
			return v;
		// only the first matching item is returned
		for(Iterator it = items.iterator(); it.hasNext();) {
			ConditionValueItem cvItem = (ConditionValueItem)it.next();
			// A new filter tool is built for each item from the item's condition, cast to a tuple
			// expression, plus the context's metadata, attribute container and name-to-index
			// lookup.
			if(TupleFilterTool.getInstance(
					(ITupleExpression)cvItem.getCondition(), expressionContext.getMetaData(), 
					expressionContext.getAttrContainer(), expressionContext.getRefIExpressionContext()).filteTuple(iTuple)) {
				v.add(cvItem.getInstance());
				break;
			}
		}
		
		// Empty when there are no items or none matched; otherwise it holds exactly one instance
		// name.
		return v;
		
	}

}
