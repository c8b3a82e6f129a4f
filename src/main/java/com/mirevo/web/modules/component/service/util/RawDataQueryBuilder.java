/*
 * Builds the raw data query that a report engine runs for one data source and query, either as a
 * catalog-backed data source query or as a dynamic query whose data description comes from runtime
 * query info. buildRawDataQuery must run first, because it loads the catalog, query factory, query
 * info, user, where settings and security context into fields that every private helper reads. An
 * instance therefore keeps state from its last build. After the kind of query is chosen, the query
 * gets stamped modified date, time and user fields, the catalog's Java formula, parameter values,
 * the security context, a record cap and the distinct option.
 */
package com.mirevo.web.modules.component.service.util;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.modules.component.service.StructuredEngine;
import com.mirevo.web.modules.component.service.WebReport;

import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbTime;
import jet.dataengine.api.DSException;
import jet.dataengine.api.query.DataDescription;
import jet.dataengine.api.query.JDataSourceQuery;
import jet.dataengine.api.query.JDynamicQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.api.query.MappingNameBindInfo;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.api.query.RawDataQueryOption;
import jet.dataengine.api.query.SpecialFields;
import jet.dataservice.api.JDataService;
import jet.dataservice.api.JQueryFactory;
import jet.formula.ExecutableJavaFormula;
import jet.formula.JavaFormula;
import jet.formula.JavaFormulaContainer;
import jet.formula.ParamDesc;
import jet.rptservice.api.EngineEnv;
import jet.rptservice.api.IDynamicQueryInfo;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.util.DataTools;
import jet.server.api.SecurityContext;
import jet.server.intf.engine.ConnectionInfoProvider;
import jet.universe.JetUConnection;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUQueriable;
import jet.universe.JetUUniverse;
import jet.universe.UniverseUtil;

public class RawDataQueryBuilder {
	private JQueryFactory queryFactory;
	private JetUUniverse catalog;
	private CatalogKey catalogId;
	private IDynamicQueryInfo queryInfo;
	private String dataSourceName;
	private String queryName;
	private String userName;
	/**
	 * Starts as the engine's where portion and is overwritten by resolveWhereClause before a
	 * dynamic query's data description is built.
	 */
	private String whereClause;
	private String whereName;
	/**
	 * Reset to null on every build and passed unchanged into the where checks and data
	 * descriptions.
	 */
	private String catalogName;
	private SecurityContext securityContext;

	/**
	 * The catalog path is used for null or unknown query info, for type 3, for type 4 whose
	 * queriable lacks user-connection support, and for type 5 with no connection properties.
	 * Otherwise a dynamic query is built. For example, type 4 with user-connection support or type
	 * 1 gives a dynamic query.
	 */
	public JRawDataQuery buildRawDataQuery(EngineEnv engineEnv, String dataSourceName, String queryName) throws WRException {
		WebReport webReport = ((StructuredEngine) engineEnv).getWebReport();
		JDataService dataService = ((StructuredEngine) engineEnv).getDataService();

		catalog = webReport.getCatalog();
		catalogId = webReport.getCatalogID();
		queryFactory = dataService.getQueryFactory();
		queryInfo = engineEnv.getDynamicQueryInfoProvider().getDynamicQueryInfo(dataSourceName);
		userName = engineEnv.getUserName();
		this.dataSourceName = dataSourceName;
		this.queryName = queryName;
		whereName = engineEnv.getWhereName(dataSourceName, queryName);
		whereClause = engineEnv.getWherePortion(dataSourceName, queryName);
		catalogName = null;
		securityContext = engineEnv.getSecurityContext();

		JRawDataQuery jRawDataQuery = null;
		JetUQueriable queriable = null;

		// The null check must come first, since isValid dereferences queryInfo.
		if (queryInfo != null && isValid()) {
			queriable = catalog.getQueriableByResourceName(dataSourceName, queryName);
			int queryType = queryInfo.getQueryType();
			if ((queryType == 3) || (queryType == 4 && !UniverseUtil.supportUserConnection(queriable))) {
				jRawDataQuery = buildDataSourceQuery();
			} else {
				// getConnectionInfo returns null for every type but 5, so only type 5 can fall
				// back on a null result here.
				Properties properties = getConnectionInfo();
				if (queryType == 5 && properties == null) {
					jRawDataQuery = buildDataSourceQuery();
				} else {
					jRawDataQuery = buildDynamicQuery();
				}
			}
		} else {
			jRawDataQuery = buildDataSourceQuery();
		}

		try {
			SpecialFields specialFields = new SpecialFields();

			DbDate modifiedDate = new DbDate();
			modifiedDate.set(Calendar.getInstance().getTimeInMillis());
			specialFields.setModifiedDate(modifiedDate);

			DbTime modifiedTime = new DbTime();
			// The time is set from the date's own millisecond value, so both special fields stamp
			// the same instant.
			modifiedTime.set(modifiedDate.value);
			specialFields.setModifiedTime(modifiedTime);

			jRawDataQuery.setSpecialFields(specialFields);

			// Any failure while loading the formula or casting it to ExecutableJavaFormula is
			// wrapped as JENG_EXCEPTION.
			try {
				JavaFormula javaFormula = catalog.loadJavaFormula(dataSourceName);
				JavaFormulaContainer javaFormulaContainer = new JavaFormulaContainer();
				javaFormulaContainer.addJavaFormula((ExecutableJavaFormula) javaFormula);
				jRawDataQuery.setJavaFormula(javaFormulaContainer);
			} catch (Exception e) {
				throw new WRException(ErrorCodes.JENG_EXCEPTION, e);
			}

			DbChar currentUser = new DbChar();
			currentUser.set(userName);
			specialFields.setUserName(currentUser);

			// A null buffer, or an empty one (for which createParameterValues returns null),
			// leaves the query's parameter values unset.
			Map map = engineEnv.getParamBuf();
			if (map != null) {
				ParameterValueList parameterValues = createParameterValues(map);
				if (parameterValues != null) {
					jRawDataQuery.setParameterValues(parameterValues);
				}
			}

			jRawDataQuery.setSecurityContext(securityContext);

			try {
				RawDataQueryOption queryOption = new RawDataQueryOption();
				queryOption.setMaxRecords(engineEnv.getLimitedRecordNumber());
				queryOption.setDistinct(true);
				jRawDataQuery.setOption(queryOption);
			} catch (DSException e) {
				throw new WRException(ErrorCodes.DATA_DSEXCEPTION, e);
			}

		} catch (DSException e) {
			throw new WRException(ErrorCodes.DATA_DSEXCEPTION, e);
		}

		return jRawDataQuery;
	}

