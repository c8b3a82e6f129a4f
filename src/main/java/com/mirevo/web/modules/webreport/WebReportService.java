/*
 * Declares the server-side operations a report window uses to open, drive and query reports. Most
 * calls name a window ID and a report ID, which together address one report opened in that window;
 * a few take no IDs and answer server-wide questions such as styles, fonts, printers or license.
 * Opening, creating, acting on, closing and refreshing a report return ActionResult, and every
 * other call returns Result. Two groups of single-bit constants let callers combine file kinds and
 * permission kinds with bitwise OR.
 */
package com.mirevo.web.modules.webreport;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.Result;
import com.mirevo.web.UserInfo;
import com.mirevo.web.beans.DetailDef;
import com.mirevo.web.beans.Property;
import com.mirevo.web.beans.ResourceDef;
import com.mirevo.web.util.ID;

import java.util.Properties;

import jet.dataservice.api.adapter.AdapterInfo;

public interface WebReportService {
	/**
	 * File-kind flags, each a distinct bit, so they can be ORed together; FILE_CATALOG |
	 * FILE_REPORTS gives 0x0003 and FILE_UPLOADS is tested with (mask & FILE_UPLOADS) != 0.
	 */
	public static final int FILE_CATALOG = 0x0001;
	public static final int FILE_REPORTS = 0x0002;
	public static final int FILE_DOCTAGS = 0x0004;
	public static final int FILE_UPLOADS = 0x0008;
	
	/**
	 * Permission flags, also one bit each; P_READ | P_WRITE gives 0x0006, and a mask of 0 grants
	 * nothing.
	 */
	public static final int P_VISIBLE = 0x0001;
	public static final int P_READ = 0x0002;
	public static final int P_WRITE = 0x0004;
	public static final int P_EXECUTE = 0x0008;
	
	/**
	 * Opening and creating take the user and no report ID, so they are the calls available before
	 * any report ID exists; doAction, refresh and closeReportChannel then address a report by its
	 * ID.
	 */
	public ActionResult openReport(ID windowId, UserInfo userInfo, ActionParameter parameter);
	
	public ActionResult createReport(ID windowId, UserInfo userInfo, ActionParameter parameter);
	
	public ActionResult doAction(ID windowId, ID reportId, ActionParameter parameter);
	
	public ActionResult closeReportChannel(ID windowId, ID reportId);
	
	/**
	 * ReportWindowImpl.refresh calls this for each report it holds, and a result that is not OK
	 * makes the window close and drop that report.
	 */
	public ActionResult refresh(ID windowId, ID reportId);
	
	public Result getReportInfo(ID windowId, ID reportId, Properties params);
	
	/**
	 * Overload that identifies the report by catalog and resource definitions plus the user
	 * instead of window and report IDs.
	 */
	public Result getReportInfo(ResourceDef catalog, ResourceDef resource, UserInfo userInfo);

	public Result getResourceRealPath(final ID windowId, final ID reportId, final String path, final int type);
	
	public Result getParameters(final ID windowId, final ID reportId, String level);
	
	public Result setParameter(final ID windowId, final ID reportId, String level, String name, String[] values);
	
	public Result getComponent(final ID windowId, final ID reportId, String type, String name);
	
	/**
	 * The varargs properties may be omitted, in which case the implementation receives an empty
	 * array.
	 */
	public Result getComponentProperties(final ID windowId, final ID reportId, String type, String name, Property... properties);

	Result getChartData(final ID windowId, final ID reportId, String type, String name, AdapterInfo adapterInfo);

	Result getCrosstabData(final ID windowId, final ID reportId, String type, String name, AdapterInfo adapterInfo);

	Result getTableData(final ID windowId, final ID reportId, String type, String name, AdapterInfo adapterInfo);

	Result getGoogleMapData(final ID windowId, final ID reportId, String type, String name, AdapterInfo adapterInfo);

	Result getReportResource(final ID windowId, final ID reportId, String resourceName, int resourceType);

	Result getComponentUsedResource(final ID windowId, final ID reportId, String type, String name);

	Result getDataContainerInfo(final ID windowId, final ID reportId, String type, String name);

	Result getDocumentInfos(final String folderPath);

	Result getDocumentTag(final ID windowId, final String tagName);

	Result getSupportedReportStyles();

	Result getSupportedFontNames();

	Result getAvailablePrinters();

	Result getSecurityPolicies(final ID windowId, final ID reportId, final String dbName);
	
	Result getServerResourceTree(final String rcsFolder, final String rcsPath, final String charset, final boolean r, final int fileType);

	Result getDataContainerInfos(final ID windowId, final ID reportId);

	Result getSortableComponents(final ID windowId, final ID reportId);

	Result getFilterComponents(final ID windowId, final ID reportId);

	/**
	 * targetTypes is varargs, so a caller may pass none and the implementation sees an empty
	 * array.
	 */
	Result getLinkDef(final ID windowId, final ID reportId, String layer, int... targetTypes);

	Result getLinkAnchorDef(final ID windowId, final ID reportId, String layer);

	Result getServerSideDisplayMode();

	Result getDetailDef(final ID windowId, final ID reportId, final String path, DetailDef detailDef);

	Result getColumnValues(ID windowId, ID reportId, String type, String name, AdapterInfo adapterInfo);

	Result getChannelRelations(ID windowId, ID reportId);

	Result sayHello();

	Result getSystemFieldValue(ID windowId, ID reportId, String key);

	Result getParamFieldValue(ID windowId, ID reportId, String key);

	Result getAllChannelInfo();

	Result getLicenseInfo();
	
}
