// Stand-in for the report engine's builder adding a data set to a report set (its name made unique there).
package jet.reportLogic.builder;

import java.util.Vector;

import jet.reportLogic.action.StructureAction;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReportSet;

public class AddDataSetActionBuilder {

	private final JetRptReportSet reportSet;
	private final JetRptDataSet dataSet;

	public AddDataSetActionBuilder(JetRptReportSet reportSet, JetRptDataSet dataSet) {
		this.reportSet = reportSet;
		this.dataSet = dataSet;
	}

	public StructureAction build() {
		return new StructureAction() {
			public Vector doAction() {
				if (reportSet.getDataSet(dataSet.getInstName()) != null)
					dataSet.setInstName(ObjectKit.uniqueName(reportSet, "dataset"));
				reportSet.addDataSet(dataSet);
				Vector result = new Vector();
				result.add(dataSet);
				return result;
			}
		};
	}
}
