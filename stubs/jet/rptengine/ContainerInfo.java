// Stand-in for the report engine's container info: the data set type codes and trace printing of group models
// and queries.
package jet.rptengine;

import com.mirevo.util.JRLog;

import jet.dataengine.api.query.JQuery;
import jet.dataengine.groupengine.GroupModel;

public class ContainerInfo {

	public static final int DATASET_UNKNOWN = -1, DATASET_QUERY = 1, DATASET_HDS = 3, DATASET_ONDEMAND_QUERY = 4;

	public static void printGroupModel(GroupModel model) {
		JRLog.trace(6, "GroupModel: " + model);
	}

	public static void printQuery(JQuery query) {
		JRLog.trace(6, "Query: " + query);
	}
}
