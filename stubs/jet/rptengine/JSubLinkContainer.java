// Stand-in for the report engine's sub-link container of a linked report: the link it came from, the values
// clicked (DbValueComparers named by the link's main columns), the parameter values and the catalog; it gives
// each target container its link condition: each sub link's column compared with the value of its main column.
package jet.rptengine;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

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
		List conditions = new java.util.ArrayList();
		for (Iterator i = linkInfo.getSubLinks(containerName).iterator(); i.hasNext();) {
			jet.report.JetRptSubLink link = (jet.report.JetRptSubLink) i.next();
			String main = link.mainColumn.get() != null ? link.mainColumn.get() : link.blMainColumn.get();
			String sub = link.subColumn.get() != null ? link.subColumn.get() : link.blSubColumn.get();
			for (Object v : availableValues instanceof List ? (List) availableValues : new java.util.ArrayList())
				if (((jet.util.DbValueComparer) v).columnName.equalsIgnoreCase(main))
					conditions.add(new jet.dataengine.api.expression.tuple.Comparison(
							new jet.dataengine.api.expression.variable.ColumnReference(sub), link.getOperator(), ((jet.util.DbValueComparer) v).value));
		}
		return conditions.isEmpty() ? null : conditions.size() == 1 ? (IBooleanExpression) conditions.get(0)
				: new jet.dataengine.api.expression.tuple.LogicExpression(jet.dataengine.api.expression.tuple.LogicExpression.AND,
						(jet.dataengine.api.expression.IExpression[]) conditions.toArray(new jet.dataengine.api.expression.IExpression[0]));
	}
}
