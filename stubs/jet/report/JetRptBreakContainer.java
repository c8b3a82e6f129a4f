// Stand-in for the report engine's break container (group panel, page panel): a section whose nested break
// containers are its inner groups; parallel nodes are its parallel group/detail children (their branch names).
package jet.report;

import java.util.Vector;

import jet.controls.JetObject;

public class JetRptBreakContainer extends JetRptSection {

	public JetRptBreakContainer(String instName) {
		this(instName, 0);
	}

	public JetRptBreakContainer(String instName, int objectType) {
		super(instName, objectType);
	}

	/** @return the next inner break container: the first one among the children, else (for the flat groups of a
	 *          table or map) the next sibling break container; null at the innermost. */
	public JetRptBreakContainer nextBreakContainer() {
		for (Object child : children)
			if (child instanceof JetRptBreakContainer && !(child instanceof JetRptParallelGroupPanel))
				return (JetRptBreakContainer) child;
		if (getParent() != null && !(getParent() instanceof JetRptBreakContainer))
			return getSiblingContainer(null);
		return null;
	}

	/** @return the break containers beside this one (its parent's, from this one on). */
	private Vector siblingsFromThis() {
		Vector list = new Vector();
		if (getParent() == null)
			return list;
		boolean seen = false;
		for (Object o : getParent().getChildren()) {
			if (o == this)
				seen = true;
			if (seen && o instanceof JetRptBreakContainer)
				list.add(o);
		}
		return list;
	}

	/** @return the n-th (1: this one) break container beside this one, or null. */
	public JetRptBreakContainer getNSiblingContainer(int n) {
		Vector list = siblingsFromThis();
		return n >= 1 && n <= list.size() ? (JetRptBreakContainer) list.get(n - 1) : null;
	}

	/** @return the next break container beside this one, or null. */
	public JetRptBreakContainer getSiblingContainer(Object parallelNode) {
		return getNSiblingContainer(2);
	}

	/** @return the branch names of the parallel nodes among the children. */
	public Vector getParallelNodes() {
		Vector names = new Vector();
		for (Object child : children) {
			if (child instanceof JetRptParallelGroupPanel)
				names.add(((JetRptParallelGroupPanel) child).branchName.get());
			else if (child instanceof JetRptParallelDetailPanel)
				names.add(((JetRptParallelDetailPanel) child).branchName.get());
		}
		return names;
	}

	/** @return whether the children branch: more than one parallel node (one alone is the plain leaf detail). */
	public boolean hasParallelNodes() {
		return getParallelNodes().size() > 1;
	}

	/** @return the detail panels and group panels under the parallel node (or under this one when null). */
	public Vector getDetails_Groups(Object parallelNode) {
		JetObject root = parallelNode instanceof JetObject ? (JetObject) parallelNode : this;
		Vector list = new Vector();
		for (Object child : root.getChildren())
			if (child instanceof JetRptDetailPanel || child instanceof JetRptGroupPanel)
				list.add(child);
		return list;
	}

	/** @return the branch name of the first parallel detail panel, or "" (the one unnamed branch). */
	public String getParallelDetailName() {
		for (Object child : children)
			if (child instanceof JetRptParallelDetailPanel)
				return ((JetRptParallelDetailPanel) child).branchName.get();
		return ""; // one detail branch only: the unnamed one
	}
}
