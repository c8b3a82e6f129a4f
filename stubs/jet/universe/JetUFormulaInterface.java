// Stand-in for the report engine's formula of a catalog: a named SQL expression.
package jet.universe;

public interface JetUFormulaInterface {

	String getResourceName();

	/** @return the SQL expression over the query's columns (`@name` for a parameter). */
	String getExpression();
}
