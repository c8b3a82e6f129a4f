/*
 * Builds a "show" submenu from every section found beneath the report object, with one toggle item
 * per section whose hidden state can be read. The submenu is attached to the root only when at
 * least one item was added.
 */
package com.mirevo.web.modules.pagereport.service.profile.configuration.report.sheet.result.context.menu.show.children;

import com.mirevo.web.beans.controls.MenuItem;
import com.mirevo.web.modules.pagereport.client.beans.controls.MenuFactory;

import java.util.ArrayList;

import jet.datastream.JRObjectResult;
import jet.report.JetRptObject;
import jet.report.JetRptSection;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.server.util.nls.PropertyMessageResourcesFactory;

public class BandedRowsShowHideMenu {
	public static int Create(MenuItem rootMenuItem, String action, JetRptObject reportObject, JRObjectResult result, MenuFactory menuFactory, PropertyMessageResourcesFactory messageFactory) {
		BasicComponentLogic   basicComponentLogic = ObjectLogicFactory.getBasicComponentLogic();
		java.util.List        rows                = new ArrayList();

		basicComponentLogic.getAllPosterityComponentByClass(reportObject, JetRptSection.class, rows);

		// The submenu is created before the count is known; if it stays empty it is simply not
		// attached.
		MenuItem  showMenu        = menuFactory     .CreateMenu ("show", messageFactory.getMessage("31012693"), "", "", 0);
		int       menuItemCount   = ChildrenShowHideMenu.BuildMenuItems(showMenu, action, rows, menuFactory, messageFactory);
		if ( menuItemCount > 0 ) {

			menuFactory.AppendMenu(rootMenuItem, showMenu);

			// Returns 1 for the attached submenu, not the number of items in it.
			return  1;
		}

		return  0;
	}
}
