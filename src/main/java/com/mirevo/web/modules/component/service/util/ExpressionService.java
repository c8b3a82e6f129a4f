/*
 * Turns a tree of Expression beans into Data Engine condition objects, and parses Data Engine
 * condition strings. transExpression fetches the expression and operator factories and passes them
 * to buildExpressionTree. That method recurses through composite nodes and calls
 * buildAtomExpression for each leaf condition. Both builders look up the node's operator word in
 * AGGREGATION and switch on the resulting integer, so every operator word in a tree must be a key
 * of that map. A leaf whose values contain the ALL marker yields null, and composites drop null
 * children, so such filters vanish from the tree.
 */
package com.mirevo.web.modules.component.service.util;

import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.Atom;
import com.mirevo.web.beans.Expression;
import com.mirevo.web.beans.FieldType;
import com.mirevo.web.beans.ResourceTypes;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.StringUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.IOperatorFactory;
import jet.dataengine.api.expression.OperatorTypes;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataengine.api.expression.tuple.op.IBinaryConditionOperator;
import jet.dataengine.api.expression.tuple.op.IMultiLogicOperator;
import jet.dataengine.api.expression.tuple.op.ISingleConditionOperator;
import jet.dataengine.api.expression.tuple.op.ISingleLogicOperator;
import jet.dataengine.api.expression.tuple.op.ITripleConditionOperator;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IParameter;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataengine.api.expression.variable.IVariableList;
import jet.universe.JetUFormula;
import jet.universe.JetUUniverse;

public class ExpressionService implements FieldType {

	/**
	 * Keys that String2IExpression reads from its depends map: the universe object, the data
	 * source name and the query name.
	 */
	public static final String DEPEND_UNIVERSE = "JetUUniverse";

	public static final String DEPEND_DATASOURCE = "DataSource";

	public static final String DEPEND_QUERY = "QueryName";

	/**
	 * Single-character marker; a leaf whose values include it after StringUtil.unescape produces
	 * no condition at all.
	 */
	public static String ALL = String.valueOf((char) 7);

	/**
	 * Maps each operator word to the integer code that the switches below and getEngineFormatOP
	 * work with; the looked-up Integer is unboxed without a null check, so callers must pass words
	 * that are keys here.
	 */
	static final HashMap AGGREGATION = new HashMap();
	static {
		AGGREGATION.put("AND", new Integer(-2125463550));
		AGGREGATION.put("OR", new Integer(-2125463548));
		AGGREGATION.put("NOT", new Integer(290455553));
		AGGREGATION.put("EQUALS", new Integer(556793872));
		AGGREGATION.put("NOT EQUALS", new Integer(556793888));
		AGGREGATION.put("MORE THAN", new Integer(556793920));
		AGGREGATION.put("MORE THAN EQUALS", new Integer(556793984));
		AGGREGATION.put("LESS THAN", new Integer(556794112));
		AGGREGATION.put("LESS THAN EQUALS", new Integer(556794368));
		AGGREGATION.put("LIKE", new Integer(556793860));
		AGGREGATION.put("NOT LIKE", new Integer(556793864));
		AGGREGATION.put("IN", new Integer(556793857));
		AGGREGATION.put("NOT IN", new Integer(556793858));
		AGGREGATION.put("BETWEEN", new Integer(1093664769));
		AGGREGATION.put("NOT BETWEEN", new Integer(1093664770));
		AGGREGATION.put("ISNULL", new Integer(288358401));
		AGGREGATION.put("NOT ISNULL", new Integer(288358402));
	}

	/**
	 * Wraps the library's ConditionException in a WRException with the JENG_EXPRESSION code, as
	 * getIOperatorFactory below also does, so callers see one exception type.
	 */
	public final static IExpressionFactory getIExpressionFactory()
	throws WRException {
		IExpressionFactory expFactory = null;
		try {
			expFactory = ExpressionFactoryCreator.getIExpressionFactory();
		} catch (ConditionException e) {
			throw new WRException(ErrorCodes.JENG_EXPRESSION, e);
		}
		return expFactory;
	}

	public final static IOperatorFactory getIOperatorFactory()
	throws WRException {
		IOperatorFactory opsFactory = null;
		try {
			opsFactory = ExpressionFactoryCreator.getIOperatorFactory();
		} catch (ConditionException e) {
			throw new WRException(ErrorCodes.JENG_EXPRESSION, e);
		}
		return opsFactory;
	}

