/*
 * Describes one data source for a dynamic query through IDynamicQueryInfo. Each public constructor
 * fixes a query type through the private constructor: 1 for a ResultSet, 2 for an external query
 * runner, 3 for a Connection, 4 for raw JDBC parameters, 5 for a ConnectionInfoProvider and 6 for
 * a ResultSetProvidor. Every kind except the JDBC-parameter one stores its object in source. Each
 * typed getter checks source with instanceof, so only the getter matching the stored kind returns
 * non-null. For the JDBC-parameter kind, source stays null and only the string fields are filled.
 * For every other kind, the strings stay null.
 */
package com.mirevo.web.modules.webreport.service;

import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;

import java.sql.Connection;
import java.sql.ResultSet;

import jet.dataengine.api.query.MappingNameBindInfo;
import jet.datasource.JRExternalQueryRunner;
import jet.rptservice.api.IDynamicQueryInfo;
import jet.rptservice.api.ResultSetProvidor;
import jet.server.intf.engine.ConnectionInfoProvider;

public final class DynamicQueryInfoImpl implements IDynamicQueryInfo {

    private int queryType;

    private String jdbcDriver;

    private String url;

    private String userId;

    private String password;

    /**
     * Defaults to false and changes only through setFetchSupportInfo.
     */
    private boolean fetchSupportInfo = false;

    private Object source;

    private DynamicQueryInfoImpl (int queryType) {

        this.queryType = queryType;
    }

    public DynamicQueryInfoImpl (String jdbcDriver, String url, String username, String password) {

        // Chains to the private constructor first, so the query type is set before the arguments
        // are read or checked.
        this(4);

        // A null argument becomes an empty string, so for this kind the four string getters never
        // return null.
        this.jdbcDriver = (jdbcDriver == null) ? "" : jdbcDriver;
        this.url = (url == null) ? "" : url;
        this.userId = (username == null) ? "" : username;
        this.password = (password == null) ? "" : password;
    }

    public DynamicQueryInfoImpl (ConnectionInfoProvider provider) {

        this(5);

        if (provider == null) {
            // A null source is rejected with a WRException naming the expected type, instead of
            // leaving a query with no source.
            throw new WRException(ErrorCodes.DHTM_ARGUMENTS, "ConnectionInfoProvider");
        }

        source = provider;
    }

    public DynamicQueryInfoImpl (Connection conn) {

        this(3);

        if (conn == null) {
            throw new WRException(ErrorCodes.DHTM_ARGUMENTS, "Connection");
        }

        source = conn;
    }

    public DynamicQueryInfoImpl (JRExternalQueryRunner runner) {

        this(2);

        if (runner == null) {
            throw new WRException(ErrorCodes.DHTM_ARGUMENTS, "JRExternalQueryRunner");
        }

        source = runner;
    }

    public DynamicQueryInfoImpl (ResultSet rs) {

        this(1);

        if (rs == null) {
            throw new WRException(ErrorCodes.DHTM_ARGUMENTS, "ResultSet");
        }

        source = rs;
    }

    public DynamicQueryInfoImpl (ResultSetProvidor providor) {

        this(6);

        if (providor == null) {
            throw new WRException(ErrorCodes.DHTM_ARGUMENTS, "ResultSetProvidor");
        }

        source = providor;
    }

    public int getQueryType () {

        return queryType;
    }


    public ResultSet getResultSet () {

        // For example, an object built from a Connection returns that Connection from
        // getConnection and null from this method.
        return (source instanceof ResultSet) ? (ResultSet) source : null;
    }

    public JRExternalQueryRunner getExternalQueryRunner () {

        return (source instanceof JRExternalQueryRunner) ? (JRExternalQueryRunner) source : null;
    }

    public Connection getConnection () {

        return (source instanceof Connection) ? (Connection) source : null;
    }

    public ConnectionInfoProvider getConnectionInfoProvider () {

        return (source instanceof ConnectionInfoProvider) ? (ConnectionInfoProvider) source : null;
    }

    public boolean isFetchSupportInfo () {

        return fetchSupportInfo;
    }

    public void setFetchSupportInfo (boolean support) {

        this.fetchSupportInfo = support;
    }

    public String getJdbcDriver () {

        return jdbcDriver;
    }

    public String getUrl () {

        return url;
    }

    public String getUserId () {

        return userId;
    }

    public String getPassword () {

        return password;
    }

    public ResultSetProvidor getResultSetProvider () {

        return (source instanceof ResultSetProvidor) ? (ResultSetProvidor) source : null;
    }

    public MappingNameBindInfo[] getBindInfo () {

        // No bind information is provided for any kind of source.
        return null;
    }
}
