// Stand-in for the report engine's condition text: reads and writes conditions in the engine's written form
// (see ExpressionToolKit) and copies condition trees.
package jet.dataengine.api.expression;

import java.util.ArrayList;
import java.util.List;

import jet.dataengine.api.expression.calculate.ISingleCalculateExpression;
import jet.dataengine.api.expression.calculate.SingleCalculateExpression;
import jet.dataengine.api.expression.tuple.BinaryCondition;
import jet.dataengine.api.expression.tuple.Comparison;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataengine.api.expression.tuple.LogicExpression;
import jet.dataengine.api.expression.tuple.MultiLogicExpression;
import jet.dataengine.api.expression.tuple.NotExpression;
import jet.dataengine.api.expression.tuple.SingleCondition;
import jet.dataengine.api.expression.tuple.TripleCondition;
import jet.dataengine.api.expression.tuple.op.TupleOperator;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IFormula;
import jet.dataengine.api.expression.variable.IParameter;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataengine.api.expression.variable.IVariableList;
import jet.dataengine.api.expression.variable.VariableList;
import jet.universe.JetUFormula;
import jet.universe.JetUUniverse;

class ExpressionText {
	private final IExpressionFactory factory = new ExpressionFactory();
	private final IOperatorFactory operators = new OperatorFactory();
	private final JetUUniverse universe;
	private final JetUFormula[] formulas;
	private final List<String[]> tokens = new ArrayList<>(); // {kind, text}: kinds "(", ")", ",", "op", "var", "str", "word"
	private final String text;
	private int pos;

	ExpressionText(String text, JetUUniverse universe, JetUFormula[] formulas) {
		this.text = text;
		this.universe = universe;
		this.formulas = formulas == null ? new JetUFormula[0] : formulas;
	}

	// ---- reading

	IExpression parse() {
		try {
			tokenize();
			IExpression e = or();
			if (pos < tokens.size())
				throw new ConditionException("Unexpected " + tokens.get(pos)[1]);
			return e;
		} catch (ConditionException e) {
			throw new IllegalArgumentException("Bad condition [" + text + "]: " + e.getMessage(), e);
		}
	}

	private void tokenize() throws ConditionException {
		int i = 0, n = text.length();
		while (i < n) {
			char c = text.charAt(i);
			if (Character.isWhitespace(c)) {
				i++;
			} else if (c == '(' || c == ')' || c == ',') {
				tokens.add(new String[] { String.valueOf(c), String.valueOf(c) });
				i++;
			} else if (c == '@') {
				if (i + 1 < n && text.charAt(i + 1) == '"') {
					int end = quoted(i + 1, '"');
					tokens.add(new String[] { "var", unquote(text.substring(i + 2, end - 1), '"') });
					i = end;
				} else {
					int end = i + 1;
					while (end < n && (Character.isLetterOrDigit(text.charAt(end)) || text.charAt(end) == '_' || text.charAt(end) == '.'))
						end++;
					tokens.add(new String[] { "var", text.substring(i + 1, end) });
					i = end;
				}
			} else if (c == '"' || c == '\'') {
				int end = quoted(i, c);
				String s = unquote(text.substring(i + 1, end - 1), c);
				tokens.add(c == '"' && s.startsWith("@") && s.length() > 1 ? new String[] { "var", s.substring(1) }
						: new String[] { "str", s });
				i = end;
			} else if ("=<>!".indexOf(c) >= 0) {
				int end = i + 1;
				if (end < n && "=>".indexOf(text.charAt(end)) >= 0)
					end++;
				tokens.add(new String[] { "op", text.substring(i, end) });
				i = end;
			} else {
				int end = i;
				while (end < n && !Character.isWhitespace(text.charAt(end)) && "()',\"=<>!@".indexOf(text.charAt(end)) < 0)
					end++;
				if (end == i)
					throw new ConditionException("Unexpected " + c);
				tokens.add(new String[] { "word", text.substring(i, end) });
				i = end;
			}
		}
	}

	private int quoted(int start, char q) throws ConditionException {
		int i = start + 1;
		while (i < text.length()) {
			if (text.charAt(i) == q) {
				if (i + 1 < text.length() && text.charAt(i + 1) == q) {
					i += 2;
					continue;
				}
				return i + 1;
			}
			i++;
		}
		throw new ConditionException("Unclosed " + q);
	}

	private static String unquote(String s, char q) {
		return s.replace("" + q + q, "" + q);
	}

