/*
 * Renders a report picture object into an HTML fragment by filling template properties and
 * appending the result to the caller's buffer. render builds the outer container box from the
 * object's coordinates. It attaches event attributes unless the object is disabled or ctx.isRsd()
 * is true. It then calls imagePosition, which loads the image into the image and imageType fields
 * and computes where the inner img sits. render reads those fields right afterwards to build the
 * image source, so imagePosition must run before imgSrc is set.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.ComponentPosition;
import com.mirevo.web.modules.pagereport.service.exporter.ExportConstant;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import java.awt.Dimension;
import java.util.Hashtable;

import jet.JDException;
import jet.datastream.DSPicture;
import jet.datastream.JRObjectResult;
import jet.export.util.ImageEngine;
import jet.export.util.ImageInfo;
import jet.report.JRObjectTemplate;
import jet.util.ImageLoader;

public class Picture extends ComponentBase {

    /**
     * Turns the picture object into an ImageInfo whose position, size and type drive the inner
     * image layout; each component instance has its own engine.
     */
    private  ImageEngine imageEngine = new ImageEngine();
    /**
     * Set by imagePosition and read by render when it builds imgSrc; null means the template gave
     * no image for this object, and the source is then left empty.
     */
    private java.awt.Image image;
    /**
     * First read from the loaded image, then replaced by the engine's type after conversion; it
     * only matters while image is non-null.
     */
    private int imageType;

    public Picture(JRObjectResult dsObj, RuntimeInfo ctx) {
        super(dsObj, ctx);
    }

    public void render(RenderBuffer buffer) throws WRException {
        super.beforeRender();
        StringBuffer sb;
        RenderBuffer mb;
        boolean hasURL;
        try {
            initialize(ExportHelper.getTemplatePath(Picture.class.getName()));
            DSPicture _obj = (DSPicture) dsObj;
            sb = new StringBuffer();
            // Writes the opening tag into sb and returns whether the object has a link; that flag
            // later picks the pointer cursor and whether the tail closes an anchor or a div.
            hasURL = ctx.buildPictureHeaderTag(sb, _obj);
            setProperty("head", sb.toString());
            setProperty("dsId", ctx.getDSId(_obj));
            setProperty("objType", "picture");
            setProperty("compType", String.valueOf(_obj.getObjectType()));
            setProperty("cssClass", ctx.getCssName(_obj));
            setProperty("id", ((JRObjectTemplate) _obj.getTemplate()).getInstName());
            mb = new RenderBuffer();
            // Outer box: the object's coordinates converted from report units to pixels.
            ComponentPosition pp = picturePosition(_obj);
            mb.appendC("top", pp.getTop() + "px");
            mb.appendC("left", pp.getLeft() + "px");
            mb.appendC("z-index", getZIndex() + "");
            mb.appendC("width", pp.getWidth() + "px");
            mb.appendC("height", pp.getHeight() + "px");
            if (hasURL) {
                mb.appendC("cursor", "pointer");
            }
            setProperty("cssStyle", mb.toString());
            // In ad hoc editing outside RSD mode the component is marked resizable in every
            // direction, and movable only when the template position value is 2.
            if (ctx.isAdHoc() && !ctx.isRsd()) {
                setProperty("instanceName", ((JRObjectTemplate) _obj.getTemplate()).getInstName());
                setProperty("isRSZ", "TRUE");
                setProperty("isRSZX", "TRUE");
                setProperty("isRSZY", "TRUE");
                setProperty("isRSZB", "TRUE");
                setProperty("level", ExportHelper.prefixNaming("componentDiv"));
                if (((JRObjectTemplate) _obj.getTemplate()).position.intValue() == 2) {
                    setProperty("isCanMove", "TRUE");
                }
            }
            sb = new StringBuffer();
            Hashtable ht = ((DSPicture) dsObj).getProperties();
            // Disabled must be a Boolean property; if it is missing or of another type, the error
            // surfaces as a WRException.
            boolean isDisable = ((Boolean) ((DSPicture) dsObj).getPropertyByName("Disabled").getObject()).booleanValue();
            // Disabled objects and RSD output get no event handlers; the actions block is hidden
            // rather than filled with an empty string.
            if (ctx.isRsd() || isDisable) {
                viewLogic.getViewLogic("actions").setVisible(false);
            } else {
                // Walks EVENTS from last to first, so the attributes come out in reverse array
                // order; every event name needs an entry in the property table, and only non-empty
                // handlers are written as name="code".
                int len = ExportConstant.EVENTS.length;
                while (--len >= 0) {
                    String event = ht.get(ExportConstant.EVENTS[len]).toString();
                    if (ExportHelper.notEmpty(event)) {
                        sb.append(ExportConstant.EVENTS[len] + "=\"" + event + "\" ");
                    }
                }
                setProperty("actions", sb.toString());
            }
            // The same buffer is reused for the inner img style, so it is cleared only after
            // cssStyle has captured its contents.
            mb.clear();
            mb.appendC("position", "absolute");
            mb.appendC("border-width", "0px");
            // Also loads image and imageType as a side effect, which the imgSrc property below
            // depends on.
            ComponentPosition ip = imagePosition((DSPicture) dsObj);
            mb.appendC("top", ip.getTop() + "px");
            mb.appendC("left", ip.getLeft() + "px");
            mb.appendC("width", ip.getWidth() + "px");
            mb.appendC("height", ip.getHeight() + "px");
            setProperty("imgCSSStyle", mb.toString());
            setProperty("imgSrc", (image == null ? "" : ctx.buildDynamicSrc(image, imageType)));
            if (hasURL) {
                setProperty("tail", "</a>");
            } else {
                setProperty("tail", "</div>");
            }
            // Any failure above, including bad casts and missing properties, is wrapped with the
            // picture error code, and afterRender runs in every case.
            buffer.append(toHTMLString());
        } catch (Exception e) {
            throw new WRException(ErrorCodes.EXPT_PICTURE, e);
        } finally {
            super.afterRender();
        }
    }

    public String getObjcType() {
        return null;
    }

    private ComponentPosition picturePosition(DSPicture _obj) {
        ctx.isIE();
        int top = unit2pixel(ExportHelper.getY(_obj, ctx));
        int left = unit2pixel(ExportHelper.getX(_obj, ctx));
        int width = unit2pixel(ExportHelper.getW(_obj, ctx));
        int height = unit2pixel(ExportHelper.getH(_obj, ctx));
        return new ComponentPosition(top, left, width, height);
    }

    /**
     * With an image, position and size come from the engine's ImageInfo, scaled by zoom and by the
     * ratio of default to engine resolution. Without one, realIndent is 0, ii stays null and every
     * value falls back to the object's own box. Example: width 200, zoom 150, default res 96,
     * engine res 72 gives 200*150/100=300, then 300*96/72=400 before unit2pixel; integer division
     * truncates at each step.
     */
    private ComponentPosition imagePosition(DSPicture _obj) throws JDException {
        int realIndent = 1;
        boolean useBitmap = true;
        boolean scale = true;
        ImageInfo ii = null;
        image = ((JRObjectTemplate)_obj.getTemplate()).getImg(_obj);
        if (image == null) {
            realIndent = 0;
        } else { // DS has image
            imageType = ImageLoader.getImageType(image);
            // An image type of 0 tells the engine not to use a bitmap.
            if (imageType == 0) {
                useBitmap = false;
            }
            ii = imageEngine.getImage(useBitmap, scale, _obj);
            imageType = ii.getType();
            new Dimension(image.getWidth(null), image.getHeight(null));
        }

        int zoomValue = ctx.getZoom();
        int internalRes = ctx.getDefaultRes();
        int imageRes = ctx.getEngineRes();

        // All indents are zero, so the subtractions below leave the engine coordinates unchanged.
        int[] imageIndents = {0, 0, 0, 0};
        int iLeft  = (realIndent == 1 ? (unit2pixel(ii.getX() * zoomValue / 100)-imageIndents[1]): unit2pixel(ExportHelper.getX(_obj, ctx)));
        int iTop   = (realIndent == 1 ? (unit2pixel(ii.getY() * zoomValue / 100)-imageIndents[0]): unit2pixel(ExportHelper.getY(_obj, ctx)));
        int iWidth = 0;
        int iHeight = 0;
        // ScalingMode 4 stretches the image to the component box whatever its own size; every
        // other mode uses the size the engine reports.
        switch (Integer.parseInt(_obj.getPropertyByName("ScalingMode").getObject().toString())) {
            case 4:
                iWidth  = unit2pixel(ExportHelper.getW(_obj, ctx));
                iHeight = unit2pixel(ExportHelper.getH(_obj, ctx));
                break;
            default:
                iWidth  = (realIndent == 1 ? unit2pixel(ii.getWidth() * zoomValue / 100 * internalRes / imageRes) : unit2pixel(ExportHelper.getW(_obj, ctx)));
                iHeight = (realIndent == 1 ? unit2pixel(ii.getHeight() * zoomValue / 100 * internalRes / imageRes) : unit2pixel(ExportHelper.getH(_obj, ctx)));
                break;
        }
        return new ComponentPosition(iTop, iLeft, iWidth, iHeight);
    }
}
