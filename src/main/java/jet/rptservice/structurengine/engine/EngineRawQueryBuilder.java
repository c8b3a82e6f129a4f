/*
 * Builds the raw data query that the engine runs for one data set. It reads field lists, formulas,
 * filters and security settings from the SDataSetCenter, and run settings such as record limit,
 * user, locale and parameters from the EngineEnv. buildQuery chooses one query kind: a data source
 * query, a dynamic query over caller-supplied data, a demand query, or a formula-only query when
 * there are no database fields or pass-one formulas. It then attaches mapping names, report
 * formulas, Java formulas, special fields, parameter values and a combined filter to whichever
 * query it built. The helpers keep no state between calls beyond the five constructor fields.
 */
package jet.rptservice.structurengine.engine;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.util.JRLog;

import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbSecurityContext;
import jet.connect.DbTime;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataengine.api.query.DataDescription;
import jet.dataengine.api.query.JDataSourceQuery;
import jet.dataengine.api.query.JDemandQuery;
import jet.dataengine.api.query.JDynamicQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.api.query.MappingNameBindInfo;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.api.query.RawDataQueryOption;
import jet.dataengine.api.query.SpecialFields;
import jet.dataservice.api.JQueryFactory;
import jet.datasource.InputStreamFactory;
import jet.formula.ExecutableJavaFormula;
import jet.formula.JavaFormula;
import jet.formula.JavaFormulaContainer;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.reportset.JetRptDataSet;
import jet.rptservice.api.EngineEnv;
import jet.rptservice.api.IDynamicQueryInfo;
import jet.rptservice.api.ResultSetProvidor;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.pub.JRecordSecurityContainer;
import jet.rptservice.structurengine.engine.infocenter.SDataSetCenter;
import jet.rptservice.util.DataTools;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.server.intf.engine.ConnectionInfoProvider;
import jet.universe.JetUConnection;
import jet.universe.JetUFormula;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUQueriable;
import jet.universe.JetUUniverse;
import jet.universe.UniverseUtil;
import jet.universe.businesslogic.BLException;

/**
 * Each call to buildQuery asks the factory for new query, option and description objects, so this
 * builder can be called more than once for the same data set.
 */
public class EngineRawQueryBuilder implements RawDataQueryBuilder {
    private SDataSetCenter dataSetCenter;

    private EngineEnv engineEnv;

    private JetUUniverse universe;

    CatalogKey catalogKey;

    JQueryFactory queryFactory;	

    public EngineRawQueryBuilder(SDataSetCenter dataSetCenter, EngineEnv engineEnv, JetUUniverse universe,CatalogKey catalogKey , JQueryFactory queryFactory) {
        this.dataSetCenter = dataSetCenter;
        this.engineEnv = engineEnv;
        this.universe = universe;
        this.catalogKey = catalogKey;
        this.queryFactory = queryFactory;
    }

    /**
     * Joins the arrays in order and drops repeated names by equals, keeping the first occurrence.
     * Null or empty rows are skipped. For example, {A,B} and {B,C} give {A,B,C}. It returns null
     * instead of an empty array when nothing is left, and buildQuery relies on that null to choose
     * its formula-only path.
     */
    private String[] mergeUnique(String[][] strs) {
        if (strs == null || strs.length == 0)
            return null;

        ArrayList list = new ArrayList();
        for (int i = 0; i < strs.length; i++) {
            if (strs[i] == null || strs[i].length <= 0)
                continue;

            for (int j = 0; j < strs[i].length; j++) {
                String name = strs[i][j];
                if (!list.contains(name))
                    list.add(name);
            }
        }

        return list.isEmpty() ? null : (String[]) list.toArray(new String[list.size()]);
    }

    // result set, result set provider, runner, connection, driver/url, connection info provider
    private boolean isValid(IDynamicQueryInfo ids) {
        // Any other type makes buildQuery ignore the dynamic query info and fall back to a plain
        // data source query.
        int type = ids.getQueryType();
        return type == 1
                || type == 6
                || type == 2
                || type == 3
                || type == 4
                || type == 5;
    }

    private InputStreamFactory getInputStreamFactory(String dataSourceName) {
        return null;
    }

