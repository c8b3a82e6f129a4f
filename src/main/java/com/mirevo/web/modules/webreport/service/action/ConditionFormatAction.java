/*
 * Turns a JSON list of conditional-format rules into engine ConditionalFormatInfo objects and
 * submits them for the component named by jrd_comp. doAction first looks that component up in the
 * current report: a JetRptGMap goes through parseGMapConditions and toGMapConditionInfo, which
 * carry icon and shadow images, and anything else goes through parseConditions and
 * convertPixelToUnit, which carry font, border and colours. Both parsers wrap a JSONException as a
 * JSON_PARSE WRException, which doAction logs and returns as an error result. On success, the
 * array, the sheet name and operation code 107 are passed to doAction0.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.ConditionDef;
import com.mirevo.web.beans.ConditionFormatDef;
import com.mirevo.web.beans.Expression;
import com.mirevo.web.beans.FontDef;
import com.mirevo.web.beans.GMapConditionDef;
import com.mirevo.web.beans.GMapConditionFormatDef;
import com.mirevo.web.modules.component.service.util.ExpressionKit;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.json.JSONException;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import jet.dataengine.api.expression.IExpression;
import jet.report.gmap.JetRptGMap;
import jet.reportLogic.objectInfo.ConditionalFormatInfo;

public class ConditionFormatAction extends WRPTSAbstractAction {

    public ActionResultImpl doAction(ActionParameter ap) {

        Hashtable parms = new Hashtable();
        Properties p = ap.getAllParameters();

        String endpointID = p.getProperty("jrd_comp");
        parms.put("field_name", endpointID);

        boolean isGMap = false;

        // instanceof is false for a null lookup result, so a name that matches no object takes the
        // ordinary, non-map path.
        if (structuredEngine.getWebReport().getJetRptSet().getCurReport().nameToObject(endpointID) instanceof JetRptGMap) {
            isGMap = true;
        }

        String rd = p.getProperty("jrd_objdef");
        ConditionalFormatInfo[] processedConditions = null;

        Vector processedConditionsVector;

        /* Parse and process conditions */
        if (isGMap) {
            try {
                processedConditionsVector = parseGMapConditions(rd);
            } catch (WRException e) {
                Logger.logE(e);
                return new ActionResultImpl(e);
            }
        } else {
            try {
                processedConditionsVector = parseConditions(rd);
            } catch (WRException e) {
                Logger.logE(e);
                return new ActionResultImpl(e);
            }
        }

        /* But engine needs an array */
        processedConditions = (ConditionalFormatInfo[])
                processedConditionsVector.toArray(new ConditionalFormatInfo[0]);

        parms.put("condition_format_info",
                processedConditions);

        parms.put("rpt_name", p.getProperty("jrd_sheet"));
        // The operation code travels in the same table as the data, and doAction0 receives the
        // table as a whole.
        parms.put("OP", Integer.valueOf(107));
        return super.doAction0(parms);

    }


    private Vector parseConditions(String propertiesString)
            throws WRException {

        Vector result = new Vector();
        com.mirevo.web.beans.ConditionFormatDef conditionDef;

        try {
            // Parse errors are rethrown as a WRException with JSON_PARSE, so doAction sees one
            // exception type for both rule kinds.
            conditionDef = com.mirevo.web.beans.ConditionFormatDef.parse(propertiesString);
        } catch (JSONException e) {
            throw new WRException(ErrorCodes.JSON_PARSE, e);
        }

        List conditions = conditionDef.getConditions();

        int conditionCount = conditions.size();

        // Each rule becomes exactly one ConditionalFormatInfo, added in input order, so the engine
        // receives the rules in the order the client sent them.
        for (int i = 0; i < conditionCount; i++) {

            ConditionDef condition = (ConditionDef) conditions.get(i);
            ConditionalFormatInfo processedConditionInfo = null;
            processedConditionInfo = convertPixelToUnit(condition);

            result.add(processedConditionInfo);

        }

        return result;

    }


    private Vector parseGMapConditions(String p) throws WRException {
        Vector result = new Vector();
        // The variable has the base type, but the loop below casts every element to
        // GMapConditionDef to read the icon and shadow fields.
        ConditionFormatDef conditionDef;
        try {
            conditionDef = GMapConditionFormatDef.parse(p);
        } catch (JSONException e) {
            throw new WRException(ErrorCodes.JSON_PARSE, e);
        }
        List conditions = conditionDef.getConditions();
        int conditionCount = conditions.size();
        for (int i = 0; i < conditionCount; i++) {
            result.add(toGMapConditionInfo((GMapConditionDef) conditions.get(i)));
        }
        return result;
    }


    private ConditionalFormatInfo toGMapConditionInfo(GMapConditionDef def)
            throws WRException {
        Expression exp = def.getExp();
        IExpression iExpression = null;
        // A rule without an expression is passed on with a null IExpression, not skipped.
        if (exp != null) {
            iExpression = ExpressionKit.transExpression(exp);
        }
        return new ConditionalFormatInfo(iExpression, def.getIconWidth(), def
                .getIconHeight(), def.getShadowWidth(), def.getShadowHeight(),
                def.getIconURL(), def.getShadowURL(), def.isImgProportion());
    }


    private ConditionalFormatInfo convertPixelToUnit(ConditionDef condition)
            throws WRException {

        Color bgColor = null;

        Expression expression = condition.getExp();
        IExpression iExp = null;

        if (expression != null)
            iExp = ExpressionKit.transExpression(expression);


        FontDef fontDef = condition.getFont();

        // One border line style is reused for all four sides in the constructor call below.
        int lineStyle = condition.getBorder().getLineStyle();

        // The font size arrives in pixels and is converted to report units before it reaches the
        // engine.
        int fontSize = Unit.convertPixelToUnit(fontDef.getFontSize());

        // A colour value of 0 means "not set" and becomes null; any other value is read as ARGB
        // with alpha in the high byte, so 0xFF0000FF gives opaque blue.
        Color fontColor = fontDef.getFontColor() != 0 ? new Color(fontDef.getFontColor(), true) : null;

        int backgroundColor = condition.getBgColor();
        if (backgroundColor != 0) {
            bgColor = new Color(backgroundColor, true);
        }

        return new ConditionalFormatInfo(iExp,
                lineStyle,
                lineStyle,
                lineStyle,
                lineStyle,
                fontDef.getFontName(),
                fontSize,
                fontDef.isFontBold(),
                fontDef.isFontItalic(),
                fontDef.isFontUnderLine(),
                fontColor,
                bgColor);

    }
}
