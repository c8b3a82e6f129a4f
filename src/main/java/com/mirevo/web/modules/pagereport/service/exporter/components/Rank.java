/*
 * Renders a rank field as an HTML fragment built around the image returned by its RenderRank.
 * render checks whether a usable image exists and converts it through the context's image engine.
 * It computes two boxes: the outer rect from the render bounds or the object size, and the inner
 * rankRect from the converted image size. These boxes, the rank value, title, alt text and any
 * report-mode actions fill the template, and the HTML is appended to the caller's buffer.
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
import jet.datastream.render.RenderRank;
import jet.export.util.ImageInfo;
import jet.report.JRObjectTemplate;
import jet.report.mode.JetRptMode;
import jet.report.mode.common.RptRenderer;
import jet.util.ImageLoader;

public class Rank extends ComponentBase {

    public Rank(JRObjectResult dsObj, RuntimeInfo ctx) {
        super(dsObj, ctx);
    }

    public void render(RenderBuffer buffer) throws WRException {
        super.beforeRender();
        try {
            initialize(ExportHelper.getTemplatePath(Rank.class.getName()));
            DSField _obj = (DSField) dsObj;
            String id = ((JRObjectTemplate) _obj.getTemplate()).getInstName();
            RenderRank render = (RenderRank) _obj.getRender();
            int imgX = 0;
            int imgY = 0;
            int imgWidth = 0;
            int imgHeight = 0;
            int rankWidth = 0;
            int rankHeight = 0;
            int realIndent = 0;
            java.awt.Image image = render.getImage();
            boolean scale = false;
            java.awt.Rectangle pps = null;
            // Read from the render's original image, then replaced by the engine's type when an
            // image is used.
            int imageType = ImageLoader.getImageType(image);
            Dimension imageSize = null;
            if (render != null) {
                pps = render.getBounds();
                // An image with zero or negative width or height counts as absent: image is
                // cleared and every size falls back to the object's dimensions.
                if (image != null && image.getWidth(null) > 0 && image.getHeight(null) > 0) {
                    realIndent = 1;
                } else {
                    realIndent = 0;
                    image = null;
                }
                boolean usePlatform = true;
                if (realIndent == 1) {
                    if (imageType == 0) {
                        usePlatform = false;
                    }
                    // scale is false, so the engine is asked for the image at its own size;
                    // imageSize is then taken from the converted image rather than the original.
                    ImageInfo ii = ctx.getImageEngine().getImage(usePlatform, scale, render);
                    image = ii.getImage();
                    imageType = ii.getType();
                    imageSize = new Dimension(image.getWidth(null), image.getHeight(null));
                }
            }
            int zoomValue = ctx.getZoom();

            int[] inArr = ctx.getBorderWidthArray();
            // With an image, the bounds are scaled by zoom (a percentage) and shifted by the
            // border widths at indexes 1 and 0; without one, the outer box sits at 0,0 with the
            // object's size converted to pixels.
            imgX = (realIndent == 1 ? pps.x * zoomValue / 100-inArr[1] : 0);
            imgY = (realIndent == 1 ? pps.y * zoomValue / 100-inArr[0] : 0);
            imgWidth   = (realIndent == 1 ? pps.width * zoomValue / 100
                    : unit2pixel(_obj.getWidth()));
            imgHeight = (realIndent == 1 ? pps.height * zoomValue / 100
                    : unit2pixel(_obj.getHeight()));
            // Inner size is the converted image size scaled by zoom and by default over engine
            // resolution. Example: 50px wide, zoom 200, resolutions 96 and 72 give 50*200/100=100,
            // then 100*96/72=133 after integer truncation. Without an image it equals the outer
            // box.
            rankWidth = (realIndent == 1 && scale == false ? (new Double(imageSize.getWidth())).intValue()
                    * zoomValue / 100 * ctx.getDefaultRes() / ctx.getEngineRes()
                    : imgWidth);
            rankHeight = (realIndent == 1 && scale == false ? (new Double(imageSize.getHeight())).intValue()
                    * zoomValue / 100 * ctx.getDefaultRes() / ctx.getEngineRes()
                    : imgHeight);
            // No image means an empty source.
            String imgSrc = (realIndent == 1 ? ctx.buildDynamicSrc(image, imageType) : "");
            String value = String.valueOf(render.getValue());
            String title = render.getImageRankTitle();
            String altText = render.getAlt();

            StringBuffer sb = new StringBuffer();
            boolean hasURL = ctx.buildRenderHeaderTag(sb, _obj);
            setProperty("head", sb.toString());
            setProperty("isPointer", (hasURL ? " cursor:pointer;" : ""));
            setProperty("rect", ExportHelper.wrapRectangle(imgX, imgY, imgWidth, imgHeight));
            setProperty("id", id);
            setProperty("rankTitle", title);
            setProperty("rankSrc", imgSrc);
            setProperty("isRankPointer", (hasURL ? " cursor:pointer;" : ""));
            setProperty("rankRect", ExportHelper.wrapRectangle(0, 0, rankWidth, rankHeight));
            setProperty("rankValue", ExportHelper.transactValueStr(value));
            // rankAlt is only set when the alt text is non-null and non-empty.
            if (altText != null && !altText.equals("")) {
                setProperty("rankAlt", altText);
            }
            JetRptMode jetRptMode = null;
            // No actions in RSD mode; otherwise they are taken from the template's report mode
            // when present.
            if (!ctx.isRsd()) {
                jetRptMode = ((JRObjectTemplate)_obj.getTemplate()).getJetRptMode();
            }
            if (jetRptMode != null) {
                RptRenderer rend = jetRptMode.getCurrentRender();
                String[][] arr = ctx.buildActionList(rend, ctx.getDSId(_obj));
                StringBuffer sb_actions = new StringBuffer();
                for (int i = 0; i < arr.length; i++) {
                    sb_actions.append(ExportHelper.wrapKeyValuePair(arr[i][0], arr[i][1], "="));
                }
                setProperty("actions", sb_actions.toString());
            }
            // An anchor tail closes a linked head; otherwise a div closes it.
            if (hasURL) {
                setProperty("tail", "</a>");
            } else {
                setProperty("tail", "</div>");
            }
            buffer.append(toHTMLString());
        } catch (Exception e) {
            throw new WRException(ErrorCodes.EXPT_WC_RAND, e);
        } finally {
            super.afterRender();
        }
    }

    public String getObjcType() {
        return null;
    }
}