    /**
     * True only when a container exists, its category is non-zero and it flags that no record may
     * be shown. createOption passes the result to setNoRecord. buildQuery skips building a record
     * expression in exactly this case.
     */
    private boolean hasNoRecordSecurity(JRecordSecurityContainer secContainer) {
        return secContainer != null && secContainer.getCategory()
                != 0
                && secContainer.isNoRecordForSecurity();
    }

    /**
     * A where portion set at run time for this data source and query takes priority.
     * Whitespace-only text such as "  " counts as absent, and the lookup then falls back to the
     * named where clause held in the universe. It returns null when neither exists.
     */
    private String getWhereClause() {
        String dataSourceName = dataSetCenter.getDataSourceName();
        String queryName = dataSetCenter.getQueryName();
        String wherePortion = engineEnv.getWherePortion(dataSourceName,
                queryName);
        if (wherePortion != null && wherePortion.trim().equals(""))
            wherePortion = null;
        if (wherePortion == null) {
            String whereName = engineEnv.getWhereName(dataSourceName, queryName);
            if (whereName != null)
                wherePortion = universe.getWherePortion(whereName);
        }

        return wherePortion;
    }

    /**
     * Collects mapping names of kinds 0 to 3 in that order. Unlike mergeUnique it keeps
     * duplicates. It returns null when no kind has any names.
     */
    private String[] getAllMappingNames() {
        int types[] = {0, 1, 2, 3};

        ArrayList list = new ArrayList();
        for (int i = 0; i < types.length; i++) {
            String[] mappingNames = dataSetCenter.getMappingNames(types[i]);
            if (mappingNames == null || mappingNames.length <= 0)
                continue;

            list.addAll(Arrays.asList(mappingNames));
        }

        return list.isEmpty() ? null : (String[]) list.toArray(new String[list.size()]);
    }

    /**
     * Only query type 5 yields properties: the provider is asked for the connection info of the
     * resource that the universe's connection for this data source names. A RemoteException is
     * logged and swallowed, so the method returns null. buildQuery reads that null as a signal to
     * fall back to a data source query.
     */
    private Properties getConnectionProperties(IDynamicQueryInfo ids) {
        Properties connProps = null;

        // connection info provider
        if (ids.getQueryType() == 5 ) {
            ConnectionInfoProvider prov = ids.getConnectionInfoProvider();
            JetUConnection conn = universe.getDatabase(dataSetCenter.getDataSourceName()).getConnection();

            if( conn != null ) {
                String resourceName = conn.getResourceName();
                try {
                    connProps = prov.getConnectionInfo(resourceName);
                } catch (RemoteException e) {
                    JRLog.trace(5, e);
                }
            }
        }

        return connProps;
    }

    /**
     * Builds a new option on every call, so a caller may change its copy without affecting other
     * queries. createDynamicQuery does this with the fetch-support flag. The record limit and the
     * single-thread flag come from the EngineEnv, and the no-record flag comes from
     * hasNoRecordSecurity.
     */
    private RawDataQueryOption createOption() throws DSException {
        RawDataQueryOption option = new RawDataQueryOption();
        option.setFastPass(false);
        option.setLazyRun(true);

        int limit = engineEnv.getLimitedRecordNumber();
        Tools.logTrace(6, "maxRecord: " + limit);
        option.setMaxRecords(limit);

        boolean noRecordForSecurity = hasNoRecordSecurity(dataSetCenter.getSecContainer());
        Tools.logTrace(6, "set no record: " + noRecordForSecurity);
        option.setNoRecord(noRecordForSecurity);

        option.setSingleThread(engineEnv.isSingleThread());

        return option;
    }

    /**
     * All four date and time values come from one Date instance, so they name the same
     * millisecond.
     */
    private SpecialFields createSpecialFields() {
        SpecialFields sf = new SpecialFields();

        String username = engineEnv.getUserName();
        sf.setUserName(new DbChar(username));

        Date date = new Date();
        sf.setModifiedDate(new DbDate(new java.sql.Date(date.getTime())));
        sf.setModifiedTime(new DbTime(new Time(date.getTime())));
        sf.setPrintDate(new DbDate(new java.sql.Date(date.getTime())));
        sf.setPrintTime(new DbTime(new Time(date.getTime())));

        return sf;

    }

