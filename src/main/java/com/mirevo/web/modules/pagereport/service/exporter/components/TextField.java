/*
 * Renders a single-line input as HTML from a field's render result and properties. It sets the
 * input type, length limits, value, title, readonly and disabled state, error-image visibility and
 * report-mode actions as template properties. Geometry follows TextArea: the render rectangle is
 * grown by the border widths. An invalid field is forced readonly and disabled, shown with a grey
 * background and the error image, and gets no id property. A valid field keeps its own ReadOnly
 * and Disabled settings and hides the image.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import jet.datastream.DSField;
import jet.datastream.JRObjectResult;
import jet.datastream.render.RenderTextField;
import jet.report.JRObjectTemplate;
import jet.report.mode.JetRptMode;
import jet.report.mode.common.RptRenderer;

public class TextField
  extends ComponentBase
{
  public TextField(JRObjectResult result, RuntimeInfo info)
  {
    super(result, info);
  }

  public void render(RenderBuffer buffer)
			throws WRException
  {
    super.beforeRender();

    try {
      initialize(ExportHelper.getTemplatePath(TextField.class.getName()));

      DSField field = (DSField)this.dsObj;

      String instName = field.getTemplate().getInstName();
      String name = (String)field.getPropertyByName("Name").getObject();

      RenderTextField render = (RenderTextField)(Object)field.getRender();
      int[] borderWidths = this.ctx.getBorderWidthArray();

      int x = unit2pixel(render.getX()) - borderWidths[1];
      int y = unit2pixel(render.getY()) - borderWidths[0];
      int width = unit2pixel(render.getWidth()) + 
	borderWidths[1] + 
	borderWidths[3];
      int height = unit2pixel(render.getHeight()) + 
	borderWidths[0] + 
	borderWidths[2];
      // A TextFieldType of 1 selects a password input, and every other value selects "text".
      int password = ((Number)field.getPropertyByName("TextFieldType")
	.getObject()).intValue() == 1 ? 1 : 0;
      boolean disabled = ((Boolean)field.getPropertyByName("Disabled")
	.getObject()).booleanValue();
      String title = (String)field.getPropertyByName("rTitle").getObject();
      boolean readOnly = ((Boolean)field.getPropertyByName("ReadOnly")
	.getObject()).booleanValue();

      // Maxlength and CharactorWidth must hold Number values. They become the max and size
      // attributes.
      int maxLength = ((Number)field.getPropertyByName("Maxlength")
	.getObject()).intValue();
      int charWidth = ((Number)field.getPropertyByName("CharactorWidth")
	.getObject()).intValue();

      String defaultType = "text";
      String style = ExportHelper.getStyle(field, this.ctx);

      StringBuffer head = new StringBuffer();
      boolean hasHeaderTag = this.ctx.buildRenderHeaderTag(head, field);
      setProperty("head", head.toString());
      setProperty("isPointer", hasHeaderTag ? " cursor:pointer;" : "");
      setProperty("rect", ExportHelper.wrapRectangle(x, y, width, height));
      setProperty("name", name == null ? "" : name);
      setProperty("type", password != 0 ? "password" : defaultType);
      setProperty("class", this.ctx.getCssName(field));
      setProperty("isFieldPointer", hasHeaderTag ? " cursor:pointer;" : "");
      setProperty("style", style);
      setProperty("fieldRect", ExportHelper.wrapRectangle(0, 0, width, height));
      // The value is the field's real text passed through transactValueStr before it goes into the
      // attribute.
      setProperty("value", ExportHelper.transactValueStr(ExportHelper.getRealText(field)));
      setProperty("max", String.valueOf(maxLength));
      setProperty("size", String.valueOf(charWidth));

      // rTitle must be non-null here, since equals is called on it directly.
      if (!title.equals("")) {
	setProperty("title", title);
      } else {
	setProperty("title", "");
      }

      // The error image path is the DHTML image directory followed by the icon file name. Its
      // display is toggled through "visible".
      String imgPath = this.ctx.getDhtmlImgPath();
      setProperty("errorImg", imgPath + "icon_error10x10.png");

      // For an invalid field, readonly, disabled, the grey background and the shown error image
      // are all forced, whatever the field's own properties say.
      if (!field.isValid()) {
	setProperty("visible", "display:block;");
	setProperty("disabledColor", "background-color:#C0C0C0;");
	setProperty("isDisable", "disabled");
	setProperty("isReadonly", " readonly=\"true\" ");
      } else {
	// The id property is set only in the valid branch.
	setProperty("id", instName);
	setProperty("visible", "display:none;");
	setProperty("disabledColor", "");

	if (readOnly) {
	  setProperty("isReadonly", " readonly=\"true\" ");
	} else {
	  setProperty("isReadonly", "");
	}

	if (disabled)
	  setProperty("isDisable", "disabled");
	else {
	  setProperty("isDisable", "");
	}
      }

      Object mode = null;
      if (!this.ctx.isRsd()) 
      {
	mode = ((JRObjectTemplate)field
	  .getTemplate()).getJetRptMode();
      }
      // Outside a report mode, the "actions" sub-view is hidden. Otherwise each action pair
      // becomes a key="value" attribute.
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

      if (hasHeaderTag) {
	setProperty("tail", "</a>");
      } else {
	setProperty("tail", "</div>");
      }
      // The text style is computed by buildFieldTextStyle just before the template is turned into
      // HTML.
      setProperty("textStyle", buildFieldTextStyle(field));
      buffer.append(toHTMLString());
    } catch (Exception e) {
      throw new WRException(ErrorCodes.EXPT_WC_TEXTFIELD, e);
    } finally {
      super.afterRender();
    }
  }

  /**
   * Returns "text", whereas the other components in these files return null.
   */
  public String getObjcType()
  {
    return "text";
  }
}
