/*
 * Lists the conditional formats of one report component for the web client. doAction finds the
 * component named by jrd_comp in the current report and sends geo maps to buildMapFormat and all
 * other components to buildFieldFormat. Both builders fetch the component's ConditionalFormatInfo
 * list through getConditionalFormatInfos, convert each entry into a ConditionDef (a
 * GMapConditionDef for maps), and then add a default condition taken from the component's own
 * properties. Each condition's expression is translated by ExpressionKit against a map of the data
 * set and container it depends on. Engine condition errors become a WRException, which is logged
 * and returned as an error result.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.BorderDef;
import com.mirevo.web.beans.ConditionDef;
import com.mirevo.web.beans.ConditionFormatDef;
import com.mirevo.web.beans.FontDef;
import com.mirevo.web.beans.GMapConditionDef;
import com.mirevo.web.modules.component.service.util.ExpressionKit;
import com.mirevo.web.modules.component.service.util.TemplateKit;
import com.mirevo.web.service.Logger;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDataContainer;
import jet.report.JetRptField;
import jet.report.JetRptObject;
import jet.report.conditionalFormatting.ConditionalFormatable;
import jet.report.gmap.JetRptGMap;
import jet.report.gmap.JetRptGMarker;
import jet.reportLogic.objectInfo.ConditionalFormatInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptDataSet;

public class ListConditionFormatAction extends WRPTSAbstractAction {

    @Override
    public ActionResultImpl doAction(ActionParameter actionParameter) {
        Properties para = actionParameter.getAllParameters();
        String jrdComp = para.getProperty("jrd_comp");
        JetRptObject jetComp = (JetRptObject) structuredEngine.getWebReport().getJetRptSet().getCurReport().nameToObject(jrdComp);

        // Any component that is not a JetRptGMap is cast to JetRptField, so jrd_comp is expected
        // to name either a geo map or a field.
        if(jetComp instanceof JetRptGMap) {//GeoMap
            return buildMapFormat((JetRptGMap) jetComp);
        } else {//normal field
            return buildFieldFormat((JetRptField) jetComp);
        }
    }

    private ActionResultImpl buildFieldFormat(JetRptField jetField) {
        List rptConditions = null;
        ConditionFormatDef conditionFormatDef;

        try{
            rptConditions = getConditionalFormatInfos(jetField);

            conditionFormatDef = new ConditionFormatDef();

            // A null list counts as empty: num is 0 and the result holds only the default
            // condition. Entries are added in the engine's list order.
            int num = rptConditions == null ? 0 : rptConditions.size();
            for(int i = 0; i < num; i++) {
                ConditionDef conditionDef =
                        toFieldCondition((ConditionalFormatInfo) rptConditions.get(i), jetField);
                conditionFormatDef.addCondition(conditionDef);
            }

        } catch(WRException wre) {
            // A failure in any entry discards the conditions built so far, and the error result
            // replaces the whole answer.
            Logger.logE(wre);
            return new ActionResultImpl(wre);
        }

        // The default condition is set only after every entry has converted, because the return in
        // the catch block skips this line.
        conditionFormatDef.setDefaultCondition(defaultFieldCondition(jetField));

        return new ActionResultImpl(conditionFormatDef);
    }

    private ActionResultImpl buildMapFormat(JetRptGMap jetGMap) {
        List rptConditions = null;
        ConditionFormatDef conditionFormatDef;

        try{
            rptConditions = getConditionalFormatInfos(jetGMap);

            conditionFormatDef = new ConditionFormatDef();

            // This uses the same null-as-empty rule as the field path, and conditions keep the
            // engine's order.
            int num = rptConditions == null ? 0 : rptConditions.size();
            for(int i = 0; i < num; i++) {
                ConditionDef conditionDef =
                        toMapCondition((ConditionalFormatInfo) rptConditions.get(i), jetGMap);
                conditionFormatDef.addCondition(conditionDef);
            }

        } catch(WRException wre) {
            Logger.logE(wre);
            return new ActionResultImpl(wre);
        }

        // A map's default comes from its first marker child; see defaultMapCondition.
        conditionFormatDef.setDefaultCondition(defaultMapCondition(jetGMap));

        return new ActionResultImpl(conditionFormatDef);
    }

    /**
     * Wraps the engine's conditional formatting lookup so that callers only handle WRException. A
     * ConditionException becomes ErrorCodes.JENG_EXPRESSION with the cause attached. The returned
     * list may be null, and both builders treat that as empty.
     */
    private List getConditionalFormatInfos(ConditionalFormatable conditionalFormatable) throws WRException {
        List condition;
        try {
            condition =
                    ObjectLogicFactory.getConditionalFormattingLogic().getConditionalFormatting(conditionalFormatable);
        } catch(ConditionException e) {
            throw new WRException(ErrorCodes.JENG_EXPRESSION, e);
        }

        return condition;
    }

    /**
     * Converts one engine condition for a field into a ConditionDef with border, font, background
     * and expression. The field's enclosing data container is found through TemplateKit with the
     * DCs filter. Its data set and the container itself form the expression's dependency map.
     */
    private ConditionDef toFieldCondition(ConditionalFormatInfo jetCondition, JetRptField field) throws WRException {
        JetRptDataContainer dc = (JetRptDataContainer) TemplateKit.getMatchedParentComponent(field, TemplateKit.DCs);
        JetRptDataSet dataSet =  dc.getDataSet();

        ConditionDef conditionDef = new ConditionDef();

        //General Border
        BorderDef border = new BorderDef();
        // Only the condition's left border value is read, and it becomes the line style of the
        // whole BorderDef.
        border.setBorderLineStyle(jetCondition.getLeftBorder());
        conditionDef.setBorder(border);

        //General Font
        FontDef fontDef = new FontDef();
        fontDef.setFontColor(jetCondition.getFontColor().getRGB());
        fontDef.setFontName(jetCondition.getFontFace());
        // The condition's font size is converted from report units to pixels before it reaches the
        // client.
        fontDef.setFontSize(Unit.convertUnitToPixel(jetCondition.getFontSize()));
        fontDef.setFontItalic(jetCondition.isItalic());
        fontDef.setFontBold(jetCondition.isBold());
        fontDef.setFontUnderLine(jetCondition.isUnderline());
        conditionDef.setFont(fontDef);

        //General Background
        int bgColor = 0;
        if(jetCondition.getBgColor() != null) {
            bgColor = jetCondition.getBgColor().getRGB();
        }
        conditionDef.setBgColor(bgColor);

        //Expression
        IExpression jrdExpression = jetCondition.getIExpression();
        Map paramMap = new HashMap();
        paramMap.put(ExpressionKit.DEPEND_DATASET, dataSet);
        paramMap.put(ExpressionKit.DEPEND_DC, dc);
        // Cross tab containers also get the link anchors available to this field, fetched with the
        // flag true, under DEPEND_ANCHORS.
        if(dc instanceof JetRptCTCrossTab) {
            List anchors = ObjectLogicFactory.getCrosstabLogic().getAvailableRscListForLink(field, true);
            paramMap.put(ExpressionKit.DEPEND_ANCHORS, anchors);
        }
        conditionDef.setExp(ExpressionKit.transIExpression(jrdExpression, paramMap));

        return conditionDef;
    }

    /**
     * Map conditions carry marker icon and shadow images instead of font and border, and the map
     * itself serves as the data container in the dependency map.
     */
    private ConditionDef toMapCondition(ConditionalFormatInfo jetCondition, JetRptGMap gMap) throws WRException {
        JetRptDataSet dataSet =  gMap.getDataSet();

        GMapConditionDef mapConditionDef = new GMapConditionDef();

        mapConditionDef.setIconURL(jetCondition.getImageUrl());
        // Icon sizes are converted from report units to pixels, while the shadow sizes below are
        // copied as the condition returns them.
        mapConditionDef.setIconWidth(Unit.convertUnitToPixel(jetCondition.getImageWidth()));
        mapConditionDef.setIconHeight(Unit.convertUnitToPixel(jetCondition.getImageHeight()));

        mapConditionDef.setShadowURL(jetCondition.getShadowImageUrl());
        mapConditionDef.setShadowWidth(jetCondition.getShadowWidth());
        mapConditionDef.setShadowHeight(jetCondition.getShadowHeight());

        //Expression
        IExpression jrdExpression = jetCondition.getIExpression();
        Map paramMap = new HashMap();
        paramMap.put(ExpressionKit.DEPEND_DATASET, dataSet);
        paramMap.put(ExpressionKit.DEPEND_DC, gMap);
        mapConditionDef.setExp(ExpressionKit.transIExpression(jrdExpression, paramMap));

        return mapConditionDef;
    }

    /**
     * Builds the fallback condition from the field's own format properties rather than from any
     * ConditionalFormatInfo.
     */
    private ConditionDef defaultFieldCondition(JetRptField field) {
        ConditionDef derfaultCondition = new ConditionDef();

        //General Border
        BorderDef border = new BorderDef();
        border.setBorderLineStyle(field.left.intValue());
        derfaultCondition.setBorder(border);

        //General Font
        FontDef fontDef = new FontDef();
        fontDef.setFontColor(field.fontColor.get().getRGB());
        fontDef.setFontName(field.fontName.get());
        // Here the font size is passed exactly as the field property returns it, with no unit
        // conversion.
        fontDef.setFontSize(field.fontSize.get());
        fontDef.setFontItalic(field.italic.get());
        fontDef.setFontBold(field.bold.get());
        fontDef.setFontUnderLine(field.underline.get());
        // When the field has no background colour, setBgColor is not called and the ConditionDef
        // keeps the value it starts with.
        Color bgColor = field.backColor.get();
        if(bgColor != null) {
            derfaultCondition.setBgColor(bgColor.getRGB());
        }
        derfaultCondition.setFont(fontDef);

        return derfaultCondition;
    }

    private ConditionDef defaultMapCondition(JetRptGMap gMap) {
        // Expects the map's first child to be a JetRptGMarker; that marker's image and shadow
        // properties supply the default icon and shadow.
        JetRptGMarker jetMarker = (JetRptGMarker) gMap.getChildren().get(0);
        GMapConditionDef derfaultCondition = new GMapConditionDef();

        derfaultCondition.setIconURL(jetMarker.getImageProperty().get());
        // getImageSizeInUnit is read as width at index 0 and height at index 1, each converted to
        // pixels; the shadow sizes use the same layout.
        derfaultCondition.setIconWidth(Unit.convertUnitToPixel(jetMarker.getImageSizeInUnit()[0]));
        derfaultCondition.setIconHeight(Unit.convertUnitToPixel(jetMarker.getImageSizeInUnit()[1]));

        derfaultCondition.setShadowURL(jetMarker.getShadowProperty().get());
        derfaultCondition.setShadowWidth(Unit.convertUnitToPixel(jetMarker.getShadowSizeInUnit()[0]));
        derfaultCondition.setShadowHeight(Unit.convertUnitToPixel(jetMarker.getShadowSizeInUnit()[1]));

        return derfaultCondition;
    }
}
