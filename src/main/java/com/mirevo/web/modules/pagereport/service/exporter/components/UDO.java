/*
 * Renders a user-defined report object as HTML by filling properties of a component template and
 * appending the template's output to the render buffer. Objects whose toHTML returns markup are
 * passed through as an HTML block. Other objects are painted into an image by a renderer class
 * loaded by name, with an optional image map of clickable areas. render runs between beforeRender
 * and afterRender, and any exception comes back as a WRException with the UDO error code.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.util.loader.DynamicClassManager;
import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.AreaAttrBean;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.LinkedList;
import java.util.List;

import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.udo.HtmlGeneratable;
import jet.udo.JRObjectRender;
import jet.udos.JHyperLinkRslt;

public class UDO extends ComponentBase {

  public UDO(JRObjectResult obj, RuntimeInfo context) {
    super(obj, context);
  }

  @Override
  public void render(RenderBuffer buffer) throws WRException {
    super.beforeRender();
    try {
      // The template is chosen by this class's name and set up before any property or view-logic
      // switch below is applied.
      initialize(ExportHelper.getTemplatePath(UDO.class.getName()));

      JRVisiableResult rslt = (JRVisiableResult) dsObj;
      String cssName = ctx.getCssName(rslt);
      int x = geom.getX();
      int y = geom.getY();
      int w = geom.getW();
      int h = geom.getH();
      String title = "";
      String style = ExportHelper.getStyle(rslt, ctx);
      StringBuffer tStyleSb = new StringBuffer();
      String htmlCode = null;
// process UDO
      if (rslt instanceof HtmlGeneratable) {
        // The cast to Object lets this instanceof compile whatever the static type relation is;
        // hyperlink results get the CSS class and supply their tooltip as the title.
        if ((Object) rslt instanceof JHyperLinkRslt) {
          ((JHyperLinkRslt) (Object) rslt).setClass(cssName);
          title = (String) rslt.getPropertyByName("toolTipText").getObject();
        }
        // A null result here sends the object down the image branch, even though it is
        // HtmlGeneratable.
        htmlCode = ((HtmlGeneratable) rslt).toHTML();
        if (htmlCode != null) {
          Color color = (Color) rslt.getPropertyByName("foreground").getObject();
          if (color != null) {
            tStyleSb.append("A.").append(cssName).append(":link {color:").append(ExportHelper.getColor(color)).append("}\n");
          }
        }
      }
      if (htmlCode != null) {
        // The z-index goes into the inline style so that overlapping components stack in their
        // assigned order.
        style += " z-index:" + getZIndex() + "; ";
        setProperty("id", cssName);
        setProperty("title", title.equals("") ? "" : title);
        setProperty("cssClass", cssName);
        setProperty("compType", String.valueOf(rslt.getObjectType()));
        setProperty("dsId", ctx.getDSId(rslt));
        setProperty("rect", ExportHelper.wrapRectangle(x, y, w, h));
        String tempStyle = ((HtmlGeneratable) rslt).getStyle();
        if (tempStyle == null) {
          tempStyle = "";
        }
        // The object's own style comes after the computed one, so where both set the same CSS
        // property, the object's value wins.
        setProperty("cssStyle", (style + tempStyle));
        setProperty("htmlcode", htmlCode);
      } else { //non-html UDO
        style += " z-index:" + getZIndex() + "; ";
        setProperty("id", cssName);
        setProperty("title", title.equals("") ? "" : title);
        setProperty("cssClass", cssName);
        setProperty("dsId", ctx.getDSId(rslt));
        setProperty("rect", ExportHelper.wrapRectangle(x, y, w, h));

        Object o = null;
        String imgSrc = "";
        String[] links = null;
        java.awt.Rectangle[] areas = null;
        // The renderer class name is read from the "UDORenderName" property and built with its
        // no-argument constructor; an unknown class or a failed construction throws and is wrapped
        // below.
        Class cls = DynamicClassManager.getInstance().getClass((String) rslt.getPropertyByName("UDORenderName").getObject());
        JRObjectRender render = (JRObjectRender) cls.newInstance();
        if (render != null) {
          render.setProperty(rslt);
          java.awt.Rectangle r = rslt.getBounds();
          ((Component) render).setBounds(r);
          BufferedImage image = new BufferedImage(r.width, r.height, BufferedImage.TYPE_INT_ARGB);
          Graphics g = image.getGraphics();
          ((Component) render).paint(g);
          imgSrc = ctx.buildDynamicSrc(image, 3);
          if (rslt instanceof HtmlGeneratable) {
            areas = ((HtmlGeneratable) rslt).getHyperLinkAreas();
            links = ((HtmlGeneratable) rslt).getHyperLinks();
          }
        }

        // A null alt from the template becomes an empty string, so later equals checks are safe.
        String alt = rslt.getTemplate().getAlt(rslt) == null ? "" : rslt.getTemplate().getAlt(rslt);
        // The displayed size comes from the result's width and height in report units, not from
        // the painted bounds.
        setProperty("image/imgWidth", String.valueOf(unit2pixel(rslt.getWidth())));
        setProperty("image/imgHeight", String.valueOf(unit2pixel(rslt.getHeight())));
        setProperty("image/imgSrc", imgSrc);
        setProperty("image/imgAlt", alt);
        setProperty("image/imgTitle", title);

        if (areas != null && links != null) {
          setProperty("image/imgStyle", "CURSOR: pointer;");
          // The map name is the image source up to its last dot plus "_map", e.g. "img/p1_7.png"
          // gives "img/p1_7_map"; a source with no dot makes substring throw.
          int idx = imgSrc.lastIndexOf(".");
          String imgSrcName = imgSrc.substring(0, idx);
          String mapName = imgSrcName + "_map";
// setting for image
          setProperty("image/imgMap", mapName);
          // setting for mapping
          setProperty("mapping/mapname", mapName);
          List list = new LinkedList();
          // Areas and links are paired by index, and the loop stops at the shorter array.
          for (int i = 0; i < areas.length && i < links.length; i++) {
            AreaAttrBean bean = new AreaAttrBean();
            // A blank link becomes a no-op script URL, so the area stays clickable but does
            // nothing; a null entry would throw here.
            if (links[i].trim().equals("")) {
              links[i] = "javascript:function _(){};";
            }
            bean.setHref(links[i]);
            // The area title is the alt text if present, else the tooltip title, else the link
            // itself.
            bean.setTitle(alt.equals("") ? (title.equals("") ? links[i] : title) : alt);
            // The coordinates are the inclusive corners x1,y1,x2,y2, e.g.
            // x=10,y=20,width=30,height=5 gives "10,20,39,24".
            bean.setCoords(areas[i].x + "," + areas[i].y + "," + (areas[i].x + areas[i].width - 1) + "," + (areas[i].y + areas[i].height - 1));
            // The target property gets a leading underscore, so "blank" becomes "_blank".
            bean.setTarget("_" + rslt.getPropertyByName("target").getObject());
            list.add(bean);
          }
          // The areas section repeats once per bean, reading from the "areaList" context value.
          viewLogic.getViewLogic("mapping/areas").setIterations(list.size());
          viewLogic.putContextValue("areaList", list);
        } else {
          viewLogic.getViewLogic("mapping").setVisible(false);
        }
      }

      // For HTML output, the image and mapping sections are hidden, so only the htmlcode block
      // shows.
      if (htmlCode != null) { // html code
        viewLogic.getViewLogic("image").setVisible(false);
        viewLogic.getViewLogic("mapping").setVisible(false);
      }

      buffer.append(toHTMLString());
    } catch (Exception ex) {
      throw new WRException(ErrorCodes.EXPT_UDO, ex);
    } finally {
      super.afterRender();
    }
  }

  @Override
  public String getObjcType() {
    return null;
  }

}
