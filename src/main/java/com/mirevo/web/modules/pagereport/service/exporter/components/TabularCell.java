/*
 * Renders one cell of a tabular layout as HTML. It fills named properties of a template loaded by
 * initialize and then appends the template output to the caller's buffer. The cell's geometry,
 * style and identifiers are set first. Each child result is then made into a component and
 * rendered into a separate buffer, whose text becomes the cell content, and the optional container
 * border is configured last. beforeRender and afterRender bracket the work, with afterRender in
 * finally so it runs even when rendering fails, and any exception is wrapped in a WRException.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.Component;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import java.util.Vector;

import jet.datastream.DSTabularCell;
import jet.datastream.JRObjectResult;
import jet.report.tabular.JetRptTabularCell;

public class TabularCell
  extends ComponentBase
{
  public TabularCell(JRObjectResult result, RuntimeInfo info)
  {
    super(result, info);
  }

  public void render(RenderBuffer buffer)
			throws WRException
  {
    super.beforeRender();

    try {
      initialize(ExportHelper.getTemplatePath(TabularCell.class.getName()));

      DSTabularCell cell = (DSTabularCell)this.dsObj;

      String objType = "tabularcell";
      String dsId = this.ctx.getDSId(cell);

      int x = this.geom.getX();
      int y = this.geom.getY();
      int w = this.geom.getW();
      int h = this.geom.getH();
      String cssName = this.ctx.getCssName(cell);

      String instName = cell.getTemplate().getInstName();

      int columnIndex = cell.getColumnIndex();
      int rowIndex = cell.getRowIndex();
      int columnSpan = cell.getColumnSpan();
      int rowSpan = cell.getRowSpan();

      // The cell's CSS is built from the object style, then its absolute rectangle, then a fixed
      // z-index of 1. TextBox takes its z-index from getZIndex instead.
      String cssStyle = ExportHelper.getStyle(cell, this.ctx) + ExportHelper.wrapRectangle(x, y, w, h) + "z-index:1;";

      setProperty("cssClass", cssName);
      setProperty("instName", instName);
      setProperty("objType", objType);
      setProperty("compType", String.valueOf(cell.getObjectType()));
      setProperty("dsId", dsId);
      setProperty("cssStyle", ExportHelper.wrapKeyValuePair("style", cssStyle, "="));

      // Extra positioning data is emitted only for ad hoc reports outside RSD. "co" is 5 followed
      // by the column index, row index, column span and row span, so column 2, row 3 with spans 1
      // and 1 gives "5,2,3,1,1".
      if (this.ctx.isAdHoc() && !this.ctx.isRsd()) {
	JetRptTabularCell cellTemplate = (JetRptTabularCell)cell.getTemplate();
	setProperty("co", 5 + "," + columnIndex + "," + rowIndex + "," + columnSpan + "," + rowSpan);
	setProperty("cellId", cellTemplate.cellId.toString());
	setProperty("isRSZ", "TRUE");
      }

      Component component = null;
      Vector children = cell.getChildren();

      int size = children.size();

      // Children render into their own buffer so their HTML lands in the cellContent property and
      // not directly in the outer buffer.
      RenderBuffer cellBuffer = new RenderBuffer(1024);
      for (int i = 0; i < size; i++) {
	component = ExportHelper.createComponent(
	  ExportHelper.getRealObject((JRObjectResult)children
	  .elementAt(i)),
	  this.ctx);
	if (component != null) {
	  // Z-indexes count down from the child count. With 3 children the first gets 3 and the last
	  // gets 1, so earlier children stack above later ones.
	  component.setZIndex(size - i);
	  component.render(cellBuffer);
	}
      }

      setProperty("cellContent", cellBuffer.toString());

      if (this.ctx.hasContainerBorder()) {
	int borderX = x;
	int borderY = y;
	// On IE, w and h grow by one pixel. This happens after cssStyle was built, so only the border
	// rectangle gets the larger size.
	if (this.ctx.isIE()) {
	  w++;
	  h++;
	}
	String borderStyle = "position:absolute; border-top-width:0px; border-bottom-width:1px; border-left-width:0px; border-right-width:1px;" + ExportHelper.wrapRectangle(borderX, borderY, w, h) + "overflow:hidden; ";

	setProperty("containerBorder/cbcssStyle", borderStyle);
      } else {
	// Without a container border, the border sub-view is hidden so its markup is left out of the
	// output.
	this.viewLogic.getViewLogic("containerBorder")
	  .setVisible(false);
      }

      buffer.append(toHTMLString());
    }
    catch (Exception e) {
      throw new WRException(ErrorCodes.EXPT_TABULAR_CELL, e);
    } finally {
      super.afterRender();
    }
  }

  public String getObjcType()
  {
    return null;
  }
}
