/*
 * Renders line and box shapes as absolutely positioned HTML elements through the shape template.
 * The bounds come from ExportHelper.getShapeBound with the context's "validArea". They are offset
 * by the origin in the "showShape" parameters and converted to pixels. Lines are drawn as a filled
 * rectangle in the line colour. Boxes get a transparent outer element plus an optional "box"
 * sub-view carrying the background colour or external CSS class. Other object types, or a null
 * bound, still append the template without setting any shape properties.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import java.awt.Color;

import jet.datastream.DSShape;
import jet.datastream.JRObjectResult;
import jet.util.Propertiable;

public class Shape extends ComponentBase {
    public Shape(JRObjectResult obj, RuntimeInfo ctx) {
        super(obj, ctx);
    }

    @Override
	public void render(RenderBuffer buffer) throws WRException {
        super.beforeRender();
        try {
            initialize(ExportHelper.getTemplatePath(Shape.class.getName()));
            DSShape dsObj = (DSShape) this.dsObj;

            // The showShape array holds a parent id at index 0 (empty for none), a visibility
            // value at 1, and x and y origins as integer strings at 2 and 3, subtracted in report
            // units before pixel conversion.
            String[] showParams = (String[]) ctx.get("showShape");
            int type = dsObj.getObjectType();
            if (type == 22 || type == 23) {
                java.awt.Rectangle sb = ExportHelper.getShapeBound(dsObj, (java.awt.Rectangle) ctx.get("validArea"), ctx);
                String objType = "";
                objType = type == 22 ? "line" : "box";
                if (sb != null) {
                    int curX, curY, width, height;
                    curX = unit2pixel(sb.x - Integer.parseInt(showParams[2]));
                    curY = unit2pixel(sb.y - Integer.parseInt(showParams[3]));
                    width = unit2pixel(sb.width);
                    height = unit2pixel(sb.height);


                    String rectStyle = "";
                    String cssClass = ctx.getCssName(dsObj);

                    // Outside IE a box loses twice its border width in each dimension; a 50px box
                    // with a 2px border becomes 46px.
                    if (type == 23 && !ctx.isIE()) {
                        int bw = unit2pixel(((Number) dsObj.getPropertyByName("BorderWidth").getObject()).intValue());
                        width -= bw + bw;
                        height -= bw + bw;
                    }

                    String style = ExportHelper.getStyle(dsObj, ctx);

                    setProperty("dsID", ctx.getDSId(dsObj));
                    setProperty("cssClass", cssClass);
                    setProperty("objType", objType);
                    setProperty("compType", String.valueOf(dsObj.getObjectType()));


                    // A line is painted as its background in the line colour with no border and
                    // the current z-index; a box's outer element stays transparent.
                    rectStyle += objType.equals("line") ? "background-color:" + ExportHelper.getColor(dsObj.getTemplate().getLineColor(dsObj)) + ";" + "border-width:0px;" + "z-index:" + getZIndex() + ";" : "background-color: transparent;";

                    // In IE a zero-width shape, such as a vertical line, is widened to 1px.
                    if (ctx.isIE() && width == 0)
                        width = 1;
                    rectStyle += ExportHelper.wrapRectangle(curX, curY, width, height);

                    // Visibility and the pid entry are added only when a parent id is given, and
                    // the combined style is emitted as a style attribute.
                    rectStyle += showParams[0].equals("") ? "" : "visibility:" + showParams[1] + ";";
                    setProperty("cssStyle", ExportHelper.wrapKeyValuePair("style", rectStyle + (showParams[0].equals("") ? "" : "pid:" + showParams[0] + ";"), "="));
                    style = ExportHelper.getStyle(dsObj, ctx);

                    // The box sub-view is filled only when there is a Background colour or a
                    // non-empty external CSS class. The border is made transparent and the same
                    // rectangle and visibility are repeated. Lines hide the sub-view.
                    if (type == 23) {
                        Propertiable prop = dsObj.getPropertyByName("Background"),
                                propEcss = dsObj.getPropertyByName("ExternalCSSClassValue");
                        if ((prop != null && prop.getObject() instanceof Color) || (propEcss != null && !((String)propEcss.getObject()).equals(""))) {
                            setProperty("box/bcssClass", cssClass);
                            if (prop != null && prop.getObject() instanceof Color) {
                                String background = ExportHelper.getColor((Color) prop.getObject());
                                style += " background-color:" + background + ";";
                            }
                            style += " border-color: transparent;" + ExportHelper.wrapRectangle(curX, curY, width, height) + (showParams[0].equals("") ? "" : " visibility:" + showParams[1] + ";");
                            setProperty("box/bcssStyle", ExportHelper.wrapKeyValuePair("style", style + (showParams[0].equals("") ? "" : "pid:" + showParams[0]), "="));
                        }
                    } else
                        viewLogic.getViewLogic("box").setVisible(false);

                }
            }

            buffer.append(toHTMLString());
        } catch (Exception e) {
            throw new WRException(ErrorCodes.EXPT_SHAPE,e);

        } finally {
            super.afterRender();
        }
    }

    @Override
	public String getObjcType() {
        return null;
    }
}
