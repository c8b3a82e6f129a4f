/*
 * Converts report-engine expression trees into the web-side Expression/Atom tree, and converts
 * sort, drill-filter and on-screen filter data between the two forms. Filter trees enter through
 * transIExpression, which recurses through appendExpression. Logic nodes become an operator
 * Expression with their children appended in order. Condition nodes become an operator Expression
 * holding a column atom followed by an operand atom. The keysMap passed down the recursion
 * supplies the shared context under the DEPEND_* keys, and that context is used to resolve column
 * display names and metadata. Most translation errors are logged rather than thrown, so callers
 * can get null or partly filled results.
 */
package com.mirevo.web.modules.component.service.util;

import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.Atom;
import com.mirevo.web.beans.Expression;
import com.mirevo.web.beans.JNodeImpl;
import com.mirevo.web.beans.ResourceTypes;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.OperatorTypes;
import jet.dataengine.api.expression.tuple.IBinaryConditionExpression;
import jet.dataengine.api.expression.tuple.IConditionExpression;
import jet.dataengine.api.expression.tuple.IMultiLogicExpression;
import jet.dataengine.api.expression.tuple.ISingleConditionExpression;
import jet.dataengine.api.expression.tuple.ISingleLogicExpression;
import jet.dataengine.api.expression.tuple.ITripleConditionExpression;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataengine.api.expression.variable.IVariableList;
import jet.report.JetRptDataContainer;
import jet.report.JetRptFilterControl;
import jet.report.JetRptSort;
import jet.report.JetRptSortContainer;
import jet.report.OnScreenFilter;
import jet.reportLogic.objectInfo.IExpressionInfo;
import jet.reportset.DataSet;
import jet.rptservice.api.DrillFilterInfo;
import jet.rptservice.api.IDrillFilter;
import jet.universe.JetUDatabase;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.JBusinessView;

/**
 * Utility to transform dataengine expression into webResource expression
 */
public class ExpressionKit extends ExpressionService {
	/**
	 * Keys for the context objects callers place in keysMap. In the code below, DSET holds a
	 * DataSet, ANCHORS a List of String, DC a JetRptDataContainer, DB a JetUDatabase and BV a
	 * JBusinessView.
	 */
	public static final String DEPEND_REPORT = "REPORT";
	public static String DEPEND_DATASET = "DSET";
	public static String DEPEND_ANCHORS = "ANCHORS";
	public static String DEPEND_CATALOG = "CAT";
	public static String DEPEND_DATABASE = "DB";
	public static String DEPEND_BV = "BV";
	public static String DEPEND_DC = "DC";
	
	/**
	 * @param source, the original expression to translate  
	 * @param keysMap, other value
	 * @return , the translated expression   
	 */
	public static Expression transIExpression(IExpression source, Map keysMap) {
		// Passing null as the parent makes the translated node itself the return value. Input that
		// is not a tuple expression, or has an unhandled type, yields null.
		return appendExpression(null, source, keysMap);
	}
	
	/**
	 * Serves two roles: with a null exp it returns the newly translated node, and otherwise it
	 * appends that node as a child of exp and returns exp unchanged. Unmatched types leave newExp
	 * null, so nothing is appended.
	 */
	private static Expression appendExpression(Expression exp, IExpression iExp, Map keysMap) {
		if (iExp != null && iExp instanceof ITupleExpression) {
			int expressionType = ((ITupleExpression)iExp).expressionType();
			Expression newExp = null;
			try {
				switch (expressionType) {
					case 3149825: // multi logic
				    	newExp = transMultiLogicExpression((IMultiLogicExpression) iExp, keysMap);
				    	break; 
				    case 1183745: // single logic
				    	newExp = transSingleLogicExpression((ISingleLogicExpression) iExp, keysMap);
				    	break; 
				    // These three types share the condition path, and transConditionExpression
				    // then branches again on the operator type.
				    case 1183746: 
				    case 1314818:
				    case 1576962:
				    	newExp = transConditionExpression((IConditionExpression) iExp, keysMap);
				    	break; 
				    default: 
				    	break;
		       }
			} catch (ConditionException e) {
				Logger.logE(new WRException(ErrorCodes.JENG_EXPRESSION, e));
			} catch (JSONException e) {
				Logger.logE(new WRException(ErrorCodes.JSON_BUILD, e));
			}
			if (exp == null) {
		    	exp = newExp;//assign filterExp, which will be returned
		    } else if (newExp != null) {
		    	exp.addExpression(newExp);//append filterExp
		    }
		}
		return exp;
	}

