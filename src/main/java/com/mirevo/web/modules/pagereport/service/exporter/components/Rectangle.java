/*
 * Renders a rectangle field by loading its template and appending the template's output unchanged.
 * No properties are set, so the HTML depends only on the template and on whatever beforeRender
 * prepared.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import jet.datastream.DSField;
import jet.datastream.JRObjectResult;

public class Rectangle extends ComponentBase {

    public Rectangle(JRObjectResult dsObj, RuntimeInfo ctx) {
        super(dsObj, ctx);
    }

    public void render(RenderBuffer buffer) throws WRException {
        super.beforeRender();
        try {
            initialize(ExportHelper.getTemplatePath(Rectangle.class.getName()));
            DSField _obj = (DSField) dsObj;
            buffer.append(toHTMLString());
        } catch (Exception e) {
            throw new WRException(ErrorCodes.EXPT_WC_RECTANGLE, e);
        } finally {
            super.afterRender();
        }
    }

    public String getObjcType() {
        return null;
    }
}
