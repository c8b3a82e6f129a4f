/*
 * Builds two layers of parsed information about a report set. createRptSetDirectInfo wraps a
 * JetRptReportSet in RptSetDirectInfoImpl, which records the data set ids and directly parses
 * every report with ReportTemplateDirectParseTool. It caches those results by report name and
 * parses missing ones on request. createRptSetFullInfo puts RptSetFullInfoImpl on top of such an
 * object and a universe, building a DataSetFullInfo per data set and storing upper-cased query
 * parameter names per data source and query pair. It then runs a two-phase full parse of each
 * report. The full layer forwards name, status and direct-info requests to the direct layer and
 * rejects cloning and direct-info refreshes.
 */
package jet.rptservice.api;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import jet.dataengine.api.DSException;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.exception.JRTemplateParseException;
import jet.rptservice.pub.DataContainerDirectInfo;
import jet.rptservice.pub.DataSetFullInfo;
import jet.rptservice.pub.KeyDataSourceQuery;
import jet.rptservice.pub.ReportDirectInfo;
import jet.rptservice.pub.ReportFullInfo;
import jet.rptservice.util.MemoryCacheQueryParameterProvider;
import jet.rptservice.util.QueryParameterProvider;
import jet.rptservice.util.ReportTemplateDirectParseTool;
import jet.rptservice.util.ReportTemplateFullParseTool;
import jet.universe.JetUUniverse;

public class RptSetInfoFactory {

	/**
	 * Each call builds a new object that parses every report of rptSet before returning.
	 */
	public final static RptSetDirectInfo createRptSetDirectInfo(
			JetRptReportSet rptSet) throws JRScheduleException {

		return new RptSetDirectInfoImpl(rptSet);
	}

	/**
	 * The result keeps directInfo and reuses its cached direct parses; universe is used for the
	 * data set infos and the full report parses.
	 */
	public final static RptSetFullInfo createRptSetFullInfo(
			RptSetDirectInfo directInfo, JetUUniverse universe)
			throws JRScheduleException {
		return new RptSetFullInfoImpl(directInfo, universe);
	}

	private static class RptSetDirectInfoImpl implements RptSetDirectInfo {

		private JetRptReportSet reportSet;

		/**
		 * Data set ids of the report set, refilled by refreshDataSetInfo; once the public
		 * constructor has run this is never null.
		 */
		private Vector dataSetNames;

		private Vector allReportNames;

		// 键报表的名称，值此报表的直接解析得到的信息；
		// 如果直接解析信息不存在，就解析并填写信息；
		private Hashtable reportDirectInfos;

		/**
		 * Leaves every field null; cloneIt uses it and fills the fields in.
		 */
		private RptSetDirectInfoImpl() {

		}

		private RptSetDirectInfoImpl(JetRptReportSet reportSet)
				throws JRScheduleException {

			this.reportSet = reportSet;

			// Runs before any report is parsed, and each parse is handed this object, so the data
			// set names are already in place if the parse tool reads them.
			refreshDataSetInfo();

			// 获得所有的报表名称，如果不存在报表，那么就算了。
			String[] tArrReportNames = reportSet.getAllReportsName();

			// 仅操作有报表的；
			if (tArrReportNames != null && tArrReportNames.length > 0) {

				// Reached only when the set has reports; otherwise this vector and
				// reportDirectInfos stay null, and the direct-info methods create the map later on
				// demand.
				allReportNames = new Vector();
				allReportNames.addAll(Arrays.asList(tArrReportNames));

				reportDirectInfos = new Hashtable();

				// 获取所有的报表，然后去解析；
				for (int i = 0; i < tArrReportNames.length; i++) {

					// 预先获取报表
					reportSet.getReport(tArrReportNames[i]);

					// The getReport result just above is discarded; each report is parsed once
					// here and cached under its name.
					reportDirectInfos.put(tArrReportNames[i],
							parseReportDirectInfo(this, tArrReportNames[i]));
				}
			}
		}

		/**
		 * A new ReportTemplateDirectParseTool is built per call, so parses share nothing but the
		 * info object passed in.
		 */
		private ReportDirectInfo parseReportDirectInfo(RptSetDirectInfo info,
				String reportName) throws JRTemplateParseException {
			ReportTemplateDirectParseTool tTool = new ReportTemplateDirectParseTool(
					info, reportName);
			tTool.directParse();
			return tTool.getReportDirectInfo();
		}

