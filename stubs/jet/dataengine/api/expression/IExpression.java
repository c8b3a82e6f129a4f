// Stand-in for the report engine's expression.
package jet.dataengine.api.expression;

public interface IExpression {
}
