/*
 * Parses a link definition from the request's "jrd_objdef" JSON, turns it into a hashtable of link
 * settings for one component of the current report, and passes that hashtable to the studio's jet
 * engine. doAction parses the JSON, then calls buildLinkProperties. That method sends chart
 * components to buildChartLinkProperties for every link type. For other components it picks a
 * builder by link type: 0 builds a report-to-report link, 1 and 3 build a JetLink URL string, and
 * 2 or any other value throws. JSON and engine failures are logged and returned as error results.
 * The RuntimeExceptions from unsupported types are not caught and leave doAction.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.LinkConditionDef;
import com.mirevo.web.beans.LinkDef;
import com.mirevo.web.modules.component.service.util.TemplateKit;
import com.mirevo.web.modules.webreport.service.StudioEngine;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.FileUtil;
import com.mirevo.web.util.json.JSONException;

import java.util.Collection;
import java.util.Hashtable;

import jet.controls.JetObject;
import jet.naming.EnumerationConstant;
import jet.report.JetLink;
import jet.report.chart.JetRptChartPlatform;
import jet.reportset.JetRptReport;
import jet.rptservice.api.SRptSetActionResult;
import jet.rptservice.api.exception.JRScheduleException;

public class SaveLinkDefAction extends WRPTSAbstractAction {

    @Override
    public ActionResultImpl doAction(ActionParameter param) {
        String json = param.getAllParameters().getProperty("jrd_objdef");
        LinkDef linkDef = null;
        try {
            linkDef = LinkDef.parse(json);
        } catch (JSONException e) {
            WRException ex = new WRException(ErrorCodes.JSON_PARSE, e);
            Logger.logE(ex);
            return new ActionResultImpl(ex);
        }

        // The settings are built before any engine call, so an unsupported link type throws here
        // and the engine is never reached.
        Hashtable<String, Object> params = buildLinkProperties(linkDef, structuredEngine.getWebReport().getJetRptSet().getCurReport());
        SRptSetActionResult objAr = null;
        // The opcode depends only on the link definition, not on whether the component is a chart.
        // Type 0 with chart axis -1 uses 135. Every other combination, including types 1 and 3 and
        // any chart axis other than -1, uses 11.
        try {
            // report link on a non-chart component
            if (linkDef.getType() == 0
                    && linkDef.getChartAxis() == -1)
                objAr = ((StudioEngine) env).getJetEngine().doAction(135, params);
            else
                objAr = ((StudioEngine) env).getJetEngine().doAction(11, params);
        } catch (JRScheduleException e) {
            WRException ex = new WRException(ErrorCodes.JENG_EXCEPTION, e);
            Logger.logE(ex);
            return new ActionResultImpl(ex);
        }

        // A null engine result becomes a JENG_NODATA error result, so extractActionResult only
        // ever receives a non-null result.
        if (objAr == null) {
            WRException ex = new WRException(ErrorCodes.JENG_NODATA, "SRptSetActionResult is null.");
            Logger.logE(ex);
            return new ActionResultImpl(ex);
        }
        return extractActionResult(objAr);
    }

    /**
     * construct the link properties.
     */
    private Hashtable<String, Object> buildLinkProperties(LinkDef linkDef, JetRptReport report) {
        // Every branch below adds to this one table, which already holds rpt_name and comp_name.
        Hashtable<String, Object> paramsOfLink = new Hashtable<String, Object>();
        paramsOfLink.put("rpt_name", report.getInstName());
        String fieldInstName = linkDef.getFieldInstName();
        paramsOfLink.put("comp_name", fieldInstName);

        // special condition when the component is a chart
        JetObject jetObj = report.nameToObject(fieldInstName);
        // The chart test comes before the type switch, so a chart component never reaches the type
        // 2 or unknown-type exceptions. The early return keeps the switch from adding more keys
        // for it.
        if (jetObj instanceof JetRptChartPlatform) {
            buildChartLinkProperties(linkDef, paramsOfLink);
            return paramsOfLink;
        }

        switch (linkDef.getType()) {
        case 0:
            buildReportLinkProperties(linkDef, paramsOfLink);
            break;
        case 1:
            append(linkDef, paramsOfLink);
            break;
        case 3:
            buildLinkParameters(linkDef, paramsOfLink);
            break;
        case 2:
            throw new RuntimeException("Current version does not support link of Master/Detail.");
        default:
            throw new RuntimeException("Unknown link type " + linkDef.getType());
        }

        return paramsOfLink;
    }

    /**
     * build the properties for chart link.
     */
    private void buildChartLinkProperties(LinkDef linkDef, Hashtable<String, Object> paramsOfLink) {
        // The chart builder stores one link-value key and one target-frame key in a nested table
        // under "properties", rather than the flat keys used for report links.
        Hashtable<String, String> linkProperties = new Hashtable<String, String>();

        String targetProName = null;
        String valProName = null;

        String value = "";
        // Axis 1 selects the X keys and axis 2 the Z keys. Any other value, including -1 and 0,
        // falls to the plain HyperLink keys.
        switch (linkDef.getChartAxis()) {
        case 1:
            valProName = "XHyperLink";
            targetProName = "XHyperLinkTarget";
            break;
        case 2:
            valProName = "ZHyperLink";
            targetProName = "ZHyperLinkTarget";
            break;
        default:
            valProName = "HyperLink";
            targetProName = "HyperLinkTarget";
        }

        final String linkedReportName = linkDef.getLinkedReportName();
        // The value is the link definition's string form, but it is blanked when it would be
        // incomplete. For example, type 0 with no linked report name gives "", and type 1 with
        // prefix "  " also gives "", which leaves the chart with an empty link.
        value = linkDef.toString();
        final String prefix = linkDef.getPrefix();
        if (linkDef.getType() == 0) {
            if (linkedReportName == null || linkedReportName.trim().length() == 0) {
                value = "";
            }
        } else {
            if (prefix == null || prefix.trim().length() == 0) {
                value = "";
            }
        }
        linkProperties.put(valProName, value);

        String targetValue = "";
        // Targets 0 to 3 map to the standard HTML frame names, 4 gives an empty target and 5 uses
        // the customized string. Any other index falls back to "_blank".
        switch (linkDef.getTarget()) {
        case 0:
            targetValue = "_blank";
            break;
        case 1:
            targetValue = "_parent";
            break;
        case 2:
            targetValue = "_self";
            break;
        case 3:
            targetValue = "_top";
            break;
        case 4:
            targetValue = "";
            break;
        case 5:
            targetValue = linkDef.getCustomizedTarget();
            break;
        default:
            targetValue = "_blank";
        }
        linkProperties.put(targetProName, targetValue);

        paramsOfLink.put("properties", linkProperties);
    }

    /**
     * build the properties for link to reports.
     */
    private void buildReportLinkProperties(LinkDef linkDef, Hashtable<String, Object> params) {
        // Only the file name that FileUtil extracts from the linked report name is sent as the
        // target report set. The sheet name goes separately as to_report.
        params.put("to_report_set", FileUtil.getFileName(linkDef.getLinkedReportName()));
        params.put("to_report", linkDef.getLinkedSheetName());
        params.put("sub_link_container", TemplateKit.buildLinkSubLinkContainers(linkDef));
        params.put("parameter_link", TemplateKit.buildLinkParameters(linkDef.getParameterExpression()));

        // switch contitions
        String defaultCompName = linkDef.getDefaultLinkedComponent();
        // With no explicit default component, the first component name of the first condition, in
        // iteration order, is used. If there are no conditions the target is "". That condition
        // must have at least one linked component name, or next() throws NoSuchElementException.
        if (defaultCompName == null) {
            Collection<LinkConditionDef> conditions = linkDef.getLinkedContditions();
            if (conditions == null || conditions.isEmpty()) {
                defaultCompName = "";
            } else {
                // switch default component to 1st component in 1st condition.
                LinkConditionDef condition = (LinkConditionDef) conditions.iterator().next();
                defaultCompName = (String) condition.getLinkedComponentNames().iterator().next();
            }
        }
        params.put("target_component", defaultCompName);
        // The flag and the target index are sent as strings. For example, target 3 becomes "3" and
        // a transferred style becomes "true".
        params.put("is_transfer_style_group", String.valueOf(linkDef.isTransferStyle()));
        params.put("link_target_frame", Integer.toString(linkDef.getTarget()));
        String customizedTarget = linkDef.getCustomizedTarget();
        // The custom frame key is added only when a value exists, because Hashtable rejects null
        // values.
        if (customizedTarget != null)
            params.put("customized_target_frame", customizedTarget);
    }

    /**
     * build the properties for an append link.
     */
    private void append(LinkDef linkDef, Hashtable<String, Object> paramsOfLink) {
        // The append link is a type-1 JetLink. Only the prefix, suffix and column names that are
        // non-blank are set, and its string form becomes the "Link" property.
        JetLink jetLink = new JetLink();
        jetLink.setLinkType(1);
        if (linkDef.getPrefix() != null && linkDef.getPrefix().trim().length() != 0)
            jetLink.setURLPrefix(linkDef.getPrefix());
        if (linkDef.getSuffix() != null && linkDef.getSuffix().trim().length() != 0)
            jetLink.setURLPostfix(linkDef.getSuffix());
        if (linkDef.getQName() != null && linkDef.getQName().trim().length() != 0)
            jetLink.setURLBlColumnName(linkDef.getQName());
        if (linkDef.getMName() != null && linkDef.getMName().trim().length() != 0)
            jetLink.setURLColumnName(linkDef.getMName());

        String linkString = jetLink.toString();
        Hashtable<String, String> propSetting = new Hashtable<String, String>();
        propSetting.put("Link", linkString);

        // The target number is used directly as an array index. It must lie within
        // LINKURLTARGETFRAME_STR_NAMES or an ArrayIndexOutOfBoundsException is thrown.
        final int index = linkDef.getTarget();
        propSetting.put("LinkURLTargetFrame", EnumerationConstant.LINKURLTARGETFRAME_STR_NAMES[index]);

        String customizedTarget = linkDef.getCustomizedTarget();
        if (customizedTarget != null)
            propSetting.put("CusTargetFrame", customizedTarget);

        paramsOfLink.put("properties", propSetting);
    }

    /**
     * build the link parameters
     */
    private void buildLinkParameters(LinkDef linkDef, Hashtable<String, Object> paramsOfLink) {
        // This builds the same non-blank URL parts as append, but with link type 3. No
        // target-frame settings are added.
        JetLink jetLink = new JetLink();
        jetLink.setLinkType(3);
        if (linkDef.getPrefix() != null && linkDef.getPrefix().trim().length() != 0)
            jetLink.setURLPrefix(linkDef.getPrefix());
        if (linkDef.getSuffix() != null && linkDef.getSuffix().trim().length() != 0)
            jetLink.setURLPostfix(linkDef.getSuffix());
        if (linkDef.getQName() != null && linkDef.getQName().trim().length() != 0)
            jetLink.setURLBlColumnName(linkDef.getQName());
        if (linkDef.getMName() != null && linkDef.getMName().trim().length() != 0)
            jetLink.setURLColumnName(linkDef.getMName());

        String linkString = jetLink.toString();
        Hashtable<String, String> propSetting = new Hashtable<String, String>();
        propSetting.put("Link", linkString);
        paramsOfLink.put("properties", propSetting);
    }
}
