/*
 * Renders a map component into HTML by filling its template with the instance name, object type,
 * data-source id, the rectangle from the component geometry and the style with the z-index
 * appended. In ad hoc, non-RSD mode it also adds resize attributes, the level name, an optional
 * move flag and conversion info. It then resolves a style name and the column names and appends
 * the HTML. Failures are wrapped under EXPT_CTTABLE, and afterRender always runs.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import jet.datastream.DSGMap;
import jet.datastream.JRObjectResult;
import jet.report.JRObjectTemplate;
import jet.util.Propertiable;

public class GMap extends ComponentBase {

    public GMap(JRObjectResult dsObj, RuntimeInfo info) {
        super(dsObj, info);
    }

    @Override
    public String getObjcType() {
        return null;
    }

    @Override
    public void render(RenderBuffer out) throws WRException {
        super.beforeRender();
        try {
            initialize(ExportHelper.getTemplatePath(GMap.class.getName()));
        	DSGMap dsmap = (DSGMap) dsObj;
        	String instName = dsmap.getTemplate().getInstName();
            setProperty("instName", instName);
            setProperty("compType", String.valueOf(dsmap.getObjectType()));
            setProperty("dsId", ctx.getDSId(dsmap));
            setProperty("rect", ExportHelper.wrapRectangle(geom.getX(), geom.getY(), geom.getW(), geom.getH()));
            String style = ExportHelper.getStyle(dsmap, ctx);
            setProperty("style", style + " z-index:" + getZIndex() + "; ");
            if (ctx.isAdHoc() && !ctx.isRsd()) {
                setProperty("resize", "RSZ=\"TRUE\" RSZX=\"TRUE\" RSZY=\"TRUE\" RSZB=\"TRUE\"");
                setProperty("level", ExportHelper.prefixNaming("componentDiv"));
                // Only a template position value of 2 marks the map as movable; otherwise
                // isCanMove is left unset.
                if (((JRObjectTemplate)dsmap.getTemplate()).position.intValue()==2)
            		setProperty("isCanMove", "TRUE");
                String convertInfo = ctx.buildConvertInfo(dsmap, dsmap.getTemplate().getInstName());
                // A null conversion string becomes empty so the template always receives a value
                // in ad hoc mode.
                if (convertInfo != null) {
                    setProperty("convertInfo", convertInfo);
                } else {
                    setProperty("convertInfo", "");
                }
            }            
            
            String styleName = "";
            // StyleFile wins whenever that property exists; StyleName is read only in its absence,
            // and if both are missing the style name is empty before deleteStyleBracket strips it.
            Propertiable prop = dsmap.getPropertyByName("StyleFile");
            if (prop != null) {
                styleName = (String) prop.getObject();
            } else {
                Propertiable prop1 = dsmap.getPropertyByName("StyleName");
                styleName = (prop1 == null ? "" : (String) prop1.getObject());
            }            
            setProperty("styleName", ExportHelper.deleteStyleBracket(styleName));
            setProperty("blcolumns", ctx.getDCBLNames(dsmap, instName));            
            out.append(toHTMLString());
        } catch (Exception e) {
            throw new WRException(ErrorCodes.EXPT_CTTABLE, e);
        } finally {
            super.afterRender();
        }
    }
}
