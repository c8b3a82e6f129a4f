/*
 * Converts data-engine filter expressions to and from a nested JSON array form, and describes
 * report links as JSON. The outbound path runs convertExpression recursively, dispatching on each
 * tuple's type code to the logic or condition builders, which call back into it for their children
 * and use collectVariableNames to flatten operands. The inbound path parses a JSON string,
 * rewrites it into the engine's text syntax through JSONString2EngineFormat and
 * conditionToEngineFormat, then passes that text and the data-source map to String2IExpression.
 * Every method is static and keeps no state, and most failures are logged and turned into null or
 * a skipped element rather than thrown.
 */
package com.mirevo.web.modules.component.service.util;

import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.controls.JetLinkDEF;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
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
import jet.jetc.ReadFailureException;
import jet.report.JetLink;
import jet.universe.JetUFormula;
import jet.universe.JetUUniverse;
import jet.universe.exception.UniverseFileException;
import jet.util.DbValueComparer;
import jet.util.LinkPar;

public class IExpression2JSON extends ExpressionService {

	public IExpression2JSON() {
	}

	/**
	 * Serializes the array from IExpression2JSONArray, giving text such as ["AND",[...],[...]]
	 * where each inner array is a condition or a nested logic node.
	 */
	public static String IExpression2JSONString(IExpression expression) {
		JSONArray array = null;
		try {
			array = IExpression2JSONArray(expression);
		} catch (JSONException e1) {
			Logger.logE(new WRException(ErrorCodes.JSON_BUILD, e1));
		}
		return array.toString();
	}

	public static JSONArray IExpression2JSONArray(IExpression expression) throws JSONException {
		// A null parent makes convertExpression return the top-level node itself instead of
		// appending it anywhere.
		return convertExpression(null, expression);
	}

	/**
	 * With a parent array, the converted node is appended to it and the parent is returned. With a
	 * null parent, the converted node is returned. A null or non-tuple expression leaves the
	 * parent unchanged, which at top level means null.
	 */
	private static JSONArray convertExpression(JSONArray jsonArray, IExpression expression) throws JSONException {
		if (expression == null)
			return jsonArray;
		JSONArray array = null;
		if (expression instanceof ITupleExpression) {
			ITupleExpression single = (ITupleExpression) expression;
			int type = single.expressionType();
			// Only these tuple type codes are converted; any other code leaves array null, so
			// nothing is appended.
			switch (type) {
			case 3149825:
				// LOGIC
				array = multiLogicToJSONArray((IMultiLogicExpression) expression);
				break;
			case 1183745:
				array = singleLogicToJSONArray((ISingleLogicExpression) expression);
				break;
			case 1183746:
			case 1314818:
			case 1576962:
				// CONDITION
				array = conditionToJSONArray((IConditionExpression) expression);
				break;
			default:
				if (Logger.infoEnabled)
					Logger.logI("IExpression2JSON.IExpression2JSONArray expression Type is default");
				break;
			}

			// Only the top-level call arrives here with a null parent; nested calls append, and a
			// null child result is skipped instead of being added as an element.
			if (jsonArray == null)
				jsonArray = array;
			else if (array != null)
				jsonArray.put(array);
		}
		return jsonArray;
	}

	/**
	 * MultiLogicExression represents the and/or connection.
	 */
	private static JSONArray multiLogicToJSONArray(IMultiLogicExpression expression) throws JSONException {

		// The operator name comes first in the array, and each operand follows as its own nested
		// array, e.g. ["OR",[cond1],[cond2]].
		int op = expression.getOperator().operatorType();
		String operation = null;
		try {
			operation = OperatorTypes.getOpTypeName(op);
		} catch (ConditionException e1) {
			Logger.logE(new WRException(ErrorCodes.JENG_EXPRESSION, e1));
			// An operator with no known name drops the whole subtree, because the caller skips
			// null results.
			return null;
		}
		JSONArray jsonArray = new JSONArray();
		jsonArray.put(operation);
		IExpression[] exps = expression.getExpressions();
		for (int i = 0; i < exps.length; i++) {
			// The return value is ignored because convertExpression appends each child to
			// jsonArray in place.
			convertExpression(jsonArray, exps[i]);
		}
		return jsonArray;
	}

	private static JSONArray singleLogicToJSONArray(ISingleLogicExpression expression) throws JSONException {
		int op = expression.getOperator().operatorType();
		String operation = null;
		try {
			operation = OperatorTypes.getOpTypeName(op);
		} catch (ConditionException e1) {
			Logger.logE(new WRException(ErrorCodes.JENG_EXPRESSION, e1));
			return null;
		}
		JSONArray jsonArray = new JSONArray();
		jsonArray.put(operation);
		// Builds a two-element node [operator, operand], the shape JSONString2EngineFormat expects
		// for "NOT".
		convertExpression(jsonArray, expression.getExpression());
		return jsonArray;
	}

