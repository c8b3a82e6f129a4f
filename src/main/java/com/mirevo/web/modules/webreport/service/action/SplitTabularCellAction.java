/*
 * Parses the cell from "jrd_objdef" and builds a split request for the current sheet's "jrd_comp"
 * component as op 54, sent through doAction0. Each span becomes equal percentage fractions.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.TabularCellDef;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.json.JSONException;

import java.util.Hashtable;
import java.util.Properties;

/**
 * This {@link SplitTabularCellAction} is used to split a tabular cell into
 * evenly sized columns and rows by percentage.
 * 
 */
public class SplitTabularCellAction extends WRPTSAbstractAction {
    @Override
    public ActionResultImpl doAction(ActionParameter param) {
        Properties allParams = param.getAllParameters();
        TabularCellDef tabularCellDef = null;
        try {
            tabularCellDef = TabularCellDef.parse(allParams.getProperty("jrd_objdef"));
        } catch (JSONException e) {
            // The error carries the raw JSON text rather than the parse exception.
            WRException ex = new WRException(ErrorCodes.JSON_PARSE, allParams
                    .getProperty("jrd_objdef"));
            Logger.logE(ex);
            return new ActionResultImpl(ex);
        }
        Hashtable<String, Object> buildParameters = new Hashtable<String, Object>();
        buildParameters.put("rpt_name", structuredEngine.getWebReport().getCurrentReportSheet());
        buildParameters.put("comp_name", allParams.getProperty("jrd_comp"));
        buildParameters.put("cell_id", tabularCellDef.getInstanceName());
        buildParameters.put("split_tabular_cell_by_percentage", "true");
        // A span of n gives n fractions of 1.0/n. For example, colSpan 4 gives {0.25, 0.25, 0.25,
        // 0.25} and colSpan 3 gives three values of about 0.333. A span of 0 leaves out the key,
        // and a negative span would throw NegativeArraySizeException.
        int colSpan = tabularCellDef.getColSpan();
        if (colSpan != 0) {
            double[] size = new double[colSpan];
            double colPercent = 1.0 / colSpan;
            for (int i = 0; i < colSpan; ++i) {
                size[i] = colPercent;
            }
            buildParameters.put("x_percentage", size);
        }
        int rowSpan = tabularCellDef.getRowSpan();
        if (rowSpan != 0) {
            double[] size = new double[rowSpan];
            double rowPercent = 1.0 / rowSpan;
            for (int i = 0; i < rowSpan; ++i) {
                size[i] = rowPercent;
            }
            buildParameters.put("y_percentage", size);
        }
        // Both flags are sent as the string "true" so the engine adjusts the page and the tabular
        // after the split.
        buildParameters.put("auto_set_page", "true");
        buildParameters.put("resize_tabular", "true");
        buildParameters.put("OP", 54);
        return super.doAction0(buildParameters);
    }
}