    /**
     * Branches on the query type. Types 6, 1 and 2 throw JRScheduleException when
     * DataTools.hasWhereStr finds text in any of the three strings, so those sources never receive
     * them. Types 3, 4 and 5 pass all three strings to DataDescription.create. Any other type
     * returns null.
     */
    private DataDescription createDataDescription(IDynamicQueryInfo ids, String[] mappingNames
            , String constFml, String resultFml, String where)
            throws SQLException, DSException, JRScheduleException {
        Tools.logTrace(6, "EngineRawQueryBuilder.genDataDescription()...");

        DataDescription dd = null;
        String dataSourceName = dataSetCenter.getDataSourceName();
        String queryName = dataSetCenter.getQueryName();

        switch (ids.getQueryType()) {
            case 6: // result set provider
            {
                if (JRLog.isTrace(6))
                    JRLog.trace(6, 
                            "QUERY_TYPE_RESULT_SET_PROVIDER, resultSetProvider: " 
                            + ids.getResultSetProvider() + "bindInfo: " + ids.getBindInfo());

                if (DataTools.hasWhereStr(constFml, resultFml, where))
                    throw new JRScheduleException(220030);

                ResultSetProvidor provider = ids.getResultSetProvider();
                ResultSet rset = provider.getResultSet();
                String[][] bindInfo=provider.getBindInfo();
                // The provider must supply both a result set and bind info. The bind info is then
                // matched against the result set to build the mapping bindings.
                if(rset == null || bindInfo==null)
                    throw new JRScheduleException();
                MappingNameBindInfo[] mappingNameBindInfo=DataTools.getMappingNameBindInfos(bindInfo,rset);
                dd = DataDescription.create(rset, catalogKey, dataSourceName, queryName
                        , mappingNameBindInfo);
                break;
            }
            case 1: // result set
                if (JRLog.isTrace(6))
                    JRLog.trace(6,
                            "QUERY_TYPE_RESULT_SET, resultSet: "
                                    + ids.getResultSet()
                                    + "bindInfo: "
                                    + ids.getBindInfo());

                if (DataTools.hasWhereStr(constFml, resultFml, where))
                    throw new JRScheduleException(220030);

                // Bind info already supplied on the query info is used as it is. Otherwise
                // bindings are derived by matching the result set against the given mapping names
                // in the universe.
                MappingNameBindInfo[] mappingNameBindInfo = ids.getBindInfo();
                if (mappingNameBindInfo == null)
                    mappingNameBindInfo = DataTools.getMappingNameBindInfos(ids
                            .getResultSet(), mappingNames, universe, dataSourceName,
                            queryName);

                dd = DataDescription.create(ids.getResultSet(), catalogKey
                        , dataSourceName, queryName, mappingNameBindInfo);

                break;
            case 2: // runner
                if (JRLog.isTrace(6))
                    JRLog.trace(6,
                            "QUERY_TYPE_RUNNER, runner: "
                                    + ids.getExternalQueryRunner());

                if (DataTools.hasWhereStr(constFml, resultFml, where))
                    throw new JRScheduleException(220030);

                dd = DataDescription.create(ids.getExternalQueryRunner()
                        , catalogKey, dataSourceName, queryName);
                break;
            case 3: // connection
                if (JRLog.isTrace(6))
                    JRLog.trace(6,
                            "QUERY_TYPE_CONNECTION, connection: "
                                    + ids.getConnection());

                dd = DataDescription.create(ids.getConnection(), catalogKey,
                        dataSourceName, queryName, constFml, resultFml, where);
                break;
            case 4: // driver and url

                if (JRLog.isTrace(6))
                    JRLog.trace(6,
                            "QUERY_TYPE_DRIVER_URL," + new StringBuffer()
                                    .append(" jdbcDriver: " + ids.getJdbcDriver())
                                    .append(" url: " + ids.getUrl())
                                    .append(" userId: " + ids.getUserId())
                                    .append(" passwd: ******")
                    );

                String jdbcDriver = ids.getJdbcDriver();
                String url = ids.getUrl();

                // A blank driver or URL counts as missing. Each missing value is taken from the
                // universe's connection for this data source, cast to a JDBC connection. For
                // example, a driver with a blank URL keeps the driver and takes the URL from
                // conn.getURL().
                if (jdbcDriver != null && jdbcDriver.trim().length() == 0) {
                    jdbcDriver = null;
                }
                if (url != null && url.trim().length() == 0) {
                    url = null;
                }

                JetUJDBCConnection conn = null;
                if ( jdbcDriver == null  || url == null ) {
                    conn = (JetUJDBCConnection)universe.getDatabase(
                            dataSourceName).getConnection();
                }

                if(jdbcDriver == null) {
                    jdbcDriver = conn.getJdbcDriver();
                }

                if(url == null) {
                    url = conn.getURL();
                }

                // User id and password are always taken from the query info and never from the
                // universe connection. The trace above masks the password.
                String userId = ids.getUserId();
                String passwd = ids.getPassword();

                dd = DataDescription.create(jdbcDriver, url, userId, passwd
                    , catalogKey, dataSourceName, queryName, constFml, resultFml
                    , where);
                break;
            case 5: // connection info provider
                // The properties can be null when the provider lookup failed. buildQuery only
                // reaches this type when the properties are non-null.
                Properties connprops = getConnectionProperties(ids);
                dd = DataDescription.create(connprops, catalogKey, dataSourceName, queryName
                        , constFml, resultFml, where);
                break;
        }

        if (JRLog.isTrace(6))
            JRLog.trace(6, "End of EngineRawQueryBuilder.genDataDescription(), return " + dd);

        return dd;
    }

