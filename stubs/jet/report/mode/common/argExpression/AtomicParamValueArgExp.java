// Stand-in for the report engine's argument that stands for a value (column, constant, reference, object).
package jet.report.mode.common.argExpression;

public interface AtomicParamValueArgExp extends AtomicParamArgExp {

	Object getValue();
}
