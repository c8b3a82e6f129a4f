/*
 * Finds the SQL type of a data element in two steps: it first resolves the element's scoped
 * reference through the design service, then asks the service for that reference's SQL type.
 */
package com.mirevo.web.modules.pagereport.service.profile.configuration.report.sheet.resource.data.sql;

import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRScheduleException;

public class Type {
	/**
	 * Scheduling exceptions from either service call reach the caller unchanged.
	 */
	public static int Get(DesignService designService, String userId, String designId, String designType, String action, String elementId) throws JRScheduleException {
		return designService.getDataSqlType(userId, designId, action, 1, designService.getRefDataElementWithScope(userId, designId, action, 1, elementId, designType), designType);
	}
}
