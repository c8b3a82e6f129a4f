/*
 * Turns a barcode field from the report data stream into an HTML fragment by filling named
 * properties of this class's template and appending the result to the caller's buffer. The image
 * and position come from the field's barcode render object, and the text comes from its Message
 * and rTitle properties. Report-unit coordinates are converted to pixels. Actions are added only
 * when a report mode is available. Failures are wrapped in a WRException, and afterRender runs in
 * the finally block either way.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import jet.datastream.DSField;
import jet.datastream.JRObjectResult;
import jet.datastream.render.RenderBarCode;
import jet.report.JRObjectTemplate;
import jet.report.mode.JetRptMode;
import jet.report.mode.common.RptRenderer;

public class Barcode extends ComponentBase {
    public Barcode(JRObjectResult dsObj, RuntimeInfo ctx) {
        super(dsObj, ctx);
    }

    @Override
    public void render(RenderBuffer buf) throws WRException {
        super.beforeRender();

        try {
            initialize(ExportHelper.getTemplatePath(Barcode.class.getName()));

            DSField dsBarcode = (DSField) dsObj;
            String id = dsBarcode.getTemplate().getInstName();

            // The cast goes through Object so it is accepted whatever type getRender declares. A
            // render of another class throws ClassCastException, which the catch turns into a
            // WRException.
            RenderBarCode render = (RenderBarCode) (Object) dsBarcode.getRender();
            java.awt.Image content = render.getImage();
            // With no image, nothing is appended to the buffer, but the finally block still calls
            // afterRender.
            if (content == null) return;

            String message = (String) dsBarcode.getPropertyByName("Message").getObject();
            String rtitle = (String) dsBarcode.getPropertyByName("rTitle").getObject();
            String src = ctx.buildDynamicSrc(content);

            int[] iborders = ctx.getBorderWidthArray();
            // Only the position is shifted by the border array: element 1 is taken from x and
            // element 0 from y. If x maps to 100 px and element 1 is 2, x becomes 98. Width and
            // height are left unadjusted.
            int x = (unit2pixel(render.getX())) - iborders[1];
            int y = (unit2pixel(render.getY())) - iborders[0];
            int w = unit2pixel(render.getWidth());
            int h = unit2pixel(render.getHeight());

            StringBuffer sb = new StringBuffer();
            // The call writes the opening tag into sb and returns whether it is a link. The same
            // flag picks the pointer cursor and the closing tag, so head and tail always match.
            boolean linked = ctx.buildRenderHeaderTag(sb, dsBarcode);
            setProperty("head", sb.toString());
            setProperty("isPointer", linked ? " cursor:pointer;" : "");
            setProperty("rect", ExportHelper.wrapRectangle(x, y, w, h));

            setProperty("id", id);
            setProperty("barcodeTitle", rtitle);
            setProperty("barcodeSrc", src);
            setProperty("isBarcodePointer", linked ? " cursor:pointer;" : "");
            // The image is placed at 0,0 inside the outer rectangle, with the same width and
            // height.
            setProperty("barcodeRect", ExportHelper.wrapRectangle(0, 0, w, h));
            setProperty("barcodeValue", ExportHelper.transactValueStr(message));

            // In RSD mode the report mode is never fetched, so the actions section is hidden
            // rather than left empty.
            JetRptMode mode = null;
            if (!ctx.isRsd()) {
                mode = ((JRObjectTemplate) dsBarcode.getTemplate()).getJetRptMode();
            }
            if (mode != null) {
                RptRenderer cur = mode.getCurrentRender();
                String[][] action = ctx.buildActionList(cur, ctx.getDSId(dsBarcode));
                StringBuffer sb1 = new StringBuffer();
                // Each action row is a key/value pair written as key=value, and the pairs are
                // concatenated in order.
                for (int i = 0; i < action.length; i++) {
                    sb1.append(ExportHelper.wrapKeyValuePair(action[i][0], action[i][1], "="));
                }
                setProperty("actions", sb1.toString());
            } else viewLogic.getViewLogic("actions").setVisible(false);

            if (linked) setProperty("tail", "</a>");
            else setProperty("tail", "</div>");
            buf.append(toHTMLString());
        } catch (Exception e) {
            throw new WRException(ErrorCodes.EXPT_WC_BARCODE, e);
        } finally {
            super.afterRender();
        }
    }

    @Override
    public String getObjcType() {
        return "render_barcode";
    }
}
