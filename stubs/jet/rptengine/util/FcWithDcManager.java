// Stand-in for the report engine's map between a report's filter controls and the data containers they filter
// (data container name -> list of filter controls).
package jet.rptengine.util;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.reportset.JetRptReport;
import jet.universe.JetUUniverse;

public class FcWithDcManager {

	private final JetUUniverse universe;
	private final JetRptReport report;
	private final Hashtable dcToFilterControls;

	public FcWithDcManager(JetUUniverse universe, JetRptReport report, Hashtable dcToFilterControls) {
		this.universe = universe;
		this.report = report;
		this.dcToFilterControls = dcToFilterControls == null ? new Hashtable() : dcToFilterControls;
	}

	public JetUUniverse getUniverse() {
		return universe;
	}

	public JetRptReport getReport() {
		return report;
	}

	/** @return the filter controls of the data container (empty when none). */
	public List getFilterControls(String dcName) {
		List l = (List) dcToFilterControls.get(dcName);
		return l == null ? new Vector() : l;
	}

	/** @return the names of the data containers the filter control filters. */
	public List getDataContainerNames(Object filterControl) {
		List names = new Vector();
		for (Iterator i = dcToFilterControls.entrySet().iterator(); i.hasNext();) {
			Map.Entry e = (Map.Entry) i.next();
			if (((List) e.getValue()).contains(filterControl))
				names.add(e.getKey());
		}
		return names;
	}

	/** @return whether any data container is filtered by a filter control of this name. */
	public boolean isUsed(String filterControlName) {
		for (Iterator i = dcToFilterControls.values().iterator(); i.hasNext();)
			for (Object fc : (List) i.next())
				if (fc instanceof jet.controls.JetObject && filterControlName.equals(((jet.controls.JetObject) fc).getInstName()))
					return true;
		return false;
	}
}
