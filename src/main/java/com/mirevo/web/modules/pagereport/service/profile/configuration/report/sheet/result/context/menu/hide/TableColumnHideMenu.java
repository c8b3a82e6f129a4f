/*
 * Adds a hide-column entry when the clicked report object sits inside a table header cell. It
 * walks up from the object to find an enclosing table cell, checks that the cell's parent is a
 * header, finds the enclosing table, and emits a script call with the table name, the session id
 * and the cell's x-index and column number. It returns 1 when the entry is appended and 0
 * otherwise.
 */
package com.mirevo.web.modules.pagereport.service.profile.configuration.report.sheet.result.context.menu.hide;

import com.mirevo.web.beans.controls.MenuItem;
import com.mirevo.web.modules.pagereport.client.beans.controls.MenuFactory;
import com.mirevo.web.modules.pagereport.service.profile.configuration.report.sheet.template.dom.SelectParent;
import com.mirevo.web.modules.pagereport.service.profile.configuration.report.sheet.template.dom.SelectParentByUplevel;

import jet.datastream.JRObjectResult;
import jet.report.JetRptObject;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableHeader;
import jet.server.util.nls.PropertyMessageResourcesFactory;

public class TableColumnHideMenu {
	public static int Create(MenuItem rootMenuItem, String action, JetRptObject reportObject, JRObjectResult result, MenuFactory menuFactory, PropertyMessageResourcesFactory messageFactory, String sessionId) {
		// Passed as the level limit to the upward search for an enclosing table cell.
		final int  SEARCH_LEVEL_COLUMN_HEADER_COMPONENT = 3;

		JetRptTableCell  tableCell      = (JetRptTableCell)SelectParentByUplevel.Get(reportObject, JetRptTableCell.class, SEARCH_LEVEL_COLUMN_HEADER_COMPONENT);
		if (  tableCell != null && tableCell.getParent() instanceof JetRptTableHeader ) {
			int             xIndex      = tableCell.getXIndex();
			int             colNum      = tableCell.getColNum();
			JetRptNewTable  newTable    = (JetRptNewTable)SelectParent.Get(tableCell, JetRptNewTable.class);
			String          menuString  = messageFactory.getMessage("31012695");
			// For example, table "tbl", session "s1", xIndex 2 and colNum 1 give
			// hidenTableColumn("tbl","s1","false",2,1);.
			menuFactory.AppendMenu(rootMenuItem, "hide column", menuString, "hidenTableColumn(\"" + newTable.getInstName() + "\",\"" + sessionId +"\",\"false\"," + xIndex + "," + colNum + ");" , "",  1);

			return  1;
		}

		return  0;
	}
}
