/*
 * Builds one "show" submenu for a containable report object. For a body result it first adds the
 * page header and footer items. It then gathers the object's direct children, looking inside
 * paragraphs for replace-element nodes, keeps the showable ones and turns them into toggle items.
 * The submenu is attached to the root only if either step added an item; the method then returns
 * 1, and 0 otherwise.
 */
package com.mirevo.web.modules.pagereport.service.profile.configuration.report.sheet.result.context.menu.show.children;

import com.mirevo.web.beans.controls.MenuItem;
import com.mirevo.web.modules.pagereport.client.beans.controls.MenuFactory;

import java.util.ArrayList;

import jet.datastream.DSBody;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.report.JetRptObject;
import jet.report.JetRptReportBody;
import jet.report.paragraph.build.JetRptParaReplaceElement;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.paragraph.com.ParaNode;
import jet.server.util.nls.PropertyMessageResourcesFactory;

public class ContainableShowHideMenu {

	public static int Create(MenuItem rootMenuItem, String action, JetRptObject reportObject, JRObjectResult result, MenuFactory menuFactory, PropertyMessageResourcesFactory messageFactory) {
		final String SHOW_MENU_MESSAGE_KEY          = "31012693";
		java.util.Vector     children                     = reportObject.getChildren();
		Object      originalResult               = null;
		int         menuItemCount                = 0;
		MenuItem    parentMenu                   = menuFactory     .CreateMenu ("show", messageFactory.getMessage(SHOW_MENU_MESSAGE_KEY), "", "", 0);
		java.util.List rows                         = new ArrayList();

		// Body items are added to the submenu before the child items, and both counts are summed
		// for the attach decision.
		if ( result instanceof DSBody ) {

			menuItemCount += BodyChildrenShowHideMenu.InsertMenuItems(parentMenu, action, (JetRptReportBody)reportObject, result, menuFactory, messageFactory);
		}

		for (int i = 0, length = children.size(); i < length; i++) {
			Object originalObject = children.get(i);

			if ( originalObject instanceof JetRptParagraph ) {
				java.util.List paragraphChildren = ((JetRptParagraph)originalObject).getChildren();
				for ( int m = 0, len = paragraphChildren.size(); m < len; m++ ) {
					Object paragraphChild = paragraphChildren.get(m);
					// 258: replace element node
					if ( ((ParaNode)paragraphChild).getNodeType() == 258 ) {
						// The object embedded in a paragraph is listed in place of the paragraph,
						// which isShowable would reject anyway.
						JetRptObject  replacedObject  = ((JetRptParaReplaceElement)paragraphChild).getObject();
						if ( ChildrenShowHideMenu.isShowable((DSTemplatible)replacedObject) ) {

							rows.add((DSTemplatible)replacedObject);
						}
					}
				}
			}
			else if ( originalObject instanceof DSTemplatible ) {
				if ( ChildrenShowHideMenu.isShowable((DSTemplatible)originalObject) ) {

					rows.add((DSTemplatible)originalObject);
				}
			}
		}

		menuItemCount += ChildrenShowHideMenu.BuildMenuItems(parentMenu, action, rows, menuFactory, messageFactory);

		if ( menuItemCount > 0 ) {

			menuFactory.AppendMenu(rootMenuItem, parentMenu);

			return  1;
		}

		return  0;
	}
}