	/**
	 * The universe must be a JetUUniverse and the other two entries Strings, because of the casts;
	 * a key absent from depends passes null for that argument, and an empty formula array is
	 * supplied.
	 */
	public final static IExpression String2IExpression(String expString,
	                                                   Map depends) {
		Logger.logD("Expression in DataEngine format is " + expString);
		Logger.logD("dependents resource are " + depends);
		return ExpressionToolKit.parseStringToIExpression(expString,
		                                                  (JetUUniverse)depends.
		                                                  get(ExpressionService.
				DEPEND_UNIVERSE),
		                                                  (String)depends.get(ExpressionService.
				DEPEND_DATASOURCE),
		                                                  (String)depends.get(ExpressionService.
				DEPEND_QUERY), new JetUFormula[0]);
	}

	/**
	 * Maps the word-representation of the operator to the operator value
	 * used by the Data Engine
	 * @param op String The operator in its word-form
	 * @return String The operator value used by the Data Engine, or the
	 *         given word-form if no such value is found
	 */
	public final static String getEngineFormatOP(String op) {
		// op must be an AGGREGATION key, since its Integer is unboxed directly.
		int opType = ( (Integer)AGGREGATION.get(op)).intValue();
		try {
			op = OperatorTypes.getOpTypeValue(opType);
		}
		catch (ConditionException e) {
			Logger.logE(new WRException(ErrorCodes.JENG_EXPRESSION,
			                            "Cannot find the releated operator OperatorTypes.getOpTypeValue(" +
			                            op + ")"));
		}
		return op;
	}

	public static IExpression transExpression(Expression rootExp)
	throws WRException {
		// Fresh factories are requested on each call; if either is null, buildExpressionTree
		// returns null rather than throwing.
		return buildExpressionTree(getIExpressionFactory(),
		                           getIOperatorFactory(), rootExp);
	}

	private static IExpression buildExpressionTree(IExpressionFactory expFactory,
	                                               IOperatorFactory opsFactory,
	                                               Expression rootExp)
	throws WRException {
		if (expFactory == null || opsFactory == null)
			return null;
		// The children must form a non-empty List; only the first child decides whether this node
		// is a leaf condition (atom first child) or a composite of sub-conditions.
		Collection exps = rootExp.getExpressions();
		Expression firstSubExp = (Expression) ( (List) exps).get(0);

		// Generate an expression for atom
		if (firstSubExp.isAtom())
			return buildAtomExpression(expFactory, opsFactory, rootExp);

		// Otherwise, we have a composite expression
		Iterator iter = exps.iterator();
		Object obj;
		IExpression exp;
		int counter;
		List subExps;
		IExpression subExpArray[];
		for (subExps = new ArrayList(); iter.hasNext(); ) {
			obj = iter.next();
			// A null result comes from an ALL value, missing factories or a composite whose
			// children all vanished.
			exp = buildExpressionTree(expFactory, opsFactory,
			                          (Expression) obj);
			// Sub-expressions without a condition are left out
			if (exp != null)
				subExps.add(exp);
		}

		counter = subExps.size();
		// If every child vanished, the composite vanishes too; for example, AND over two ALL
		// filters yields null, and its parent then ignores it.
		if (counter == 0)
			return null;

		//generate expression for composite
		String op = rootExp.getOP();
		int ops = ( (Integer)AGGREGATION.get(op)).intValue();

		try {
			switch (ops) {
			// 290455553 is the AGGREGATION code for NOT: it negates only the first surviving
			// child, which must be a boolean expression, and ignores any others.
			case 290455553:
				return expFactory.createSingleLogicExp( (ISingleLogicOperator)
				                                       opsFactory.
				                                       createNotOp(),
				                                       (IBooleanExpression) (
						subExps.get(0)));
			// AND and OR codes: with two or more children, the code itself selects the multi-logic
			// operator; with one child no wrapper is made, so AND over [A, ALL filter] returns A
			// alone.
			case -2125463550:
			case -2125463548: {
				if (counter > 1) {
					subExpArray = new IExpression[counter];
					subExpArray = (IExpression[]) subExps.toArray(subExpArray);
					IMultiLogicOperator op2 = (IMultiLogicOperator)
							opsFactory.createMultiLogicOp(ops);
					return expFactory.createMultiLogicExp(op2, subExpArray);
				}
				else {
					return (IExpression) subExps.get(0);
				}
			}
			// Any other operator word, such as EQUALS on a composite node, is rejected.
			default:
				String msg = "Unkown operation [ " + ops + "].";
				throw new WRException(ErrorCodes.JENG_EXPRESSION, msg);
			}
		}
		catch (ConditionException e) {
			throw new WRException(ErrorCodes.JENG_EXPRESSION, e);
		}
	}

