// Stand-in for the report engine's runtime info of a connection within a report: the class of the report's
// conditional-format formulas and, per query/business view, of its on-the-fly formulas.
package jet.rptengine;

import java.util.Hashtable;

public class RptRuntimeDataSourceInfo {

	private final String dataSourceName;
	private Class cfJavaFormulaClass;
	private final Hashtable flyClasses = new Hashtable();

	public RptRuntimeDataSourceInfo(String dataSourceName) {
		this.dataSourceName = dataSourceName;
	}

	public String getDataSourceName() {
		return dataSourceName;
	}

	public Class getCFJavaFormulaClass() {
		return cfJavaFormulaClass;
	}

	public void setCFJavaFormulaClass(Class clazz) {
		this.cfJavaFormulaClass = clazz;
	}

	private static String key(String queryName, String blName) {
		return queryName + "\u0001" + blName;
	}

	public Class getFlyJavaFormulaClass(String queryName, String blName) {
		return (Class) flyClasses.get(key(queryName, blName));
	}

	public void setFlyJavaFormulaClass(String queryName, String blName, Class clazz) {
		if (clazz == null)
			flyClasses.remove(key(queryName, blName));
		else
			flyClasses.put(key(queryName, blName), clazz);
	}
}
