// Stand-in for the report engine's query: a request to the data service, known by the id the service gives it when sent.
package jet.dataengine.api.query;

import jet.formula.JavaFormulaContainer;

public abstract class JQuery implements Cloneable {
	private int queryId = -1;
	private int baseId = -1;
	private ParameterValueList parameterValues = new ParameterValueList();
	private JavaFormulaContainer javaFormula;
	private boolean destroyed;

	/** -1 until the data service is sent the query. */
	public int getQueryId() {
		return queryId;
	}

	public void setQueryId(int queryId) {
		this.queryId = queryId;
	}

	/** The id of the query whose result this one works on (-1: none). */
	public int getBaseId() {
		return baseId;
	}

	public void setBaseId(int baseId) {
		this.baseId = baseId;
	}

	public ParameterValueList getParameterValues() {
		return parameterValues;
	}

	public void setParameterValues(ParameterValueList parameterValues) {
		this.parameterValues = parameterValues;
	}

	public JavaFormulaContainer getJavaFormula() {
		return javaFormula;
	}

	public void setJavaFormula(JavaFormulaContainer javaFormula) {
		this.javaFormula = javaFormula;
	}

	public void destroy() {
		destroyed = true;
	}

	public boolean isDestroyed() {
		return destroyed;
	}

	public String toString() {
		return getClass().getSimpleName() + "[id=" + queryId + ", base=" + baseId + "]";
	}
}