	/**
	 * Generates an atom expression
	 * @param expFactory Generator of expressions
	 * @param opsFactory Generator of operators
	 * @param rootExp Expression representation of the atom information
	 * @return atom expression, or null if the factories are missing or one
	 *         of the values is the 'ALL' value
	 * @throws WRException if the expression cannot be built
	 */
	private static IExpression buildAtomExpression(IExpressionFactory expFactory,
	                                               IOperatorFactory opsFactory,
	                                               Expression rootExp)
	throws WRException {
		if (expFactory == null || opsFactory == null)
			return null;

		// The variable will hold the first operand of the expression
		IVariableExpression firstOperand = null;

		// The variable will hold the second operand of the expression
		IVariableExpression secondOperand = null;

		// Set to true if a null value is supplied
		boolean isValueNull = false;

		// Retrieve the operands
		Collection exps = rootExp.getExpressions();

		// First operand should be one tuple
		Expression exp = (Expression) ( (List) exps).get(0);
		// The first child's atom supplies the left-hand side of the condition.
		Atom atom = exp.getAtom();
		String atomName = atom.getInstName();
		int atomType = atom.getResourceType();

		// Group, detail and aggregation cells are referenced by their
		// condition reference, or by their name if there is none
		if (atomType == ResourceTypes.GROUP.intType()
				|| atomType == ResourceTypes.DETAIL.intType()
				|| atomType == ResourceTypes.AGGREGATION.intType()) {
			try {
				// A null or whitespace-only condition reference falls back to the instance name.
				String atomId = atom.getCondRef();

				// Build a reference to the atom
				if (atomId == null || atomId.trim().length() == 0) {
					firstOperand = expFactory.createReference(atomName,
						true);
				}
				else {
					firstOperand = expFactory.createReference(atomId,
						true);
				}
			}
			catch (ConditionException e) {
				throw new WRException(ErrorCodes.JENG_EXPRESSION, e);
			}
		}
		else if (atomType == ResourceTypes.FORMULA.intType()) {
			try {
				firstOperand = expFactory.createFormula(atomName);
			}
			catch (ConditionException e) {
				throw new WRException(ErrorCodes.JENG_EXPRESSION, e);
			}
		}

		// Without a second child, no value is read, so secondOperand stays null and isValueNull
		// stays false.
		if (exps.size() > 1) {
			// Second operand holds the values
			exp = (Expression) ( (List) exps).get(1);
			atom = exp.getAtom();
			Object realValue[] = atom.getRealValue();
			// A null value array counts as zero values, which later turns the comparison into a
			// null check.
			int valueLen = realValue == null ? 0 : realValue.length;

			// If one of the values in the group selected is 'ALL' then
			// there is no need for expression, simply return null
			for (int i = 0; i < valueLen; i++)
				if (isAllValue(StringUtil.unescape(String.valueOf(realValue[i]))))
					return null;

			// Two or more values become a variable list, and the value atom's resource type
			// chooses how each value is wrapped.
			if (valueLen > 1) {
				try {
					IVariableList varList = expFactory.createVariableList("");
					for (int i = 0; i < valueLen; i++) {
						// Null entries are left out of the list but recorded, so the operator
						// switch can substitute or add a null check.
						if (realValue[i] == null) {
							isValueNull = true;
							continue;
						}
						String value = String.valueOf(realValue[i]);
						// Type 1 and any unlisted type give a plain constant, type 2 a constant
						// created with the flag true, type 4 a parameter.
						switch (atom.getResourceType()) {
							case 1: {
								varList.addConstant( (IConstant)
								                    expFactory.
								                    createConstant(value));
								break;
							}
							case 2: {
								varList.addConstant( (IConstant)
								                    expFactory.
								                    createConstant(value,
										true));
								break;
							}
							case 4: {
								varList.addParameter( (IParameter)
								                     expFactory.
								                     createParameter(value,
										false));
								break;
							}
							// References and formulas are skipped in a value list
							case 3:
							case 5: {
								break;
							}
							default:
								varList.addConstant( (IConstant)
								                    expFactory.
								                    createConstant(value));
								break;
						}
					}
					secondOperand = varList;
				}
				catch (ConditionException e) {
					throw new WRException(ErrorCodes.JENG_EXPRESSION, e);
				}
			}
			else {
				// With one value, types 3 and 5, which the list branch skips, become a reference
				// and a formula; a single null value or an empty array sets isValueNull instead.
				if (valueLen > 0 && realValue[0] != null) {
					String value = String.valueOf(atom.getRealValue()[0]);
					try {
						switch (atom.getResourceType()) {
							case 1:
								secondOperand = expFactory.createConstant(
									value);
								break;
							case 2:
								secondOperand = expFactory.createConstant(
									value, true);
								break;
							case 4:
								secondOperand = expFactory.createParameter(
									value, false);
								break;
							case 3:
								secondOperand = expFactory.createReference(
									value, true);
								break;

							case 5:
								secondOperand = expFactory.createFormula(
									value);
								break;
							default:
								secondOperand = expFactory.createConstant(
									value);
								break;
						}
					}
					catch (ConditionException e) {
						throw new WRException(ErrorCodes.JENG_EXPRESSION,
							e);
					}
				}
				else {
					isValueNull = true;
				}
			}
		}

		//generate expression for atom
		String operator = rootExp.getOP();
		// Same AGGREGATION lookup as for composites, so the word must be a key there.
		int operatorType = ( (Integer)AGGREGATION.get(operator)).intValue();
		try {
			switch (operatorType) {
			// ISNULL and NOT ISNULL test only the first operand; any values read above are
			// ignored.
			case 288358401:
			case 288358402:
				return expFactory.createSingleConditionExp( (
						ISingleConditionOperator) opsFactory.
						createSingleConsitionOp(operatorType),
						firstOperand);
			// LIKE, NOT LIKE, EQUALS and the four ordering comparisons use the second operand
			// unless a null was seen; one null entry is enough, so EQUALS over ["a", null] becomes
			// an is-null check and "a" is dropped.
			case 556793860:
			case 556793864:
			case 556793872:
			case 556793920:
			case 556793984:
			case 556794112:
			case 556794368:
				if (isValueNull) {
					// comparing with null is turned into an is null check
					return expFactory.createSingleConditionExp( (
							ISingleConditionOperator) opsFactory.
							createSingleConsitionOp(288358401),
							firstOperand);
				}
				return expFactory.createBinaryConditionExp( (
						IBinaryConditionOperator) opsFactory.
						createBinaryConditionOp(operatorType),
						firstOperand, secondOperand);
			// Mirrors the previous case, with the NOT ISNULL code 288358402 replacing the is-null
			// check.
			case 556793888:
				// not equal with null means is not null
				if (isValueNull) {
					return expFactory.createSingleConditionExp( (
							ISingleConditionOperator) opsFactory.
							createSingleConsitionOp(288358402),
							firstOperand);
				}
				return expFactory.createBinaryConditionExp( (
						IBinaryConditionOperator) opsFactory.
						createBinaryConditionOp(operatorType),
						firstOperand, secondOperand);
			// BETWEEN and NOT BETWEEN take the bounds from elements 0 and 1 of the value list, so
			// at least two non-null values are needed for both bounds to exist.
			case 1093664769:
			case 1093664770: {
				ITripleConditionOperator op1 = (ITripleConditionOperator)
											   opsFactory.
											   createTripleConditionOp(operatorType);
				IVariableList operators = (IVariableList)secondOperand;
				return expFactory.createTripleConditionExp(op1, firstOperand,
						operators.getVariableExp(0),
						operators.getVariableExp(1));
			}
			// IN and NOT IN use the list, or the single operand, as the right side; for both, a
			// null value ORs on an is-null check, so IN ["a", null] becomes x IN ("a") OR x IS
			// NULL.
			case 556793857:
			case 556793858: {
				IExpression exp1 = expFactory.createBinaryConditionExp( (
						IBinaryConditionOperator) opsFactory.
						createBinaryConditionOp(operatorType),
						firstOperand, secondOperand);
				// a null among the values adds an is null alternative
				if (isValueNull) {
					exp1 = ExpressionToolKit.buildOrExpression(exp1,
							expFactory.
							createSingleConditionExp( (
									ISingleConditionOperator) opsFactory.
									createSingleConsitionOp(288358401),
									firstOperand));
				}
				return exp1;
			}
			default:
				String msg = "Unkown operation [ " + operatorType + "].";
				throw new WRException(ErrorCodes.JENG_EXPRESSION, msg);
			}
		}
		catch (ConditionException e) {
			throw new WRException(ErrorCodes.JENG_EXPRESSION, e);
		}
	}

	/**
	 * Only an exact match with ALL counts; a null argument returns false.
	 */
	public static boolean isAllValue(String v) {
		return ALL.equals(v);
	}
}
