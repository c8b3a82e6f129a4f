// Stand-in for the report engine's executable formula set: what a formula container runs.
package jet.formula;

import java.util.Hashtable;

public interface ExecutableJavaFormula {

	/** @return the SQL expression of each formula, by upper-case name. */
	Hashtable getFormulas();
}
