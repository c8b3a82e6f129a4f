// Stand-in for the report engine's on-demand data set: a data set joining other data sets (prop "JoinNames").
package jet.reportset;

import java.util.List;

import jet.controls.JetVector;

public class JetRptOnDemandDataSet extends JetRptDataSet {

	public JetVector joinNames = new JetVector("JoinNames", null);

	public JetRptOnDemandDataSet(String instName) {
		super(instName);
	}

	public int getDatasetType() {
		return jet.rptengine.ContainerInfo.DATASET_ONDEMAND_QUERY;
	}

	public List getJoinNames() {
		return joinNames.get();
	}
}
