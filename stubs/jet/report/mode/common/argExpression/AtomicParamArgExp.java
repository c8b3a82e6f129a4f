// Stand-in for the report engine's argument of an atomic action parameter (a column, constant, parameter
// reference, report object or keyword).
package jet.report.mode.common.argExpression;

public interface AtomicParamArgExp {

	/** @return the argument in its text form. */
	String valueToTexture();
}
