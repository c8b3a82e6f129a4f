// Stand-in for the report engine's formula container: the formula sets of a data source, its report's
// conditional-format formulas and its on-the-fly formulas, run as one; values set on it reach each set.
package jet.formula;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbSecurityContext;
import jet.connect.DbTime;

public class JavaFormulaContainer extends JavaFormula {

	private final Vector members = new Vector();
	private Hashtable nameMapping = new Hashtable();

	public void addJavaFormula(ExecutableJavaFormula formula) {
		if (formula != null && formula != this)
			members.add(formula);
	}

	public Vector getJavaFormulas() {
		return members;
	}

	/** @param nameMapping runtime column name to the formula/column name it stands for */
	public void setNameMapping(Hashtable nameMapping) {
		this.nameMapping = nameMapping == null ? new Hashtable() : nameMapping;
	}

	public Hashtable getNameMapping() {
		return nameMapping;
	}

	/** @return the formulas of all members (a later member's formula wins a name) and the container's own. */
	public Hashtable getFormulas() {
		Hashtable all = new Hashtable();
		for (Iterator i = members.iterator(); i.hasNext();)
			all.putAll(((ExecutableJavaFormula) i.next()).getFormulas());
		all.putAll(formulas);
		return all;
	}

	public String getFormulaExpression(String name) {
		return name == null ? null : (String) getFormulas().get(name.toUpperCase());
	}

	public void setParameters(Hashtable parameters) {
		super.setParameters(parameters);
		for (Iterator i = javaMembers(); i.hasNext();)
			((JavaFormula) i.next()).setParameters(parameters);
	}

	public void setSecurityContext(DbSecurityContext securityContext) {
		super.setSecurityContext(securityContext);
		for (Iterator i = javaMembers(); i.hasNext();)
			((JavaFormula) i.next()).setSecurityContext(securityContext);
	}

	public void LOCAL_LANGUAGE(String language) {
		super.LOCAL_LANGUAGE(language);
		for (Iterator i = javaMembers(); i.hasNext();)
			((JavaFormula) i.next()).LOCAL_LANGUAGE(language);
	}

	public void REPORT_NAME(String reportName) {
		super.REPORT_NAME(reportName);
		for (Iterator i = javaMembers(); i.hasNext();)
			((JavaFormula) i.next()).REPORT_NAME(reportName);
	}

	public void __sys__USERNAME(DbChar userName) {
		super.__sys__USERNAME(userName);
		for (Iterator i = javaMembers(); i.hasNext();)
			((JavaFormula) i.next()).__sys__USERNAME(userName);
	}

	public void __sys__MODIFIEDDATE(DbDate date) {
		super.__sys__MODIFIEDDATE(date);
		for (Iterator i = javaMembers(); i.hasNext();)
			((JavaFormula) i.next()).__sys__MODIFIEDDATE(date);
	}

	public void __sys__MODIFIEDTIME(DbTime time) {
		super.__sys__MODIFIEDTIME(time);
		for (Iterator i = javaMembers(); i.hasNext();)
			((JavaFormula) i.next()).__sys__MODIFIEDTIME(time);
	}

	private Iterator javaMembers() {
		Vector v = new Vector();
		for (Iterator i = members.iterator(); i.hasNext();) {
			Object o = i.next();
			if (o instanceof JavaFormula)
				v.add(o);
		}
		return v.iterator();
	}
}
