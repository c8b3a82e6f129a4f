// Stand-in for the report engine's engine tools: the columns a container's sub links read (props "SubColumnName",
// else "ColumnName", of each sub link object) and a trace line of a container.
package jet.rptengine.util;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.controls.JetObject;
import jet.report.JetRptDataContainer;
import jet.rptservice.pub.ColumnNameDataResourceTypeInfo;

public class EngineTools {

	/** @return a ColumnNameDataResourceTypeInfo per sub link column (the data resource type of the data set). */
	public static Vector getSubColNameInSubLinks(List subLinks, int dataResourceType) {
		Vector result = new Vector();
		if (subLinks == null)
			return result;
		for (Iterator i = subLinks.iterator(); i.hasNext();) {
			JetObject link = (JetObject) i.next();
			String column = link.getPropString("SubColumnName");
			if (column == null)
				column = link.getPropString("ColumnName");
			if (column != null)
				result.add(new ColumnNameDataResourceTypeInfo(column, dataResourceType));
		}
		return result;
	}

	public static String printContainerInfor(JetRptDataContainer dc) {
		return dc == null ? "null" : dc.getClass().getSimpleName() + "[" + dc.getInstName() + ", data set "
				+ dc.getDataSetName() + "]";
	}
}