    /**
     * Adds every value of the EngineEnv parameter buffer in map iteration order. Each value must
     * be a ParamDesc, or the cast fails. A null or empty buffer gives an empty list rather than
     * null.
     */
    private ParameterValueList createParameterValueList() throws DSException {
        Map parameterBuf = engineEnv.getParamBuf();
        ParameterValueList paramValueList = new ParameterValueList();

        if (parameterBuf != null && !parameterBuf.isEmpty()) {
            Iterator objs = parameterBuf.values().iterator();

            while (objs.hasNext()) {
                paramValueList.addParameterValue((ParamDesc)objs.next());
            }
        }

        return paramValueList;
    }

    /*
     * create basic JDataSourceQuery, it will be used to initiate a query
     */
    private JDataSourceQuery createDataSourceQuery() throws DSException {
        Tools.logTrace(6, "EngineRawQueryBuilder.genDataSourceQuery()...");

        JDataSourceQuery dsQuery = null;

        String dataSourceName = dataSetCenter.getDataSourceName();
        String queryName = dataSetCenter.getQueryName();

        // The data source query takes its source and query names, the where portion, the ACL
        // policy and the option from this builder. It takes no caller-supplied connection or
        // result set.
        dsQuery = this.queryFactory.createDataSourceQuery(catalogKey);
        dsQuery.setDataSourceName(dataSourceName);
        dsQuery.setQueryName(queryName);

        // The report where portion and the ACL where string are set separately, as where portion
        // and as policy, and are not joined here.
        String whereStr = getWhereClause();
        String policy = dataSetCenter.getSecContainer().getWhereStringForAcl();
        Tools.logTrace(6, "set where string: " + whereStr);
        dsQuery.setWherePortion(whereStr);
        Tools.logTrace(6, "set security where string: " + policy);
        dsQuery.setPolicy(policy);
        dsQuery.setOption(createOption());

        InputStreamFactory factory = getInputStreamFactory(dataSourceName);
        if (factory != null)
            dsQuery.setInputStreamFactory(factory);

        Tools.logTrace(6, "End of EngineRawQueryBuilder.genDataSourceQuery().");

        return dsQuery;
    }