	/**
	 * The node is named by OperatorTypes.getOpTypeName and gets one child per translatable
	 * sub-expression, in array order. Children that fail to translate are skipped, so the node can
	 * end up with no children.
	 */
	private static Expression transMultiLogicExpression(IMultiLogicExpression iExp, Map keysMap) 
	throws ConditionException 
	{
		int opValue = iExp.getOperator().operatorType();
		String op = OperatorTypes.getOpTypeName(opValue);
		Expression newExp = new Expression(op);
		IExpression[] exps = iExp.getExpressions();
		for (int i = 0; i < exps.length; i++) {
			appendExpression(newExp, exps[i], keysMap);
		}
		return newExp;
	}

	/**
	 * Same as the multi-logic case, but with exactly one sub-expression appended under the
	 * operator node.
	 */
	private static Expression transSingleLogicExpression(ISingleLogicExpression iExp, Map keysMap) 
	throws ConditionException 
	{
		int opValue = iExp.getOperator().operatorType();
		String op = OperatorTypes.getOpTypeName(opValue);
		Expression newExp = new Expression(op);
		appendExpression(newExp, iExp.getExpression(), keysMap);
		return newExp;
	}
	
	/**
	 * Produces an operator node with at most two children: the column atom first, then one operand
	 * atom. The operator type picks the shape. A single condition has only the field variable. A
	 * binary condition has the field plus one operand. A triple condition has the field plus two
	 * operands, which are merged into one atom, so bounds 10 and 20 become the values ["10","20"].
	 */
	private static Expression transConditionExpression(IConditionExpression iExp, Map keysMap) 
	throws ConditionException, JSONException
	{
		int expType = iExp.getOperator().operatorType();
		String op = OperatorTypes.getOpTypeName(expType);
		Expression newExp = new Expression(op);
		String fieldName = null;
		// Starts with UNKNOWN resource type and stays that way if the lookups below fail.
		Atom colValue = new JNodeImpl(ResourceTypes.UNKNOWN.intType());//for column, if condition-expression
		Atom operandAtom = null;//for operand, if condition-expression
		int resourceType = ResourceTypes.UNKNOWN.intType();
		switch (expType) {
			case 288358401:
			case 288358402:
				IExpression operand = ((ISingleConditionExpression) iExp).getExpression();
				// Every branch casts the first operand to a variable expression and takes its name
				// as the column name.
				fieldName = ((IVariableExpression)operand).getName();
				break;
			case 1093664769:
			case 1093664770:
				IExpression firstOperand = ((ITripleConditionExpression) iExp).getExpression1();
				IExpression secondOperand = ((ITripleConditionExpression) iExp).getExpression2();
				IExpression thirdOperand = ((ITripleConditionExpression) iExp).getExpression3();
				fieldName = ((IVariableExpression)firstOperand).getName();
				// The first call creates the atom and the second reuses it, so its value is
				// appended: "10" gives ["10"], then "20" gives ["10","20"].
				operandAtom = collectVariableAtom(operandAtom, (IVariableExpression)secondOperand, fieldName, keysMap);
				operandAtom = collectVariableAtom(operandAtom, (IVariableExpression)thirdOperand, fieldName, keysMap);
				break;
			default: // binary condition
				IExpression first = ((IBinaryConditionExpression) iExp).getExpression1();
				IExpression second = ((IBinaryConditionExpression) iExp).getExpression2();
				fieldName = ((IVariableExpression)first).getName();
				operandAtom = collectVariableAtom(operandAtom, (IVariableExpression)second, fieldName, keysMap);
				break;
		}
		//create Atom for column, if condition-expression
		if (fieldName != null) {
			String disName = null;
			try {
				DataSet dataSet = (DataSet)keysMap.get(DEPEND_DATASET);
				List anchors = (List)keysMap.get(DEPEND_ANCHORS);
				// When the field name matches an anchor entry, ignoring case, the original name is
				// kept as the condition reference. The lookup name then becomes the entry just
				// before the match. The loop keeps comparing later entries against the replaced
				// name.
				if (anchors != null) {
					String conditionRef = fieldName;
			    	int size = anchors.size();
			    	for (int i = 0; i < size; i++) {
			    		if (((String)anchors.get(i)).equalsIgnoreCase(fieldName)) {
			    			colValue.setCondRef(conditionRef);
			    			fieldName = (String)anchors.get(i - 1);
			    		}
			    	}
			    }
				// With a dataset, the BLNode is resolved through the data container's business
				// scope by qualified name when a container is present, and otherwise directly from
				// the dataset. Column metadata then comes from the database that the dataset's
				// current universe holds under its data source name.
				if (dataSet != null) {
					BLNode blnode;
					JetRptDataContainer dc = (JetRptDataContainer)keysMap.get(DEPEND_DC);
					if(dc != null){
						jet.report.onTheFlyFormula.Scope bv = DataKit.buildBusinessScope(dc);
						blnode = bv.getBLNodeByBLQualifyName(fieldName);
					}else{
						blnode = DataKit.getBLNode(fieldName, dataSet);
					}
					disName = blnode.getDisplayName();
					resourceType = DataKit.getResourceType(blnode);	    	
			    	String database = dataSet.getDataSourceName();
		    		JetUDatabase jdb = dataSet.getCurrentUniverse().getDatabase(database);
		    		DataKit.buildColMeta(colValue, jdb, blnode);
				} else {
					// Without a dataset, the database and business view must both come from
					// keysMap, since the view is used to look up the node.
					JetUDatabase db = (JetUDatabase)keysMap.get(DEPEND_DATABASE);
					JBusinessView view = (JBusinessView)keysMap.get(DEPEND_BV);
					BLNode blnode = view.get(fieldName);
					resourceType = DataKit.getResourceType(blnode);
					disName = blnode.getDisplayName();
					DataKit.buildColMeta(colValue, db, blnode);				
				}												
			} catch (WRException e) {
				Logger.logE(e);
				disName = fieldName;
			}
	    	colValue.setDispName(disName);
	    	colValue.setInstName(fieldName);
	    	colValue.setResourceType(resourceType);
	    	// The column atom is added before the operand atom. Other methods here rely on this
	    	// order and read the column from child 0.
	    	newExp.addExpression(new Expression(colValue));
		}
		//append atom for operand, if condition-expression
    	if (operandAtom != null) {
    		newExp.addExpression(new Expression(operandAtom));
    	}
		return newExp;
	}

	
	/**
	 * Builds or extends one operand atom. A null atom creates a fresh one, and otherwise the new
	 * value is appended to the atom's existing values. filterName and applyTarget are only passed
	 * through the recursion. Each call sets the field type again, so when operands are merged the
	 * last operand's kind wins.
	 */
	private static Atom collectVariableAtom(Atom atom, IVariableExpression operand, String filterName, Map applyTarget) 
	throws ConditionException, JSONException
	{
		String value = null;
		Object[] oldValue = null;
		if (atom == null) {
	    	atom = new Atom();
	    } else {
	    	// The existing values are later copied into a String array, so each element must be a
	    	// String or System.arraycopy throws ArrayStoreException.
	    	oldValue = atom.getRealValue();
	    }
	    if (oldValue == null) {
	    	new JSONArray();
	    } else {
	    	new JSONArray(oldValue);
	    }
		switch (operand.expressionType()) {
			case 32772: // formula
				value = operand.getName();
				atom.setFieldType(FORMULA);
				break;
			case 32769: // reference
				value = operand.getName();
				atom.setFieldType(REFERENCE);
				break;
			case 32770: // constant
				value = ((IConstant)operand).getValue();
				if (((IConstant)operand).isSpecialField()) {
					atom.setFieldType(SPECIALFIELD);
				} else {
					atom.setFieldType(CONSTANT);
				}
				break;
			case 32776: // parameter
				value = operand.getName();
				// A parameter sets the resource type rather than the field type, so the field type
				// keeps any value set by an earlier operand.
				atom.setResourceType(PARAMETER);
				break;
			case 32784: // list
				// Each list element recurses into the same atom and appends its own value. value
				// stays null for the list itself, so nothing extra is appended after the loop. For
				// example, a list of A and B gives ["A","B"].
				IVariableList list = (IVariableList)operand;
				int size = list.size();
				IVariableExpression expression = null;
				for (int i = 0; i < size; i++) {
					expression = list.getVariableExp(i);
					collectVariableAtom(atom, expression, filterName, applyTarget);
				}
				break;
			default:
				if (Logger.infoEnabled) {
					Logger.logI("ExpressionKit.getValuesOfExpression expression value Type is default");
				}
				break;
		}
	    if (value != null) {
	    	// The array grows by one, and the real and display values are set to the same array.
	    	if (oldValue != null) {
	    		String[] values = new String[oldValue.length + 1];
	    		
	    		System.arraycopy(oldValue, 0, values, 0, oldValue.length);
	    		values[oldValue.length] = value;
	    		atom.setRealValue(values);
	    		atom.setDispValue(values);
	    	} else {
	    		atom.setRealValue(new String[] {value});
	    		atom.setDispValue(new String[] {value});
	    	}
	    }
		return atom;
	}
	
