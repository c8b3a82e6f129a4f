// Stand-in for the report engine's data container info: the columns the fields of a container name (prop
// "ColumnName" or "MappingName"; the business view column "BLColumnName", else the same).
package jet.reportLogic.objectLogic.resourceLogic;

import java.util.ArrayList;
import java.util.List;

import jet.controls.JetObject;

public class DataContainerInfo {

	private final List mappingNames = new ArrayList();
	private final List blColumnNames = new ArrayList();

	DataContainerInfo(JetObject container, boolean deep) {
		collect(container, deep);
	}

	private void collect(JetObject object, boolean deep) {
		for (Object child : object.getChildren()) {
			JetObject c = (JetObject) child;
			String mapping = c.getPropString("ColumnName");
			if (mapping == null)
				mapping = c.getPropString("MappingName");
			String bl = c.getPropString("BLColumnName");
			if (bl == null)
				bl = mapping;
			if (mapping != null && !mappingNames.contains(mapping))
				mappingNames.add(mapping);
			if (bl != null && !blColumnNames.contains(bl))
				blColumnNames.add(bl);
			if (deep || !(c instanceof jet.report.JetRptDataContainer))
				collect(c, deep);
		}
	}

	/** @return the business view columns, upper case when asked. */
	public List getBlColumnNames(boolean upperCase) {
		return names(blColumnNames, upperCase);
	}

	public List getMappingNames(boolean upperCase) {
		return names(mappingNames, upperCase);
	}

	private static List names(List list, boolean upperCase) {
		if (!upperCase)
			return new ArrayList(list);
		List result = new ArrayList();
		for (Object o : list)
			result.add(((String) o).toUpperCase());
		return result;
	}
}
