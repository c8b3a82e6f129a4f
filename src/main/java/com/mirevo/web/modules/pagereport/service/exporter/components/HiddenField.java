/*
 * Renders a hidden form field from a data-stream field through the hidden-field template, setting
 * its id, name and value. Outside RSD mode, when the report template has a mode, the field also
 * receives action attributes built from the context's action list for the current renderer. In
 * every other case the template's actions part is made invisible. Errors are wrapped with the
 * hidden-field code, and afterRender always runs.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import jet.datastream.DSField;
import jet.datastream.JRObjectResult;
import jet.report.JRObjectTemplate;
import jet.report.mode.JetRptMode;
import jet.report.mode.common.RptRenderer;

public class HiddenField extends TextField {

    public HiddenField(JRObjectResult jRObjectResult, RuntimeInfo ctx) {
        super(jRObjectResult, ctx);
    }

    public void render(RenderBuffer buf) throws WRException {
        beforeRender();
        try {
            initialize(ExportHelper.getTemplatePath(
                    HiddenField.class.getName()));

            DSField dso = (DSField) dsObj;

            String id = dso.getTemplate().getInstName();
            String name = (String) dso.getPropertyByName("Name").getObject();

            setProperty("id", id);
            // A null Name becomes an empty string so the name property is still set.
            setProperty("name", name == null ? "" : name);
            // The value is the field's real text passed through transactValueStr before it is
            // placed in the page.
            setProperty("value",
                    ExportHelper.transactValueStr(ExportHelper.getRealText(dso)));

            // jrMode stays null in RSD mode, which sends control to the branch that hides the
            // actions.
            JetRptMode jrMode = null;
            if (!ctx.isRsd()) {
                jrMode = ((JRObjectTemplate) dso.getTemplate()).getJetRptMode();
            }

            if (jrMode != null) {
                RptRenderer renderer = jrMode.getCurrentRender();
                String[][] actionlist = ctx.buildActionList(renderer,
                        ctx.getDSId(dso));
                String actions = "";
                // Each entry is a [key, value] pair joined with "=" by wrapKeyValuePair, and the
                // pairs are concatenated in list order.
                for (int i = 0; i < actionlist.length; i++) {
                    actions += ExportHelper.wrapKeyValuePair(actionlist[i][0],
                            actionlist[i][1], "=");
                }
                setProperty("actions", actions);
            } else {
                // With no mode the actions section of the template is switched off instead of
                // being filled.
                viewLogic.getViewLogic("actions").setVisible(false);
            }
            buf.append(toHTMLString());
        } catch (Exception e) {
            throw new WRException(
                ErrorCodes.EXPT_WC_HIDDENFIELD, e);
        } finally {
            afterRender();
        }
    }

}