	public static Expression getSortExpression() {
		// The root of a sort expression is an AND node whose children are asc or dsc conditions.
		return new Expression("AND");
	}
	
	public static JetRptSortContainer Expression2Sort(Object sort, Map keysMap) 
	throws WRException
	{	
		// Dispatch uses the runtime simple class name. A String is parsed as JSON text, and
		// anything else is cast to Expression, which throws ClassCastException for other types.
		String className = sort.getClass().getSimpleName();
		JetRptSortContainer sortObj = null;
		if(className.equals("String")) {
			sortObj = Expression2Sort((String)sort, keysMap);
		}
		else { 
			sortObj = Expression2Sort((Expression)sort, keysMap);
		}
		return sortObj;
	}
	
	public static JetRptSortContainer Expression2Sort(String sort, Map keysMap) 
	throws WRException
	{
		Expression exp = null;
		JetRptSortContainer jetSort = null;
		try {
			// If the JSON text cannot be parsed, jetSort stays null and null is returned.
			exp = Expression.parse(sort);
			jetSort = Expression2Sort(exp, keysMap);
		} catch (JSONException e) {
			new WRException(ErrorCodes.JSON_PARSE, e);
		}
		return jetSort;
	}

	/**
	 * Each child holds the column atom in its first sub-expression. An operator of exactly "asc"
	 * sorts ascending, and any other operator sorts descending. For example, AND(asc(a), dsc(b))
	 * gives a ascending, then b descending.
	 */
	public static JetRptSortContainer Expression2Sort(Expression onAttributeFilterExp) {
		JetRptSortContainer sortContainer = new JetRptSortContainer();
		// get sub-conditions of the expression(sortExp)
		List conditions = onAttributeFilterExp.getExpressions();
		int size = conditions.size();
		// a condition: asc('void') / dsc('void')
		for (int i = 0; i < size; i++) {
			Expression cond = (Expression)conditions.get(i);
			String sortType = cond.getOP();
			Atom leftOperand = ((Expression)cond.getExpressions().get(0)).getAtom();
			sortContainer.add(new JetRptSort(leftOperand.getInstName(), sortType.equals("asc")));
		}
		return sortContainer;
	}	
	
