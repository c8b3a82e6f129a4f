/*
 * Routes row listing by the kind of report object. Section objects get their banded sections
 * listed, tables get their table rows listed, and any other object adds nothing and returns 0. The
 * section check runs first, so it wins for an object that matches both.
 */
package com.mirevo.web.modules.pagereport.service.profile.configuration.report.sheet.result.context.menu.show.children;

import com.mirevo.web.beans.controls.MenuItem;
import com.mirevo.web.modules.pagereport.client.beans.controls.MenuFactory;

import jet.datastream.JRObjectResult;
import jet.report.JetRptObject;
import jet.report.JetRptSectionObject;
import jet.report.table.JetRptNewTable;
import jet.server.util.nls.PropertyMessageResourcesFactory;

public class ComponentRowsShowHideMenu {

	public static int Create(MenuItem rootMenuItem, String action, JetRptObject reportObject, JRObjectResult result, MenuFactory menuFactory, PropertyMessageResourcesFactory messageFactory) {

		if ( reportObject instanceof JetRptSectionObject ) {

			return BandedRowsShowHideMenu.Create(rootMenuItem, action, reportObject, result, menuFactory, messageFactory);
		}
		else if ( reportObject instanceof JetRptNewTable ) {

			return  TableRowsShowHideMenu .Create(rootMenuItem, action, reportObject, result, menuFactory, messageFactory);
		}

		return  0;
	}
}
