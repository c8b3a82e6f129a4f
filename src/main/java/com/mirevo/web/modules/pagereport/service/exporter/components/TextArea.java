/*
 * Renders a multi-line input box as HTML from a field's render result and its Name, NumberLines,
 * CharactorWidth, Disabled, ReadOnly and rTitle properties. The outer rectangle is the render
 * rectangle grown by the border widths. Readonly, disabled, title and pointer attributes are set
 * as template properties. Report-mode actions are added outside RSD, and the "actions" sub-view is
 * hidden when there is no mode. The closing tail matches the opening header markup.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import jet.datastream.DSField;
import jet.datastream.JRObjectResult;
import jet.datastream.render.RenderTextArea;
import jet.report.JRObjectTemplate;
import jet.report.mode.JetRptMode;
import jet.report.mode.common.RptRenderer;

public class TextArea extends ComponentBase
{
  public TextArea(JRObjectResult result, RuntimeInfo info)
  {
    super(result, info);
  }

  public void render(RenderBuffer buffer)
			throws WRException
  {
    super.beforeRender();
    try {
      initialize(ExportHelper.getTemplatePath(TextArea.class.getName()));

      DSField field = (DSField)this.dsObj;
      String instName = field.getTemplate().getInstName();
      // A null Name is emitted as an empty name attribute further down.
      String name = (String)field.getPropertyByName("Name").getObject();

      RenderTextArea render = (RenderTextArea)(Object)
	field.getRender();
      int[] borderWidths = this.ctx.getBorderWidthArray();

      // The box is moved up and left by the top and left borders and grown by both borders per
      // axis. A 100px render width with borders {1,2,1,2} gives x shifted by 2 and a width of 104.
      int x = unit2pixel(render.getX()) - borderWidths[1];
      int y = unit2pixel(render.getY()) - borderWidths[0];
      int width = unit2pixel(render.getWidth()) + 
	borderWidths[1] + 
	borderWidths[3];
      int height = unit2pixel(render.getHeight()) + 
	borderWidths[0] + 
	borderWidths[2];
      // NumberLines and CharactorWidth must hold Number values. They become the rows and cols
      // attributes.
      int rows = ((Number)field.getPropertyByName("NumberLines")
	.getObject()).intValue();
      int cols = ((Number)field.getPropertyByName("CharactorWidth")
	.getObject()).intValue();

      boolean disabled = ((Boolean)field.getPropertyByName("Disabled")
	.getObject()).booleanValue();
      // Unlike Text, rTitle is used directly. A null value makes the equals call below throw, and
      // that is reported as EXPT_WC_TEXTAREA.
      String title = (String)field.getPropertyByName("rTitle").getObject();
      boolean readOnly = ((Boolean)field.getPropertyByName("ReadOnly")
	.getObject()).booleanValue();
      String style = ExportHelper.getStyle(field, this.ctx);
      StringBuffer head = new StringBuffer();
      boolean hasHeaderTag = this.ctx.buildRenderHeaderTag(head, field);
      setProperty("head", head.toString());
      // isPointer and isFieldPointer carry the same pointer cursor, one for the wrapper and one
      // for the field itself.
      setProperty("isPointer", hasHeaderTag ? " cursor:pointer;" : "");
      setProperty("rect", ExportHelper.wrapRectangle(x, y, width, height));
      setProperty("id", instName);
      setProperty("name", name == null ? "" : name);
      setProperty("class", this.ctx.getCssName(field));
      setProperty("isFieldPointer", hasHeaderTag ? " cursor:pointer;" : "");
      setProperty("style", style);
      // The inner field fills the wrapper from its origin, using the expanded width and height.
      setProperty("fieldRect", ExportHelper.wrapRectangle(0, 0, width, height));
      setProperty("rows", String.valueOf(rows));
      setProperty("cols", String.valueOf(cols));

      if (!title.equals("")) {
	setProperty("title", title);
      } else {
	setProperty("title", "");
      }

      if (readOnly) {
	setProperty("isReadonly", " readonly=\"true\" ");
      } else {
	setProperty("isReadonly", "");
      }

      if (disabled) {
	setProperty("isDisable", "disabled");
      }
      else {
	setProperty("isDisable", "");
      }

      // Without a report mode, the whole "actions" sub-view is hidden rather than filled with an
      // empty string.
      Object mode = null;
      if (!this.ctx.isRsd()) 
      {
	mode = ((JRObjectTemplate)field
	  .getTemplate()).getJetRptMode();
      }
      if (mode != null) {
	RptRenderer currentRender = ((JetRptMode)mode)
	  .getCurrentRender();

	String[][] actions = this.ctx.buildActionList(currentRender, this.ctx.getDSId(field));

	String actionAttrs = "";
	for (int a = 0; a < actions.length; a++) {
	  actionAttrs = actionAttrs + ExportHelper.wrapKeyValuePair(
	    actions[a][0], 
	    actions[a][1], "=");
	}
	setProperty("actions", actionAttrs);
      } else {
	this.viewLogic.getViewLogic("actions").setVisible(false);
      }

      setProperty("content", ExportHelper.getRealText(field));

      // The tail closes whatever head opened: "</a>" after a header tag, "</div>" otherwise.
      if (hasHeaderTag) {
	setProperty("tail", "</a>");
      } else {
	setProperty("tail", "</div>");
      }
      buffer.append(toHTMLString());
    } catch (Exception e) {
      throw new WRException(ErrorCodes.EXPT_WC_TEXTAREA, e);
    } finally {
      super.afterRender();
    }
  }

  public String getObjcType()
  {
    return null;
  }
}
