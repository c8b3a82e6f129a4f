// Stand-in for the report engine's compiled formulas of a data source: here the formulas stay SQL expressions
// (by upper-case name), with the parameter values and the system values (language, report, user, date) they read.
package jet.formula;

import java.util.Hashtable;

import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbSecurityContext;
import jet.connect.DbTime;

public class JavaFormula implements ExecutableJavaFormula {

	protected final Hashtable formulas = new Hashtable();
	protected Hashtable parameters = new Hashtable();
	protected final Hashtable systemValues = new Hashtable();
	protected DbSecurityContext securityContext;
	protected final Hashtable scopes = new Hashtable();

	public JavaFormula() {
	}

	public void addFormula(String name, String expression) {
		formulas.put(name.toUpperCase(), expression);
	}

	public Hashtable getFormulas() {
		return formulas;
	}

	/** @return the SQL expression of the formula of this name (case ignored), or null. */
	public String getFormulaExpression(String name) {
		return name == null ? null : (String) formulas.get(name.toUpperCase());
	}

	/** @param parameters the parameter values (DbValue or plain values) by name */
	public void setParameters(Hashtable parameters) {
		this.parameters = parameters == null ? new Hashtable() : parameters;
	}

	public Hashtable getParameters() {
		return parameters;
	}

	/** Sets the global-variable scope of a level (0: the data source's, 1: the run's). */
	public void setScope(int level, Object scope) {
		if (scope == null)
			scopes.remove(Integer.valueOf(level));
		else
			scopes.put(Integer.valueOf(level), scope);
	}

	/** @return the global-variable scope of a level, or null if none was set. */
	public Object getScope(int level) {
		return scopes.get(Integer.valueOf(level));
	}

	public void setSecurityContext(DbSecurityContext securityContext) {
		this.securityContext = securityContext;
	}

	public DbSecurityContext getSecurityContext() {
		return securityContext;
	}

	/** @return the system values set (LOCAL_LANGUAGE, REPORT_NAME, USERNAME, MODIFIEDDATE, MODIFIEDTIME). */
	public Hashtable getSystemValues() {
		return systemValues;
	}

	public void LOCAL_LANGUAGE(String language) {
		putSystem("LOCAL_LANGUAGE", language);
	}

	public void REPORT_NAME(String reportName) {
		putSystem("REPORT_NAME", reportName);
	}

	public void __sys__USERNAME(DbChar userName) {
		putSystem("USERNAME", userName);
	}

	public void __sys__MODIFIEDDATE(DbDate date) {
		putSystem("MODIFIEDDATE", date);
	}

	public void __sys__MODIFIEDTIME(DbTime time) {
		putSystem("MODIFIEDTIME", time);
	}

	private void putSystem(String key, Object value) {
		if (value != null)
			systemValues.put(key, value);
	}
}
