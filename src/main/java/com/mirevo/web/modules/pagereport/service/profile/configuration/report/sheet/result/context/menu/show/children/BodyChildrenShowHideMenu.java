/*
 * For a report body result, lists the page's header and footer items by handing the body's
 * enclosing page to the page-children builder. Sub-body results produce no items.
 */
package com.mirevo.web.modules.pagereport.service.profile.configuration.report.sheet.result.context.menu.show.children;

import com.mirevo.web.beans.controls.MenuItem;
import com.mirevo.web.modules.pagereport.client.beans.controls.MenuFactory;

import jet.datastream.DSPage;
import jet.datastream.DSSubBody;
import jet.datastream.JRObjectResult;
import jet.report.JetRptReportBody;
import jet.server.util.nls.PropertyMessageResourcesFactory;

public class BodyChildrenShowHideMenu {
	public static int InsertMenuItems(MenuItem rootMenuItem, String action, JetRptReportBody reportObject, JRObjectResult result, MenuFactory menuFactory, PropertyMessageResourcesFactory messageFactory) {
		if ( result instanceof DSSubBody) {

			//sub body
			return  0;
		}

		// A result that is not a sub-body is expected to have a DSPage parent; any other parent
		// makes this cast throw ClassCastException.
		return PageChildrenShowHideMenu.InsertMenuItems(rootMenuItem, action, reportObject, (DSPage)result.getParent(), menuFactory, messageFactory );
	}
}