	/**
	 * Relies on catalogId, catalog and both names having been stored by buildRawDataQuery.
	 */
	private JRawDataQuery buildDataSourceQuery() throws WRException {
		JRawDataQuery jRawDataQuery = null;
		try {
			JDataSourceQuery dataSourceQuery = queryFactory.createDataSourceQuery(catalogId);
			dataSourceQuery.setCatalog(catalog);
			dataSourceQuery.setDataSourceName(dataSourceName);
			dataSourceQuery.setQueryName(queryName);
			jRawDataQuery = dataSourceQuery;
		} catch (DSException e) {
			throw new WRException(ErrorCodes.DATA_DSEXCEPTION, e);
		}
		return jRawDataQuery;
	}

	/**
	 * The where clause has to be resolved before createDataDescription, which reads the
	 * whereClause field rather than taking it as an argument.
	 */
	private JRawDataQuery buildDynamicQuery() throws WRException {
		JDynamicQuery dynamicQuery = null;
		try {
			dynamicQuery = queryFactory.createDynammicQuery();
		} catch (DSException e) {
			throw new WRException(ErrorCodes.DATA_DSEXCEPTION, e);
		}

		whereClause = resolveWhereClause();

		DataDescription dataDescription = null;
		try {
			dataDescription = createDataDescription();
		} catch (DSException e) {
			throw new WRException(ErrorCodes.DATA_DSEXCEPTION, e);
		} catch (JRScheduleException e) {
			throw new WRException(ErrorCodes.JENG_EXCEPTION, e);
		} catch (SQLException e) {
			throw new WRException(ErrorCodes.DATA_SQLEXCEPTION, e);
		}

		try {
			dynamicQuery.setDataDescription(dataDescription);
		} catch (DSException e) {
			throw new WRException(ErrorCodes.DATA_DSEXCEPTION, e);
		}
		return dynamicQuery;
	}

	/**
	 * Applies only to type 5: it asks the query info's provider for properties keyed by the data
	 * source's connection resource name. It returns null for other types or when the database has
	 * no connection, and a remote failure becomes NETS_REMOTE. On the dynamic type 5 path it is
	 * called twice, once to choose the path and again for the data description.
	 */
	private Properties getConnectionInfo() throws WRException {
		Properties properties = null;

		if (queryInfo.getQueryType() == 5) {
			ConnectionInfoProvider connectionInfoProvider = queryInfo.getConnectionInfoProvider();
			JetUUniverse jetUUniverse = catalog;
			JetUConnection connection = jetUUniverse.getDatabase(dataSourceName).getConnection();
			if (connection != null) {
				String connName = connection.getResourceName();
				try {
					properties = connectionInfoProvider.getConnectionInfo(connName);
				} catch (RemoteException e) {
					throw new WRException(ErrorCodes.NETS_REMOTE, e);
				}
			}

		}

		return properties;
	}

