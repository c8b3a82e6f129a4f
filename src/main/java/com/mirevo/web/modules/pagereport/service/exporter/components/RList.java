/*
 * Renders a list or drop-down parameter field as an HTML select fragment. render takes the
 * geometry and the option texts and values from the field's render object. It copies the name,
 * size, multiple, disabled and title settings into template properties, adds action attributes
 * from the template's report mode outside RSD mode, and builds one SelectOptionBean per value for
 * the options block. The HTML is appended to the caller's buffer, and any failure is wrapped in a
 * WRException.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;
import com.mirevo.web.modules.pagereport.service.exporter.SelectOptionBean;

import java.util.ArrayList;
import java.util.List;

import jet.datastream.DSParameterField;
import jet.datastream.JRObjectResult;
import jet.datastream.render.Render;
import jet.datastream.render.RenderDropDownList;
import jet.datastream.render.RenderList;
import jet.report.JRObjectTemplate;
import jet.report.mode.JetRptMode;
import jet.report.mode.common.RptRenderer;

public class RList extends ComponentBase {

    public RList(JRObjectResult dsObj, RuntimeInfo ctx) {
        super(dsObj, ctx);
    }

    public void render(RenderBuffer buffer) throws WRException {
        super.beforeRender();
        try {
            initialize(ExportHelper.getTemplatePath(RList.class.getName()));
            DSParameterField _obj = (DSParameterField) dsObj;
            Render render = _obj.getRender();
            StringBuffer sb = new StringBuffer();
            // The returned link flag controls the pointer style and whether the tail closes an
            // anchor or a div.
            boolean hasURL = ctx.buildRenderHeaderTag(sb, _obj);
            setProperty("head", sb.toString());
            setProperty("sid", ((JRObjectTemplate) _obj.getTemplate()).getInstName());
            setProperty("dsid", ctx.getDSId(_obj));
            String title = (String) _obj.getPropertyByName("rTitle").getObject();
            setProperty("title", title);
            // Border widths widen the box: indexes 1 and 3 act horizontally, 0 and 2 vertically.
            // Example: x 100px and width 50px with borders {1,2,1,2} give x 98 and width 54.
            int[] inArr = ctx.getBorderWidthArray();
            setProperty("rect", ExportHelper.wrapRectangle(unit2pixel(render.getX()) - inArr[1], unit2pixel(render.getY()) - inArr[0],
                    unit2pixel(render.getWidth()) + inArr[1] + inArr[3], unit2pixel(render.getHeight()) + inArr[0] + inArr[2]));
            String name = (String) _obj.getPropertyByName("Name").getObject();
            boolean isMultiple = false;
            int valueSize = 1;
            List texts = null;
            List values = null;
            // Only RenderList supplies Size and Multiple, so a drop-down keeps size 1 and single
            // selection. Any other render type leaves texts and values null, which fails in the
            // option loop and surfaces as a WRException.
            if (render instanceof RenderList) {
                valueSize = ((Number) _obj.getPropertyByName("Size").getObject()).intValue();
                isMultiple = ((Boolean) _obj.getPropertyByName("Multiple").getObject()).booleanValue();
                texts = ((RenderList) render).getTexts();
                values = ((RenderList) render).getValues();
            } else if (render instanceof RenderDropDownList) {
                texts = ((RenderDropDownList) render).getTexts();
                values = ((RenderDropDownList) render).getValues();
            }
            setProperty("size", String.valueOf(valueSize));
            setProperty("scssClass", ctx.getCssName(_obj));
            boolean isDisable = ((Boolean) _obj.getPropertyByName("Disabled").getObject()).booleanValue();
            setProperty("name", (name == null ? "" : name));
            setProperty("isMultiple", (isMultiple ? "MULTIPLE" : ""));
            setProperty("sPointer", (hasURL ? " cursor:pointer;" : ""));
            // Sets title again to the same value; rTitle must be non-null here.
            setProperty("title", (!title.equals("") ? title : ""));
            setProperty("isDisabled", (isDisable ? " disabled" : ""));
            JetRptMode jetRptMode = null;
            // RSD output never gets actions; otherwise they come from the template's report mode
            // when it has one.
            if (!ctx.isRsd()) {
                jetRptMode = ((JRObjectTemplate)_obj.getTemplate()).getJetRptMode();
            }
            if (jetRptMode != null) {
                RptRenderer rend = jetRptMode.getCurrentRender();
                String[][] arr = ctx.buildActionList(rend, ctx.getDSId(_obj));
                String str = "";
                // Joins the key=value pairs without adding a separator; any spacing comes from
                // wrapKeyValuePair.
                for (int i = 0; i < arr.length; i++) {
                    str = str + ExportHelper.wrapKeyValuePair(arr[i][0], arr[i][1], "=");
                }
                setProperty("actions", str);
            }
            String[] selValues = null;
            if (_obj.getSelectedValues() != null) {
                selValues = (String[]) _obj.getSelectedValues().toArray(new String[_obj.getSelectedValues().size()]);
            }
            // Stays -1 when there are no selected values, so no option is marked selected.
            int selIndex = -1;
            List list = new ArrayList();
            // texts is read in parallel with values and must be at least as long. A value is
            // marked selected whenever it appears anywhere in selValues, so repeated values are
            // each marked.
            for (int i = 0; i < values.size(); i++) {
                SelectOptionBean bean = new SelectOptionBean();
                if (selValues != null) {
                    selIndex = ExportHelper.indexOf(selValues, (String) values.get(i));
                }
                bean.setValue(ExportHelper.transactValueStr((String) values.get(i)));
                bean.setSelected((selIndex != -1 ? "selected" : ""));
                bean.setContent(ExportHelper.transactStr((String) texts.get(i)));
                list.add(bean);
            }
            // With no options, neither the iteration count nor optionList is set.
            if (list.size() > 0) {
                viewLogic.getViewLogic("options").setIterations(list.size());
                viewLogic.putContextValue("optionList", list);
            }
            if (hasURL) {
                setProperty("tail", "</a>");
            } else {
                setProperty("tail", "</div>");
            }
            buffer.append(toHTMLString());
        } catch (Exception e) {
            throw new WRException(ErrorCodes.EXPT_WC_LIST, e);
        } finally {
            super.afterRender();
        }
    }

    public String getObjcType() {
        return null;
    }
}
