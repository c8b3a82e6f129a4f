/*
 * Renders a chart's clickable image-map areas as HTML. It first scans the chart platform's
 * children for the switches that turn links and tooltips on. It then walks the drilldown map list
 * from the report chart platform, kept in the context under "jplatform", and builds one
 * AreaAttrBean per map with shape, coords, an optional title, and an href, target or onclick. That
 * link comes from an explicit hyperlink or from a drill-to-detail call. The beans reach the
 * template's "areas" loop through the "areasList" context value, and markup is appended only when
 * the map list has entries.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.AreaAttrBean;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import jet.datastream.DSChartPlatform;
import jet.datastream.JRObjectResult;
import jet.thinviewer.JReportChartPlatform;

/**
 * Image-map renderer for one chart; the wrapped object must be a DSChartPlatform, otherwise the
 * cast in render fails and is reported with the chart-link error code.
 */
public class ChartLink extends ComponentBase {

    public ChartLink(JRObjectResult jro, RuntimeInfo context) {
        super(jro, context);
    }

    public void render(RenderBuffer b) throws WRException {
        super.beforeRender();
        try {
            // The template has to be loaded first, because viewLogic, which receives the areas
            // below, is created by initialize.
            initialize(ExportHelper.getTemplatePath(ChartLink.class.getName()));
            DSChartPlatform dsPlat = null;
            dsPlat = (DSChartPlatform) this.dsObj;
            JReportChartPlatform drillPlat = ((JReportChartPlatform) ctx.get("jplatform"));
            // One Map per clickable area, read by the keys title, coords, shape, xValue, zValue,
            // hyperLink, xHyperLink and zHyperLink; a null list gives no areas and no output.
            List list = drillPlat.getDHtmlDrilldownMap();
            int dx = 0;
            // Defaults when no matching child is found: links off, tooltips on.
            boolean enableLink = false;
            boolean displayTips;
            displayTips = true;
            Vector dsList = dsPlat.getChildren();
            for (int i = 0; i < dsList.size(); i++) {
                Object obj = dsList.get(i);
                if (obj instanceof JRObjectResult) {
                    JRObjectResult ds = ((JRObjectResult) obj);
                    // the child of object type 72 carries the link and tip settings
                    if (ds.getObjectType() == 72) {
                        // Only the first matching child is read, because the loop breaks right
                        // after these two settings.
                        enableLink = ((Boolean) ds.getPropertyByName("Interactive").getObject()).booleanValue();
                        displayTips = ((Boolean) ds.getPropertyByName("ShowTips").getObject()).booleanValue();
                        break;

                    }
                }
            }

            Object title = null;
            Object shape = null;
            Object coords = null;
            Object hyperLink = null;
            Object hyperLinkX = null;
            Object hyperLinkZ = null;
            Object target = null;
            Object onClick = null;
            String xValue = null;
            String zValue = null;
            Object action = null;
            if (!ctx.isRsd()) {
                // dx works as a flag: 1 when enableToDetail reports a positive value for this
                // chart, otherwise 0; it stays 0 in RSD mode.
                dx = ctx.enableToDetail(dsPlat) > 0 ? 1 : 0;
            }
            List list2 = new LinkedList();
            // Each map yields exactly one bean, even one that gets no link, so list2 ends up the
            // same length as list.
            for (int i = 0; list != null && i < list.size(); i++) {

                AreaAttrBean attr = new AreaAttrBean();
                java.util.Map map = (java.util.Map) list.get(i);
                title = map.get("title");

                coords = map.get("coords");
                shape = map.get("shape");
                // In RSD mode the axis values and hyperlinks are never assigned and stay null, so
                // with dx also 0 no link or drill action is produced.
                if (!ctx.isRsd()) {
                    xValue = (String) map.get("xValue");
                    zValue = (String) map.get("zValue");
                    hyperLink = map.get("hyperLink");
                    hyperLinkX = map.get("xHyperLink");
                    hyperLinkZ = map.get("zHyperLink");
                }
                if (shape != null) {
                    attr.setShape((String) shape);

                }

                if (coords != null) {
                    attr.setCoords((String) coords);

                }

                // When ShowTips is false no tooltip is set, even if the map carries a title.
                if (title != null && displayTips) {
                    attr.setTitle((String) title);

                }

                if (enableLink) {
                    // Explicit hyperlinks take precedence; the drill-to-detail call is built only
                    // when none of the three is present.
                    if (hyperLink == null && hyperLinkX == null && hyperLinkZ == null) {

                        if (dx != 0) {

                            if (xValue != null) {
                                xValue = ExportHelper.escape(xValue);
                                // The replacement text is a backslash followed by an apostrophe,
                                // so each apostrophe still present after escape becomes \' and the
                                // value can sit in a single-quoted script literal: A'B turns into
                                // 'A\'B' when escape keeps the apostrophe.
                                xValue = xValue.replaceAll("'", "\\\\'");
                                xValue = "'" + xValue + "'";
                            }

                            if (zValue != null) {
                                zValue = ExportHelper.escape(zValue);
                                zValue = zValue.replaceAll("'", "\\\\'");
                                zValue = "'" + zValue + "'";
                            }
                            // At least one axis value is needed to drill; a map with neither gets
                            // only shape, coords and title.
                            if (xValue != null || zValue != null) {

                                if (ctx.isPortlet()) {
                                    // Portlet form: the action path plus link type 3, the chart's
                                    // DS id, both values (a null one written as empty) and a
                                    // millisecond timestamp parameter.
                                    action = new StringBuilder()
                                            .append(ctx.getPortLetActionPath())
                                            .append("&")
                                            .append("jrd.param.linktype=3").append("&")
                                            .append("dsid=").append(ctx.getDSId(dsPlat))
                                            .append("&" + "xValue=").append(xValue == null ? "" : xValue)
                                            .append("&" + "zValue=").append(zValue == null ? "" : zValue)
                                            .append("&" + "_time=").append(System.currentTimeMillis()).toString();
                                    // Here the bean receives the whole attribute text href="..."
                                    // rather than a bare URL.
                                    attr.setHref("href=\"" + action + "\" ");
                                } else {
                                    attr.setHref("#");
                                    attr.setTarget("");
                                    // Non-portlet form: href "#" and an onclick such as
                                    // chartToDetail(110,this,'A',null); StringBuilder writes a
                                    // null zValue as the text null.
                                    StringBuilder onClickxv = new StringBuilder()
                                            .append("")
                                            .append("chartToDetail")
                                            .append("(").append(110)
                                            .append(",this,")
                                            .append(xValue)
                                            .append(",").
                                                    append(zValue).append(");");
                                    attr.setOnClick(onClickxv.toString());
                                }


                            }

                        }

                    } else {
                        if (hyperLink != null) {
                            // An empty target property falls back to _blank when detail links open
                            // as a popup, else _self, so a non-empty target is then set.
                            target = dsPlat.getPropertyByName("HyperLinkTarget").getObject();
                            if (((String) target).equals("")) {
                                if (ctx.isPopupDetailLink()) {
                                    target = "_blank";
                                } else {
                                    target = "_self";
                                }
                            }
                            if (target != null && !((String) target).equals("")) {
                                attr.setTarget((String) target);
                            }

                            // Portlet with Ajax: a no-op script href plus an onclick that passes
                            // the portlet-converted URL to the context's action function. Portlet
                            // without Ajax: the converted URL as href. Otherwise the raw link is
                            // used.
                            if (ctx.isPortlet()) {
                                if (ctx.isAjaxAction()) {
                                    attr.setHref("javascript: function _(){};");
                                    StringBuilder onClick_temp = new StringBuilder();
                                    onClick_temp.append(ctx.getActionFunction() + "('").append(
                                            ctx.parsePortletLinkURL((hyperLink + "")))
                                            .append("');");
                                    attr.setOnClick(onClick_temp.toString());
                                } else {
                                    attr.setHref(ctx.parsePortletLinkURL((String) hyperLink));
                                }
                            } else {
                                attr.setHref((String) hyperLink);
                            }

                        } else if (hyperLinkX != null) {
                            // Same target and portlet handling as the plain hyperlink, but for the
                            // X-axis link and its XHyperLinkTarget property.
                            target = dsPlat.getPropertyByName("XHyperLinkTarget").getObject();
                            if (((String) target).equals("")) {
                                if (ctx.isPopupDetailLink()) {
                                    target = "_blank";
                                } else {
                                    target = "_self";
                                }

                            }
                            if (target != null && !((String) target).equals("")) {
                                attr.setTarget((String) target);
                            }


                            if (ctx.isPortlet()) {
                                if (ctx.isAjaxAction()) {
                                    attr.setHref("javascript: function _(){};");
                                    onClick = ctx.getActionFunction() + "('"
                                            + ctx.parsePortletLinkURL(hyperLinkX + "") + "');";
                                    attr.setOnClick((String) onClick);
                                } else {
                                    attr.setHref(ctx.parsePortletLinkURL(hyperLinkX + ""));
                                }
                            } else {
                                attr.setHref((String) hyperLinkX);
                            }

                        } else if (hyperLinkZ != null) {
                            // Same handling again for the Z-axis link and ZHyperLinkTarget,
                            // reached only when neither of the other two links is set.
                            target = dsPlat.getPropertyByName("ZHyperLinkTarget").getObject();
                            if (((String) target).equals("")) {

                                if (ctx.isPopupDetailLink()) {
                                    target = "_blank";
                                } else {
                                    target = "_self";
                                }
                            }
                            if (target != null && !((String) target).equals("")) {
                                attr.setTarget((String) target);
                            }

                            if (ctx.isPortlet()) {
                                if (ctx.isAjaxAction()) {
                                    attr.setHref("javascript: function _(){};");
                                    onClick = ctx.getActionFunction() + "('"
                                            + ctx.parsePortletLinkURL(hyperLinkZ + "") + "');";

                                    attr.setOnClick((String) onClick);
                                } else {
                                    attr.setHref(ctx.parsePortletLinkURL(hyperLinkZ + ""));
                                }
                            } else {
                                attr.setHref((String) hyperLinkZ);
                            }

                        }


                    }

                }

                list2.add(attr);
            }

            // The repeat count is set only for a non-empty list, but the list itself is always
            // stored, so the template sees an empty areasList when there are no maps.
            if (list2.size() != 0) {
                viewLogic.getViewLogic("areas").setIterations(list2.size());
            }
            viewLogic.putContextValue("areasList", list2);


            // A null or empty drilldown map appends nothing, leaving the buffer unchanged.
            if (!(list == null || list.size() <= 0)) {

                b.append(toHTMLString());

            }


        } catch (Exception e) {

            // Every failure, cast errors included, surfaces with the chart-link error code, and
            // afterRender still runs through finally.
            throw new WRException(ErrorCodes.EXPT_CHARTLINK, e);
        } finally {
            super.afterRender();
        }
    }

    /**
     * No object type is reported for this component.
     */
    public String getObjcType() {
        return null;

    }
}
