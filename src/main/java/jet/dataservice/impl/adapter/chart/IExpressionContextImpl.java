/*
 * Resolves variable names in condition expressions to tuple column indexes. Columns are registered
 * by upper-cased alias into one of two maps chosen by scope, so lookups ignore case.
 */
package jet.dataservice.impl.adapter.chart;

import com.mirevo.dataservice.expression.context.IExpressionContext;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.variable.IVariableExpression;

public class IExpressionContextImpl implements IExpressionContext {
	private Map columnIndexes = new HashMap();
	private Map referenceIndexes = new HashMap();
	
	public IExpressionContextImpl(List colDescs){
		for (Iterator iter = colDescs.iterator(); iter.hasNext();) 
		{
			ChartColumnDesc desc = (ChartColumnDesc) iter.next();
			put(desc.getAliasName(), desc.getColumnIndex(), desc.getScope());
		}
	}
	/**
	 * Data container references are looked up among CHART columns and all other variables among
	 * QUERY columns; a name missing from the chosen map gives -1. Example: alias Sales with QUERY
	 * scope and index 2 makes the variable sales resolve to 2.
	 */
	public int getTupleColumnIndex(IVariableExpression expression) {
		try{
			String name = expression.getName().toUpperCase();
			if(ExpressionToolKit.isDataContainerReference(expression.expressionType()))
			{
				Integer index = (Integer)referenceIndexes.get(name); 
				if(index != null)
					return index;
				else
					return -1;
			}
			Integer index = (Integer)columnIndexes.get(name);
			if(index == null)
				return -1;
			else
				return index;
		}catch(ConditionException exp)
		{
			// A ConditionException while reading the expression becomes an unchecked exception,
			// since this method declares no checked exceptions.
			throw new RuntimeException("Invalid expression, it is caused by " + exp);
		}
	}
	
	public void put(String name, Integer index, int scope)
	{
		// A scope other than QUERY or CHART registers nothing; a repeated alias overwrites the
		// earlier index.
		if(ChartColumnDesc.QUERY == scope)
			columnIndexes.put(name.toUpperCase(), index);
		else if(ChartColumnDesc.CHART == scope)
			referenceIndexes.put(name.toUpperCase(), index);
	}
	
	public void destroy()
	{
		columnIndexes.clear();
		referenceIndexes.clear();
	}
}