		/**
		 * 获得本对象的复制体；
		 */
		public RptSetDirectInfo cloneIt() {
			if (JRLog.isTrace(6)) {
				JRLog.trace(6,
						"RptSetDirectInfoImpl.cloneIt()..., this: " + this);
			}

			// The report set is deep-duplicated, given the original's full file name and a rebuilt
			// naming system, so the copy works on its own duplicate report set.
			RptSetDirectInfoImpl tReportnfoImpl = new RptSetDirectInfoImpl();
			tReportnfoImpl.reportSet = (JetRptReportSet) this.reportSet
					.deepDupWithName();
			tReportnfoImpl.reportSet.setFullFileName(this.reportSet
					.getFullFileName());
			tReportnfoImpl.reportSet.createNamingSystem();
			if (JRLog.isTrace(6)) {
				JRLog.trace(6, "clone report set, ori rptSet: "
						+ this.reportSet + " newRptSet: "
						+ tReportnfoImpl.reportSet);
			}
			// The name vectors are new, but their String elements are the same objects; a null
			// vector stays null in the copy.
			if (this.dataSetNames != null) {
				tReportnfoImpl.dataSetNames = new Vector();
				tReportnfoImpl.dataSetNames.addAll(this.dataSetNames);
			}
			if (this.allReportNames != null) {

				tReportnfoImpl.allReportNames = new Vector();
				tReportnfoImpl.allReportNames.addAll(this.allReportNames);
			}
			if (this.reportDirectInfos != null) {

				tReportnfoImpl.reportDirectInfos = new Hashtable();
				if ((this.reportDirectInfos != null)
						&& (!this.reportDirectInfos.isEmpty())) {
					ReportDirectInfo tThisReportDirectInfo;
					ReportDirectInfo tCloneReportDirectInfo;
					for (Iterator it = this.reportDirectInfos.keySet()
							.iterator(); it.hasNext();) {
						String reportName = (String) it.next();

						tThisReportDirectInfo = (ReportDirectInfo) this.reportDirectInfos
								.get(reportName);
						// Each cached entry is cloned with the new object passed as owner, not
						// this; a null map stays null and an empty one becomes a new empty map.
						tCloneReportDirectInfo = tThisReportDirectInfo
								.cloneIt(tReportnfoImpl);

						tReportnfoImpl.reportDirectInfos.put(reportName,
								tCloneReportDirectInfo);
					}
				}
			}
			if (JRLog.isTrace(6)) {
				JRLog.trace(6,
						"End of RptSetDirectInfoImpl.cloneIt(), return: "
								+ tReportnfoImpl);
			}
			return tReportnfoImpl;
		}

		/**
		 * 获得当前报表的名称；
		 */
		public String getCurrentReportName() {

			return reportSet.getCurReportId();
		}

		/**
		 * 获得此报表集所使用的数据集的信息，即所有数据集名称；
		 */
		public String[] getDataSetNames() {

			// Returns a fresh array on each call; after the public constructor it is empty rather
			// than null when the set has no data sets.
			return dataSetNames == null ? null : (String[]) dataSetNames
					.toArray(new String[dataSetNames.size()]);
		}

		/**
		 * 获得某报表的直接解析得到的信息；
		 */
		public ReportDirectInfo getReportDirectInfo(String reportName)
				throws JRTemplateParseException {

			// Parses lazily: if the constructor found no reports, the first request for an
			// existing report creates the map, parses and caches the result, and later requests
			// return the cached entry. An unknown name returns null and caches nothing.
			ReportDirectInfo tReportDirectInfo = reportDirectInfos == null ? null
					: (ReportDirectInfo) reportDirectInfos.get(reportName);

			if (tReportDirectInfo == null) {

				// 此判断，目的在于，确保确实有此报表。
				if (reportSet.getReport(reportName) == null) {
					return null;
				} else {
					if (reportDirectInfos == null) {
						reportDirectInfos = new Hashtable();
					}
					tReportDirectInfo = parseReportDirectInfo(this,
							reportName);
					reportDirectInfos.put(reportName, tReportDirectInfo);
				}
			}
			return tReportDirectInfo;
		}

		/**
		 * 更新某报表的信息；
		 */
		public void refreshReportDirectInfo(String reportName)
				throws JRTemplateParseException {

			if (reportDirectInfos == null) {

				reportDirectInfos = new Hashtable();
			}

			// Unlike getReportDirectInfo, this does not check that the report exists and always
			// reparses, replacing any cached entry.
			reportSet.getReport(reportName);
			ReportDirectInfo tReportDirectInfo = parseReportDirectInfo(this,
					reportName);
			reportDirectInfos.put(reportName, tReportDirectInfo);
		}

