// Stand-in for the report engine's comparison condition: a variable (column, formula or calculated key) compared
// with values (constants, parameters' values, other columns, lists of them): "=", "<>", ">", ">=", "<", "<=",
// "in", "not in", "between", "not between", "like" / "not like" (with % and _), "is null", "is not null".
// Evaluated on a record (parameters from the list) or on a tuple (variables placed by the context).
package jet.dataengine.api.expression.tuple;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.mirevo.dataservice.expression.context.IExpressionContext;
import com.mirevo.dataservice.relational.ITuple;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.OperatorTypes;
import jet.dataengine.api.expression.calculate.ISingleCalculateExpression;
import jet.dataengine.api.expression.tuple.op.ITupleOperator;
import jet.dataengine.api.expression.tuple.op.TupleOperator;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IParameter;
import jet.dataengine.api.expression.variable.IReference;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataengine.api.expression.variable.IVariableList;
import jet.dataengine.api.query.ParameterValueList;
import jet.formula.ParamDesc;
import jet.formula.fArray;

public class Comparison implements IConditionExpression {
	protected IExpression subject;
	private final TupleOperator operator;
	protected Object[] operands;

	/** Each operand is a constant (String, Number, Date, DbValue) or a variable (IParameter, IConstant...). */
	public Comparison(IReference column, String operator, Object... operands) {
		this(operator(operator), column, operands);
	}

	protected Comparison(ITupleOperator operator, IExpression subject, Object... operands) {
		try {
			this.operator = operator instanceof TupleOperator ? (TupleOperator) operator
					: new TupleOperator(operator.operatorType());
		} catch (ConditionException e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}
		this.subject = subject;
		this.operands = operands;
	}

