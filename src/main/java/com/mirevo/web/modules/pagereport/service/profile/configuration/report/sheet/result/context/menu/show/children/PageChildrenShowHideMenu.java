/*
 * Finds the page panel that governs a generated page and lists that panel's headers and footers as
 * show/hide items. It takes the page's last result child that is not a section, descending through
 * bodies, and looks up that result's template among the report body's children. The nearest
 * page-start marker before that template supplies the panel. If no such result exists, the body's
 * page from the page logic is used instead.
 */
package com.mirevo.web.modules.pagereport.service.profile.configuration.report.sheet.result.context.menu.show.children;

import com.mirevo.web.beans.controls.MenuItem;
import com.mirevo.web.modules.pagereport.client.beans.controls.MenuFactory;

import java.util.ArrayList;

import jet.datastream.DSBody;
import jet.datastream.DSPage;
import jet.datastream.DSSection;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.report.JetRptPagePanel;
import jet.report.JetRptPageStart;
import jet.report.JetRptReportBody;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.server.util.nls.PropertyMessageResourcesFactory;

public class PageChildrenShowHideMenu {
	/**
	 * Keeps the last matching child, not the first. If that child is a body, the method recurses
	 * into the body's children and returns the recursion's result, which may be null.
	 */
	private static JRObjectResult BuildMenuItems(java.util.Vector children) {
		int            length                    = children.size();
		JRObjectResult reportObjectResult        = null;

		for (int i = 0; i < length; i++) {
			Object     child                     = children.get(i);
			if ( child instanceof JRObjectResult && !(child instanceof DSSection) ) {

				reportObjectResult = (JRObjectResult)child;
			}
		}

		if ( reportObjectResult != null ) {
			if ( reportObjectResult instanceof DSBody ) {

				java.util.Vector bodyChildren = ((DSBody)reportObjectResult).getChildren();

				return  BuildMenuItems(bodyChildren);
			}
			else {

				return  reportObjectResult;
			}
		}

		return  reportObjectResult;
	}

	static JetRptPagePanel findPagePanel(DSPage dsPage, JetRptReportBody reportBody) {
		JetRptPagePanel  page          = null;
		JRObjectResult genObject    = BuildMenuItems(dsPage.getChildren());
		if ( genObject == null ) {
			return  ObjectLogicFactory.getPageLogic().getPage(reportBody);
		}

		JetRptPageStart ps = null;
		DSTemplatible generator = genObject.getTemplate();

		// Body children are walked in order while tracking the most recent page start, so the
		// panel chosen is the one in effect at the generator's position.
		for ( int i = 0, length = reportBody.getChildren().size(); i < length; i++ ) {
			Object child = reportBody.getChildren().get(i);
			if ( child instanceof JetRptPageStart ) {
				ps = (JetRptPageStart)child;
			}
			if ( generator.equals(child) ) {
				if ( ps == null ) {
					// A generator that comes before any page start yields no panel, and
					// InsertMenuItems then adds nothing.
					return  null;
				}
				return  ps.getPagePanel();
			}
		}

		// Reached when the generator is not among the body's children; page is still null at this
		// point.
		return page;
	}

	public static int InsertMenuItems(MenuItem rootMenuItem, String action, JetRptReportBody reportObject, DSPage page, MenuFactory menuFactory, PropertyMessageResourcesFactory messageFactory) {
		int          menuItemCount          = 0;

		JetRptPagePanel          pagePanel    = findPagePanel(page, reportObject);
		if ( pagePanel == null ) {
			return  0;
		}

		java.util.List rows             = new ArrayList();
		// Headers are placed before footers in the candidate list, and both go to the shared item
		// builder.
		rows.addAll(pagePanel.getHeaders());
		rows.addAll(pagePanel.getFooters());
		menuItemCount  = ChildrenShowHideMenu.BuildMenuItems(rootMenuItem, action, rows, menuFactory, messageFactory);
		return  menuItemCount;
	}
}