		/**
		 * 更新本报表集的全部数据集信息；
		 */
		public void refreshDataSetInfo() {

			// The vector is reused and cleared before refilling, so a null or empty id list leaves
			// it empty rather than null.
			String[] tArrDataSetIds = reportSet.getDataSetIds();

			if (dataSetNames == null) {

				dataSetNames = new Vector();
			} else {

				dataSetNames.clear();
			}

			if (tArrDataSetIds != null && tArrDataSetIds.length > 0) {
				dataSetNames.addAll(Arrays.asList(tArrDataSetIds));
			}
		}

		/**
		 * 获得此报表集之中的报表之名称；
		 */
		public String[] getReportNames() {

			// Read from the report set on each call, not from allReportNames.
			return reportSet.getAllReportsName();
		}

		/**
		 * 获得此对象所描述的报表集；
		 */
		public JetRptReportSet getReportSet() {

			return reportSet;
		}

		/**
		 * 获得此报表集之中某报表的状态信息；
		 */
		public int getStatus(String reportName) {

			// reportName must name a report in the set, since the lookup result is dereferenced
			// directly.
			return this.reportSet.getReport(reportName).getStatus();
		}

		/**
		 * 获得某些报表所使用的数据集的名称，将其去重后返回；
		 */
		public String[] getUsedDataSetNames(String[] reportNames)
				throws JRTemplateParseException {

			// 将其解析完毕；
			ReportDirectInfo tReportDirectInfo = null;

			// Keeps first-seen order and drops duplicates with a linear contains check; for
			// reports using DS1, DS2 and then DS2, DS3 the result is DS1, DS2, DS3. Null
			// reportNames gives an empty array, and containers without direct info or data set
			// name are skipped. Every name must exist in the set, since a null direct info is
			// dereferenced.
			ArrayList tArrList = new ArrayList();

			if (reportNames != null) {

				for (int i = 0; i < reportNames.length; i++) {

					tReportDirectInfo = getReportDirectInfo(reportNames[i]);

					String[] arrContainerNames = tReportDirectInfo
							.getAllDataContainerName();

					if (arrContainerNames != null) {

						DataContainerDirectInfo tInfo;
						String tName;

						for (int j = 0; j < arrContainerNames.length; j++) {

							tInfo = tReportDirectInfo
									.getContainerDirectInfo(arrContainerNames[j]);

							if (tInfo != null) {

								tName = tInfo.getDataSetName();

								if (tName != null && !tArrList.contains(tName)) {
									tArrList.add(tName);
								}
							}
						}
					}
				}
			}

			return (String[]) tArrList.toArray(new String[tArrList.size()]);
		}

		public void clearMem() {

			// Empties the caches but keeps the collections, then drops the report set; afterwards
			// any method that reads reportSet, such as getReportNames or getStatus, throws
			// NullPointerException.
			if (this.reportDirectInfos != null) {

				ReportDirectInfo tReportDirectInfo;
				String tReportName;
				for (Iterator it = reportDirectInfos.keySet().iterator(); it
						.hasNext();) {
					tReportName = (String) it.next();

					// 暂时不做处理;
					tReportDirectInfo = (ReportDirectInfo) reportDirectInfos
							.get(tReportName);
				}
				this.reportDirectInfos.clear();
			}
			if (this.allReportNames != null) {
				this.allReportNames.clear();
			}
			if (this.dataSetNames != null) {

				this.dataSetNames.clear();
			}
			this.reportSet = null;
		}

	}

	private static class RptSetFullInfoImpl implements RptSetFullInfo {

		/**
		 * Supplies the names, the report set and the direct parses; most methods below just
		 * forward to it.
		 */
		private RptSetDirectInfo directInfo;

		// 填充所有的数据集信息；
		private Hashtable dataSetInfos;

		// 填充所有的报表最终信息；
		// 键报表的名称，值此报表的最终相信解析得到的信息；
		private Hashtable reportFullInfos;

		// 键为数据源名称与查询名称，值为查询参数名称；
		private Hashtable queryParamNamesMap;

		/**
		 * Per-instance cache around a QueryParameterProvider, shared by refreshDataSetInfos and
		 * every full report parse, and reset by clearMem.
		 */
		private MemoryCacheQueryParameterProvider queryParameterProvider = new MemoryCacheQueryParameterProvider(
				new QueryParameterProvider(null, false));

