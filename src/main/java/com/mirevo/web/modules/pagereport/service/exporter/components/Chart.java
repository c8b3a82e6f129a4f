/*
 * Renders a chart as an HTML block. It sets up a container styled with z-index and the chart's
 * bounds, and fills identity, ad hoc and style-name properties. When both bounds dimensions are
 * positive, it paints the chart into an image through a JReportChartPlatform. It then turns label
 * areas from the platform into overlay beans for the options section, and inserts hot areas
 * produced by ChartLink. The context resolution is switched before bounds are read and restored
 * after drawing, and failures become a WRException.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.ChartLabelAreaBean;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import jet.datastream.DSChartPlatform;
import jet.datastream.JRObjectResult;
import jet.report.JRObjectTemplate;
import jet.thinviewer.JReportChartPlatform;
import jet.util.Propertiable;

public class Chart extends ComponentBase {
    public Chart(JRObjectResult dsObj, RuntimeInfo ctx) {
        super(dsObj, ctx);
    }

    @Override
    public void render(RenderBuffer buf) throws WRException {
        super.beforeRender();

        try {
            initialize(ExportHelper.getTemplatePath(Chart.class.getName()));

            DSChartPlatform dsChart = (DSChartPlatform) dsObj;

            ctx.setupResolution();

            String className = ctx.getCssName(dsChart);
            java.awt.Rectangle bounds = dsChart.getBounds();

            RenderBuffer sb = new RenderBuffer(32);
            // The container takes its position from geom but its size from the chart bounds. It
            // also gets zero border width and an auto cursor.
            sb.appendC("z-index", getZIndex()).appendR(geom.getX(), geom.getY(), bounds.width, bounds.height);
            sb.appendC("border-width", "0px").appendC("cursor", "auto");

            String id = dsChart.getTemplate().getInstName();

            // The element id is built from the CSS class name; the template instance name goes
            // separately into instName.
            setProperty("id", ExportHelper.prefixNaming(className));
            setProperty("objType", "chart");
            setProperty("compType", String.valueOf(dsChart.getObjectType()));
            setProperty("instName", id);
            setProperty("dsId", ctx.getDSId(dsChart));
            setProperty("cssClass", className);
            setProperty("cssStyle", ExportHelper.wrapKeyValuePair("style", sb.toString(), "="));
            setProperty("blcolumns", ctx.getDCBLNames(dsChart, id));

            // Convert info is emitted only for ad hoc, non-RSD reports, and becomes an empty
            // string when none is built. isCanMove is set only when the template position value is
            // 2, and is otherwise left unset.
            if (ctx.isAdHoc() && !ctx.isRsd()) {
                String convertStr = ctx.buildConvertInfo(dsChart, dsChart.getTemplate().getInstName());
                if (convertStr != null)
                    setProperty("convert", convertStr);
                else
                    setProperty("convert", "");

                if (((JRObjectTemplate) dsChart.getTemplate()).position.intValue() == 2) {
                    setProperty("isCanMove", "TRUE");
                }
            }

            // StyleFile takes precedence over StyleName. When neither property exists, the style
            // name is an empty string.
            String styleName = "";
            Propertiable prop = dsChart.getPropertyByName("StyleFile");
            if (prop != null) styleName = (String) prop.getObject();
            else {
                prop = dsChart.getPropertyByName("StyleName");
                styleName = (prop == null ? "" : (String) prop.getObject());
            }
            styleName = ExportHelper.deleteStyleBracket(styleName);
            setProperty("styleName", styleName);

            // The pos rectangle is set even for an empty chart, but the image, labels and hot
            // areas need both width and height above zero.
            setProperty("pos", ExportHelper.wrapRectangle(0, 0, bounds.width, bounds.height));
            if (bounds.width > 0 && bounds.height > 0) {
                JReportChartPlatform jplatform = new JReportChartPlatform();
                jplatform.setBounds(bounds);
                // The platform copies the bounds before resetBounds is called on the data object.
                // Properties and children are then loaded from the reset object.
                dsChart.resetBounds();
                jplatform.setProperty(dsChart);
                jplatform.createChildren(dsChart);

                // A TYPE_INT_RGB image has no alpha and starts black, so it is filled white before
                // the chart is painted.
                BufferedImage img = new BufferedImage(bounds.width, bounds.height, BufferedImage.TYPE_INT_RGB);
                Graphics g = img.getGraphics();
                g.setColor(Color.white);
                g.fillRect(0, 0, bounds.width, bounds.height);
                // The platform is relocated before paint so the drawing uses the bounds and
                // children just set.
                jplatform.relocate();
                jplatform.paint(g);

                // The same generated source string serves as image source, map reference and map
                // name.
                String src = ctx.buildDynamicSrc(img);
                setProperty("imgWidth", String.valueOf(bounds.width));
                setProperty("imgHeight", String.valueOf(bounds.height));
                setProperty("imgSrc", src);
                setProperty("imgMap", src);
                setProperty("mapName", src);

                // The platform is stored in the shared context under "jplatform" before ChartLink
                // renders.
                ctx.put("jplatform", jplatform);

                List compInfoForDHTML = jplatform.getCompInfoForDHTML();

                Object coords = null;
                Object objectType = null;
                Object instanceName = null;
                List chartlabelBeans = new ArrayList();
                // Only entries whose objectType is "label" become beans. Coords are read as
                // "x1,y1,x2,y2": "10, 20, 60, 35" gives position 10,20 with w 50 and h 15. A
                // non-numeric part throws NumberFormatException, which ends up as a WRException.
                for (int i = 0; compInfoForDHTML != null && i < compInfoForDHTML.size(); i++) {
                    java.util.Map map = (java.util.Map) compInfoForDHTML.get(i);
                    objectType = map.get("objectType");
                    if (objectType != null && jplatform != null && objectType.equals("label")) {
                        ChartLabelAreaBean labelbean = new ChartLabelAreaBean();
                        coords = map.get("coords");
                        instanceName = map.get("instanceName");
                        String[] coordsStr = ((String) coords).split(",");
                        int w = Integer.valueOf(coordsStr[2].trim()).intValue() - Integer.valueOf(coordsStr[0].trim()).intValue();
                        int h = Integer.valueOf(coordsStr[3].trim()).intValue() - Integer.valueOf(coordsStr[1].trim()).intValue();
                        labelbean.setObjtype("objtype=chartlabel");
                        labelbean.setLabelImg(ctx.getDhtmlImgPath() + "blank.gif");
                        labelbean.setChartlabelIName("inst_name=" + instanceName);
                        labelbean.setLabelpos(ExportHelper.wrapRectangle(Integer.valueOf(coordsStr[0].trim()), Integer.valueOf(coordsStr[1].trim()), w, h));
                        labelbean.setLabelH(String.valueOf(h));
                        labelbean.setLabelW(String.valueOf(w));
                        labelbean.setDsid(ctx.getDSId(dsChart));
                        chartlabelBeans.add(labelbean);
                    }
                }
                // The options section repeats once per label bean and is hidden when there are
                // none.
                if (chartlabelBeans.size() > 0) {
                    viewLogic.getViewLogic("options").setIterations(chartlabelBeans.size());
                    viewLogic.putContextValue("optionList", chartlabelBeans);
                } else {
                    viewLogic.getViewLogic("options").setVisible(false);
                }

                RenderBuffer area = new RenderBuffer();
                // ChartLink renders into its own buffer, and that output is inserted as the
                // hotAreas property.
                new ChartLink(dsChart, ctx).render(area);
                setProperty("hotAreas", area.toString());
            }

            ctx.restoreResolution();
            buf.append(toHTMLString());
        } catch (Exception e) {
            throw new WRException(ErrorCodes.EXPT_CHART, e);
        } finally {
            super.afterRender();
        }
    }

    @Override
    public String getObjcType() {
        return null;
    }
}
