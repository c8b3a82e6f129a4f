/*
 * Renders one table row by turning each non-null CellWrapper from the context's
 * DSTableCellWrappers list into a cell component and collecting their HTML into the template's
 * cells property. Before each cell it puts rowSpan, colSpan and cellIndex into the context for
 * TableCell to consume. The wrapper list is removed afterwards, so it must be put back before the
 * next row renders.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.Component;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import java.util.List;

import jet.datastream.DSTableCell;
import jet.datastream.DSTableRow;
import jet.datastream.JRObjectResult;

public class TableRow extends ComponentBase
{
    public TableRow(JRObjectResult dsObj, RuntimeInfo ctx)
    {
        super(dsObj, ctx);
    }

    @Override
    public void render(RenderBuffer strBuf) throws WRException
    {
        boolean newContainer;
        beforeRender();
        try
        {
            initialize(ExportHelper.getTemplatePath(TableRow.class.getName()));

            DSTableRow row = (DSTableRow) dsObj;

            // Null entries are skipped, but cellIndex keeps the list position so TableCell can
            // walk neighbours in this same list.
            List cellList = (List) ctx.get("DSTableCellWrappers");
            CellWrapper wrapper;
            RenderBuffer sb = new RenderBuffer(1024);

            int sizeBefore = sb.length();
            int z = cellList.size();
            for (int i = 0; i < z; i++)
            {
                wrapper = (CellWrapper) cellList.get(i);
                if (wrapper == null)
                    continue;

                DSTableCell cell = wrapper.cell;

                ctx.put("rowSpan", wrapper.rowSpan);
                ctx.put("colSpan", wrapper.colSpan);
                ctx.put("cellIndex", i);
                Component component = ExportHelper.createComponent(cell, ctx);
                if (component != null)
                {
                    component.render(sb);
                    if (sizeBefore == sb.length())
                    {
                        newContainer = true;
                    }
                    sizeBefore = sb.length();
                }
            }

            // When no cell produced output, a zero-height collapsed row is written instead of the
            // template; the finally block still clears the wrapper list.
            if (sb.length() == 0)
            {
                strBuf.append("<tr").append(" style=\"").
                        appendC("height", "0px").
                        appendC("visibility", "collapse").
                        append("\">").append("</tr>");
                return;
            }

            // -- html string gen...
            setProperty("cells", sb.toString());

            strBuf.append(toHTMLString());
        } catch (Exception e)
        {
            throw new WRException(ErrorCodes.EXPT_TABLE_ROW, e);
        } finally {
            // Removing the list in finally, even on errors or the empty-row return, keeps one
            // row's wrappers from reaching the next row.
            ctx.remove("DSTableCellWrappers");
            super.afterRender();
        }
    }

    @Override
    public String getObjcType()
    {
        return null;
    }
}
