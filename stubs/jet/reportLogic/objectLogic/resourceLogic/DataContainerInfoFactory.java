// Stand-in for the report engine's factory of data container infos.
package jet.reportLogic.objectLogic.resourceLogic;

import jet.report.JetRptObject;

public class DataContainerInfoFactory {

	public static DataContainerInfoFactory newInstance() {
		return new DataContainerInfoFactory();
	}

	/** @return the info of the container's fields (those of inner containers too when deep). */
	public DataContainerInfo createDataContainerInfo(JetRptObject container, boolean deep, boolean runtime) {
		return new DataContainerInfo(container, deep);
	}
}
