/*
 * Renders an embedded object from a report as object and embed markup through this class's
 * template. The Type, ClassID and CodeBase properties go into dedicated attributes when they are
 * non-empty. Size comes from the component geometry, and the style carries the component's
 * z-index. Other qualifying properties become a list of key/value params that the template
 * iterates for both the param and the embed sections. Plain file names in src, filename or archive
 * are rewritten into a dynamic URL carrying the session, report set and report name. A textarea
 * wrapper is shown only for frameless output with browser type 0, and errors become WRException
 * with the OLE error code.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.KeyValueBean;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

import jet.datastream.DSOLEObj;
import jet.datastream.JRObjectResult;

public class OLE extends ComponentBase
{
  public OLE(JRObjectResult dsObj, RuntimeInfo ctx)
  {
    super(dsObj, ctx);
  }

  @Override
  public String getObjcType()
  {
    return null;
  }

  @Override
  public void render(RenderBuffer buf) throws WRException
  {
    super.beforeRender();
    try
    {
      String tplPath = ExportHelper.getTemplatePath(OLE.class.getName());
      initialize(tplPath);

      // This local variable shadows the inherited field with the casted type, and the rest of the
      // method uses it.
      DSOLEObj dsObj = (DSOLEObj) this.dsObj;

      String dsid = ctx.getDSId(dsObj);

      Hashtable<String,Object> prop = dsObj.getProperties();

      String cssName = ctx.getCssName(dsObj);
      String style = ExportHelper.getStyle(dsObj, ctx);

      // These three values are dereferenced by equals below, so a null value ends rendering with
      // WRException.
      String className = (String) dsObj.getPropertyByName("Type").getObject();

      String classId = (String) dsObj.getPropertyByName("ClassID").getObject();
      String codeBase = (String) dsObj.getPropertyByName("CodeBase").getObject();

      // The z-index is appended after the computed style so it sits last in the style string.
      setProperty("style", style + " z-index:" + this.getZIndex() + "; ");

      setProperty("id", cssName);
      setProperty("dsId", dsid);
      setProperty("cssClass", cssName);
      setProperty(
          "rect",
          ExportHelper.wrapRectangle(geom.getX(), geom.getY(), geom.getW(),
              geom.getH()));

      // The textarea wrapper is shown only for frameless output with browser
      // type 0
      if ((ctx.noFrame()) && (ctx.getBrowserType() == 0))
      {
        // Uses the same test as textareaEnd further down, so the wrapper's opening and closing
        // parts are always shown or hidden together.
        viewLogic.getViewLogic("textareaBegin").setVisible(true);
      }
      else
      {
        viewLogic.getViewLogic("textareaBegin").setVisible(false);
      }

      // ClassID, CodeBase and Type are written only when not empty
      if (!classId.equals(""))
      {
        setProperty("objClassId", classId);
      }

      if (!codeBase.equals(""))
      {
        setProperty("objCodeBase", codeBase);
        setProperty("embedCodeBase", codeBase);
      }

      if (!className.equals(""))
      {
        setProperty("objType", className);
        setProperty("embedType", className);
      }

      setProperty("objWidth", String.valueOf(geom.getW()));
      setProperty("objHeight", String.valueOf(geom.getH()));
      setProperty("embedWidth", String.valueOf(geom.getW()));
      setProperty("embedHeight", String.valueOf(geom.getH()));

      // The remaining non-empty string properties become params
      List<KeyValueBean> params = new LinkedList<KeyValueBean>();
      KeyValueBean bean;

      // Hashtable key order is unspecified, so the order of params can vary, but wmode is always
      // appended last.
      for (Enumeration en = prop.keys(); en.hasMoreElements();)
      {
        // A new bean is needed on each pass because every bean added is kept in the list.
        bean = new KeyValueBean(null, null);
        String propName = (String) en.nextElement();
        // Only properties whose type is 6 pass this check, and their value is cast to String
        // below.
        if (dsObj.getPropertyByName(propName).getPropType() != 6)
        {
          continue;
        }

        // These three are already written as dedicated attributes, so they are not repeated as
        // params.
        if (propName.equals("ClassID") || propName.equals("CodeBase")
            || propName.equals("Type"))
        {
          continue;
        }

        String value = (String) dsObj.getPropertyByName(propName).getObject();
        if (!value.equals(""))
        {
          if (propName.toLowerCase().equals("src")
              || propName.toLowerCase().equals("filename")
              || propName.toLowerCase().equals("archive"))
          {
            // Values containing a slash are kept as given; a bare name such as clip.swf becomes
            // the dynamic path plus ?op=108&ole_filename=<encoded
            // name>&sessionid=…&rptsetid=…&rptname=…, and only the file name is encoded.
            if (value.indexOf("/") == -1)
            {
              value = ctx.getDynamicImgPath() + "?" + "op" + "="
                  + 108 + "&" + "ole_filename"
                  + "=" + ExportHelper.encode(value) + "&" + "sessionid" + "="
                  + ctx.getSessionID() + "&" + "rptsetid" + "="
                  + ctx.getRptSetID() + "&" + "rptname" + "="
                  + ctx.getRptName();
            }
          }
          // Keys are lowercased, so Src and src both produce the param name src.
          bean.setKey(propName.toLowerCase());
          bean.setValue(value);
          params.add(bean);
          // For browser types other than 0, a src property is also
          // passed as a "movie" param
          if (propName.toLowerCase().equals("src"))
          {
            if (ctx.getBrowserType() != 0)
            {
              params.add(new KeyValueBean("movie", value));
            }
          }
        }
      }

      // Every object gets wmode=opaque as its final param.
      params.add(new KeyValueBean("wmode", "opaque"));

      // Both sections iterate once per list entry because the template reads the same "model" list
      // for the param tags and for the embed attributes.
      viewLogic.getViewLogic("params").setIterations(params.size());
      viewLogic.getViewLogic("embedProps").setIterations(params.size());
      viewLogic.putContextValue("model", params);

      if ((ctx.noFrame()) && (ctx.getBrowserType() == 0))
      {
        viewLogic.getViewLogic("textareaEnd").setVisible(true);
      }
      else
      {
        viewLogic.getViewLogic("textareaEnd").setVisible(false);
      }
      buf.append(toHTMLString());
    }
    catch (Exception e)
    {
      throw new WRException(ErrorCodes.EXPT_OLE, e);
    }
    finally
    {
      super.afterRender();
    }
  }
}
