/*
 * Renders a table result as a stack of absolutely positioned div elements: an optional table
 * background, a background and right border for each column, and an outer border. These are joined
 * into the "tableBody" template property. Positions are converted from report units to pixels, and
 * widths and heights are trimmed for non-IE browsers when borders are shown. renderBackground
 * stores the background markup in a field that render then reads. render runs between beforeRender
 * and afterRender and wraps failures in a WRException with the table error code.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.Vector;

import jet.JDException;
import jet.datastream.DSColumn;
import jet.datastream.DSTable;
import jet.datastream.JRObjectResult;

public class VOTable extends ComponentBase {

  /**
   * Holds the table background div; it is set only when the template gives a background colour.
   */
  private String backgroundHtml;

  public VOTable(JRObjectResult obj, RuntimeInfo context) {
    super(obj, context);
  }

  @Override
  public void render(RenderBuffer buffer) throws WRException {
    super.beforeRender();
    try {
      initialize(ExportHelper.getTemplatePath(VOTable.class.getName()));

      DSTable vtable = (DSTable) dsObj;
      RenderBuffer table = new RenderBuffer(1024);

      // These bounds are computed once and reused for the background, each column's top and
      // height, and the outer border.
      Rectangle rectangle = renderBackground(vtable);
      Vector children = vtable.getChildren();
      if (backgroundHtml != null) {
        table.append(backgroundHtml);
      }

      if (children != null) {
        // This calls the private column helper below with the child list, not the base-class
        // afterRender hook.
        table.append(afterRender(children, rectangle));
      }
//draw border of vtable
      if (rectangle != null && vtable != null && vtable.getTemplate().getShowBorder(vtable)) {
        table.append(drawRectangle(rectangle, Color.black, null));
      }
      setProperty("tableBody", table.toString());
      buffer.append(toHTMLString());
    } catch (Exception ex) {
      throw new WRException(ErrorCodes.EXPT_VOTABLE, ex);
    } finally {
      super.afterRender();
    }
  }

  /*
   * render background of vtable
   */
  private Rectangle renderBackground(DSTable vtable) throws JDException {
    Rectangle rect = computeBounds(vtable);

    Color c = vtable.getTemplate().getBackground(vtable);
    if (c != null) {
      backgroundHtml = drawRectangle(rect, null, c);
    }
    return rect;
  }

  /*
   * compute bounds of vtable
   */
  private Rectangle computeBounds(DSTable vtable) throws JDException {
    int x = unit2pixel(vtable.getX());
    int y = unit2pixel(vtable.getY());
    int w = unit2pixel(vtable.getWidth());
    int h = unit2pixel(vtable.getHeight());

    // A border is zoom/100 pixels wide, with a minimum of 1, and counts on both sides: zoom 250
    // shrinks w and h by 4, while zoom 50 or 100 shrinks them by 2.
    if (!ctx.isIE() && vtable.getTemplate().getShowBorder(vtable)) {
      int zoom = ctx.getZoom();
      w -= 2 * (zoom / 100 == 0 ? 1 : zoom / 100);
      h -= 2 * (zoom / 100 == 0 ? 1 : zoom / 100);
    }
    return new Rectangle(x, y, w, h);
  }

  private String afterRender(Vector columns, Rectangle rect) throws JDException {
    DSColumn column = null;
    Rectangle columnRect = null;
    Color columnBk = null;
    int x, w;
    // Every column starts at the table's top and spans the full table height; only x and width
    // vary per column.
    int y = rect.y;
    int h = rect.height;

    RenderBuffer columnsHtml = new RenderBuffer(1024);
    for (int i = 0; i < columns.size(); i++) {
      column = (DSColumn) columns.elementAt(i);
      x = unit2pixel(column.getX());
      w = unit2pixel(column.getWidth());

      if (column.getTemplate().getShowBorder(column)) {
        if (!ctx.isIE()) {
          // On non-IE browsers, the border width is subtracted in report units before converting
          // to pixels.
          w = unit2pixel(column.getWidth() - column.getTemplate().getBorderWidth(column));
        } else {
          w = unit2pixel(column.getWidth());
        }
      } else {
        w = unit2pixel(column.getWidth());
      }
      columnBk = column.getTemplate().getBackground(column);
      columnRect = new Rectangle(x, y, w, h);
      if (columnBk != null) {
        columnsHtml.append(drawRectangle(columnRect, null, columnBk));
      }
      // The border div reuses the column rectangle and is appended after the column background.
      if (column.getTemplate().getShowBorder(column)) {
        // 3: right border only
        columnsHtml.append(append(columnRect, Color.black, null, 3));
      }
    }
    return columnsHtml.toString();
  }

  /*
   * draw rectangle with background and border
   */
  protected String drawRectangle(Rectangle rect, Color color, Color bgColor) throws JDException {
    // A position of -1 matches none of the side cases, so a border, if any, is drawn on all four
    // sides.
    return append(rect, color, bgColor, -1);
  }

  /*
   * draw rectangle with background and border
   * pos: 0 top, 1 left, 2 bottom, 3 right, otherwise all sides
   */
  private String append(Rectangle rect, Color c, Color bkColor, int pos) throws JDException {
    StringBuffer buff = new StringBuffer(512);
    // Negative sizes are flipped in place on the caller's Rectangle, e.g. x=100,width=-30 becomes
    // x=70,width=30.
    if (rect.width < 0) {
      rect.x += rect.width;
      rect.width *= -1;
    }

    if (rect.height < 0) {
      rect.y += rect.height;
      rect.height *= -1;
    }

    buff.append("<div style=\"position: absolute; margin: 0px; padding: 0px; font-size: 0px; ").
        append("left: ").append(rect.x).append("px; ").
        append("top: ").append(rect.y).append("px; ").
        append("width: ").append(rect.width).append("px; ").
        append("height: ").append(rect.height).append("px;");
    if (bkColor != null) {
      buff.append(" background-color:").append(ExportHelper.getColor(bkColor)).append(';');
    }

    int zoom = ctx.getZoom();
    if (c != null) {
      // The border width is the zoom percentage divided by 100 with integer division and a minimum
      // of 1: 150 gives 1, 300 gives 3.
      int borderWidth = ((zoom / 100) == 0 ? 1 : (zoom / 100));
      if (pos == 1) {
        buff.append(" border-left: ").append(borderWidth).append("px solid ").append(ExportHelper.getColor(c)).append(';');
      } else if (pos == 0) {
        buff.append(" border-top: ").append(borderWidth).append("px solid ").append(ExportHelper.getColor(c)).append(';');
      } else if (pos == 3) {
        buff.append(" border-right: ").append(borderWidth).append("px solid ").append(ExportHelper.getColor(c)).append(';');
      } else if (pos == 2) {
        buff.append(" border-bottom: ").append(borderWidth).append("px solid ").append(ExportHelper.getColor(c)).append(';');
      } else {
        buff.append(" border: ").append(borderWidth).append("px solid ").append(ExportHelper.getColor(c)).append(';');
      }
    }
    buff.append("\"></div>");
    return buff.toString();
  }

  @Override
  public String getObjcType() {
    return null;
  }

}