    private JDynamicQuery createDynamicQuery(IDynamicQueryInfo ids)
    throws DSException, JRScheduleException, SQLException {
        Tools.logTrace(6, "EngineRawQueryBuilder.genDynamicQuery()..., DynamicQueryInfo");

        // Pass-one constant formulas are set before the data description. The description is built
        // from the caller-supplied source and receives all mapping names from getAllMappingNames,
        // together with getWhereClause and the ACL where string.
        JDynamicQuery query = this.queryFactory.createDynammicQuery();
        query.setPass1Formulas(dataSetCenter.getConstantPass1Formulas());
        DataDescription dd = createDataDescription(ids, getAllMappingNames(),
                getWhereClause(), null, dataSetCenter.getSecContainer()
                        .getWhereStringForAcl());
        query.setDataDescription(dd);

        RawDataQueryOption option = createOption();
        // The fetch-support flag is set only on this query's option and not in createOption.
        option.setUseFetchSupportInfo(ids.isFetchSupportInfo());

        query.setOption(option);

        Tools.logTrace(6, "End of EngineRawQueryBuilder.genDynamicQuery().");

        return query;
    }

    private JDemandQuery createDemandQuery(String[] mappingNames, IDynamicQueryInfo ids)
    throws DSException, BLException {
        Tools.logTrace(6, "EngineRawQueryBuilder.genDemandQuery()...");

        JDemandQuery demQuery = null;

        String dataSourceName = dataSetCenter.getDataSourceName();
        String queryName = dataSetCenter.getQueryName();

        // The demand query always gets this data set's names and a fresh option, whether or not
        // dynamic query info exists.
        demQuery = this.queryFactory.createDemandQuery(catalogKey);
        demQuery.setDataSourceName(dataSourceName);
        demQuery.setQueryName(queryName);

		demQuery.setOption(createOption());
		
        // Only connection (3) and driver and URL (4) query infos replace the data description,
        // through DataTools. For any other type, or when ids is null, no description is set here.
        if (ids != null) {
            DataDescription dd = null;
            switch (ids.getQueryType()) {
                case 3: // connection
                    dd = DataTools.genDataDescription(ids.getConnection());
                    break;
                case 4: // driver and url
                    dd = DataTools.genDataDescription(universe, dataSourceName, ids.getJdbcDriver()
                            , ids.getUrl(), ids.getUserId(), ids.getPassword());
                    break;
            }

            if (dd != null)
                demQuery.setDataDescription(dd);
        }

        // Joins are resolved from the data set's join path names and the mapping names passed in,
        // which include constant formulas.
        String[] joinPathNames = dataSetCenter.getJoinPathNames();
        demQuery.setJoinList(DataTools.getJoins(universe, dataSourceName, queryName
                , mappingNames, joinPathNames));

        Tools.logTrace(6, "End of EngineRawQueryBuilder.genDemandQuery().");

        return demQuery;
    }

    /**
     * Only constant formula are indicated, it will generate a fast query for it
     */
    private JDynamicQuery createConstantDynamicQuery(String[] mappingNames)
    throws DSException {
        Tools.logTrace(6, "EngineRawQueryBuilder.genDynamicQueryOfConstantFormula()...");

        // The description is built from formula instances alone, so this query reads no database.
        // Fly formulas override CF formulas that have the same key. If no name resolves,
        // findFormulas returns null, and that null is what DataDescription.create receives.
        JDynamicQuery query = this.queryFactory.createDynammicQuery();
        Hashtable formulas = collectFormulas();
        JetRptFormula[] jetRptFormulas = findFormulas(mappingNames, formulas);

        DataDescription dd = DataDescription.create(jetRptFormulas);
        query.setDataDescription(dd);

        query.setOption(createOption());
        Tools.logTrace(6, "end of EngineRawQueryBuilder.genDynamicQueryOfConstantFormula()");
        return query;
    }