	private boolean word(String w) {
		if (pos < tokens.size() && "word".equals(tokens.get(pos)[0]) && tokens.get(pos)[1].equalsIgnoreCase(w)) {
			pos++;
			return true;
		}
		return false;
	}

	private boolean is(String kind) {
		return pos < tokens.size() && kind.equals(tokens.get(pos)[0]);
	}

	private String[] next(String what) throws ConditionException {
		if (pos >= tokens.size())
			throw new ConditionException("Missing " + what);
		return tokens.get(pos++);
	}

	private void expect(String kind) throws ConditionException {
		String[] t = next(kind);
		if (!kind.equals(t[0]))
			throw new ConditionException("Expected " + kind + " at " + t[1]);
	}

	private IExpression or() throws ConditionException {
		List<IExpression> parts = new ArrayList<>();
		parts.add(and());
		while (word("or"))
			parts.add(and());
		return parts.size() == 1 ? parts.get(0)
				: factory.createMultiLogicExp(operators.createMultiLogicOp(OperatorTypes.OR), parts.toArray(new IExpression[0]));
	}

	private IExpression and() throws ConditionException {
		List<IExpression> parts = new ArrayList<>();
		parts.add(unary());
		while (word("and"))
			parts.add(unary());
		return parts.size() == 1 ? parts.get(0)
				: factory.createMultiLogicExp(operators.createMultiLogicOp(OperatorTypes.AND), parts.toArray(new IExpression[0]));
	}

	private IExpression unary() throws ConditionException {
		if (word("not"))
			return factory.createSingleLogicExp(operators.createNotOp(), (IBooleanExpression) unary());
		if (is("(")) {
			pos++;
			IExpression e = or();
			expect(")");
			return e;
		}
		return condition();
	}

	private IExpression condition() throws ConditionException {
		IVariableExpression subject = value();
		if (word("is")) {
			boolean not = word("not");
			if (!word("null"))
				throw new ConditionException("Expected null after is");
			return factory.createSingleConditionExp(
					operators.createSingleConsitionOp(not ? OperatorTypes.IS_NOT_NULL : OperatorTypes.IS_NULL), subject);
		}
		boolean not = word("not");
		if (word("between")) {
			IVariableExpression from = value();
			if (!word("and"))
				throw new ConditionException("Expected and in between");
			IVariableExpression to = value();
			return factory.createTripleConditionExp(
					operators.createTripleConditionOp(not ? OperatorTypes.NOT_BETWEEN : OperatorTypes.BETWEEN), subject, from, to);
		}
		int type;
		if (word("in"))
			type = not ? OperatorTypes.NOT_IN : OperatorTypes.IN;
		else if (word("like"))
			type = not ? OperatorTypes.NOT_LIKE : OperatorTypes.LIKE;
		else if (!not && is("op"))
			type = OperatorTypes.getOpType(next("operator")[1]);
		else
			throw new ConditionException("Expected an operator after " + subject);
		IVariableExpression operand;
		if ((type == OperatorTypes.IN || type == OperatorTypes.NOT_IN) && is("(")) {
			pos++;
			VariableList list = new VariableList("");
			list.addVariable(value());
			while (is(",")) {
				pos++;
				list.addVariable(value());
			}
			expect(")");
			operand = list;
		} else {
			operand = value();
		}
		return factory.createBinaryConditionExp(operators.createBinaryConditionOp(type), subject, operand);
	}

	private IVariableExpression value() throws ConditionException {
		String[] t = next("value");
		if ("var".equals(t[0]))
			return variable(t[1]);
		if ("str".equals(t[0]) || "word".equals(t[0]))
			return factory.createConstant(t[1]);
		throw new ConditionException("Expected a value at " + t[1]);
	}

	private IVariableExpression variable(String name) throws ConditionException {
		if (universe != null && universe.getParameter(name) != null)
			return factory.createParameter(name, false);
		for (JetUFormula f : formulas)
			if (f != null && f.getResourceName().equalsIgnoreCase(name))
				return factory.createFormula(name);
		if (universe != null && universe.getFormula(name) != null)
			return factory.createFormula(name);
		return factory.createReference(name);
	}

	// ---- writing

	static String write(IExpression exp, boolean withNames) throws ConditionException {
		StringBuilder b = new StringBuilder();
		write(b, exp, withNames);
		return b.toString();
	}

