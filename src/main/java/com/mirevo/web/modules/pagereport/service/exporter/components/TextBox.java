/*
 * Renders a text box container as HTML. It sets the box's style, rectangle and identifiers on a
 * template, renders every child result as a component into a separate buffer, and passes that
 * buffer's text as the box content. The z-index comes from getZIndex, so a parent calling
 * setZIndex before render controls stacking. Errors are wrapped as EXPT_TEXTBOX, and afterRender
 * runs in every case.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.Component;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import java.util.Vector;

import jet.datastream.DSTextBox;
import jet.datastream.JRObjectResult;

public class TextBox
  extends ComponentBase
{
  public TextBox(JRObjectResult result, RuntimeInfo info)
  {
    super(result, info);
  }

  public void render(RenderBuffer buffer)
			throws WRException
  {
    super.beforeRender();

    try {
      initialize(ExportHelper.getTemplatePath(TextBox.class.getName()));

      DSTextBox textBox = (DSTextBox)this.dsObj;

      String dsId = this.ctx.getDSId(textBox);

      int x = this.geom.getX();
      int y = this.geom.getY();
      int w = this.geom.getW();
      int h = this.geom.getH();
      String cssName = this.ctx.getCssName(textBox);
      // The z-index is read from getZIndex, so a parent such as TabularCell sets the stacking
      // order before calling render.
      String style = ExportHelper.getStyle(textBox, this.ctx) + " z-index:" + 
	getZIndex() + "; ";

      setProperty("cssClass", cssName);
      setProperty("id", ExportHelper.prefixNaming(""));
      setProperty("compType", String.valueOf(textBox.getObjectType()));
      setProperty("dsId", dsId);
      setProperty("style", style);
      setProperty("rect", ExportHelper.wrapRectangle(x, y, w, h));

      Component component = null;
      Vector children = textBox.getChildren();

      int size = children.size();

      RenderBuffer contentBuffer = new RenderBuffer(1024);
      // Children are numbered downward, from the child count to 1. A box with 4 children gives
      // z-indexes 4, 3, 2, 1, so the first child is on top.
      for (int i = 0; i < size; i++) {
	component = ExportHelper.createComponent(
	  ExportHelper.getRealObject((JRObjectResult)children
	  .elementAt(i)),
	  this.ctx);
	if (component != null) {
	  component.setZIndex(size - i);
	  component.render(contentBuffer);
	}
      }

      setProperty("content", contentBuffer.toString());
      buffer.append(toHTMLString());
    } catch (Exception e) {
      throw new WRException(ErrorCodes.EXPT_TEXTBOX, e);
    } finally {
      super.afterRender();
    }
  }

  public String getObjcType()
  {
    return null;
  }
}
