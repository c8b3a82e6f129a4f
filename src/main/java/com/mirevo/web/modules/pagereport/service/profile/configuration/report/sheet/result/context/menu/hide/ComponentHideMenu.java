/*
 * Decides whether the clicked result component gets a hide entry, appends that one entry to the
 * root menu, and returns 1, or returns 0 and appends nothing. The checks run in sequence over a
 * single flag, so a later check can override an earlier one.
 */
package com.mirevo.web.modules.pagereport.service.profile.configuration.report.sheet.result.context.menu.hide;

import com.mirevo.web.beans.controls.MenuItem;
import com.mirevo.web.modules.pagereport.client.beans.controls.MenuFactory;
import com.mirevo.web.modules.pagereport.service.profile.configuration.report.sheet.result.context.menu.ShowHideMenu;

import jet.datastream.DSBody;
import jet.datastream.DSContainer;
import jet.datastream.DSField;
import jet.datastream.DSFilterControl;
import jet.datastream.DSParagraph;
import jet.datastream.DSParameterField;
import jet.datastream.DSParameterForm;
import jet.datastream.DSSection;
import jet.datastream.DSTableCell;
import jet.datastream.DSTabularCell;
import jet.datastream.JRObjectResult;
import jet.report.JetRptObject;
import jet.server.util.nls.PropertyMessageResourcesFactory;

public class ComponentHideMenu {
	public static int Create(MenuItem rootMenuItem, String action, JetRptObject reportObject, JRObjectResult result, MenuFactory menuFactory, PropertyMessageResourcesFactory messageFactory, String sessionId) {
		boolean    hide                    = false;
		// A field placed directly inside a section is hideable unless the section's object type is
		// 514 or 517.
		if ( result instanceof DSField && result.getParent() instanceof DSSection ) {
			DSSection  section                 = (DSSection)result.getParent();
			int        objectType              = section.getObjectType();

			hide = objectType != 514 && objectType != 517;
		}

		// A container is hideable unless it is a table cell, tabular cell, body or paragraph;
		// those four leave the flag as the earlier checks set it.
		if ( result instanceof DSContainer ) {

			boolean navigateInternal    = result instanceof DSTableCell
					||   result instanceof DSTabularCell
					||   result instanceof DSBody
					||   result instanceof DSParagraph;

			if ( !navigateInternal ) {
				hide = true;
			}
		}

		if ( result instanceof DSFilterControl ) {

			hide = true;
		}

		// This check runs only if no earlier check set the flag, and then a parameter field is
		// hideable only when its parent is not a parameter form.
		if ( result instanceof DSParameterField && !hide ) {

			hide = !(result.getParent() instanceof DSParameterForm);
		}

		String showMenuString = messageFactory.getMessage("31012694");
		// Passing false here makes the script argument the string "true".
		String actionString   = ShowHideMenu.BuildActionString(action, false, reportObject.getInstName());

		if ( hide ) {
			menuFactory.AppendMenu(rootMenuItem, "hide", showMenuString, actionString , "",  1);
		}

		return  hide ? 1 : 0;
	}
}
