// Stand-in for the report engine's formula variable: a variable naming a formula.
package jet.dataengine.api.expression.variable;

public interface IFormula extends IVariableExpression {
}
