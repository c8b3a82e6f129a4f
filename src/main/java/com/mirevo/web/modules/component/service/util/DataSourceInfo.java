/*
 * Mutable holder that carries a data source name, a query name, blName and an integer resource
 * type through IDataSourceInfo. All four are set by the constructor and can be replaced later with
 * the setters.
 */
package com.mirevo.web.modules.component.service.util;

import jet.rptservice.api.IDataSourceInfo;

public class DataSourceInfo implements IDataSourceInfo {
    private String dataSourceName;
    private String queryName;
    private String blName;
    /**
     * The initializer of 0 never survives, because the constructor always assigns the passed type.
     */
    private int dataResourceType = 0;

    public DataSourceInfo(String dataSourceName, String queryName, String blName, int dataResourceType) {
        this.dataSourceName = dataSourceName;
        this.dataResourceType = dataResourceType;

        this.queryName = queryName;
        this.blName = blName;
    }

    public String getDataSourceName() {
        return dataSourceName;
    }

    public String getQueryName() {
        return queryName;
    }

    public String getBLName() {
        return blName;
    }

    public int getDataResourceType() {
        return dataResourceType;
    }

    public void setBLName(String paramString) {
        this.blName = paramString;
    }

    public void setDataResourceType(int paramInt) {
        this.dataResourceType = paramInt;
    }

    public void setDataSourceName(String dataSourceName) {
        this.dataSourceName = dataSourceName;
    }

    public void setQueryName(String queryName) {
        this.queryName = queryName;
    }
}
