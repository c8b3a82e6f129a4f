/*
 * Renders a radio-button field as an HTML fragment placed at the render's icon location. render
 * reads the name, text, check, disabled, read-only and title properties and sizes and offsets the
 * icon from the browser type and zoom. It then fills the template properties, adds report-mode
 * actions outside RSD mode and appends the HTML to the caller's buffer.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import jet.datastream.DSField;
import jet.datastream.JRObjectResult;
import jet.datastream.render.RenderRadioButton;
import jet.report.JRObjectTemplate;
import jet.report.mode.JetRptMode;
import jet.report.mode.common.RptRenderer;

public class RadioButton extends ComponentBase {

    public RadioButton(JRObjectResult dsObj, RuntimeInfo ctx) {
        super(dsObj, ctx);
    }

    public void render(RenderBuffer buffer) throws WRException {
        super.beforeRender();
        try {
            initialize(ExportHelper.getTemplatePath(RadioButton.class.getName()));
            DSField _obj = (DSField) dsObj;
            StringBuffer sb;
            String id = ((JRObjectTemplate) _obj.getTemplate()).getInstName();
            String name = (String)_obj.getPropertyByName("Name").getObject();
            RenderRadioButton render = (RenderRadioButton) _obj.getRender();
            String text = ExportHelper.getRealText(_obj);
            // Check_Condition, Disabled and ReadOnly must be Boolean properties; a missing one
            // ends up as a WRException.
            boolean check = ((Boolean) _obj.getPropertyByName("Check_Condition").getObject()).booleanValue();
            boolean isDisable = ((Boolean) _obj.getPropertyByName("Disabled").getObject()).booleanValue();
            String title = (String) _obj.getPropertyByName("rTitle").getObject();
            boolean isReadonly = ((Boolean) _obj.getPropertyByName("ReadOnly").getObject()).booleanValue();
            int browser = ctx.getBrowserType();
            int zoom = ctx.getZoom();
            // browser-specific offset and size of the radio icon
            int formatInt = (browser == 0 ? 4 * zoom / 100 : (browser == 4 ? 3 * zoom / 100 : 0 * zoom / 100));
            int[] inArr = ctx.getBorderWidthArray();
            // Icon position in pixels, shifted left and up by the border widths at indexes 1 and 0
            // and by formatInt. Example: browser 0 at zoom 150 gives formatInt 6 and a 30x30 box;
            // any browser other than 0 or 4 gets no offset and a 13x13 box scaled by zoom.
            int ctlX = unit2pixel(render.getIconX()) - inArr[1] - formatInt;
            int ctlY = unit2pixel(render.getIconY()) - inArr[0] - formatInt;
            int imgX = ctlX;
            int imgY = ctlY;
            int width = (browser == 0 ? 20 * zoom / 100 : (browser == 4 ? 18 * zoom / 100 : 13 * zoom / 100));
            int height = (browser == 0 ? 20 * zoom / 100 : (browser == 4 ? 18 * zoom / 100 : 13 * zoom / 100));

            sb = new StringBuffer();
            boolean hasURL = ctx.buildRenderHeaderTag(sb, _obj);
            setProperty("head", sb.toString());
            setProperty("isPointer", (hasURL ? " cursor:pointer;" : ""));
            // rect places the outer element, and radioRect puts the input at that element's origin
            // with the same size.
            setProperty("rect", ExportHelper.wrapRectangle(imgX, imgY, width, height));
            setProperty("id", id);
            setProperty("name", (name == null ? "" : name));
            // The value is the displayed text from getRealText, passed through transactValueStr.
            setProperty("value", ExportHelper.transactValueStr(text));
            setProperty("isRadioPointer", (hasURL ? " cursor:pointer;" : ""));
            setProperty("radioRect", ExportHelper.wrapRectangle(0, 0, width, height));
            // rTitle must be non-null; an empty title still sets the property, so it is always
            // defined for the template.
            if (!title.equals("")) {
                setProperty("title", title);
            } else {
                setProperty("title", "");
            }
            if (isReadonly == true) {
                setProperty("isReadonly", " readonly=\"true\" ");
            } else {
                setProperty("isReadonly", "");
            }
            if (isDisable) {
                setProperty("isDisable", "disabled");
            } else {
                setProperty("isDisable", "");
            }
            if (check) {
                setProperty("isChecked", "checked");
            } else {
                setProperty("isChecked", "");
            }
            JetRptMode jetRptMode = null;
            // No actions in RSD mode; otherwise they come from the template's report mode, if it
            // has one.
            if (!ctx.isRsd()) {
                jetRptMode = ((JRObjectTemplate)_obj.getTemplate()).getJetRptMode();
            }
            if (jetRptMode != null) {
                RptRenderer rend = jetRptMode.getCurrentRender();
                String[][] arr = ctx.buildActionList(rend, ctx.getDSId(_obj));
                String str = "";
                for (int i = 0; i < arr.length; i++) {
                    str = str + ExportHelper.wrapKeyValuePair(arr[i][0], arr[i][1], "=");
                }
                setProperty("actions", str);
            }
            // The tail must match the head: an anchor when buildRenderHeaderTag reported a link,
            // otherwise a div.
            if (hasURL) {
                setProperty("tail", "</a>");
            } else {
                setProperty("tail", "</div>");
            }
            buffer.append(toHTMLString());
        } catch (Exception e) {
            throw new WRException(ErrorCodes.EXPT_WC_RADIO, e);
        } finally {
            super.afterRender();
        }
    }

    public String getObjcType() {
        return null;
    }
}
