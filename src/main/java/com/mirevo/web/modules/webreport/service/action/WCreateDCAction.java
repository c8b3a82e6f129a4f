package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.ComponentDef;
import com.mirevo.web.beans.Expression;
import com.mirevo.web.beans.LabelDef;
import com.mirevo.web.modules.component.service.WebReport;
import com.mirevo.web.modules.component.service.util.ExpressionKit;
import com.mirevo.web.modules.webreport.service.util.InsertKit;
import com.mirevo.web.service.Logger;

import java.util.Properties;

/**
 * This action creates all data components. It is a simple template and it will
 * be implemented by its sub-classes. Parameters: Object=jrd_objdef ->
 * DataComponent.
 * 
 */
public abstract class WCreateDCAction extends WRPTSAbstractAction {

    /**
     * Adds a data component to the canvas. If the dc has an expression, generate the expression field in web report.
     * 
     * @param a_params
     *            <code>ActionParameter</code> action parameter
     * @return the action result, holding the component's title if it has
     *         one, or the WRException if the action fails
     */
    public ActionResultImpl doAction(ActionParameter a_params) {
        ComponentDef dc_def = null;
        Properties prop = a_params.getAllParameters();

        try {
            // The subclass decides which definition type the JSON is parsed into.
            dc_def = getComponentDef(prop.getProperty("jrd_objdef"));
        } catch (WRException e) {
            Logger.logE(e);
            return new ActionResultImpl(e);
        }
        // prop is changed in place: the JSON string under jrd_objdef is replaced by the parsed
        // definition, and jrd_catalog and jrd_exp are added for InsertKit to read.
        prop.put("jrd_objdef", dc_def);

        WebReport webRpt = structuredEngine.getWebReport();
        prop.put("jrd_catalog", webRpt.getCatalog().getQualifyName());
        Expression e = dc_def.getExpression();
        // jrd_exp is set only when the definition has an expression.
        if (e != null) {
            try {
                prop.put("jrd_exp", ExpressionKit.transExpression(e));
            } catch (WRException ex) {
                Logger.logE(ex);
                return new ActionResultImpl(ex);
            }
        }

        // Add data components to current report
        try {
            InsertKit.InsertObject(webRpt.getJetRptSet(), prop);
        } catch (WRException e2) {
            Logger.logE(e2);
            return new ActionResultImpl(e2);
        }

        ActionResultImpl result = new ActionResultImpl();

        // The title is read back from prop after insertion, not from dc_def.
        final LabelDef labelDef = ((ComponentDef) prop.get("jrd_objdef")).getTitle();
        if (labelDef != null) {
            result.setResultObject(labelDef);
        }

        // Reached only when parsing, expression translation and insertion all succeeded.
        getCurrentStatus();

        return result;
    }
    
    /**
     * Implementations wrap JSON parse errors in WRException.
     */
    abstract ComponentDef getComponentDef(String property) throws WRException;

}
