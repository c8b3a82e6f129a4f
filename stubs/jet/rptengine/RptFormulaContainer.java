// Stand-in for the report engine's formula container of a data container: its formulas (by name) and where they
// are computed (branches, group levels); checkDAG files them (and its fly formulas) into the formula queue the query runs.
package jet.rptengine;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.dataengine.groupengine.GroupModel;
import jet.exception.UserException;
import jet.formula.FormulaQueue;
import jet.formula.JetRptFormula;
import jet.util.HashVector;

public class RptFormulaContainer {

	private final HashVector formulas;
	private Hashtable fldToBranch = new Hashtable();
	private Hashtable branchToGroupIdx = new Hashtable();
	private Hashtable fmlWithoutSec = new Hashtable();
	private Hashtable formulaToBreakContainer = new Hashtable();
	private final Hashtable htExpectGroupInfo = new Hashtable();
	private Vector dynamicSummary = new Vector();
	private GroupModel groupModel;
	private int rootGMIdx;
	private FormulaQueue formulaQueue;
	private final Hashtable flyFormulas = new Hashtable();

	/** @param formulas the formulas by name */
	public RptFormulaContainer(HashVector formulas) {
		this.formulas = formulas;
	}

	/** A fly formula (its column's upper-case name, its catalog form) the query selects as an extra column. */
	public void addFlyFormula(String name, Object formula) {
		flyFormulas.put(name, formula);
	}

	public HashVector getFormulas() {
		return formulas;
	}

	public void setFldToBranch(Hashtable fldToBranch) {
		this.fldToBranch = fldToBranch;
	}

	public Hashtable getFormulaToBranch() {
		return fldToBranch;
	}

	public void setBranchToGroupIdx(Hashtable branchToGroupIdx) {
		this.branchToGroupIdx = branchToGroupIdx;
	}

	public Hashtable getBranchToGroupIdx() {
		return branchToGroupIdx;
	}

	public void setFmlWithoutSec(Hashtable fmlWithoutSec) {
		this.fmlWithoutSec = fmlWithoutSec;
	}

	public void setFormulaToBreakContainer(Hashtable formulaToBreakContainer) {
		this.formulaToBreakContainer = formulaToBreakContainer;
	}

	public Hashtable getFormulaToBreakContainer() {
		return formulaToBreakContainer;
	}

	public Hashtable getHtExpectGroupInfo() {
		return htExpectGroupInfo;
	}

	public void setDynamicSummary(Vector dynamicSummary) {
		this.dynamicSummary = dynamicSummary;
	}

	public void setGroupModel(GroupModel groupModel) {
		this.groupModel = groupModel;
	}

	public GroupModel getGroupModel() {
		return groupModel;
	}

	public void setRootGMIdx(int rootGMIdx) {
		this.rootGMIdx = rootGMIdx;
	}

	public int getRootGMIdx() {
		return rootGMIdx;
	}

	/**
	 * Files the formulas into a new formula queue: the formulas are SQL expressions computed as extra columns, so
	 * they do not depend on each other's order; the ones kept in frmlsBuff are added too.
	 * @return the formulas
	 */
	public HashVector checkDAG(Object root, Hashtable formulaToSec, Vector groupsInHierarchy, Hashtable params,
			HashVector frmlsBuff) throws UserException {
		formulaQueue = new FormulaQueue();
		fileInto(formulas);
		fileInto(frmlsBuff);
		for (Enumeration e = flyFormulas.keys(); e.hasMoreElements();) {
			Object name = e.nextElement();
			formulaQueue.addFlyFormula((String) name, flyFormulas.get(name));
		}
		return formulas;
	}

	private void fileInto(HashVector list) {
		if (list == null)
			return;
		for (Enumeration e = list.elements(); e.hasMoreElements();) {
			Object f = e.nextElement();
			if (f instanceof JetRptFormula)
				formulaQueue.add((JetRptFormula) f);
		}
	}

	/** @return the queue checkDAG filled, or null before it ran. */
	public FormulaQueue getFormulaQueue() {
		return formulaQueue;
	}
}