		public RptSetFullInfoImpl(RptSetDirectInfo directInfo,
				JetUUniverse universe) throws JRScheduleException {

			this.directInfo = directInfo;

			// Data set infos and query parameter names are gathered before any report is fully
			// parsed; with no reports, reportFullInfos stays null and getReportFullInfo returns
			// null.
			refreshDataSetInfos(universe);

			// 填充所有报表信息

			String[] tArrReportNames = getReportNames();

			// 仅操作有报表的；
			if (tArrReportNames != null && tArrReportNames.length > 0) {

				this.reportFullInfos = new Hashtable();

				ReportDirectInfo tReportDirectInfo;
				ReportFullInfo tReportFullInfo;

				for (int i = 0; i < tArrReportNames.length; i++) {

					// 直接获取报表信息；
					tReportDirectInfo = this.directInfo
							.getReportDirectInfo(tArrReportNames[i]);

					// 解析得到最新的报表信息；
					tReportFullInfo = parseReportFullInfo(universe,
							tArrReportNames[i], tReportDirectInfo);

					this.reportFullInfos.put(tArrReportNames[i],
							tReportFullInfo);
				}
			}
		}

		/**
		 * Returns a new array; a null array gives null and null elements stay null, so {"id",
		 * null} becomes {"ID", null}.
		 */
		private String[] toUpperCaseNames(String[] names) {
			if (names == null) {
				return null;
			}
			String[] upperCaseNames = new String[names.length];
			for (int i = 0; i < names.length; i++) {
				upperCaseNames[i] = names[i] == null ? null : names[i]
						.toUpperCase();
			}
			return upperCaseNames;

		}

		private ReportFullInfo parseReportFullInfo(JetUUniverse universe,
				String reportName, ReportDirectInfo reportDirectInfo)
				throws JRScheduleException {

			// A new column-list map is made per report, so only queryParameterProvider carries
			// state from one report parse to the next; phase one runs before phase two on the same
			// tool.
			Hashtable dataContainerNameWithColumnListMap = new Hashtable();

			ReportTemplateFullParseTool tFullParseTool = new ReportTemplateFullParseTool(
					universe, directInfo.getReportSet().getReport(reportName),
					this.directInfo.getReportDirectInfo(reportName),
					dataContainerNameWithColumnListMap, this.queryParameterProvider);

			tFullParseTool.fullParseOne();
			tFullParseTool.fullParseTwo(new Hashtable());
			return tFullParseTool.getreportFullInfo();
		}

		/**
		 * 不支持复制；
		 */
		public RptSetDirectInfo cloneIt() {

			throw new UnsupportedOperationException();
		}

		/**
		 * 获得此报表集所使用的数据集的信息；
		 */
		public DataSetFullInfo getDataSetInfo(String dataSetName) {

			// Null until refreshDataSetInfos has seen at least one data set name, because the map
			// is created only then.
			return dataSetInfos == null ? null : (DataSetFullInfo) dataSetInfos
					.get(dataSetName);
		}

		/*
		 * @see
		 * jet.rptservice.api.RptSetFullInfo#getQueryParamNames(java.lang.String
		 * , java.lang.String)
		 */
		public String[] getQueryParamNames(String dataSourceName, String queryName) {
			
			String[] queryParamNames = null;
			// Null when no data set has been seen, when the pair is unknown, or when the provider
			// gave no names, since null results are not stored; otherwise returns the stored
			// upper-cased array itself. Lookup depends on KeyDataSourceQuery equality, because a
			// new key object is built here.
			if (queryParamNamesMap != null) {
				KeyDataSourceQuery dataSourceQuery = new KeyDataSourceQuery(
						dataSourceName, queryName);
				queryParamNames = (String[]) queryParamNamesMap
						.get(dataSourceQuery);
			}
			return queryParamNames;
		}

		/**
		 * 获得某报表已生成的完全信息；
		 */
		public ReportFullInfo getReportFullInfo(String reportName) {

			return this.reportFullInfos == null ? null
					: (ReportFullInfo) this.reportFullInfos.get(reportName);
		}

		/**
		 * 刷新指定报表；
		 */
		public void refreshReportFullInfo(String reportName,
				JetUUniverse universe) throws JRScheduleException {

			if (reportFullInfos == null) {

				reportFullInfos = new Hashtable();
			}

			// Uses directInfo's cached direct parse, which is not refreshed here; only the full
			// parse is redone, and it replaces any cached entry.
			ReportDirectInfo tDirectReportInfo = directInfo
					.getReportDirectInfo(reportName);

			ReportFullInfo tReportFullInfo = parseReportFullInfo(universe,
					reportName, tDirectReportInfo);

			reportFullInfos.put(reportName, tReportFullInfo);
		}

