/*
 * Renders a navigation control container and all of its buttons. Inside the
 * beforeRender/afterRender bracket it loads this class's template and sets the container's pixel
 * rectangle, dsid, CSS class, style, instance name and object type. It then renders each child
 * through NavigateButton into a separate buffer and stores that markup as the "buttons" property.
 * Only after that does it append the container HTML, and any failure becomes WRException with the
 * navigation control error code.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import java.util.Vector;

import jet.datastream.DSNavigateButton;
import jet.datastream.DSNavigateControl;
import jet.datastream.JRObjectResult;

public class NavigateControl extends ComponentBase
{
  public NavigateControl(JRObjectResult dsObj, RuntimeInfo ctx)
  {
    super(dsObj, ctx);
  }

  @Override
  public void render(RenderBuffer buf) throws WRException
  {
    super.beforeRender();
    try
    {
      String tplPath = ExportHelper.getTemplatePath(NavigateControl.class
          .getName());
      initialize(tplPath);
      // The parent object
      DSNavigateControl dsControl = (DSNavigateControl) dsObj;

      // Define parent object properties
      int x = unit2pixel(dsControl.getX());
      int y = unit2pixel(dsControl.getY());
      int w = unit2pixel(dsControl.getWidth());
      int h = unit2pixel(dsControl.getHeight());

      String rect = ExportHelper.wrapRectangle(x, y, w, h);
      String dsid = ctx.getDSId(dsControl);
      String cssName = ctx.getCssName(dsControl);
      String style = ExportHelper.getStyle(dsControl, ctx);

      setProperty("dsid", dsid);
      setProperty("navctrlClass", cssName);
      setProperty("navctrlStyle", style);
      setProperty("rect", rect);
      setProperty("instanceName", dsControl.getTemplate().getInstName());
      setProperty("compType", String.valueOf(dsControl.getObjectType()));

      Vector components = dsControl.getChildren();
      // Iterate through the child components
      RenderBuffer childBuf = new RenderBuffer(1024);
      // Each child is cast to DSNavigateButton; a child of another type throws ClassCastException,
      // which ends up wrapped in WRException.
      for (DSNavigateButton navbtn : (Vector<DSNavigateButton>)components)
      {
        new NavigateButton(navbtn, ctx).render(childBuf);
      }
      // Children are rendered first so their complete markup is in place before toHTMLString
      // builds the container.
      setProperty("buttons", childBuf.toString());

      buf.append(toHTMLString());

    }
    catch (Exception e)
    {
      throw new WRException(ErrorCodes.EXPT_WC_NAVBCONTROL, e);
    }
    finally
    {
      super.afterRender();
    }
  }

  @Override
  public String getObjcType()
  {
    return null;
  }
}
