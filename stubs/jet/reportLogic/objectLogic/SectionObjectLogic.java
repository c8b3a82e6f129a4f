// Stand-in for the report engine's banded object logic: the parallel detail/group panels on its first level and
// the banded object a group panel belongs to.
package jet.reportLogic.objectLogic;

import java.util.Vector;

import jet.controls.JetObject;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptParallelDetailPanel;
import jet.report.JetRptParallelGroupPanel;
import jet.report.JetRptSectionObject;

public class SectionObjectLogic extends DataContainerLogic {

	private static boolean parallel(Object o) {
		return o instanceof JetRptParallelDetailPanel || o instanceof JetRptParallelGroupPanel;
	}

	/** @return the parallel panels among the banded object's children (after the given one, when given). */
	public Vector getFirstLevelParallelNode(JetRptSectionObject so, Object after) {
		Vector nodes = new Vector();
		boolean take = after == null;
		for (Object child : so.getChildren()) {
			if (take && parallel(child))
				nodes.add(child);
			if (child == after)
				take = true;
		}
		return nodes;
	}

	public boolean hasFirstLevelParallelNode(JetRptSectionObject so) {
		return !getFirstLevelParallelNode(so, null).isEmpty();
	}

	public Vector getBranchNamesInFirstLevelParallelNode(JetRptSectionObject so) {
		Vector names = new Vector();
		for (Object o : getFirstLevelParallelNode(so, null))
			names.add(((JetObject) o).getInstName());
		return names;
	}

	/** @return the banded object the panel is in, or null. */
	public JetObject getSectionObject(JetRptGroupPanel panel) {
		return panel.ancestorOfType(JetRptSectionObject.class);
	}
}