	/**
	 * Returns a two-element list: a String array of mapped column names and a parallel String
	 * array of "ASCENDING" or "DESCENDING". The dataset under DSET must be present, because every
	 * name is mapped through getMappingName.
	 */
	public static List expression2Sort(Expression onAttributeFilterExp, Map applyTarget) {
		List ret = new ArrayList(2);
		// get sub-conditions of the expression(sortExp)
		List conditions = onAttributeFilterExp.getExpressions();
		int size = conditions.size();
		// a condition: asc('void') / dsc('void')
		Expression cond = null;
		String sortType = null;
		Atom leftOperand = null;
		List colNameList = new ArrayList();
		List sortOrderList = new ArrayList();
		DataSet dataSet = (DataSet)applyTarget.get(DEPEND_DATASET);
		for (int i = 0; i < size; i++) {
			cond = (Expression)conditions.get(i);
			sortType = cond.getOP();
			leftOperand = ((Expression)cond.getExpressions().get(0)).getAtom();
			colNameList.add(getMappingName(leftOperand.getInstName(), dataSet));
			sortOrderList.add(sortType.equals("asc")? "ASCENDING": "DESCENDING");
		}
		ret.add(colNameList.toArray(new String[0]));
		ret.add(sortOrderList.toArray(new String[0]));
		return ret;
	}