		/**
		 * 填充所有的数据集信息，同时更新查询对应的参数名
		 */
		public void refreshDataSetInfos(JetUUniverse universe)
				throws JRScheduleException {

			String[] tArrDataSetNames = getDataSetNames();

			// 仅操作有数据集的；
			if (tArrDataSetNames != null && tArrDataSetNames.length > 0) {

				if (dataSetInfos == null) {
					dataSetInfos = new Hashtable();
				}

				if (this.queryParamNamesMap == null) {
					this.queryParamNamesMap = new Hashtable();
				}

				JetRptReportSet theReportSet = directInfo.getReportSet();

				JetRptDataSet tDataSet;

				DataSetFullInfo tDataSetFullInfo;

				for (int i = 0; i < tArrDataSetNames.length; i++) {

					tDataSet = theReportSet.getDataSet(tArrDataSetNames[i]);

					tDataSetFullInfo = (DataSetFullInfo) dataSetInfos
							.get(tArrDataSetNames[i]);

					// Entries are created or refreshed but never removed, so a data set dropped
					// from the report set keeps its old entry.
					if (tDataSetFullInfo == null) {

						tDataSetFullInfo = new DataSetFullInfo(tDataSet,universe);

						dataSetInfos.put(tArrDataSetNames[i], tDataSetFullInfo);

					} else {

						tDataSetFullInfo.refresh(tDataSet,universe);
					}
					// 更新查询对应的参数名称。
					String dataSourceName = tDataSetFullInfo.getDataSourceName();
					String queryName = tDataSetFullInfo.getQueryName();
					KeyDataSourceQuery dataSourceQuery = new KeyDataSourceQuery(
							dataSourceName, queryName);

					// Parameter names are fetched once per data source and query pair; later
					// refreshes skip known pairs, while a pair whose lookup gave null is tried
					// again next time.
					if (!this.queryParamNamesMap.containsKey(dataSourceQuery)) {
						String[] queryParamNames = null;
						try {
							queryParamNames = queryParameterProvider.getQueryParamNames(universe, dataSourceName,
									queryName);
						} catch (DSException e) {
							// The DSException is wrapped as the cause, together with the data
							// source and query names.
							throw new JRScheduleException(
									224001,
									new String[] { dataSourceName, queryName },
									e);
						}
						if (queryParamNames != null) {
							queryParamNames = toUpperCaseNames(queryParamNames);
							this.queryParamNamesMap.put(dataSourceQuery,
									queryParamNames);
						}
					}
				}
			}
		}

		/**
		 * 获得当前报表名称；
		 */
		public String getCurrentReportName() {

			return directInfo.getCurrentReportName();
		}

		/**
		 * 获得此报表集所使用的数据集名称；
		 */
		public String[] getDataSetNames() {

			return directInfo.getDataSetNames();
		}

		/**
		 * 获得指定报表名称的报表直接信息；
		 */
		public ReportDirectInfo getReportDirectInfo(String reportName)
				throws JRTemplateParseException {

			return directInfo.getReportDirectInfo(reportName);
		}

		/**
		 * 获得此报表集的所有报表名称；
		 */
		public String[] getReportNames() {

			return directInfo.getReportNames();
		}

		/**
		 * 获得此报表集的报表集信息；
		 */
		public JetRptReportSet getReportSet() {

			return directInfo.getReportSet();
		}

		/**
		 * 获得指定报表的当前Rpt状态；
		 */
		public int getStatus(String reportName) {

			return this.directInfo.getStatus(reportName);
		}

		/**
		 * 获得指定报表集所使用的数据集名称
		 */
		public String[] getUsedDataSetNames(String[] reportNames)
				throws JRTemplateParseException {

			return directInfo.getUsedDataSetNames(reportNames);
		}

		/**
		 * 不支持直接刷新。
		 */
		public void refreshReportDirectInfo(String reportName)
				throws JRTemplateParseException {

			throw new UnsupportedOperationException();

		}

		public void refreshDataSetInfo() {
			throw new UnsupportedOperationException();
		}

		public void clearMem() {
			// Only the query parameter cache is reset; the cached data set infos, report infos and
			// parameter names stay.
			queryParameterProvider.reset();
		}
	}

}
