// Stand-in for the report engine's runtime info of a connection: the class of its catalog Java formulas and the
// global variable scope they share.
package jet.rptengine;

public class RuntimeDataSourceInfo {

	private final String dataSourceName;
	private Class javaFormulaClass;
	private Object globalVariableScope;

	public RuntimeDataSourceInfo(String dataSourceName) {
		this.dataSourceName = dataSourceName;
	}

	public String getDataSourceName() {
		return dataSourceName;
	}

	public Class getJavaFormulaClass() {
		return javaFormulaClass;
	}

	public void setJavaFormulaClass(Class javaFormulaClass) {
		this.javaFormulaClass = javaFormulaClass;
	}

	public Object getIGlobalVariableScope() {
		return globalVariableScope;
	}

	public void setIGlobalVariableScope(Object scope) {
		this.globalVariableScope = scope;
	}
}
