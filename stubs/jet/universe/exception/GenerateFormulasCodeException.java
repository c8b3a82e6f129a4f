// Stand-in for the report engine's GenerateFormulasCodeException: a failure to generate the code of a catalog's formulas.
package jet.universe.exception;

public class GenerateFormulasCodeException extends Exception {

	public GenerateFormulasCodeException(String message) {
		super(message);
	}

	public GenerateFormulasCodeException(String message, Throwable cause) {
		super(message, cause);
	}
}
