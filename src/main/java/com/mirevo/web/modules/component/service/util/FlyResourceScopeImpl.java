/*
 * Carries a data source name, query name, blName, report name and resource type, all set only by
 * the constructor, and hands them out through the FlyResourceScope getters.
 */
package com.mirevo.web.modules.component.service.util;

import jet.rptservice.api.FlyResourceScope;

public class FlyResourceScopeImpl implements FlyResourceScope {
	private String dataSourceName;
	private String queryName;
	private String blName;
	private String reportName;
	private int resourceType;

	public FlyResourceScopeImpl(String dataSourceName,
			String queryName,
			String blName,
			String reportName,
			int resourceType)
	{
		this.dataSourceName = dataSourceName;
		this.queryName = queryName;
		this.blName = blName;
		this.reportName = reportName;
		this.resourceType = resourceType;
	}

	public String getBLName() {
		return blName;
	}

	public String getDataSourceName() {
		return dataSourceName;
	}

	/**
	 * No keyword is stored, so this always returns null.
	 */
	public String getKeyword() {
		return null;
	}

	public String getQueryName() {
		return queryName;
	}

	@Override
	public String getReportName() {
		return reportName;
	}

	public int getResourceType() {
		return resourceType;
	}
}
