// Stand-in for the report engine's LoadJavaFormulaException: a failure to load a catalog's formulas.
package jet.universe.exception;

public class LoadJavaFormulaException extends Exception {

	public LoadJavaFormulaException(String message) {
		super(message);
	}

	public LoadJavaFormulaException(String message, Throwable cause) {
		super(message, cause);
	}
}
