/*
 * Builds the show/hide part of a report result's context menu by running four builders in a fixed
 * order against the same root menu item and adding up the counts they return. The children,
 * table-column, banded-field and current-hide builders each append their own entries to the root.
 * It also formats the script call that those entries use to toggle a component's visibility.
 */
package com.mirevo.web.modules.pagereport.service.profile.configuration.report.sheet.result.context.menu;

import com.mirevo.web.beans.controls.MenuItem;
import com.mirevo.web.modules.pagereport.client.beans.controls.MenuFactory;
import com.mirevo.web.modules.pagereport.service.profile.configuration.report.sheet.result.context.menu.hide.CurrentHideMenu;
import com.mirevo.web.modules.pagereport.service.profile.configuration.report.sheet.result.context.menu.show.children.ChildrenShowHideMenu;
import com.mirevo.web.modules.pagereport.service.profile.configuration.report.sheet.result.context.menu.show.columns.BandedObjectFieldsShowHideMenu;
import com.mirevo.web.modules.pagereport.service.profile.configuration.report.sheet.result.context.menu.show.columns.TableColumnsShowHideMenu;

import jet.datastream.JRObjectResult;
import jet.report.JetRptObject;
import jet.rptservice.api.design.DesignService;
import jet.server.util.nls.PropertyMessageResourcesFactory;

public class ShowHideMenu {
	public static int Create(MenuItem rootMenuItem, String action, JetRptObject reportObject, JRObjectResult result, MenuFactory menuFactory, PropertyMessageResourcesFactory messageFactory, String sessionId, String userId, DesignService designService, String designType) {
		int        childMenusCount        = ChildrenShowHideMenu            .Create(rootMenuItem , action, reportObject, result, menuFactory, messageFactory);
		int        tableCloumnMenusCount  = TableColumnsShowHideMenu        .Create(rootMenuItem , action, reportObject, result, menuFactory, messageFactory, sessionId, userId, designService, designType);
		int        bandedObjectFieldCount = BandedObjectFieldsShowHideMenu  .Create(rootMenuItem , action, reportObject, result, menuFactory, messageFactory, sessionId, userId, designService, designType);
		int        currentHideMenuCount   = CurrentHideMenu                 .Create(rootMenuItem , action, reportObject, result, menuFactory, messageFactory, sessionId);

		// The total counts appended entries and submenus, not components, so zero means nothing
		// was added to the root.
		return      childMenusCount + tableCloumnMenusCount + bandedObjectFieldCount + currentHideMenuCount;
	}

	/**
	 * The boolean is inverted before it is written into the call. For example, first value "s1",
	 * hidden true and instance "t" give ShowHideComponent("s1", "false", "t");. Callers pass their
	 * action argument as the first value.
	 */
	public static String BuildActionString(String sessionId, boolean hidden, String instanceName) {
		return "ShowHideComponent(\"" + sessionId + "\", " + "\"" + !hidden + "\", \"" + instanceName + "\");";
	}
}
