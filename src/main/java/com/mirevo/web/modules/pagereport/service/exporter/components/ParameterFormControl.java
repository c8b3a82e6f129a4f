/*
 * Renders a parameter form through a template. It fills properties for the box, CSS class, style,
 * ids and a title bar, then renders each child into a buffer stored as "paragraphs". The title bar
 * sits at the form's own position, spans its width and is 17 pixels high. Title text and font
 * properties are set only when the form shows its title; otherwise the bar gets display:none.
 * Context keys act as per-child flags: "FieldType" is "FieldInPForm" only while a child renders,
 * and "BindCascading" is set when a parameter field is referenced.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.Component;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import java.util.Vector;

import jet.datastream.DSParameterField;
import jet.datastream.DSParameterForm;
import jet.datastream.JRObjectResult;

public class ParameterFormControl extends ComponentBase {
    public ParameterFormControl(JRObjectResult val, RuntimeInfo context) {
        super(val, context);
    }

    @Override
    public void render(RenderBuffer jBuffer) throws WRException {
        super.beforeRender();
        try {
            initialize(ExportHelper.getTemplatePath(ParameterFormControl.class.getName()));
            DSParameterForm form = (DSParameterForm) dsObj;
            setProperty("rect", ExportHelper.wrapRectangle(geom.getX(), geom.getY(),
                    geom.getW(), geom.getH()));
            setProperty("cssClass", ctx.getCssName(form));
            setProperty("style", ExportHelper.getStyle(form, ctx));
            setProperty("dsId", ctx.getDSId(form));
            setProperty("instanceName", form.getTemplate().getInstName());
            setProperty("compType", String.valueOf(form.getObjectType()));
            ctx.getParamDesc(form.getTemplate().getInstName());


            RenderBuffer childrenBuffer = new RenderBuffer(1 << 10);
            int locX, locY, width, height;
            // The form's position and size are converted here and used only for the title
            // rectangle.
            locX = unit2pixel(form.getX());
            locY = unit2pixel(form.getY());
            width = unit2pixel(form.getWidth());
            height = unit2pixel(form.getHeight());
            Vector children = form.getChildren();

            setProperty("titleHAlign", form.getPropertyByName("TitleHorizontalAlignment").toString());

            setProperty("titleRect", ExportHelper.wrapRectangle(locX, locY, width,
                    17));
            // A background other than "transparent" (case-insensitive) has its first two
            // characters dropped, and "#" is prefixed below.
            String bgColor = !"transparent".equals(form.getPropertyByName("TitleBackground").toString().toLowerCase()) ? form.getPropertyByName("TitleBackground").
                    toString().substring(2) : "transparent";
            setProperty("titleBackColor", "#" + bgColor);

            if (form.isShowTitle()) {
                setProperty("visible", "display:block;");
                setProperty("titleText", form.getPropertyByName("TitleText").toString());
                setProperty("titleFont", form.getPropertyByName("TitleFontFace").toString());
                setProperty("titleFontSize", form.getPropertyByName("TitleFontSize").toString());
                // A transparent foreground falls back to the background value, so the title text
                // takes the bar's colour.
                String fcolor = !"transparent".equals(form.getPropertyByName("TitleForeground").toString().toLowerCase()) ? form.getPropertyByName("TitleForeground").
                        toString().substring(2) : bgColor;
                setProperty("titleFontColor", "#" + fcolor);

                // Each title flag is read as a Boolean and maps to a CSS declaration or to an
                // empty string.
                setProperty("titleItalic", ((Boolean) form.getPropertyByName("TitleItalic").getObject()).booleanValue() ? "font-style:italic" : "");
                setProperty("titleBold", ((Boolean) form.getPropertyByName("TitleBold").getObject()).booleanValue() ? "font-weight:bold" : "");
                setProperty("titleUnderline", ((Boolean) form.getPropertyByName("TitleUnderline").getObject()).booleanValue() ? "text-decoration:underline" : "");
            } else {
                setProperty("visible", "display:none;");
            }

            JRObjectResult object;
            Component component;
            int count = children.size();
            for (int i = 0; i < count; i++) {
                object = (JRObjectResult) children.elementAt(i);
                object = ExportHelper.getRealObject(object);
                // A field that other fields refer to sets "BindCascading" before it is created,
                // and the key is removed only after a created component finishes rendering.
                if (object instanceof DSParameterField) {
                    if (((DSParameterField) object).isReferedBy()) {
                        ctx.put("BindCascading", "true");
                    }
                }
                // FieldType is cleared before createComponent, so creation sees null and only
                // rendering sees "FieldInPForm".
                ctx.put("FieldType", null);
                component = ExportHelper.createComponent(object, ctx);
                if (component != null) {
                    ctx.put("FieldType", "FieldInPForm");
                    component.setZIndex(count - 1);
                    component.render(childrenBuffer);
                    ctx.put("FieldType", null);
                    ctx.remove("BindCascading");
                }
            }
            setProperty("paragraphs", childrenBuffer.toString());
            jBuffer.append(toHTMLString());
        } catch (Exception e) {
            // Errors from child rendering are wrapped with the parameter form error code as well.
            throw new WRException(ErrorCodes.EXPT_WC_PARAMFORM, e);
        } finally {
            super.afterRender();
        }
    }


    @Override
    public String getObjcType() {
        // This value names the object type; Page passes its own value to prefixNaming.
        return "paramForm";
    }
}
