// Stand-in for the report engine's report set parameter env info: what a parameter env is updated with (the
// business nodes other components offer, as ExternalBLNodeInfos).
package jet.rptservice.impl;

import java.util.ArrayList;
import java.util.List;

public class ReportSetParameterEnvInfo {
	private List blNodes = new ArrayList();

	public List getBLNodes() {
		return blNodes;
	}

	public void setBLNodes(List blNodes) {
		this.blNodes = blNodes == null ? new ArrayList() : blNodes;
	}
}