    /**
     * Builds the query in two stages. First it picks the query kind from the mapping names and the
     * data set type. Then, if a query exists, it attaches formulas, parameters and filters.
     * DSException and SQLException from building are wrapped in JRScheduleException 220011 with
     * the data set name. It can return null, for example for data set type 3, for any unhandled
     * type, or when no mapping names exist at all.
     */
    @Override
    public JRawDataQuery buildQuery() throws JRScheduleException {
        if (JRLog.isTrace(6))
            JRLog.trace(6, 
                    "EngineRawQueryBuilder.buildQuery()..., dataSetName: " 
                    + dataSetCenter.getDataSetName());

        JRawDataQuery query = null;
        String dataSetName = dataSetCenter.getDataSetName();
        String dataSourceName = dataSetCenter.getDataSourceName();
        String queryName = dataSetCenter.getQueryName();

        // Kinds 0, 2 and 3 hold database fields, pass-one formulas and constant formulas. Kind 4
        // holds global formulas and is read only in the formula-only branch.
        String[] dbFields = dataSetCenter.getMappingNames(0);
        String[] pass1Fml = dataSetCenter.getMappingNames(2);
        String[] constFml = dataSetCenter.getMappingNames(3);

        // Whether any database field or pass-one formula exists decides the path. For example,
        // dbFields {A}, no pass-one formulas and constFml {K} give mappingNames {A,K} and use the
        // data set branch. If both fields and pass-one formulas are empty, only constant and
        // global formulas are used.
        String[] dbFields_pass1Fml = mergeUnique(new String[][]{dbFields, pass1Fml});
        if (JRLog.isTrace(6))
            JRLog.trace(6, "dbFields + pass1Fml: " 
                    + Tools.toString(dbFields_pass1Fml));

        String[] mappingNames = null;

        if (dbFields_pass1Fml != null && dbFields_pass1Fml.length > 0) {
            mappingNames = mergeUnique(new String[][]{dbFields_pass1Fml, constFml});

            IDynamicQueryInfo ids = dataSetCenter.getDynamicQueryInfo();
            int type = dataSetCenter.getDataSetType();

            switch (type) {
                case 1:
                    try {
                        // Missing or unrecognised dynamic query info falls back to a data source
                        // query built from the catalog.
                        if (ids == null || !isValid(ids)) {
                            Tools.logTrace(6, "no dynamic query info, create datasource query.");

                            query = createDataSourceQuery();
                        } else {
                            JetUQueriable queriable = universe.getQueriableByResourceName(dataSourceName, queryName);
                            // A connection or driver and URL is dropped when the universe
                            // queriable does not accept user connections. The query then runs
                            // through the catalog's own data source.
                            if(
                                (ids.getQueryType() == 3 ||
                                 ids.getQueryType() == 4 ) &&
                                !UniverseUtil.supportUserConnection(queriable)
                            ) {
                                // don't support connection or url, ignore it.
                                Tools.logTrace(6, 
                                        "don't support connection and url, ignore connection or url and create data source query.");
                                Tools.logTrace(6, "dynamic query type: " 
                                        + ids.getQueryType());
                                query = createDataSourceQuery();
                            }
                            else {
                                // The properties are looked up before the type is known, but
                                // getConnectionProperties returns non-null only for type 5. A type
                                // 5 lookup that fails falls back to a data source query rather
                                // than failing the build.
                                Properties connProps = getConnectionProperties(ids);
                                if(ids.getQueryType() == 5
                                 && connProps == null ) {
                                    Tools.logTrace(6, "can't get connection info and create data source query.");

                                    query = createDataSourceQuery();
                                } else {
                                    Tools.logTrace(6, "dynamic query info, create dynamic query.");
                                    query = createDynamicQuery(ids);
                                }
                            }
                        }
                    } catch (DSException e) {
                        throw new JRScheduleException(220011, new String[]{dataSetName}, e);
                    } catch (SQLException e) {
                        throw new JRScheduleException(220011, new String[]{dataSetName}, e);
                    }
                    break;
                // This branch only logs and leaves the query null, so nothing is decorated and
                // buildQuery returns null.
                case 3:
                    Tools.logTrace(6, "hds data set, create hds raw query.");
                    break;
                case 4:
                    Tools.logTrace(6, "on demand data set, create on demand query.");

                    try {
                        query = createDemandQuery(mappingNames, ids);
                    } catch (DSException e) {
                        throw new JRScheduleException(220011, new String[]{dataSetName}, e);
                    } catch (BLException e) {
                        throw new JRScheduleException(220011, new String[]{dataSetName}, e);
                    }
                    break;
            }
        } else {
            //query == null && mappingNames == null
            String[] globalFml = dataSetCenter.getMappingNames(4);
            // Constant formulas come first, then global formulas, with repeated names dropped. If
            // both are empty the query stays null.
            mappingNames = mergeUnique(new String[][]{constFml, globalFml});
            if (JRLog.isTrace(6))
                JRLog.trace(6, "constFml + globalFml: " 
                        + Tools.toString(mappingNames));

            if (mappingNames != null && mappingNames.length > 0) {
                try {
                    query = createConstantDynamicQuery(mappingNames);
                } catch (DSException e) {
                    throw new JRScheduleException(220011, new String[]{dataSetName}, e);
                }
            }
        }
        if (JRLog.isTrace(6))
            JRLog.trace(6, "mappingNames: " 
                    + Tools.toString(mappingNames));

        // Everything below is skipped when no query was built, so a null return carries no mapping
        // names or filters.
        if (query != null) {
            try {
                query.setMappingNames(mappingNames);

                // CF formulas are added first and fly formulas second. When both tables share a
                // key, the fly formula replaces the CF one. Empty or null tables are skipped, and
                // setReportFormulas is called only when something remains.
                Hashtable reportFmls = new Hashtable();
                Hashtable[] reportFmlBufs = {dataSetCenter.getCFFormulas(), dataSetCenter.getFlyFormulas()};
                for (int i = 0; i < reportFmlBufs.length; i++) {
                    if (reportFmlBufs[i] == null || reportFmlBufs[i].isEmpty())
                        continue;

                    reportFmls.putAll(reportFmlBufs[i]);
                }

                if (!reportFmls.isEmpty())
                    query.setReportFormulas(reportFmls);

                // The container starts with the data set's own Java formula, followed by CF and
                // fly Java formulas in that order. Each entry must be an ExecutableJavaFormula, or
                // the cast fails. Null arrays are skipped.
                JavaFormulaContainer javaFormulaContainer = new JavaFormulaContainer();
                javaFormulaContainer.addJavaFormula((ExecutableJavaFormula) dataSetCenter.getJavaFormula());

                JavaFormula[][] javaFormulaBufs = new JavaFormula[][]{
                        dataSetCenter.getCFJavaFormulas()
                        , dataSetCenter.getFlyJavaFormulas()
                };
                if (JRLog.isTrace(6))
                    JRLog.trace(6, 
                            "report level jave formulas: " 
                            + Tools.toString(javaFormulaBufs));

                for (int i = 0; i < javaFormulaBufs.length; i++) {
                    if (javaFormulaBufs[i] == null)
                        continue;

                    for (int j = 0; j < javaFormulaBufs[i].length; j++) {
                        javaFormulaContainer.addJavaFormula((ExecutableJavaFormula) javaFormulaBufs[i][j]);
                    }
                }

                // The container is initialised before it is attached. Its clock reading is
                // separate from the one in createSpecialFields, so the two modified times may
                // differ by a few milliseconds.
                initFormula(javaFormulaContainer);
                query.setJavaFormula(javaFormulaContainer);

                query.setSpecialFields(createSpecialFields());

                ParameterValueList parameters = createParameterValueList();
                if (parameters != null)
                    query.setParameterValues(parameters);

                dataSetCenter.getSecContainer();
				IBooleanExpression secExp = null;
				// A record expression is built only when security applies and records are not
				// blocked outright. The blocked case is already handled through the option's
				// no-record flag.
				JRecordSecurityContainer secContainer = dataSetCenter.getSecContainer();
				if(secContainer.getCategory() != 0 
						&& !secContainer.isNoRecordForSecurity()) {
					secExp = secContainer.getIExpressionForRecord(universe, 
							dataSetCenter.getDataSourceName(), 
							dataSetCenter.getQueryName());
				}

                JetRptDataSet dataSet = dataSetCenter.getDataSet();
                IBooleanExpression preIExpression = (IBooleanExpression) dataSet.getPreIExpression(true);
                IBooleanExpression dsFilter = (IBooleanExpression) dataSet.getIExpression(true);
                Tools.logTrace(6, "data set filter: " + dsFilter);
				// The security expression and the data set filter are ANDed first, and the result
				// is then ANDed with the pre-expression. Filters are set only when the combined
				// expression is non-null.
				IBooleanExpression finalFilter = (IBooleanExpression)ReportTools.getAndExpression(
						(IBooleanExpression)ReportTools.getAndExpression(secExp, dsFilter), preIExpression);
				if(finalFilter != null) {
					query.setFilters(finalFilter);
				}
                if (JRLog.isTrace(6))
                    JRLog.trace(6, 
                            "ids of raw query, raw data id: " 
                            + query.getRawDataId()
                            + " query id: " + query.getQueryId());
            } catch (DSException dse) {
                throw new JRScheduleException(dse);
            } catch (ConditionException e) {
                throw new JRScheduleException(e);
            }
        }

        if (JRLog.isTrace(6))
            JRLog.trace(6, "End of EngineRawQueryBuilder.buildQuery()..., return: " + query);

        return query;
    }

