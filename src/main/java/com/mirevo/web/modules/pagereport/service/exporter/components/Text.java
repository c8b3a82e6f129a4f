/*
 * Renders a text field as HTML positioned inside its own border area, using the field's render
 * result for the line text and line positions. Text content is emitted in one of two forms. When
 * TransWhileToHtml is true, each line becomes an absolutely placed entry iterated by the "content"
 * view. Otherwise the whole text goes into one div in "contentAlter", and each branch hides the
 * view it does not use. Highlighting, header-tag wrapping and report-mode actions add attributes
 * around this content. As in the other components, failures surface as WRException and afterRender
 * always runs.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.KeyValueBean;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import java.awt.Color;
import java.util.LinkedList;
import java.util.List;

import jet.datastream.DSField;
import jet.datastream.JRObjectResult;
import jet.datastream.render.RenderText;
import jet.report.JRObjectTemplate;
import jet.report.mode.JetRptMode;
import jet.report.mode.common.RptRenderer;
import jet.util.Propertiable;

public class Text
  extends ComponentBase
{
  public Text(JRObjectResult result, RuntimeInfo info)
  {
    super(result, info);
  }

  public void render(RenderBuffer buffer)
			throws WRException
  {
    super.beforeRender();

    try {
      initialize(ExportHelper.getTemplatePath(Text.class.getName()));

      DSField field = (DSField)this.dsObj;

      String instName = field.getTemplate().getInstName();

      RenderText render = (RenderText)(Object)field.getRender();
      // highlight applies only when this exact field is the single target. highlightAll applies
      // when the field is among the target set. If both are true, the single-target style wins
      // because it is checked first below.
      boolean highlight = (this.ctx.isHighLight()) &&
	(field == this.ctx.getTargetObject());
      boolean highlightAll = (this.ctx.isHighLightAll()) &&
	(this.ctx.getTargetObjects().contains(field));
      String text = field.getText();

      String title = null;
      Propertiable titleProperty = field
	.getPropertyByName("rTitle");
      // rTitle is optional here. When the property is absent, title stays null and later becomes
      // an empty textTitle.
      if (titleProperty != null) {
	title = (String)titleProperty.getObject();
      }

      // Index 0 of the border widths offsets tops and index 1 offsets lefts. Indexes 0+2 reduce
      // height and 1+3 reduce width, so a 100px-wide field with borders {1,2,1,2} gets an inner
      // width of 96.
      int[] borderWidths = this.ctx.getBorderWidthArray();

      // TransWhileToHtml must exist and hold a Boolean. Otherwise the exception is caught below
      // and reported as EXPT_WC_TEXT.
      boolean transWhileToHtml = ((Boolean)field
	.getPropertyByName("TransWhileToHtml")
	.getObject())
	.booleanValue();

      // Each row of linePos holds a line's left and top in report units. firstLeft and firstTop
      // are used only when there are no lines to render.
      int[][] linePos = render.getEveryLinePos();
      int firstLeft = (linePos != null) && (linePos.length > 0) ? 
	unit2pixel(linePos[0][0] - borderWidths[1]) : 0;
      int firstTop = (linePos != null) && (linePos.length > 0) ? 
	unit2pixel(linePos[0][1] - borderWidths[0]) : 0;

      int width = unit2pixel(field.getWidth()) - borderWidths[1] - borderWidths[3];
      int height = unit2pixel(field.getHeight()) - borderWidths[0] - borderWidths[2];

      RenderBuffer textStyle = new RenderBuffer(256)
	.append(ExportHelper.getStyle(field, this.ctx));
      StringBuffer head = new StringBuffer();
      // buildRenderHeaderTag appends the opening markup into head. Its result decides the pointer
      // cursor and whether the tail closes with "</a>" or "</div>".
      boolean hasHeaderTag = this.ctx.buildRenderHeaderTag(head, 
	field);

      boolean wordWrap = 
	((Boolean)field.getPropertyByName("WordWrap")
	.getObject())
	.booleanValue();

      setProperty("head", head.toString());

      setProperty("textId", instName);
      setProperty("cssClass", this.ctx.getCssName(field));

      textStyle.appendC("overflow", "hidden")
	.appendC("position", "absolute");
      if (hasHeaderTag) {
	textStyle.appendC("cursor", "pointer");
      }

      textStyle.appendC("border-width", "0px");
      // The text rectangle starts at 0,0 relative to its container and uses the inner size
      // computed above.
      textStyle.appendR(0, 0, width, height);

      // An empty highlightStyle lets the later concatenations run unchanged when nothing is
      // highlighted.
      String highlightStyle = "";
      if (highlight)
      {
	highlightStyle = " background-color :Highlight ";
	textStyle.appendC("color", "HighlightText");
      }
      else if (highlightAll) {
	highlightStyle = " background-color :" + ExportHelper.getColor(Color.YELLOW);
	textStyle.appendC("color", ExportHelper.getColor(Color.BLACK));
      }

      setProperty("textValue", ExportHelper.transactValueStr(text));
      if ((title == null) || (title.equals(""))) {
	setProperty("textTitle", "");
      } else {
	setProperty("textTitle", title);
      }

      setProperty("textStyle", textStyle.toString());

      // The report mode is only looked up outside RSD. A null mode leaves the actions property
      // empty.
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

	StringBuffer actionAttrs = new StringBuffer();
	// Each action pair becomes one attribute through wrapKeyValuePair with "=", and the attributes
	// are concatenated in list order.
	for (int a = 0; a < actions.length; a++) {
	  actionAttrs.append(ExportHelper.wrapKeyValuePair(
	    actions[a][0], 
	    actions[a][1], "="));
	}

	setProperty("actions", actionAttrs.toString());
      } else {
	setProperty("actions", "");
      }

      int lineCount = 0;
      List lines = render.getVLines();
      if (lines != null) {
	lineCount = lines.size();
      }
      if ((lines != null) && (lineCount > 0))
      {
	if (transWhileToHtml) {
	  LinkedList contents = new LinkedList();
	  for (int line = 0; line < lineCount; line++) {
	    StringBuffer lineContent = new StringBuffer();

	    // Per-line positions index linePos by line number, so a non-empty linePos is expected to
	    // have a row for every line in getVLines.
	    int left = (linePos != null) && 
	      (linePos.length > 0) ? 
	      unit2pixel(linePos[line][0]) - borderWidths[1] : 0;
	    int top = (linePos != null) && 
	      (linePos.length > 0) ? 
	      unit2pixel(linePos[line][1]) - borderWidths[0] : 0;
	    String lineStyle = "" + (wordWrap ? "" : "white-space:nowrap;") + "overflow:visible; position:absolute; border-width:0px; text-decoration:inherit;";
	    // A HorizontalAlignment value of 1 writes only left and top. Any other value goes through
	    // wrapRectangle with -1 for width and height.
	    int leftAlign = 1;
	    if (((Integer)field.getTemplate()
	      .getPropertyByName("HorizontalAlignment")
	      .getObject())
	      .intValue() == leftAlign)
	    {
	      lineStyle = lineStyle + "left: " + left + "px;";
	      lineStyle = lineStyle + "top: " + top + "px;";
	    }
	    else {
	      lineStyle = lineStyle + ExportHelper.wrapRectangle(left, top, -1, -1);
	    }
	    lineStyle = lineStyle + highlightStyle;

	    // When highlighted, each line's text is also wrapped in an inner div carrying the same
	    // background style.
	    if ((highlight) || (highlightAll)) {
	      lineContent.append("<div style=\"" + highlightStyle + "\">");
	    }
	    lineContent.append(ExportHelper.transactStr((String)lines.get(line)));
	    if ((highlight) || (highlightAll)) {
	      lineContent.append("</div>");
	    }
	    // Each KeyValueBean pairs a line's style with its markup. The list goes into the view
	    // context as "contents", and the "content" view repeats once per entry.
	    contents.add(new KeyValueBean(lineStyle, lineContent.toString()));
	  }

	  this.viewLogic.putContextValue("contents", contents);
	  this.viewLogic.getViewLogic("content").setIterations(contents.size());
	  this.viewLogic.getViewLogic("contentAlter").setVisible(false);
	}
	else {
	  // In this mode the whole value is written once into a div sized to the inner area, so line
	  // positions are not used.
	  this.viewLogic.getViewLogic("content").setVisible(false);

	  StringBuffer content = new StringBuffer();

	  content.append("<div style=\"overflow:visible; " + (wordWrap ? "" : "white-space:nowrap;") + " position:absolute; border-width:0px;" + ExportHelper.wrapRectangle(0, 0, width, height) + highlightStyle + "\">");

	  content.append(ExportHelper.transactValueStr(text));

	  content.append("</div>");

	  setProperty("contentAlter/contentSpan", content.toString());
	}
      } else {
	// With no lines, an empty span is placed at the first line position and the alternate view is
	// hidden.
	setProperty("content", "<span style=\"overflow:visible; position:absolute; border-width:0px;text-decoration:inherit;" + ExportHelper.wrapRectangle(firstLeft, firstTop, -1, -1) + highlightStyle + "\">" + "</span>");

	this.viewLogic.getViewLogic("contentAlter").setVisible(false);
      }
      if (hasHeaderTag) {
	StringBuffer tail = new StringBuffer();
	// An empty value under a header tag gets ten non-breaking spaces before "</a>", so the anchor
	// still has content to click.
	if ((text == null) || (text.equals("")))
	{
	  tail.append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
	}
	tail.append("</a>");
	setProperty("tail", tail.toString());
      }
      else {
	setProperty("tail", "</div>");
      }
      buffer.append(toHTMLString());
    } catch (Exception e) {
      throw new WRException(ErrorCodes.EXPT_WC_TEXT, e);
    } finally {
      super.afterRender();
    }
  }

  public String getObjcType()
  {
    return null;
  }
}
