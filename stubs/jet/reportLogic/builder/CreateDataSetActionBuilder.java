// Stand-in for the report engine's builder of a data set: from {catalog, data source (connection), query, business
// view, resource type}, a data set (type code as given) naming that query, and business view when there is one; the
// security policy, when given, is kept as prop "SecurityPolicy".
package jet.reportLogic.builder;

import java.util.Vector;

import jet.reportLogic.action.StructureAction;
import jet.reportset.JetRptDataSet;

public class CreateDataSetActionBuilder {

	private final int datasetType;
	private final String[] args;
	private final String policyName;

	public CreateDataSetActionBuilder(int datasetType, String[] args) {
		this(datasetType, args, null);
	}

	public CreateDataSetActionBuilder(int datasetType, String[] args, String policyName) {
		this.datasetType = datasetType;
		this.args = args;
		this.policyName = policyName;
	}

	public StructureAction build() {
		return new StructureAction() {
			public Vector doAction() {
				JetRptDataSet dataSet = new JetRptDataSet("dataset1");
				dataSet.setProperty("DatasetType", Integer.valueOf(datasetType));
				if (args.length > 0 && args[0] != null)
					dataSet.setProperty("CatalogName", args[0]);
				dataSet.setDataSourceName(args[1]);
				dataSet.setQueryName(args[2]);
				if (args.length > 3 && args[3] != null && args[3].length() > 0)
					dataSet.setBlName(args[3]);
				if (policyName != null)
					dataSet.setProperty("SecurityPolicy", policyName);
				Vector result = new Vector();
				result.add(dataSet);
				return result;
			}
		};
	}
}
