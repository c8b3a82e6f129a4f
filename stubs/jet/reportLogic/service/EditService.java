// Stand-in for the report engine's edit service: the go-to-detail action keeps the selected group path on the
// selected object (properties DetailGroupIndexes / DetailGroupValues) and reports its data container changed.
package jet.reportLogic.service;

import java.util.Vector;

import jet.connect.DbValue;
import jet.controls.JetObject;
import jet.report.JetRptDataContainer;
import jet.reportLogic.action.ActionResultInfo;

public class EditService {

	public Vector linkToDetail(ActionManagerForService am, JetObject report, JetObject selected, Object viewCenter,
			Object goToInfoCenter, int[] groupIndexes, DbValue[] values) throws jet.JRStopEngineException {
		String[] ins = new String[groupIndexes == null ? 0 : groupIndexes.length];
		for (int i = 0; i < ins.length; i++)
			ins[i] = String.valueOf(groupIndexes[i]);
		String[] vals = new String[values == null ? 0 : values.length];
		for (int i = 0; i < vals.length; i++)
			vals[i] = String.valueOf(values[i]);
		selected.setProperty("DetailGroupIndexes", ins);
		selected.setProperty("DetailGroupValues", vals);
		JetObject dc = selected;
		while (dc != null && !(dc instanceof JetRptDataContainer))
			dc = dc.getParent();
		Vector result = new Vector();
		result.add(new ActionResultInfo(dc == null ? selected : dc, 4, 31));
		return result;
	}
}
