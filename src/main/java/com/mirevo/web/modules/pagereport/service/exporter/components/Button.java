/*
 * Renders a button field as HTML from this class's template, appending the result to the caller's
 * buffer. The pixel rectangle is built from the button render object and widened by the border
 * widths. Caption, name, title, CSS class, style and disabled state come from the field's
 * properties. The input type is read once from a shared context entry, which is then cleared.
 * Actions are added only when a report mode is available, and errors become a WRException.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import jet.datastream.DSField;
import jet.datastream.JRObjectResult;
import jet.datastream.render.RenderButton;
import jet.report.JRObjectTemplate;
import jet.report.mode.JetRptMode;
import jet.report.mode.common.RptRenderer;

public class Button extends ComponentBase {
    public Button(JRObjectResult dsObj, RuntimeInfo ctx) {
        super(dsObj, ctx);
    }

    @Override
    public void render(RenderBuffer buf) throws WRException {
        super.beforeRender();
        try {
            initialize(ExportHelper.getTemplatePath(Button.class.getName()));

            DSField dsField = (DSField) dsObj;
            String id = dsField.getTemplate().getInstName();
            String name = (String) dsField.getPropertyByName("Name").getObject();

            int[] iborders = ctx.getBorderWidthArray();
            RenderButton render = (RenderButton) (Object) dsField.getRender();
            // The origin moves up and left by borders 0 and 1, and the size grows by both opposite
            // borders. With a width of 80, a height of 20 and borders {1,2,1,2}, w is 80+2+2=84
            // and h is 20+1+1=22.
            int x = (unit2pixel(render.getX())) - iborders[1];
            int y = (unit2pixel(render.getY())) - iborders[0];
            int w = (unit2pixel(render.getWidth())) + iborders[1] + iborders[3];
            int h = (unit2pixel(render.getHeight())) + iborders[0] + iborders[2];

            String content = ExportHelper.getRealText(dsField);
            // This unboxes a Boolean, so a null Disabled value throws NullPointerException, which
            // is reported as a WRException.
            boolean disabled = (Boolean) dsField.getPropertyByName("Disabled").getObject();
            String rtitle = (String) dsField.getPropertyByName("rTitle").getObject();
            String style = ExportHelper.getStyle(dsField, ctx);


            StringBuffer pv = new StringBuffer();
            boolean linked = ctx.buildRenderHeaderTag(pv, dsField);
            setProperty("head", pv.toString());
            setProperty("isPointer", linked ? " cursor:pointer;" : "");
            setProperty("rect", ExportHelper.wrapRectangle(x, y, w, h));

            setProperty("id", id);
            // The "type" context entry overrides the default "button" input type.
            String exportMode = (String) ctx.get("type");
            if (exportMode == null) {
                setProperty("type", "button");
            } else {
                setProperty("type", exportMode);
            }
            // The entry is cleared right after use, so an override applies to this one button and
            // later buttons fall back to "button".
            ctx.put("type", null);
            // A missing name becomes an empty string so the template never receives null here.
            setProperty("name", name == null ? "" : name);
            setProperty("class", ctx.getCssName(dsField));
            setProperty("isButtonPointer", linked ? " cursor:pointer;" : "");
            setProperty("style", style);
            setProperty("buttonRect", ExportHelper.wrapRectangle(0, 0, w, h));
            setProperty("title", rtitle);
            setProperty("value", ExportHelper.transactValueStr(content));
            setProperty("isDisable", disabled ? "disabled" : "");

            // Unlike Barcode, the actions section is not hidden when there is no mode; it is
            // simply left unset.
            JetRptMode mode = null;
            if (!ctx.isRsd()) {
                mode = ((JRObjectTemplate) dsField.getTemplate()).getJetRptMode();
            }
            if (mode != null) {
                RptRenderer cur = mode.getCurrentRender();
                String[][] action = ctx.buildActionList(cur, ctx.getDSId(dsField));
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < action.length; i++) {
                    sb.append(ExportHelper.wrapKeyValuePair(action[i][0], action[i][1], "="));
                }
                setProperty("actions", sb.toString());
            }
            if (linked) setProperty("tail", "</a>");
            else setProperty("tail", "</div>");

            buf.append(toHTMLString());

        } catch (Exception e) {
            throw new WRException(ErrorCodes.EXPT_WC_BUTTON, e);
        } finally {
            super.afterRender();
        }
    }

    @Override
    public String getObjcType() {
        return null;
    }
}