	private static TupleOperator operator(String operator) {
		try {
			return new TupleOperator(OperatorTypes.getOpType(operator));
		} catch (ConditionException e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}

	/** The compared column (null when the compared variable is not a column reference). */
	public IReference getColumn() {
		return subject instanceof IReference ? (IReference) subject : null;
	}

	/** The compared variable. */
	public IExpression getSubject() {
		return subject;
	}

	public ITupleOperator getOperator() {
		return operator;
	}

	/** The operator as written: "=", "in", "is null"... */
	public String getOperatorValue() {
		return operator.getValue();
	}

	public Object[] getOperands() {
		return operands;
	}

	public int expressionType() {
		String op = operator.getValue();
		if (op.startsWith("is "))
			return ExpressionToolKit.SINGLE_CONDITION;
		if (op.endsWith("between"))
			return ExpressionToolKit.TRIPLE_CONDITION;
		return ExpressionToolKit.BINARY_CONDITION;
	}

	public List<IExpression> getChildExpressions() {
		List<IExpression> children = new ArrayList<>();
		if (subject != null)
			children.add(subject);
		for (Object o : operands)
			if (o instanceof IExpression)
				children.add((IExpression) o);
		return children;
	}

	/** Where the values of variables come from. */
	private interface Values {
		DbValue cell(IVariableExpression variable) throws DSException;

		ParamDesc parameter(String name) throws DSException;
	}

	public boolean accept(final JRecord record, final ParameterValueList parameters) throws DSException {
		return test(new Values() {
			public DbValue cell(IVariableExpression variable) throws DSException {
				return record.getCell(name(variable));
			}

			public ParamDesc parameter(String name) throws DSException {
				ParamDesc p = parameters == null ? null : parameters.getParameter(name);
				if (p == null)
					throw new DSException("No parameter " + name);
				return p;
			}
		});
	}

	public boolean evaluate(final ITuple tuple, final IExpressionContext context) throws DSException {
		return test(new Values() {
			public DbValue cell(IVariableExpression variable) throws DSException {
				int index = context.getTupleColumnIndex(variable);
				if (index < 0)
					throw new DSException("No column " + name(variable) + " in the tuple");
				DbValue v = DbValue.makeDbValue(new DbColDesc(name(variable), tuple.dataType(index), 0, 0, 2));
				v.set(tuple.getObject(index));
				return v;
			}

			public ParamDesc parameter(String name) throws DSException {
				throw new DSException("No parameter " + name + " for a tuple");
			}
		});
	}

	private static String name(IVariableExpression variable) throws DSException {
		try {
			return variable.getName();
		} catch (ConditionException e) {
			throw new DSException(e.getMessage(), e);
		}
	}

	private DbValue subjectValue(IExpression exp, Values values) throws DSException {
		if (exp instanceof ISingleCalculateExpression) {
			ISingleCalculateExpression calc = (ISingleCalculateExpression) exp;
			return calc.getOperator().calculate(subjectValue(calc.getExpression(), values));
		}
		if (exp instanceof IVariableExpression)
			return values.cell((IVariableExpression) exp);
		throw new DSException("Not a variable: " + exp);
	}

	private boolean test(Values source) throws DSException {
		DbValue cell = subjectValue(subject, source);
		List<DbValue> values = new ArrayList<>();
		for (Object o : operands)
			addValues(values, cell, o, source);
		String op = operator.getValue();
		if (!op.startsWith("is ") && values.isEmpty())
			throw new DSException("No value to compare " + subject + " with");
		switch (op) {
		case "is null":
			return cell.isNull();
		case "is not null":
			return !cell.isNull();
		case "=":
			return cell.compareTo(values.get(0)) == 0;
		case "<>":
			return cell.compareTo(values.get(0)) != 0;
		case ">":
			return !cell.isNull() && cell.compareTo(values.get(0)) > 0;
		case ">=":
			return !cell.isNull() && cell.compareTo(values.get(0)) >= 0;
		case "<":
			return !cell.isNull() && cell.compareTo(values.get(0)) < 0;
		case "<=":
			return !cell.isNull() && cell.compareTo(values.get(0)) <= 0;
		case "in":
			return values.contains(cell);
		case "not in":
			return !values.contains(cell);
		case "between":
			return !cell.isNull() && cell.compareTo(values.get(0)) >= 0 && cell.compareTo(values.get(1)) <= 0;
		case "not between":
			return !cell.isNull() && (cell.compareTo(values.get(0)) < 0 || cell.compareTo(values.get(1)) > 0);
		case "like":
			return !cell.isNull() && cell.toString().matches(likePattern(values.get(0).toString()));
		case "not like":
			return !cell.isNull() && !cell.toString().matches(likePattern(values.get(0).toString()));
		default:
			throw new DSException("Unknown operator " + op);
		}
	}

	private static String likePattern(String like) {
		StringBuilder b = new StringBuilder();
		for (char c : like.toCharArray())
			b.append(c == '%' ? ".*" : c == '_' ? "." : java.util.regex.Pattern.quote(String.valueOf(c)));
		return b.toString();
	}

	/** The operand's values, as values of the cell's type (a list or a multi-valued parameter gives several). */
	private static void addValues(List<DbValue> values, DbValue cell, Object operand, Values source) throws DSException {
		Object o = operand;
		try {
			if (operand instanceof IVariableList) {
				IVariableList list = (IVariableList) operand;
				for (int i = 0; i < list.size(); i++)
					addValues(values, cell, list.getVariableExp(i), source);
				return;
			}
			if (operand instanceof IConstant)
				o = ((IConstant) operand).getValue();
			else if (operand instanceof IParameter)
				o = source.parameter(((IParameter) operand).getName()).getValue();
			else if (operand instanceof IVariableExpression)
				o = source.cell((IVariableExpression) operand);
		} catch (ConditionException e) {
			throw new DSException(e.getMessage(), e);
		}
		if (o instanceof fArray) {
			for (DbValue v : ((fArray) o).value)
				addValues(values, cell, v, source);
			return;
		}
		if (o instanceof DbValue && ((DbValue) o).getSqlType() == cell.getSqlType()) {
			values.add((DbValue) o);
			return;
		}
		DbValue v = DbValue.makeDbValue(cell.getColDesc());
		if (o instanceof String)
			v.setValue((String) o);
		else
			v.set(o);
		values.add(v);
	}

	public String toString() {
		return subject + " " + operator + " " + Arrays.toString(operands);
	}
}