	/**
	 * Converts a condition expression to [operator, field, value(s)].
	 */
	private static JSONArray conditionToJSONArray(IConditionExpression expression) {

		int op = expression.getOperator().operatorType();
		String operation = null;
		try {
			operation = OperatorTypes.getOpTypeName(op);
		} catch (ConditionException e1) {
			Logger.logE(new WRException(ErrorCodes.JENG_EXPRESSION, e1));
			return null;
		}
		JSONArray jsonArray = new JSONArray();
		jsonArray.put(operation);

		IVariableExpression fieldExp = null;
		IVariableExpression compareExp = null;

		List fieldValuesList = null;
		String name = null;
		// The operator code decides the tuple shape: the first two codes carry only a field, the
		// next two carry a field and two compare values, and every other code is treated as a
		// binary field/value pair.
		switch (op) {

		case 288358401:
		case 288358402:
			fieldExp = (IVariableExpression) ((ISingleConditionExpression) expression).getExpression();
			break;

		case 1093664769:
		case 1093664770:
			// ITripleConditionExpression
			IExpression fieldExp_ = ((ITripleConditionExpression) expression).getExpression1();
			IExpression compareExp1 = ((ITripleConditionExpression) expression).getExpression2();
			IExpression compareExp2 = ((ITripleConditionExpression) expression).getExpression3();

			fieldExp = (IVariableExpression) fieldExp_;

			// Both compare values go into one list, so this shape always yields a two-entry value
			// array when both resolve.
			List list = collectVariableNames(null, (IVariableExpression) compareExp1);
			list = collectVariableNames(list, (IVariableExpression) compareExp2);
			fieldValuesList = list;
			break;

		default:
			// IBinaryConditionExpression
			fieldExp_ = ((IBinaryConditionExpression) expression).getExpression1();
			compareExp = (IVariableExpression) ((IBinaryConditionExpression) expression).getExpression2();

			fieldExp = (IVariableExpression) fieldExp_;
			List l = collectVariableNames(null, compareExp);
			fieldValuesList = l;
			break;
		}

		// If the field name cannot be read, the node keeps only its operator and the value part
		// shifts to index 1.
		try {
			name = fieldExp.getName();
		} catch (ConditionException e) {
			Logger.logE(new WRException(ErrorCodes.JENG_EXPRESSION, e));
		}
		if (name != null)
			jsonArray.put(name);
		// One value is stored bare, e.g. ["EQUALS","Region","'East'"]; several are stored as a
		// list; none adds no third element.
		if (fieldValuesList != null && fieldValuesList.size() > 0) {
			if (fieldValuesList.size() == 1)
				jsonArray.put(fieldValuesList.get(0));
			else
				jsonArray.put(fieldValuesList);
		}
		return jsonArray;
	}

	/**
	 * Collects the names or quoted values of a variable expression into the list.
	 */
	private static List collectVariableNames(List list, IVariableExpression expression) {

		// Appends to the caller's list when one is given, so recursive calls for list members
		// accumulate into a single flat list.
		List fieldValuesList = null;
		if (list == null)
			fieldValuesList = new LinkedList();
		else
			fieldValuesList = list;

		String name = null;
		int type = expression.expressionType();
		switch (type) {
		case 32769:
		case 32772:
		case 32776:
			try {
				// A failed name lookup is logged and a null entry is still added, keeping the
				// value count unchanged.
				name = expression.getName();
			} catch (ConditionException e) {
				Logger.logE(new WRException(ErrorCodes.JENG_EXPRESSION, e));
			}
			fieldValuesList.add(name);
			break;
		case 32770:
			IConstant constant = (IConstant) expression;
			String str = null;
			try {
				str = constant.getValue();
			} catch (ConditionException e) {
				Logger.logE(new WRException(ErrorCodes.JENG_EXPRESSION, e));
			}
			boolean isSpecialField = constant.isSpecialField();
			// Constants are wrapped in single quotes so the reverse path can tell literals from
			// field names; a value of 5 becomes "'5'".
			fieldValuesList.add("'" + str + "'");
			break;
		case 32784:
			IVariableList list_ = (IVariableList) expression;
			int size = 0;
			try {
				// If the size cannot be read it stays 0 and the list contributes no values.
				size = list_.size();
			} catch (ConditionException e) {
				Logger.logE(new WRException(ErrorCodes.JENG_EXPRESSION, e));
			}
			for (int i = 0; i < size; i++) {
				IVariableExpression var = null;
				try {
					var = list_.getVariableExp(i);
				} catch (ConditionException e) {
					Logger.logE(new WRException(ErrorCodes.JENG_EXPRESSION, e));
				}
				if (var != null)
					collectVariableNames(fieldValuesList, var);
			}
			break;
		default:
			if (Logger.infoEnabled)
				Logger.logI("IExpression2JSON.getValuesOfExpression expression value Type is default");
			break;
		}
		return fieldValuesList;
	}

