// Stand-in for the report engine's comparison condition: a column compared with values (constants, or a parameter's
// value): "=", "<>", ">", ">=", "<", "<=", "in", "not in", "between", "like" (with % and _), "is null".
package jet.dataengine.api.expression.tuple;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.variable.IParameter;
import jet.dataengine.api.expression.variable.IReference;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.query.ParameterValueList;
import jet.formula.ParamDesc;

public class Comparison implements IBooleanExpression {
	private final IReference column;
	private final String operator;
	private final Object[] operands;

	/** Each operand is a constant (String, Number, Date, DbValue) or an IParameter. */
	public Comparison(IReference column, String operator, Object... operands) {
		this.column = column;
		this.operator = operator.trim().toLowerCase();
		this.operands = operands;
	}

	public IReference getColumn() {
		return column;
	}

	public String getOperator() {
		return operator;
	}

	public Object[] getOperands() {
		return operands;
	}

	public List<IExpression> getChildExpressions() {
		List<IExpression> children = new ArrayList<>();
		children.add(column);
		for (Object o : operands)
			if (o instanceof IExpression)
				children.add((IExpression) o);
		return children;
	}

	public boolean accept(JRecord record, ParameterValueList parameters) throws DSException {
		DbValue cell;
		try {
			cell = record.getCell(column.getName());
		} catch (ConditionException e) {
			throw new DSException(e.getMessage(), e);
		}
		List<DbValue> values = new ArrayList<>();
		for (Object o : operands)
			values.add(value(cell, o, parameters));
		switch (operator) {
		case "is null":
			return cell.isNull();
		case "is not null":
			return !cell.isNull();
		case "=":
			return cell.compareTo(values.get(0)) == 0;
		case "<>":
		case "!=":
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
		case "like":
			return !cell.isNull() && cell.toString().matches(likePattern(values.get(0).toString()));
		case "not like":
			return !cell.isNull() && !cell.toString().matches(likePattern(values.get(0).toString()));
		default:
			throw new DSException("Unknown operator " + operator);
		}
	}

	private static String likePattern(String like) {
		StringBuilder b = new StringBuilder();
		for (char c : like.toCharArray())
			b.append(c == '%' ? ".*" : c == '_' ? "." : java.util.regex.Pattern.quote(String.valueOf(c)));
		return b.toString();
	}

	/** The operand as a value of the cell's type. */
	private static DbValue value(DbValue cell, Object operand, ParameterValueList parameters) throws DSException {
		Object o = operand;
		if (operand instanceof IParameter) {
			try {
				String name = ((IParameter) operand).getName();
				ParamDesc p = parameters == null ? null : parameters.getParameter(name);
				if (p == null)
					throw new DSException("No parameter " + name);
				o = p.getValue();
			} catch (ConditionException e) {
				throw new DSException(e.getMessage(), e);
			}
		}
		if (o instanceof DbValue)
			return (DbValue) o;
		DbValue v = DbValue.makeDbValue(cell.getColDesc());
		v.set(o);
		return v;
	}

	public String toString() {
		return column + " " + operator + " " + Arrays.toString(operands);
	}
}