	public static Expression transSortExpression(JetRptSortContainer sortContainer, Map keysMap) {
		Expression newSortExp = ExpressionKit.getSortExpression();
		Vector tmp = sortContainer.getChildren();
		// A container with no children list is treated as having zero sorts and gives an AND node
		// with no children.
		int totalSort = tmp == null ? 0 : tmp.size();
		JetRptSort anchor;
		String sortName;
		int order;
		Expression sexp = null;
		Atom leftOperand;
		for (int i = 0; i < totalSort; i++) {
			anchor = (JetRptSort)tmp.get(i);
			sortName = anchor.getColumn();
			order = anchor.getOrder();
			sexp = null;
			// Order 0 maps to "asc" and order 1 maps to "dsc", the same operator names that
			// Expression2Sort reads back.
			if (order == 0) {
				sexp = new Expression("asc");
			} else if (order == 1) {
				sexp = new Expression("dsc");
			}
			leftOperand = new Atom();
			leftOperand.setInstName(sortName);
			try {
				// The display name is resolved the same way as in transConditionExpression. If the
				// lookup fails, the atom keeps only its instance name.
				JetRptDataContainer dc = (JetRptDataContainer)keysMap.get(DEPEND_DC);
				BLNode blnode;
				DataSet dataSet = (DataSet)keysMap.get(DEPEND_DATASET);
				if(dc != null){
					jet.report.onTheFlyFormula.Scope bv = DataKit.buildBusinessScope(dc);
					blnode = bv.getBLNodeByBLQualifyName(sortName);
				}else{
					blnode = DataKit.getBLNode(sortName, dataSet);
				}
				String disName = blnode.getDisplayName();
				leftOperand.setDispName(disName);
			} catch (WRException e) {
				Logger.logE(e);
			}
			sexp.addExpression(new Expression(leftOperand));
			newSortExp.addExpression(sexp);
		}
		return newSortExp;
	}
	
	public static String getMappingName(String sortName, DataSet dataSet) {
		String mappingName = null;
		mappingName = dataSet.getRefMappingName(sortName);
		// When the dataset has no mapping for the name, the name itself is returned unchanged, and
		// the miss is logged at info level.
		if (mappingName == null) {
			mappingName = sortName;
			if (Logger.infoEnabled) {
				Logger.logI("ExpressionKit.getMappingName:: error blName = " + sortName);
			}
		}
		return mappingName;
	}
	
	public static String getBLQualifyName(String colQualifyName) {
		return null;
	}
	
	public static IExpressionInfo createIExpressionInfo(String id, String dispName, String info, IExpression exp) {
		IExpressionInfo expInfo = new IExpressionInfo();
		expInfo.setIExp(exp);
		expInfo.setName(id);
		expInfo.setDisplayName(dispName);
		expInfo.setDescription(info);
		return expInfo;
	}

	/**
	 * Builds an AND of one EQUALS condition per drill filter. Each condition has a left atom with
	 * the resource name and business display name, and a right atom holding the single filter
	 * value. With no filters, the component structure is never fetched and an AND node with no
	 * children is returned.
	 */
	public static Expression transDrillFilter(DrillFilterInfo filterInfo, JetRptDataContainer dc) {
		IDrillFilter[] filters;
		Expression exp = new Expression("AND");
		filters = filterInfo.getDrillFilters();
		int size = filters.length;
		if (size > 0) {
			List componentStructure = ComponentKit.getComponentStructure(dc);
			Expression condition;
			Atom leftOperand;
			Atom rightOperand;
			for (IDrillFilter filter: filters) {
				condition = new Expression("EQUALS");// EQUALS('col', 'value')
				leftOperand = new Atom();
				leftOperand.setInstName(filter.getResourceName());
				leftOperand.setDispName(filterInfo.getBusinessEntityInfo(filter.getResourceName()).getBusinessDisplayName());
				condition.addExpression(new Expression(leftOperand));
				// The resource type is taken from the component structure, using the instance name
				// that was just set.
				setResourceTypeByStructure(leftOperand, componentStructure);
				rightOperand = new Atom();
				rightOperand.setRealValue(new String[]{filter.getValue()});
				condition.addExpression(new Expression(rightOperand));
				exp.addExpression(condition);
			}
		}
		return exp;
	}
	