	private static void write(StringBuilder b, IExpression exp, boolean withNames) throws ConditionException {
		if (exp instanceof LogicExpression) {
			LogicExpression l = (LogicExpression) exp;
			if (LogicExpression.NOT.equals(l.getLogic()))
				b.append("not ");
			List<IExpression> children = l.getChildExpressions();
			for (int i = 0; i < children.size(); i++) {
				if (i > 0)
					b.append(' ').append(l.getLogic().toLowerCase()).append(' ');
				b.append('(');
				write(b, children.get(i), withNames);
				b.append(')');
			}
		} else if (exp instanceof Comparison) {
			Comparison c = (Comparison) exp;
			write(b, c.getSubject(), withNames);
			b.append(' ').append(c.getOperatorValue());
			Object[] operands = c.getOperands();
			for (int i = 0; i < operands.length; i++) {
				b.append(i == 0 ? " " : " and ");
				if (operands[i] instanceof IExpression)
					write(b, (IExpression) operands[i], withNames);
				else
					b.append(withNames ? quote(String.valueOf(operands[i])) : String.valueOf(operands[i]));
			}
		} else if (exp instanceof IVariableList) {
			IVariableList list = (IVariableList) exp;
			b.append('(');
			for (int i = 0; i < list.size(); i++) {
				if (i > 0)
					b.append(", ");
				write(b, list.getVariableExp(i), withNames);
			}
			b.append(')');
		} else if (exp instanceof ISingleCalculateExpression) {
			write(b, ((ISingleCalculateExpression) exp).getExpression(), withNames);
		} else if (exp instanceof IConstant) {
			String v = ((IConstant) exp).getValue();
			b.append(withNames ? quote(v) : v);
		} else if (exp instanceof IParameter || exp instanceof IFormula) {
			String n = ((IVariableExpression) exp).getName();
			b.append(withNames ? quote("@" + n) : "@" + n);
		} else if (exp instanceof IVariableExpression) {
			String n = ((IVariableExpression) exp).getName();
			b.append(withNames ? "@" + quote(n) : n);
		} else {
			throw new ConditionException("Cannot write " + exp);
		}
	}

	private static String quote(String s) {
		return "\"" + s.replace("\"", "\"\"") + "\"";
	}

	// ---- copying

	static IExpression copy(IExpression exp) throws ConditionException {
		if (exp == null)
			return null;
		if (exp instanceof MultiLogicExpression) {
			MultiLogicExpression m = (MultiLogicExpression) exp;
			IExpression[] children = m.getExpressions();
			for (int i = 0; i < children.length; i++)
				children[i] = copy(children[i]);
			return new MultiLogicExpression(m.getOperator(), children);
		}
		if (exp instanceof NotExpression) {
			NotExpression n = (NotExpression) exp;
			return new NotExpression(n.getOperator(), (IBooleanExpression) copy(n.getExpression()));
		}
		if (exp instanceof LogicExpression) {
			LogicExpression l = (LogicExpression) exp;
			List<IExpression> children = l.getChildExpressions();
			IExpression[] copies = new IExpression[children.size()];
			for (int i = 0; i < copies.length; i++)
				copies[i] = copy(children.get(i));
			return new LogicExpression(l.getLogic(), copies);
		}
		if (exp instanceof SingleCondition) {
			SingleCondition c = (SingleCondition) exp;
			return new SingleCondition((TupleOperator) c.getOperator(), copy(c.getExpression()));
		}
		if (exp instanceof BinaryCondition) {
			BinaryCondition c = (BinaryCondition) exp;
			return new BinaryCondition((TupleOperator) c.getOperator(), copy(c.getExpression1()), copy(c.getExpression2()));
		}
		if (exp instanceof TripleCondition) {
			TripleCondition c = (TripleCondition) exp;
			return new TripleCondition((TupleOperator) c.getOperator(), copy(c.getExpression1()), copy(c.getExpression2()),
					copy(c.getExpression3()));
		}
		if (exp instanceof Comparison) {
			Comparison c = (Comparison) exp;
			return new Comparison(c.getColumn(), c.getOperatorValue(), c.getOperands().clone());
		}
		if (exp instanceof IVariableList) {
			IVariableList l = (IVariableList) exp;
			VariableList copy = new VariableList(l.getName());
			for (int i = 0; i < l.size(); i++)
				copy.addVariable((IVariableExpression) copy(l.getVariableExp(i)));
			return copy;
		}
		if (exp instanceof SingleCalculateExpression) {
			SingleCalculateExpression s = (SingleCalculateExpression) exp;
			return new SingleCalculateExpression(s.getOperator(), (IVariableExpression) copy(s.getExpression()));
		}
		return exp;
	}
}
