/*
 * Renders one report navigation button as HTML by filling this class's component template and
 * appending the result to the buffer. The work runs between beforeRender and afterRender from the
 * base class. It sets an image source for image buttons, the pixel rectangle, CSS class, caption,
 * dsid and navigation item type. It then decides a disabled flag and a faded style from whether
 * the runtime context says the page can move back or forward. NavigateControl renders each of its
 * child buttons through this class, and any exception surfaces as WRException with the navigation
 * control error code.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import java.awt.Dimension;

import jet.datastream.DSNavigateButton;
import jet.datastream.JRObjectResult;
import jet.datastream.render.Render;
import jet.datastream.render.RenderImageButton;
import jet.export.util.ImageInfo;
import jet.util.ImageLoader;
import jet.web.dhtml.ExportRuntimeInfo;

public class NavigateButton extends Button
{
  public NavigateButton(JRObjectResult dsObj, RuntimeInfo ctx)
  {
    super(dsObj, ctx);
  }

  @Override
  public void render(RenderBuffer buf) throws WRException
  {
    super.beforeRender();
    try
    {

      String tplPath = ExportHelper.getTemplatePath(NavigateButton.class
          .getName());
      initialize(tplPath);
      DSNavigateButton dsButton = (DSNavigateButton) dsObj;

      Render render = dsButton.getRender();
      String jsurl = "";
      String btnType = "button";

      // Image buttons get a dynamic image URL and the "image" render type; every other render
      // keeps an empty URL and the plain "button" type.
      if (render instanceof RenderImageButton)
      {
        java.awt.Image img = render.getImage();
        boolean needLoad = false;
        Object imgLock = null;
        int imgType = ImageLoader.getImageType(img);
        ImageInfo image = null;
        boolean hasImage = false;
        if (render != null)
        {
          java.awt.Rectangle bounds = render.getBounds();
          // An image counts only when both its width and height are positive; otherwise img is
          // cleared so no URL is built for it.
          if ((img != null) && (img.getWidth(null) > 0)
              && (img.getHeight(null) > 0))
          {
            hasImage = true;
          }
          else
          {
            hasImage = false;
            img = null;
          }
          boolean imgGIF = true;
          if (hasImage)
          {
            // An image type of 0 makes the request to the image engine non-GIF; any other type
            // requests GIF.
            if (imgType == 0)
            {
              imgGIF = false;
            }
            // The image engine's result replaces both the image and its type, and those are what
            // buildDynamicSrc receives below.
            image = ctx.getImageEngine().getImage(imgGIF, needLoad, render);
            img = image.getImage();
            imgType = image.getType();
            Dimension originSize = new Dimension();
            originSize.width = img.getWidth(null);
            originSize.height = img.getHeight(null);
          }
        }

        jsurl = (hasImage) ? ctx.buildDynamicSrc(img, imgType) : "";
        btnType = "image";
      }// end if render

      setProperty("renderType", btnType);
      setProperty("imgSrc", jsurl);

      // Define button properties...
      int x = unit2pixel(dsButton.getX());
      int y = unit2pixel(dsButton.getY());
      int w = unit2pixel(dsButton.getWidth());
      int h = unit2pixel(dsButton.getHeight());
      // Position and size are converted from report units to pixels before being wrapped into the
      // rect property.
      setProperty("rect", ExportHelper.wrapRectangle(x, y, w, h));

      String style = ExportHelper.getStyle(dsButton, ctx);

      // Output button element
      setProperty("btnClass", ctx.getCssName(dsButton));
      setProperty("value", (String) dsButton.getTemplate().getPropertyByName(
          "Text").getObject());
      setProperty("dsid", ctx.getDSId(dsButton));

      // NavItemType picks which availability check applies: for example type 3 with canBack false
      // sets disabled and appends opacity 0.3 to the style, while type 2 tests canForward the same
      // way.
      int type = ((Integer) dsButton.getTemplate().getPropertyByName(
          "NavItemType").getObject()).intValue();

      setProperty("type", Integer.toString(type));
      setProperty("compType", String.valueOf(dsButton.getObjectType()));
      boolean back = ((ExportRuntimeInfo) ctx).canBack(dsButton);
      boolean forward = ((ExportRuntimeInfo) ctx).canForward(dsButton);

      if (type == 3)
      { // Previous page
        if (!back)
        {
          setProperty("disabled", "disabled");
          style += "  opacity:0.3;";
        }
        else
        {
          setProperty("disabled", "");
        }
      }
      else if (type == 2)
      {
        if (!forward)
        {
          setProperty("disabled", "disabled");
          style += "  opacity:0.3;";
        }
        else
        {
          setProperty("disabled", "");
        }
      }
      else if (back || forward)
      {
        // Any other type is enabled when either direction is available.
        setProperty("disabled", "");
      }
      else if ((type == 5) && (!back && !forward))
      {
        // Type 5 is disabled only when neither direction is available; other types in that case
        // get no disabled property at all.
        setProperty("disabled", "disabled");
        style += "  opacity:0.3;";
      }

      // Set after the type checks so any opacity suffix added above is included.
      setProperty("btnStyle", style);

      buf.append(toHTMLString());
    }
    catch (Exception e)
    {
      throw new WRException(ErrorCodes.EXPT_WC_NAVBCONTROL, e);
    }
    finally
    {
      // Runs even when rendering throws, so it always pairs with the beforeRender call.
      super.afterRender();
    }
  }
}