	private static void setResourceTypeByStructure(Atom atom, List componentStructure){
		// Expects index 0 to hold an Integer type and index 1 a column list. For types 3 and 4,
		// index 2 must also hold a second list.
		int type = (Integer)componentStructure.get( 0 );
		List columns = (List)componentStructure.get(1);
		// OTHERS is the default and remains when the name is in none of the lists checked for this
		// type.
		atom.setResourceType(ResourceTypes.OTHERS.intType());
		switch(type){
			case 4 :
			{
				List dateColumns = (List)componentStructure.get(2);
				// Columns in the first list are checked first, so a name found in both lists gets
				// the first list's type.
				if(columns.contains( atom.getInstName() )){
					atom.setResourceType(ResourceTypes.CATEGORY.intType());
				}else if(dateColumns.contains( atom.getInstName() )){
					atom.setResourceType(ResourceTypes.SERIES.intType());
				}
				break;
			}
			case 3 :
			{
				List dateColumns = (List)componentStructure.get(2);
				if(columns.contains( atom.getInstName() )){
					atom.setResourceType(ResourceTypes.CTCOL.intType());
				}else if(dateColumns.contains( atom.getInstName() )){
					atom.setResourceType(ResourceTypes.CTROW.intType());
				}
				break;
			}			
			default:{
				// For other types only the first list is consulted, and a match there sets GROUP.
				if(columns.contains( atom.getInstName() )){
					atom.setResourceType(ResourceTypes.GROUP.intType());
				}
				break;
			}
		}
	}
	
	// jet.rptservice.api.DrillFilterInfo
	public static IDrillFilter[] transExpression2IDrillFilter(Expression parameterExp, DrillFilterInfo drillFilterInfo) {
		// Missing input yields an empty array rather than null.
		if (parameterExp == null || drillFilterInfo == null) {
			return new IDrillFilter[0];
		}
		int i = 0;
		List conditions = parameterExp.getExpressions();
		int totalFilter = conditions.size();
		// The array is sized to the number of conditions. It is filled in the order of
		// drillFilterInfo's filters, keeping only those whose resource name is a condition's
		// column. For example, with three conditions and two matching filters the result is [f1,
		// f2, null].
		IDrillFilter[] drillFilters = new IDrillFilter[totalFilter];
		IDrillFilter[] jetRptDrillFilters = drillFilterInfo.getDrillFilters();
		
		List colList = new ArrayList();
		Atom colAtom = null;
		Iterator iterator = conditions.iterator();
		while (iterator.hasNext()) {
			// The column is read from each condition's first child, which matches the layout built
			// by transDrillFilter.
			colAtom = ((Expression)((Expression)iterator.next()).getExpressions().get(0)).getAtom();
			colList.add(colAtom.getInstName());
		}
		for (IDrillFilter filter : jetRptDrillFilters) {
			if (colList.contains(filter.getResourceName())) {
				drillFilters[i++] = filter;
			}
		}
		return drillFilters;
	}
	
	/**
	 * dsName--iText--resourceMap
	 * onScreenFilter格式转换,单值为"EQUALS",多值为"IN"
	 */
	public static Expression transScreenExpression(Map onScreenFilterExport, JNodeImpl.ResourceMap map){
		// Each filter control's first entry supplies the column, data source and query names.
		// These three names locate the atom in the resource map that provides the instance and
		// display names.
		Expression json = new Expression("AND");
        Set<JetRptFilterControl> filterList = onScreenFilterExport.keySet();
        for (JetRptFilterControl item: filterList) {
            OnScreenFilter.OSFEntry entry = (OnScreenFilter.OSFEntry) item.getFilterEntries().get(0);
            String cName = entry.getBLColumnName();
            String dsName = entry.getDataSourceName();
            String iText = entry.getQueryName();
            List _set = (List)onScreenFilterExport.get(item);
            Atom rowItem = map.get(dsName, iText, cName);
            Expression condition = null;
            // Controls with an empty selection add no condition.
            if (_set.size() > 0) {
                if (_set.size() == 1) { //EQUALS
                    condition = new Expression("EQUALS");
                } else { // IN
                    condition = new Expression("IN");
                }
                Atom leftOperand = new Atom();
                leftOperand.setInstName(rowItem.getInstName());
                leftOperand.setDispName(rowItem.getDispName());
                condition.addExpression(new Expression(leftOperand));
                Atom rightOperand = new Atom();
                // The selected values must all be Strings, or toArray into a String array throws
                // ArrayStoreException.
                rightOperand.setRealValue(_set.toArray(new String[_set.size()]));
                condition.addExpression(new Expression(rightOperand));
                json.addExpression(condition);
            }
        }
        return json;
    }
	
}
