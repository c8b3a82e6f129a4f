// Stand-in for the report engine's parameter variable: a variable naming a parameter.
package jet.dataengine.api.expression.variable;

public interface IParameter extends IVariableExpression {
}
