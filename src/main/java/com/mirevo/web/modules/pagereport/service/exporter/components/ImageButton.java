/*
 * Renders an image button, a Button subclass, through its own template, with the same image
 * pipeline as the Image component. The picture from the render object is regenerated by the image
 * engine, and its bounds are scaled by zoom, shifted by border widths and converted between engine
 * and default resolution. The button also gets a disabled flag, a title and a pointer cursor when
 * the header tag is a drill-through. Without a usable image it falls back to the field's own size
 * and an empty source. Errors are wrapped with the image-button code, and afterRender always runs.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import java.awt.Dimension;

import jet.datastream.DSField;
import jet.datastream.JRObjectResult;
import jet.datastream.render.RenderImageButton;
import jet.export.util.ImageInfo;
import jet.report.JRObjectTemplate;
import jet.report.mode.JetRptMode;
import jet.report.mode.common.RptRenderer;
import jet.util.ImageLoader;

public class ImageButton extends Button {

    public ImageButton(JRObjectResult result, RuntimeInfo ctx) {
        super(result, ctx);
    }

    public void render(RenderBuffer buf) throws WRException {
        beforeRender();
        try {
            initialize(ExportHelper.getTemplatePath(ImageButton.class.getName()));

            DSField dso = (DSField) dsObj;
            RenderImageButton res = (RenderImageButton) dso.getRender();
            boolean hasValue = false;
            String instName = dso.getTemplate().getInstName();
            String name = (String) dso.getPropertyByName("Name").getObject();

            String altText = (String) dso.getPropertyByName("Alt").getObject();
            String tip = (String) dso.getPropertyByName("rTitle").getObject();

            // Disabled is read as a Boolean and later becomes either the text "disabled" or an
            // empty string for the isDisable property.
            boolean disabled = ((Boolean) dso.getPropertyByName("Disabled").getObject()).booleanValue();

            java.awt.Image img = res.getImage();
            java.awt.Rectangle b = null;
            // imgType is taken from the source image first and overwritten with the engine's type
            // when an image exists.
            int imgType = ImageLoader.getImageType(img);
            Dimension imgSize = null;

            if (res != null) {
                b = res.getBounds();
                // A zero-sized image counts as no image, so the field falls back to its own width
                // and height.
                if (img != null && img.getWidth(null) > 0
                        && img.getHeight(null) > 0) {
                    hasValue = true;
                } else {
                    hasValue = false;
                    img = null;
                }
                boolean isWEB = true;
                if (hasValue) { // An image exists
                    // A type of 0 from getImageType makes the engine request use isWEB false; any
                    // other type keeps it true.
                    if (imgType == 0) {
                        isWEB = false;
                    }

                    // the image is created through the image engine
                    ImageInfo imgInfo = ctx.getImageEngine().getImage(isWEB, false, res);
                    img = imgInfo.getImage();
                    imgType = imgInfo.getType();
                    imgSize = new Dimension(img.getWidth(null), img.getHeight(null));
                }
            }
            int zoom = ctx.getZoom();
            // Context values are read once into locals; the formulas match Image, e.g. b.y = 100,
            // zoom 200 and bdr[0] = 3 give y = 100 * 200 / 100 - 3 = 197.
            int[] bdr = ctx.getBorderWidthArray();
            int defRes = ctx.getDefaultRes();
            int engineRes = ctx.getEngineRes();
            int x, y, w, h;
            x = hasValue ? b.x * zoom / 100 - bdr[1] : 0;
            y = hasValue ? b.y * zoom / 100 - bdr[0] : 0;
            w = hasValue ? b.width * zoom / 100 : unit2pixel(dso.getWidth());
            h = hasValue ? b.height * zoom / 100 : unit2pixel(dso.getHeight());

            // Integer arithmetic runs left to right, so width 300 at zoom 50 with resolutions 96
            // and 96 gives 300 * 50 / 100 * 96 / 96 = 150.
            int imgW = hasValue
                    ? (new Double(imgSize.getWidth())).intValue() * zoom / 100
                    * defRes / engineRes : unit2pixel(dso.getWidth());
            int imgH = hasValue ? (new Double(imgSize.getHeight())).intValue() * zoom / 100
                    * defRes / engineRes : unit2pixel(dso.getHeight());
            String src = hasValue ? ctx.buildDynamicSrc(img, imgType) : "";

            String value = src;
            StringBuffer sb = new StringBuffer();
            boolean drillThrough = ctx.buildRenderHeaderTag(sb, dso);
            setProperty("head", sb.toString());
            // A drill-through header adds cursor:pointer to the style; otherwise the property is
            // empty.
            setProperty("isPointer", drillThrough ? " cursor:pointer;" : "");
            setProperty("rect", ExportHelper.wrapRectangle(x, y, w, h));
            setProperty("id", instName);
            setProperty("name", name == null ? "" : name);
            setProperty("value",
                    ExportHelper.transactValueStr(value));

            setProperty("imageRect", ExportHelper.wrapRectangle(0, 0, imgW, imgH));

            // title is always set, as an empty string when there is no tip, so the template never
            // sees it missing.
            if (!tip.equals("")) {
                setProperty("title", tip);
            } else {
                setProperty("title", "");
            }
            setProperty("alt", !altText.equals("") ? altText : "");
            setProperty("imageSrc", src);

            if (disabled) {
                setProperty("isDisable", "disabled");
            } else {
                setProperty("isDisable", "");
            }
            JetRptMode jrMode = null;
            if (!ctx.isRsd()) {
                jrMode = ((JRObjectTemplate) dso.getTemplate()).getJetRptMode();
            }

            // Unlike HiddenField, nothing is hidden when there is no mode; the actions property is
            // simply left unset.
            if (jrMode != null) {
                RptRenderer renderer = jrMode.getCurrentRender();
                String[][] actionlist = ctx.buildActionList(renderer, ctx.getDSId(dso));
                String actions = "";
                for (int i = 0; i < actionlist.length; i++) {
                    actions += ExportHelper.wrapKeyValuePair(actionlist[i][0], actionlist[i][1], "=");
                }
                setProperty("actions", actions);
            }
            // The tail closes the tag written into head: an anchor for drill-through, otherwise a
            // div.
            if (drillThrough) {
                setProperty("tail", "</a>");
            } else {
                setProperty("tail", "</div>");
            }
            buf.append(toHTMLString());
        } catch (Exception e) {
            throw new WRException(ErrorCodes.EXPT_WC_IMAGEBUTTON, e);
        } finally {
            afterRender();
        }
    }
}