	/**
	 * Accepts only query types 1 through 5; anything else sends buildRawDataQuery to the catalog
	 * path.
	 */
	private boolean isValid() {
		int queryType = queryInfo.getQueryType();
		return (queryType == 1 || queryType == 2 || queryType == 3 || queryType == 4 || queryType == 5);
	}

	/**
	 * A whitespace-only clause counts as absent, and the catalog's named where portion is then
	 * used. For example, "  " with whereName "w1" resolves to catalog.getWherePortion("w1"), while
	 * a non-blank clause is kept even if a name is set.
	 */
	private String resolveWhereClause() {
		if (whereClause != null && whereClause.trim().equals("")) {
			whereClause = null;
		}
		if (whereClause == null && whereName != null) {
			whereClause = catalog.getWherePortion(whereName);
		}
		return whereClause;
	}

	/**
	 * Each query type maps to a different DataDescription.create overload. A type outside the
	 * cases leaves the result null.
	 */
	private DataDescription createDataDescription() throws SQLException, DSException, JRScheduleException, WRException {
		DataDescription dataDescription = null;
		switch (queryInfo.getQueryType()) {
			case 3: {
				dataDescription = DataDescription.create(queryInfo.getConnection(), catalogId, dataSourceName, queryName, whereClause, whereName, catalogName);
				break;
			}

			case 4: {
				String jdbcDriver = queryInfo.getJdbcDriver();
				String url = queryInfo.getUrl();

				JetUJDBCConnection conn = null;
				// The catalog connection is fetched only when the driver or URL is missing, and it
				// is cast to a JDBC connection. Values given in the query info take priority over
				// the catalog's.
				if (jdbcDriver == null || url == null) {
					JetUUniverse jetUni = catalog;
					conn = (JetUJDBCConnection) jetUni.getDatabase(dataSourceName).getConnection();
				}

				if (jdbcDriver == null) {
					jdbcDriver = conn.getJdbcDriver();
				}
				if (url == null) {
					url = conn.getURL();
				}

				// User ID and password always come from the query info, even when the driver and
				// URL come from the catalog.
				dataDescription = DataDescription.create(jdbcDriver, url, queryInfo.getUserId(), queryInfo.getPassword(), catalogId, dataSourceName, queryName, whereClause, whereName, catalogName);
				break;
			}

			case 2: {
				// The description for types 2 and 1 takes no where arguments, so any where clause,
				// where name or catalog name set here fails with 220030 instead of being silently
				// dropped.
				if (DataTools.hasWhereStr(whereClause, whereName, catalogName)) {
					throw new JRScheduleException(220030);
				}
				dataDescription = DataDescription.create(queryInfo.getExternalQueryRunner(), catalogId, dataSourceName, queryName);
				break;
			}

			case 1: {
				if (DataTools.hasWhereStr(whereClause, whereName, catalogName)) {
					throw new JRScheduleException(220030);
				}

				MappingNameBindInfo[] bindInfos = queryInfo.getBindInfo();
				// When the query info supplies no bind info, it is derived from the result set and
				// the catalog's definition of this data source and query.
				if (bindInfos == null) {
					bindInfos = DataTools.getMappingNameBindInfos(queryInfo.getResultSet(), null, catalog, dataSourceName, queryName);
				}
				dataDescription = DataDescription.create(queryInfo.getResultSet(), catalogId, dataSourceName, queryName, bindInfos);
				break;
			}

			case 5: {
				// Properties are fetched again here, and may be null if the connection is no
				// longer found.
				dataDescription = DataDescription.create(getConnectionInfo(), catalogId, dataSourceName, queryName,
						whereClause, whereName, catalogName);
				break;
			}
		}
		return dataDescription;
	}

	/**
	 * Only the map's values are used, and each one must be a ParamDesc. A null or empty map yields
	 * null rather than an empty list.
	 */
	private ParameterValueList createParameterValues(Map map) throws DSException {
		ParameterValueList parameterValueList = null;
		Iterator iterator;

		if (map != null && !map.isEmpty()) {
			parameterValueList = new ParameterValueList();
			for (iterator = map.values().iterator(); iterator.hasNext(); ) {
				ParamDesc paramDesc = (ParamDesc) iterator.next();
				parameterValueList.addParameterValue(paramDesc);
			}
		}

		return parameterValueList;
	}

}