    /**
     * Falls back to the JVM default locale when the EngineEnv gives none, and passes only its
     * language code. The security context is copied into a new DbSecurityContext. The user name
     * and the modified date and time come from the same moment.
     */
    private void initFormula(JavaFormula jf) {
        Locale locale = engineEnv.getLocale();
        if (locale == null)
            locale = Locale.getDefault();

        jf.LOCAL_LANGUAGE(locale.getLanguage());

        DbSecurityContext dbsc = new DbSecurityContext();
        dbsc.set(engineEnv.getSecurityContext());
        jf.setSecurityContext(dbsc);

        jf.REPORT_NAME(dataSetCenter.getRptSetInstName());

        String userName = engineEnv.getUserName();

        jf.__sys__USERNAME(new DbChar(userName));

        Date date = new Date();
        if (date != null) {
            java.sql.Date d = new java.sql.Date(date.getTime());
            jf.__sys__MODIFIEDDATE(new DbDate(d));
            java.sql.Time t = new Time(date.getTime());
            jf.__sys__MODIFIEDTIME(new DbTime(t));
        }
    }

    /**
     * Merges CF formulas first and fly formulas second, so a fly formula replaces a CF formula
     * that has the same key.
     */
    private Hashtable collectFormulas() {
        Hashtable result = new Hashtable();
        Hashtable cfs = dataSetCenter.getCFFormulas();
        Hashtable ffs = dataSetCenter.getFlyFormulas();
        result.putAll(cfs);
        result.putAll(ffs);

        return result;
    }

