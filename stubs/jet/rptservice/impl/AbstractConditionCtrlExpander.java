// Stand-in for the report engine's conditional control expander: finds a conditional control of a report, the
// query (data source, query, business view) and columns it reads, and sends the raw data query for its rows.
package jet.rptservice.impl;

import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

import com.mirevo.api.objectmanager.CatalogKey;

import jet.JRStopEngineException;
import jet.controls.JetObject;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataservice.api.JDataService;
import jet.dataservice.api.JQueryFactory;
import jet.dataservice.api.ShareInfo;
import jet.exception.InvalidParameterException;
import jet.formula.ParamDesc;
import jet.ireport.conditional.ConditionalControlObject;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.rptservice.api.IConditionControlExpander;
import jet.rptservice.api.RawDataQueryCreator;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUUniverse;
import jet.util.GeneralRawDataQueryCreator;

public abstract class AbstractConditionCtrlExpander implements IConditionControlExpander {

	/** The value of {@link #getBLType} for a control on a plain query and on a business view. */
	public static final int BL_QUERY = 0, BL_BUSINESS_VIEW = 2;

	protected final JDataService dataService;
	protected final JQueryFactory queryFactory;
	protected final CatalogKey catalogKey;
	protected final ShareInfo shareInfo;

	/**
	 * @param shareInfo how the raw data queries are shared (null: not shared, or {@link #getShareInfo} knows)
	 */
	public AbstractConditionCtrlExpander(JDataService dataService, JQueryFactory queryFactory, CatalogKey catalogKey,
			ShareInfo shareInfo) {
		this.dataService = dataService;
		this.queryFactory = queryFactory;
		this.catalogKey = catalogKey;
		this.shareInfo = shareInfo;
	}

	/**
	 * Expands a conditional control of a data container: finds it and, when it reads columns of a query, sends the
	 * raw data query of those columns to the data service (its id is the control's prop "QueryId").
	 *
	 * @return the control, or null when the container has no control of that name
	 */
	public ConditionalControlObject expand(String dcInstName, String ccInstName) throws DSException,
			JRScheduleException, ConditionException, JRStopEngineException, SQLException {
		JetRptReport report = getReport();
		JetObject dc = report == null ? null : report.nameToObject(dcInstName);
		JetObject cc = dc == null ? null : dc.nameToObject(ccInstName);
		if (!(cc instanceof ConditionalControlObject))
			return null;
		RawDataQueryCreator creator = getRawDataQueryCreator(ccInstName);
		if (creator instanceof GeneralRawDataQueryCreator) {
			JRawDataQuery query;
			try {
				query = ((GeneralRawDataQueryCreator) creator).createRawDataQuery(queryFactory, catalogKey);
			} catch (InvalidParameterException e) {
				throw new JRScheduleException(e);
			}
			dataService.sendRawDataQuery(getShareInfo((ConditionalControlObject) cc), query);
			cc.setProperty("QueryId", Integer.valueOf(query.getQueryId()));
		}
		return (ConditionalControlObject) cc;
	}

	/** @return the conditional control of this instance name in the report. */
	protected ConditionalControlObject getConditionalControlObject(JetRptReport report, String instName)
			throws ConditionException {
		JetObject o = report == null ? null : report.nameToObject(instName);
		if (!(o instanceof ConditionalControlObject))
			throw new ConditionException("No conditional control " + instName + " in report "
					+ (report == null ? null : report.getInstName()));
		return (ConditionalControlObject) o;
	}

	/** @return the columns the control's fields read: field instance name -> column (mapping) name. */
	protected Hashtable getMappingNames(ConditionalControlObject conditionCtrl) {
		Hashtable names = new Hashtable();
		Vector objects = conditionCtrl.descendantsOfType(JetObject.class);
		for (int i = 0; i < objects.size(); i++) {
			JetObject o = (JetObject) objects.get(i);
			String column = o.getPropString("ColumnName");
			if (column != null && column.trim().length() > 0 && !names.contains(column))
				names.put(o.getInstName(), column);
		}
		return names;
	}

	private DataSet dataSet(ConditionalControlObject conditionCtrl) {
		return ReportTools.getDataSet(conditionCtrl);
	}

	/** @return the control's data source: its own, else that of the data set of its container. */
	protected String getDataSourceName(ConditionalControlObject conditionCtrl) {
		String name = conditionCtrl.getDataSourceName();
		DataSet ds = name == null ? dataSet(conditionCtrl) : null;
		return ds == null ? name : ds.getDataSourceName();
	}

	/** @return the control's query: its own, else that of the data set of its container. */
	protected String getQueryName(ConditionalControlObject conditionCtrl) {
		String name = conditionCtrl.getQueryName();
		DataSet ds = name == null ? dataSet(conditionCtrl) : null;
		return ds == null ? name : ds.getQueryName();
	}

	/** @return the control's business view: its own, else that of the data set of its container (null: none). */
	protected String getBLName(ConditionalControlObject conditionCtrl) {
		String name = conditionCtrl.getBLName();
		if (name == null && conditionCtrl.getDataSourceName() == null) {
			DataSet ds = dataSet(conditionCtrl);
			if (ds instanceof JetRptDataSet)
				name = ((JetRptDataSet) ds).getBlName();
		}
		return name;
	}

	/** @return {@link #BL_BUSINESS_VIEW} when the control reads a business view, else {@link #BL_QUERY}. */
	protected int getBLType(ConditionalControlObject conditionCtrl) {
		String bl = getBLName(conditionCtrl);
		return bl != null && bl.length() > 0 ? BL_BUSINESS_VIEW : BL_QUERY;
	}

	/** @return how the control's raw data query is shared: the one given at construction. */
	protected ShareInfo getShareInfo(ConditionalControlObject conditionCtrl) {
		return shareInfo;
	}

	/** @return the creator of the raw data query of the control of this instance name, or null: it reads none. */
	protected abstract RawDataQueryCreator getRawDataQueryCreator(String ccInstName)
			throws ConditionException, JRScheduleException;

	protected abstract JetUUniverse getUniverse();

	protected abstract JetRptReport getReport();

	protected abstract ParamDesc[] getParamDescs();
}
