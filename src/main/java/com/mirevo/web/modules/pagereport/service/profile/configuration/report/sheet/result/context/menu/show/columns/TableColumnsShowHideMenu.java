/*
 * Builds a "show column" submenu for a table component. It asks the design service for each
 * column's display names and adds one checkable item per named column. Clicking an item calls the
 * client script hidenTableColumn with the instance name, table id, the state to switch to, the
 * column index and 1. It returns 1 once the submenu is built, and 0 when the table has no columns
 * or the name lookup fails.
 */
package com.mirevo.web.modules.pagereport.service.profile.configuration.report.sheet.result.context.menu.show.columns;

import com.mirevo.util.JDLog;
import com.mirevo.web.beans.controls.MenuItem;
import com.mirevo.web.modules.pagereport.client.beans.controls.MenuFactory;

import java.util.Vector;

import jet.datastream.DSTableObject;
import jet.datastream.JRObjectResult;
import jet.report.JetRptObject;
import jet.report.table.JetRptNewTable;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRScheduleException;
import jet.server.util.nls.PropertyMessageResourcesFactory;
import jet.util.IntKeyHashtable;
import jet.util.IntVector;

public class TableColumnsShowHideMenu {
    public TableColumnsShowHideMenu() {
    }

    public static int Create(MenuItem parent, String locale, JetRptObject component, JRObjectResult component_result, MenuFactory menu_factory, PropertyMessageResourcesFactory nls, String report, String sheet, DesignService ds, String table_id) {
        // The dispatch tests the result type, but the component is then cast to JetRptNewTable, so
        // a table result must come with a table component.
        return component_result instanceof DSTableObject ? AppendMenu(parent, locale, (JetRptNewTable)component, component_result, menu_factory, nls, report, sheet, ds, table_id) : 0;
    }

    private static int AppendMenu(MenuItem parent, String locale, JetRptNewTable component, JRObjectResult component_result, MenuFactory menu_factory, PropertyMessageResourcesFactory nls, String reportstr, String sheetstr, DesignService ds, String table_id) {
        int show_menu_items = 0;

        int column_nums = component.getColumNum();
        if (column_nums == 0) {
            return 0;
        }

        // The submenu is attached to parent at once, before any item is known.
        MenuItem show_items_menu = menu_factory.AppendMenu(parent, "showColumn", nls.getMessage("31012696"), "", "", 0);
        IntKeyHashtable display_names = null;
        // Holds the indexes of the columns shown now; it drives both the checked flag and the
        // toggle value of each item.
        IntVector show_columns = component.getShowColumns();
        try {
            // The returned table maps a column index to a Vector of display names for that column.
            display_names = ds.getTableDisplayNameInfomationInComponent(reportstr, sheetstr, component.getInstName(), locale);
        } catch (JRScheduleException e) {
            if (JDLog.isError(2)) {
                JDLog.error(2, e);
            }

            return 0;
        }

        for(int i = 0; i < column_nums; ++i) {
            // A column with no names gets no item, so the item count can be lower than
            // column_nums.
            Vector column_name = (Vector)display_names.get(i);
            if (column_name == null || column_name.size() == 0) {
                continue;
            }

            // Join all display names of the column with commas
            String mItemString = "";

            // For example, names ["Region", "North"] give "Region,North".
            for(int j = 0; j < column_name.size(); ++j) {
                mItemString = mItemString + column_name.get(j);
                if (j < column_name.size() - 1) {
                    mItemString = mItemString + ",";
                }
            }

            // The third script argument is the opposite of the current state. For a shown column 2
            // it is "false", which gives hidenTableColumn("inst","tid","false",2, 1); with the
            // checked flag "true".
            menu_factory.AppendMenu(show_items_menu, mItemString, mItemString, "hidenTableColumn(\"" + component.getInstName() + "\",\"" + table_id + "\",\"" + !show_columns.contains(i) + "\"," + i + ", " + 1 + ");", "", 2, false, show_columns.contains(i) ? "true" : "false");
        }

        // Returns 1 even when every column was skipped and the submenu stayed empty.
        return 1;
    }
}
