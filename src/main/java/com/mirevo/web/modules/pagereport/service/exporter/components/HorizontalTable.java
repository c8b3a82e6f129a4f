/*
 * Renders a horizontal table as an absolutely positioned div containing an HTML table, writing
 * markup straight to the buffer rather than through a template. It builds and merges the cell
 * matrix with Table's helpers, then rotates it so that the horizontal layout is emitted as
 * ordinary rows. Each cell is rendered by the component ExportHelper creates for it, after its row
 * and column span have been put into the shared context. The isHorizontal flag is put into the
 * context before any cell renders. WRExceptions pass through unchanged; other exceptions are
 * wrapped with the unknown error code.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import java.util.List;

import jet.datastream.DSTableCell;
import jet.datastream.DSTableObject;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.report.JRObjectTemplate;
import jet.util.Propertiable;

public class HorizontalTable extends ComponentBase {

    public HorizontalTable(JRObjectResult dso, RuntimeInfo ctx) {
        super(dso, ctx);
    }

    @Override
    public void render(RenderBuffer buf) throws WRException {
        beforeRender();
        try {
            DSTableObject tableObj = (DSTableObject) dsObj;
            DSTemplatible template = tableObj.getTemplate();

            // Set before any cell renders, so the flag is already in the context the cell
            // components receive.
            ctx.put("isHorizontal", true);

            int x = geom.getX();
            int y = geom.getY();
            int w = geom.getW();
            int h = geom.getH();

            // The style is collected in a separate buffer because it becomes the value of a single
            // style attribute on the div.
            RenderBuffer sb = new RenderBuffer(1024);

            sb.append(ExportHelper.getStyle(tableObj, ctx));
            sb.appendC("z-index", getZIndex());
            sb.appendC("overflow", "visible");
            sb.appendR(x, y, w, h);

            buf.append("<div").appendE("inst_name", super.getCompName());
            buf.appendE("componentType", super.getCompType());
            buf.appendE("dsid", super.getDSID());
            buf.appendE("class", super.getCssName());
            buf.appendE("objtype", getObjcType());
            buf.appendE("style", sb.toString());
            // In ad hoc mode outside RSD the div gets resize markers, a level and conversion info;
            // CANMOVE is added only when the template position value equals 2.
            if (ctx.isAdHoc() && !ctx.isRsd()) {
                buf.appendE("RSZ", "TRUE").appendE("RSZX", "TRUE");
                buf.appendE("RSZY", "TRUE").appendE("RSZB", "TRUE");
                buf.appendE("level", "jro_componentDiv");
                if (((JRObjectTemplate) template).position.intValue() == 2) {
                    buf.appendE("CANMOVE", "TRUE");
                }
                buf.append(ctx.buildConvertInfo(tableObj, template.getInstName()));
                buf.appendE("isHorizontal", tableObj.isHorizontal());
            }

            String styleName = "";
            // StyleFile takes precedence over StyleName; when neither property exists the style
            // name is empty.
            Propertiable pro = tableObj.getPropertyByName("StyleFile");
            if (pro != null) {
                styleName = (String) pro.getObject();
            } else {
                pro = tableObj.getPropertyByName("StyleName");
                styleName = (pro == null ? "" : (String) pro.getObject());
            }
            buf.appendE("styleName", ExportHelper.deleteStyleBracket(styleName));
            buf.append(">");
            // The four border widths are converted to pixels and subtracted from the div size, so
            // w = 200 with 1px left and right borders gives a 198px-wide table.
            int topBdrWidth = unit2pixel(
                    ((Number) tableObj.getPropertyByName("border-top-width").getObject()).intValue());
            int leftBdrWidth = unit2pixel(
                    ((Number) tableObj.getPropertyByName("border-left-width").getObject()).intValue());
            int bottomBdrWidth = unit2pixel(
                    ((Number) tableObj.getPropertyByName("border-bottom-width").getObject()).intValue());
            int rightBdrWidth = unit2pixel(
                    ((Number) tableObj.getPropertyByName("border-right-width").getObject()).intValue());

            // convert the HorizontalTable to a Table, logically exchange the
            // layout information.
            Matrix matr = Table.createCellsMatrix(tableObj);
            Table.mergeCellsMatrix(matr);
            matr.rotate();

            // rows is read after rotation, so it counts rows of the rotated matrix; with zero rows
            // only the empty div is written.
            int rows = matr.rows;

            if (rows > 0) {
                buf.append("<table");
                buf.appendE("cellpadding", 0).appendE("cellspacing", 0);
                buf.append("style=\"").appendR(0, 0, w - leftBdrWidth - rightBdrWidth,
                        h - topBdrWidth - bottomBdrWidth).append("\">");

                for (int i = 0; i < rows; i++) {
                    List list = matr.getRowElements(i);
                    buf.append("<tr>");
                    // Records the buffer length just after "<tr>" so it can tell afterwards
                    // whether any cell wrote output.
                    int c = buf.length();

                    for (int j = 0, siz = list.size(); j < siz; j++) {
                        CellWrapper cw = (CellWrapper) list.get(j);
                        if (cw != null) {
                            DSTableCell cell = cw.cell;
                            // Spans reach the cell components only through the context, so they
                            // are overwritten just before each cell renders; null wrappers are
                            // skipped.
                            ctx.put("rowSpan", cw.rowSpan);
                            ctx.put("colSpan", cw.colSpan);
                            ExportHelper.createComponent(cell, ctx).render(buf);
                        }
                    }

                    // drop the empty row's "<tr>"
                    if (buf.length() > c) {
                        buf.append("</tr>");
                    } else {
                        // Removes the 4 characters of "<tr>" when no cell wrote anything, so an
                        // empty row leaves no markup.
                        buf.delete(buf.length() - 4, buf.length());
                    }
                }
                buf.append("</table>");
            }
            buf.append("</div>");
        } catch (WRException e) {
            throw e;
        } catch (Exception e) {
            throw new WRException(ErrorCodes.UNKNOWN, e);
        } finally {
            afterRender();
        }
    }

    /**
     * This value is written as the objtype attribute of the outer div.
     */
    public String getObjcType() {
        return "tableobject";
    }

}
