// Stand-in for the report engine's sub-link container of a linked report: the link it came from, the values
// passed (link column -> value) and the catalog; it gives each target container its link condition. Building a
// condition needs the data engine's expressions (not given to this stand-in): a container with link values to
// apply gets an error, one without gets no condition.
package jet.rptengine;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jet.controls.JetObject;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.reportset.DataSet;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.pub.LinkInfo;
import jet.universe.JetUUniverse;

public class JSubLinkContainer {

	private final LinkInfo linkInfo;
	private final Object availableValues;
	private final Map linkValues;
	private final JetUUniverse universe;
	private final boolean transfer;

	public JSubLinkContainer(LinkInfo linkInfo, Object availableValues, Map linkValues, JetUUniverse universe,
			boolean transfer) throws JRScheduleException {
		if (linkInfo == null)
			throw new JRScheduleException("No link to build the sub links from");
		this.linkInfo = linkInfo;
		this.availableValues = availableValues;
		this.linkValues = linkValues;
		this.universe = universe;
		this.transfer = transfer;
	}

	public LinkInfo getLinkInfo() {
		return linkInfo;
	}

	public Map getLinkValues() {
		return linkValues;
	}

	/** @return the link condition of the container, or null when no link value applies to it. */
	public IBooleanExpression getIExpression(String containerName, DataSet dataSet, JetUUniverse universe)
			throws ConditionException {
		List subLinks = linkInfo.getSubLinks(containerName);
		for (Iterator i = subLinks.iterator(); i.hasNext();) {
			JetObject link = (JetObject) i.next();
			String column = link.getPropString("ColumnName");
			if (linkValues != null && column != null && linkValues.containsKey(column))
				throw new ConditionException("Link conditions are not built by this stand-in");
		}
		return null;
	}
}