    /**
     * For each name, the universe's shared formulas for this data source are searched first with a
     * case-insensitive match, and the first match wins. Failing that, the table is looked up by
     * the upper-cased name, so its keys must be upper case. For example, "total" finds a shared
     * "TOTAL" before formulas.get("TOTAL") is tried. Unresolved names are skipped silently, and
     * the order of the names is kept.
     */
    private JetRptFormula[] findFormulas(String[] mappingNames, Hashtable formulas) {
        if (mappingNames == null || mappingNames.length == 0)
            return null;

        String dataSourceName = dataSetCenter.getDataSourceName();

        Vector sharedFormulas = universe.getFormulasInDatabase(dataSourceName);
        ArrayList list = new ArrayList();
        for (int i = 0; i < mappingNames.length; i++) {
            JetRptFormula jetFml = null;
            for (int k = 0; k < sharedFormulas.size(); k++) {
                JetUFormula jetUFml = (JetUFormula) sharedFormulas.elementAt(k);
                String resourceNameInUpperCase = jetUFml.getResourceNameInUpperCase();
                if (mappingNames[i].equalsIgnoreCase(resourceNameInUpperCase)) {
                    // Every match creates a new formula instance, so queries never share a
                    // JetRptFormula object.
                    jetFml = jetUFml.createNewJetRptFmlInstance();
                    break;
                }
            }
            if (jetFml == null) {
                JetUFormula jetUFml = (JetUFormula) formulas.get(mappingNames[i].toUpperCase());
                if (jetUFml != null)
                    jetFml = jetUFml.createNewJetRptFmlInstance();
            }

            if (jetFml == null)
                continue;

            list.add(jetFml);
        }

        return list.isEmpty() ? null : (JetRptFormula[]) list.toArray(new JetRptFormula[0]);
    }
    
}