	/**
	 * Returns null if the string is not a JSON array or cannot be rewritten in engine syntax;
	 * otherwise the engine text is parsed against ds_inf.
	 */
	public static IExpression JSONString2IExpression(String expression_, Map ds_inf) {

		/**
		 * step1 : Convert JSON STRING to JSONArray.
		 */
		JSONArray jsonArray = null;
		try {
			jsonArray = new JSONArray(expression_);
		} catch (JSONException e1) {
			if (Logger.infoEnabled)
				Logger.logI("Cannot covert expression String(get from client) to JSONArray :: " + expression_);
			return null;
		}

		/**
		 * step2 : Convert JSON ARRAY to Expression String(Engine Format) Java
		 * representation.
		 */
		try {
			// The parameter is reused to hold the engine-format text, so the log message in the
			// catch below shows the original JSON.
			expression_ = JSONString2EngineFormat(jsonArray);
		} catch (JSONException e) {
			if (Logger.infoEnabled)
				Logger.logI("Cannot covert expression String(get from client) to JSONArray :: " + expression_);
			return null;
		}

		Logger.logD("Expression in DataEngine format is " + expression_);
		Logger.logD("dependents resource are " + ds_inf);
		return String2IExpression(expression_, ds_inf);
	}

	public static String LinkJSONString2IExpression(String linkjson, Map ds_inf) {
		return null;
	}

	public static String JSONString2EngineFormat(JSONArray array) throws JSONException {
		// Element 1 tells the node kind: a String means a condition [operator, field, value?],
		// anything else means a logic node whose operands are arrays.
		Class simpleClass = array.get(1).getClass();
		String arrayIn = simpleClass.getSimpleName();
		if (arrayIn.equals("String"))
			return conditionToEngineFormat(array);

		String operation = (String) array.get(0);
		StringBuffer buffer = new StringBuffer();
		int size = array.length();
		if (operation.equals("NOT"))
			return getEngineFormatOP(operation) + " (" + JSONString2EngineFormat(array.getJSONArray(1)) + ")";
		// Operands are joined with the engine operator between them and none after the last, so
		// [op, A, B, C] becomes "A op B op C"; a node with no operands yields an empty string.
		for (int i = 1; i < size; i++) {
			buffer.append(JSONString2EngineFormat(array.getJSONArray(i)));
			if (i != size - 1)
				buffer.append(" ").append(getEngineFormatOP(operation)).append(" ");
		}
		return buffer.toString();
	}

	private static String conditionToEngineFormat(JSONArray array) throws JSONException {
		StringBuffer buffer = new StringBuffer();
		// Produces text shaped like (@"field" OP value), where OP comes from getEngineFormatOP.
		buffer.append("(");
		buffer.append("@");
		buffer.append("\"").append(array.getString(1)).append("\"");
		String operation = array.getString(0);
		buffer.append(" ").append(getEngineFormatOP(operation)).append(" ");

		// A two-element condition has no value part and ends right after the operator; a value of
		// a type other than String or JSONArray is also left out.
		if (array.length() == 3) {
			Object obj = array.get(2);
			Class simpleClass = obj.getClass();
			String arrayIn = simpleClass.getSimpleName();
			if (arrayIn.equals("String")) {
				String value = (String) obj;
				buffer.append("\"").append(formatValue(value)).append("\"");
			} else if (arrayIn.equals("JSONArray")) {
				JSONArray valueArray = array.getJSONArray(2);
				int length = valueArray.length();
				if (length == 1) {
					String value = valueArray.getString(0);
					buffer.append("\"").append(formatValue(value)).append("\"");
				} else {
					// Two values for BETWEEN are written as "a"AND"b"; any other operator with
					// several values gets a comma-separated list in parentheses.
					if (operation.equals("BETWEEN")) {
						buffer.append("\"").append(formatValue(valueArray.getString(0))).append("\"").append("AND")
								.append("\"").append(formatValue(valueArray.getString(1))).append("\"");
					} else {
						buffer.append("(");
						for (int i = 0; i < length; i++) {
							buffer.append("\"");
							buffer.append(formatValue(valueArray.getString(i)));
							buffer.append("\"");
							if (i != length - 1)
								buffer.append(",");
						}
						buffer.append(")");
					}
				}
			}
		}
		buffer.append(")");
		return buffer.toString();
	}

	static String formatValue(String value) {
		String tempstring = null;

		if (value != null && value.length() > 0) {
			if (value.startsWith("'") && value.endsWith("'"))
				tempstring = value.substring(1, value.length() - 1);
			else
				tempstring = "@" + value;
		}
		return tempstring;
	}

