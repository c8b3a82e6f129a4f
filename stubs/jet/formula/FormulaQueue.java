// Stand-in for the report engine's formula queue of a data container: its formulas sorted by when they run
// (constant, per record at a group level, page level, global summaries) and its conditional-format / fly formulas.
package jet.formula;

import java.util.Hashtable;
import java.util.Vector;

public class FormulaQueue {

	private final Vector constFmls = new Vector();
	private final Hashtable byRecord = new Hashtable();
	private final Vector pageLevelNames = new Vector();
	private final Hashtable cfFormulas = new Hashtable();
	private final Hashtable flyFormulas = new Hashtable();
	private final Hashtable globalHSum = new Hashtable();
	private final Hashtable globalFSum = new Hashtable();
	private final Vector globalDSum = new Vector();

	/** Files a formula by its flags: constant ones run once, global ones over all data, others per record (level 0). */
	public void add(JetRptFormula f) {
		if (f.isConstant())
			addIfAbsent(constFmls, f);
		else if (f.isGlobal())
			addIfAbsent(globalDSum, f);
		else
			addByRecord(0, f);
	}

	public void addByRecord(int level, JetRptFormula f) {
		addIfAbsent(levelQueue(byRecord, level), f);
	}

	public void addPageLevel(JetRptFormula f) {
		if (!pageLevelNames.contains(f.getName()))
			pageLevelNames.add(f.getName());
	}

	public void addCFFormula(String name, Object formula) {
		cfFormulas.put(name, formula);
	}

	public void addFlyFormula(String name, Object formula) {
		flyFormulas.put(name, formula);
	}

	public void addGlobalHSum(int level, JetRptFormula f) {
		addIfAbsent(levelQueue(globalHSum, level), f);
	}

	public void addGlobalFSum(int level, JetRptFormula f) {
		addIfAbsent(levelQueue(globalFSum, level), f);
	}

	public Vector getConstFmlQueue() {
		return constFmls;
	}

	/** @return the per-record formulas of a group level, or null if it has none. */
	public Vector getByRecordQueue(int level) {
		return (Vector) byRecord.get(Integer.valueOf(level));
	}

	public Vector getPageLevelFormulaNames() {
		return pageLevelNames;
	}

	public Hashtable getCFFormulas() {
		return cfFormulas;
	}

	public Hashtable getFlyFormulas() {
		return flyFormulas;
	}

	public Vector getGlobalHSumQueue(int level) {
		return (Vector) globalHSum.get(Integer.valueOf(level));
	}

	public Vector getGlobalFSumQueue(int level) {
		return (Vector) globalFSum.get(Integer.valueOf(level));
	}

	public Vector getGlobalDSumQueue() {
		return globalDSum;
	}

	private static Vector levelQueue(Hashtable table, int level) {
		Vector v = (Vector) table.get(Integer.valueOf(level));
		if (v == null) {
			v = new Vector();
			table.put(Integer.valueOf(level), v);
		}
		return v;
	}

	private static void addIfAbsent(Vector v, Object o) {
		if (!v.contains(o))
			v.add(o);
	}
}
