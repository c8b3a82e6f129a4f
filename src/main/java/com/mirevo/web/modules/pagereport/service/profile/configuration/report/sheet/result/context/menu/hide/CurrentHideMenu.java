/*
 * Gathers the hide entries for the clicked component by running the table-column hide builder and
 * then the component hide builder against the same root menu. It returns their summed count of 0,
 * 1 or 2.
 */
package com.mirevo.web.modules.pagereport.service.profile.configuration.report.sheet.result.context.menu.hide;

import com.mirevo.web.beans.controls.MenuItem;
import com.mirevo.web.modules.pagereport.client.beans.controls.MenuFactory;

import jet.datastream.JRObjectResult;
import jet.report.JetRptObject;
import jet.server.util.nls.PropertyMessageResourcesFactory;

public class CurrentHideMenu {
	public static int Create(MenuItem rootMenuItem, String action, JetRptObject reportObject, JRObjectResult result, MenuFactory menuFactory, PropertyMessageResourcesFactory messageFactory, String sessionId) {
		int        hideObjectTypeCount    = 0;

		// The two builders decide independently, so one click can produce both entries.
		hideObjectTypeCount += TableColumnHideMenu.Create(rootMenuItem, action, reportObject, result, menuFactory, messageFactory, sessionId);
		hideObjectTypeCount += ComponentHideMenu  .Create(rootMenuItem, action, reportObject, result, menuFactory, messageFactory, sessionId);

		return  hideObjectTypeCount;
	}
}