	public static String JetLink2Expression(JetLink link) {

		JSONObject jsonObject = new JSONObject();
		try {
			/**
			 * If a link is empty, return an empty string.
			 */
			if (link == null || link.isEmpty())
				return "";

			boolean isNewObject = (link != null);

			if (!isNewObject)
				return null;

			int type = link.getLinkType();
			switch (type) {
			case 0:

				/**
				 * Convert each link condition to [operator, right, $(left)].
				 */
				JSONArray resArray = new JSONArray();
				// The link definition is rebuilt from the link's string form to get its parameter
				// conditions; a null condition list gives an empty array.
				JetLinkDEF jetLinkDef = new JetLinkDEF(link.toString());
				Vector conditions = jetLinkDef.getLinkReportConditions();
				int conditionsSize = conditions == null ? 0 : conditions.size();

				for (int i = 0; i < conditionsSize; i++) {
					LinkPar par = (LinkPar) conditions.get(i);
					String left = par.left;
					String right = par.right;
					// The comparison operator's name comes from DbValueComparer.strOper, indexed
					// by the parameter's operator code.
					String oper = DbValueComparer.strOper[par.oper];

					JSONArray array = new JSONArray();
					array.put(oper);
					array.put(right);
					array.put("$(" + left + ")");
					resArray.put(array);
				}
				jsonObject.put("type", Integer.valueOf(0));
				// The key is spelled "condtitions", and readers of this JSON must use that exact
				// spelling.
				jsonObject.put("condtitions", resArray);
				return jsonObject.toString();

			case 3:
			// Link types 1 and 3 produce the same output, and both are tagged as type 3.
			case 1:
				jsonObject.put("type", Integer.valueOf(3));
				jsonObject.put("column", "$(" + link.getColumnName() + ")");
				jsonObject.put("prefix", link.getURLPrefix());
				jsonObject.put("postfix", link.getURLPostfix());
				return jsonObject.toString();

			default:
				// This RuntimeException is not a JSONException, so the catch below does not handle
				// it and it reaches the caller.
				throw new RuntimeException("Unknown link type.");
			}
		} catch (JSONException ex) {
			if (Logger.infoEnabled)
				Logger.logI("Can not Convert to expression from jet link .");
			return null;
		}
	}

	private static DbValueComparer createComparer(JSONObject obj) throws JSONException {
		DbValueComparer comparer = new DbValueComparer();
		String n = (String) obj.get("name");
		comparer.columnName = n;
		// sqlType is read as a string and parsed, so a non-numeric value throws
		// NumberFormatException.
		int sqlType = Integer.parseInt((String) obj.get("sqlType"));
		String value = (String) obj.get("value");

		DbValue dbValue = DbValue.makeDbValue(new DbColDesc(n, sqlType, 0, 0, 2));
		if (value == null || value.equalsIgnoreCase("NULL"))
			dbValue.setNull();
		dbValue.setValue(value);
		return comparer;
	}

	/**
	 * Standalone driver: builds ["AND", EQUALS on Customer ID with '1', MORE THAN on Customer ID
	 * with '5'], prints its engine text, loads a universe and prints the parsed expression.
	 */
	public static void main(String[] args) {
		String resourceName = "WorldWideSales";
		String dsName = "Data Source 1";
		String universeName = "D:\\JReport\\Server10\\jreports\\SampleReports\\SampleReports.cat";

		JSONArray resultArray = new JSONArray();
		JSONArray condition1 = new JSONArray();
		JSONArray condition2 = new JSONArray();
		List valueList = new LinkedList();
		valueList.add("'" + 1 + "'");
		condition1.put("EQUALS");
		condition1.put("Customer ID");
		condition1.put(valueList);
		condition2.put("MORE THAN");
		condition2.put("Customer ID");
		condition2.put("'" + 5 + "'");
		resultArray.put("AND");
		resultArray.put(condition1);
		resultArray.put(condition2);

		jet.universe.JetUUniverse universePtr;
		try {
			String resultString = null;
			// formatValue strips the quotes from '1' and '5', so both values appear as plain
			// quoted literals, joined by the engine form of AND.
			resultString = JSONString2EngineFormat(resultArray);

			System.out.print("+++++++++++++++++++++");
			System.out.println(resultString);
			universePtr = JetUUniverse.LoadUniverse(universeName);

			IExpression parsedExpression = ExpressionToolKit.parseStringToIExpression(resultString, universePtr,
					dsName, resourceName, new JetUFormula[0]);

			System.out.println(parsedExpression.toString());
		} catch (ReadFailureException e) {
			e.printStackTrace();
		} catch (UniverseFileException e1) {
			e1.printStackTrace();
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// Exits the JVM explicitly once the run finishes, including after a caught exception.
		System.exit(0);
	}

}
