/*
 * Renders a fixed contact notice box into the HTML output. It loads the component template, fills
 * it with three resource message strings, a font and a rectangle placed from the render context,
 * and appends the filled template. The shared ctx must hold "validArea" and "index" before render
 * is called.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import guitools.toolkit.Unit;

import java.awt.Rectangle;

import jet.JResource;
import jet.datastream.JRObjectResult;

public class Evaluation extends ComponentBase {

    public Evaluation(JRObjectResult objResult, RuntimeInfo appCtx) {
        super(objResult, appCtx);
    }

    @Override
    public void render(RenderBuffer output) throws WRException {
        super.beforeRender();
        try {
            super.initialize(ExportHelper.getTemplatePath(Evaluation.class.getName()));

            Rectangle validArea = (Rectangle) ctx.get("validArea");
            int index = ((Integer) ctx.get("index")).intValue();
            // Boxes step 3 inches right and 2 inches down per index, starting half an inch right
            // of the valid area. For example, index 1 gives x = area x + 3.5 inches and y = 2
            // inches, both in pixels.
            int x = unit2pixel(validArea.x) + Unit.convertInchToPixel(1.0 / 2.0 + index * 3);
            int y = Unit.convertInchToPixel(index * 2);
            String mail = JResource.getMessage("Sale");
            String url = JResource.getMessage("homeURL");
            String phone = JResource.getMessage("SalePhone");

            super.setProperty("mail", mail);
            super.setProperty("url", url);
            super.setProperty("phone", phone);
            super.setProperty("rect", ExportHelper.wrapRectangle(x, y, 256, Unit.convertInchToPixel(0.33)));
            super.setProperty("fontFamily", ExportHelper.getFontName("Arial Narrow", false, false));
            output.append(toHTMLString());
        } catch (Exception e) {
            throw new WRException(ErrorCodes.EXPT_EVALUATION, e);
        } finally {
            // Runs on success and on failure, so it always pairs with the beforeRender call above.
            super.afterRender();
        }
    }

    /**
     * Always returns null.
     */
    @Override
    public String getObjcType() {
        return null;
    }

}
