/*
 * Chooses a show-submenu builder by the kind of the clicked report object and supplies the pieces
 * those builders share: a showability filter for candidate children, the loop that turns
 * candidates into toggle items, and the label rule for each item. Section objects and tables go to
 * the row builder, chart platforms get nothing, and other containables go to the containable
 * builder. Each builder collects candidates, calls BuildMenuItems into a fresh submenu, and
 * attaches the submenu only if items were added.
 */
package com.mirevo.web.modules.pagereport.service.profile.configuration.report.sheet.result.context.menu.show.children;

import com.mirevo.web.beans.controls.MenuItem;
import com.mirevo.web.modules.pagereport.client.beans.controls.MenuFactory;
import com.mirevo.web.modules.pagereport.service.profile.configuration.report.sheet.result.context.menu.ShowHideMenu;
import com.mirevo.web.modules.pagereport.service.profile.configuration.report.sheet.template.properties.InvisibleSuppressed.TemplateHidden;
import com.mirevo.web.modules.pagereport.service.profile.configuration.report.sheet.template.properties.exceptions.PropertyControlByOther;

import jet.controls.JetContainable;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.report.JetRptArea;
import jet.report.JetRptField;
import jet.report.JetRptFilterControl;
import jet.report.JetRptObject;
import jet.report.JetRptParamForm;
import jet.report.JetRptParameterField;
import jet.report.JetRptRefParameterField;
import jet.report.JetRptSectionObject;
import jet.report.chart.JetRptChartLegend;
import jet.report.chart.JetRptChartPlatform;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.tabular.JetRptTabularCell;
import jet.server.util.nls.PropertyMessageResourcesFactory;

public class ChildrenShowHideMenu {

	public static int Create(MenuItem rootMenuItem, String action, JetRptObject reportObject, JRObjectResult result, MenuFactory menuFactory, PropertyMessageResourcesFactory messageFactory) {
		// The branches are tested in order, so a section object or table that also implements
		// JetContainable takes the row path.
		if ( reportObject instanceof JetRptSectionObject || reportObject instanceof JetRptNewTable ) {

			return ComponentRowsShowHideMenu .Create(rootMenuItem, action, reportObject, result, menuFactory, messageFactory);
		}
		else if ( reportObject instanceof JetRptChartPlatform ) {

			return  0;
		}
		else if ( reportObject instanceof JetContainable ) {

			return ContainableShowHideMenu   .Create(rootMenuItem, action, reportObject, result, menuFactory, messageFactory);
		}

		return  0;
	}

	/**
	 * A candidate is showable if it is a containable, filter control, parameter field or ref
	 * parameter field. It is excluded if it is a chart legend, table cell, tabular cell, paragraph
	 * or area, or has object type 72.
	 */
	static boolean isShowable(DSTemplatible object) {
		boolean   navigatable   = object instanceof JetContainable
				||                object instanceof JetRptFilterControl
				||                object instanceof JetRptParameterField
				||                object instanceof JetRptRefParameterField;

		navigatable = navigatable && !(object instanceof JetRptChartLegend)
				&& !(object instanceof JetRptTableCell)
				&& !(object instanceof JetRptTabularCell)
				&& !(object instanceof JetRptParagraph)
				&& !(object instanceof JetRptArea)
				&& object.getObjectType() != 72;

		if ( navigatable ) {
			// parameter fields inside a parameter form are not listed
			if ( object instanceof JetRptParameterField||object instanceof JetRptRefParameterField ) {
				return ( !(((JetRptField)object).getParent() instanceof JetRptParamForm ));
			}
		}

		return  navigatable;
	}

	/**
	 * Appends one toggle item per row whose hidden state can be read, and returns how many items
	 * were appended. Each row must be a DSTemplatible that is also a JetRptObject, or a cast
	 * throws. The last argument of each item records the row's current visibility as "true" or
	 * "false".
	 */
	public static int BuildMenuItems(MenuItem rootMenuItem, String action, java.util.List rows, MenuFactory menuFactory, PropertyMessageResourcesFactory messageFactory) {
		int          numShow                = 0;
		int          length                 = rows.size();
		for (int i = 0; i < length; i++) {
			DSTemplatible result              = (DSTemplatible)rows.get(i);
			boolean       hidden              = false;
			try{
				hidden                        = TemplateHidden.Is(result);
			}catch(PropertyControlByOther e){
				// Skipped rows are not counted, so a list holding only such rows returns 0 and the
				// caller drops its submenu.
				continue;
			}
			JetRptObject  reportContainable   = (JetRptObject)result;

			String        appendMenu          = AppendMenu(reportContainable);
			// For example, a hidden row named "r1" gets the action ShowHideComponent(action,
			// "false", "r1") and the state "false".
			menuFactory.AppendMenu(rootMenuItem, appendMenu, appendMenu, ShowHideMenu.BuildActionString(action, hidden, result.getInstName()) , "", 2, false, hidden ? "false" : "true");
			numShow++;
		}

		return  numShow;
	}

	/**
	 * The label falls back to the instance name when the display name is null or empty. The same
	 * string serves as both the item id and its caption.
	 */
	static String AppendMenu(JetRptObject reportObject) {
		String menu         = reportObject.getRptObjectDisplayName();
		if ( menu == null || menu.equals("") ) {
			menu = reportObject.getInstName();
		}
		return menu;
	}
}
