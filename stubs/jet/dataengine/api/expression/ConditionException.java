// Stand-in for the report engine's condition (expression) exception.
package jet.dataengine.api.expression;

public class ConditionException extends Exception {
	public ConditionException(String message) {
		super(message);
	}
}
