// Stand-in for the report engine's filter expression kept on a data container: the condition it holds.
package jet.report.filter;

public class JetFilterExpression {

	private final Object condition;

	public JetFilterExpression(Object condition) {
		this.condition = condition;
	}

	/** @return the condition (an engine expression). */
	public Object getCondition() {
		return condition;
	}

	public String toString() {
		return String.valueOf(condition);
	}
}
