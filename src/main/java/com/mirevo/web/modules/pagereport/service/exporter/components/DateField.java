/*
 * Builds the HTML for a date parameter input by filling named template properties from a
 * DSParameterField and appending the rendered template to the buffer. Layout, locale, SQL type
 * flags, display and submit formats, the current value, CSS, event actions and script wrappers are
 * all set before toHTMLString runs. The submit format comes from the runtime Parameter when one
 * matches the field's display name, and from the field itself otherwise.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;
import com.mirevo.web.util.DatetimeFormatManager;

import java.sql.Types;
import java.util.Locale;

import jet.datastream.DSParameterField;
import jet.datastream.JRObjectResult;
import jet.datastream.render.Render;
import jet.report.JetRptRefParameterField;
import jet.report.mode.JetRptMode;
import jet.report.mode.common.RptRenderer;
import jet.server.util.ServerUtil;
import jet.util.DbValueFormat;
import jet.util.ReportFormat;
import jet.web.dhtml.ExportRuntimeInfo;
import jet.webreport.beans.Parameter;

public class DateField extends TextField {

    public DateField(JRObjectResult objResult, RuntimeInfo info) {
        super(objResult, info);
    }

    public void render(RenderBuffer out) throws WRException {
        // beforeRender is paired with afterRender in the finally block, so the cleanup runs even
        // when rendering fails.
        super.beforeRender();
        try {
            // set parameter of the base template
            initialize(ExportHelper.getTemplatePath(DateField.class.getName()));
            
            // get template instance (DSParameterField instance) in JRObjectResult
            // and initialize the necessary value
            DSParameterField dsItem = (DSParameterField) dsObj;
            Render render = dsItem.getRender();
            JetRptRefParameterField template = (JetRptRefParameterField) dsItem.getTemplate();
            String dispNm = template.param.getDispName();
            ExportRuntimeInfo info = (ExportRuntimeInfo) ctx;
            // A null result means no runtime Parameter has this display name, and the submit
            // format then falls back to the field's own user format.
            Parameter paramInfo = (Parameter) info.getParameter(dispNm);
            String country = ctx.getCountry().toString();
            String language = ctx.getLanguage().toString();
            setProperty("country", country);
            setProperty("language", language);

            int x = render.getX();
            int y = render.getY();
            // 18 pixels are taken off the converted width of the rendered box.
            int w = unit2pixel(render.getWidth()) - 18;
            int h = unit2pixel(render.getHeight());
            int inputW = geom.getW();
            boolean isAllowTypeIn = dsItem.isAllowTypeIn();
            setProperty("rect", ExportHelper.wrapRectangle(x, y, w, h));
            // When typing is allowed, the input is 20 pixels narrower than geom's width to make
            // room for the 16-pixel icon at inputW - 16. For example, inputW 120 gives an input
            // 100 wide and an icon at x 104.
            setProperty("inputRect", ExportHelper.wrapRectangle(0, 0, isAllowTypeIn ? inputW - 20: inputW, geom.getH()));
            setProperty("iconRect", ExportHelper.wrapRectangle(inputW - 16, 0, 16, 16));
            setProperty("calendarImage", ctx.getDhtmlImgPath() + "calendar.gif");
            setProperty("isAllowTypeIn", dsItem.isAllowTypeIn() ? "": "readOnly='readOnly'");
            // The calendar button is hidden for fields that do not allow typing.
            setProperty("isShowCalendar", isAllowTypeIn ? "" : "display:none;");
            //Set up property for calendar control
            Locale locale = null;
            // With both language and country, new Locale(language, country) is used; with language
            // only, ServerUtil.getLocale is used; with no language, the JVM default locale is
            // used.
            if (language != null) {
                if (country != null) {
                    locale = new Locale(language, country);
                } else {
                    locale = ServerUtil.getLocale(language);
                }
            } else {
                locale = Locale.getDefault();
            }
            int sqlType = dsItem.getValue().getSqlType();
            setProperty("sqlType", Integer.toString(sqlType));
            // At most one flag can be true: TIMESTAMP sets isDateTime, TIME sets isTime, and any
            // other SQL type leaves both false.
            String flag = (sqlType == Types.TIMESTAMP) ? "true" : "false";
            String none = (sqlType == Types.TIME) ? "true" : "false";
            setProperty("isDateTime", flag);
            setProperty("isTime", none);

            String dateFormat = (String) template.getPropertyByName("Format").toString();
            String submitFormat = (paramInfo == null) ? dsItem.getUserFormat() : paramInfo.getUserFormat();
            // A null or whitespace-only format is replaced by the default pattern for this SQL
            // type and locale.
            if (submitFormat == null || submitFormat.trim().length() == 0) {
                submitFormat = DatetimeFormatManager.getDefaultPattern(submitFormat, sqlType, locale);
            }
            DbValueFormat format = ReportFormat.getOneFormat(sqlType, submitFormat, locale, dsItem.getTimeZone());

            setProperty("format", dateFormat);
            setProperty("submitFormat", submitFormat);
            setProperty("content", ExportHelper.transactValueStr(ExportHelper.getRealText(dsItem)));
            // When no format object is returned, the raw value's toString is used instead.
            setProperty("value", format != null ? format.format(dsItem.getValue()) : dsItem.getValue().toString());

            setProperty("cssClass", ctx.getCssName(dsItem));
            setProperty("style", ExportHelper.getStyle(dsItem, ctx));
            setProperty("dsid", ctx.getDSId(dsItem));
            setProperty("id", template.getInstName());
            // handle the action of the dateField
            JetRptMode jetMode = null;
            if (!ctx.isRsd()) {
                jetMode = (JetRptMode) template.getJetRptMode();
            }
            // Actions are built only outside RSD mode and only when the template has a JetRptMode;
            // otherwise the actions property is never set.
            if (jetMode != null) {
                RptRenderer render2 = jetMode.getCurrentRender();
                String[][] actions = ctx.buildActionList(render2, ctx.getDSId(dsItem));
                String strActs = "";
                for (int i = 0; i < actions.length; i++) {
                    strActs += ExportHelper.wrapKeyValuePair(actions[i][0], actions[i][1], "=");
                }
                setProperty("actions", strActs);
            }
            // set the text style
            setProperty("textStyle", buildFieldTextStyle(dsItem));
            // needsToComment is true unless the page is a connect page, and it is passed to both
            // script wrappers.
            boolean needsToComment = !ctx.isConnectPage();
            setProperty("scriptBegin", ExportHelper.scriptBegin(needsToComment));
            setProperty("scriptEnd", ExportHelper.scriptEnd(needsToComment));
            //set the rendered parameter to the RenderBuffer object
            out.append(toHTMLString());
        } catch (Exception ex) {
            // Any failure is rethrown as WRException with EXPT_FIELD. Because the append is the
            // last step in the try block, nothing reaches out in that case.
            throw new WRException(ErrorCodes.EXPT_FIELD, ex);
        } finally {
            super.afterRender();
        }
    }
}
