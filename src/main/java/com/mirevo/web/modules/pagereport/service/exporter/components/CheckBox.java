/*
 * Renders a checkbox field as an HTML fragment from its template. It reads the field's name,
 * value, checked state and flags. It then derives a pixel rectangle for the box from the icon
 * position, the border widths and an offset and size that depend on browser type and zoom. The
 * opening wrapper markup comes from the context, and its result decides whether the tail closes an
 * anchor or a div. Failures are rethrown with the checkbox error code.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import jet.datastream.DSField;
import jet.datastream.JRObjectResult;
import jet.datastream.render.RenderCheckBox;
import jet.report.JRObjectTemplate;
import jet.report.mode.JetRptMode;
import jet.report.mode.common.RptRenderer;

public class CheckBox extends ComponentBase {

    public CheckBox(JRObjectResult jro, RuntimeInfo context) {
        super(jro, context);
    }

    public void render(RenderBuffer b) throws WRException {
        super.beforeRender();
        try {
            initialize(ExportHelper.getTemplatePath(CheckBox.class.getName()));
            // The wrapped object must be a DSField whose renderer is a RenderCheckBox; a failing
            // cast ends in the checkbox error code.
            DSField dsRadio = (DSField) this.dsObj;
            String id = dsRadio.getTemplate().getInstName();
            String name = (String) (dsRadio.getPropertyByName("Name").getObject());
            RenderCheckBox renderCb = (RenderCheckBox) dsRadio.getRender();
            boolean checked = renderCb.isChecked();
            String value = ExportHelper.getRealText(dsRadio);
            boolean disabled = ((Boolean) (dsRadio.getPropertyByName("Disabled").getObject())).booleanValue();
            String title = (String) (dsRadio.getPropertyByName("rTitle").getObject());
            boolean readonly = ((Boolean) (dsRadio.getPropertyByName("ReadOnly").getObject())).booleanValue();
            // The icon position is converted from engine units to pixels at the context
            // resolution.
            int x = unit2pixel(renderCb.getIconX());
            int y = unit2pixel(renderCb.getIconY());

            int browsertype = ctx.getBrowserType();
            int[] bm = ctx.getBorderWidthArray();
            int zoomf = ctx.getZoom();

            int offset = 0;

            // Integer math on the zoom percent: browser type 0 at zoom 150 gives 4*150/100 = 6,
            // type 4 at zoom 90 gives 270/100 = 2, and any other type gives 0.
            switch (browsertype) {
                case 0:
                    offset = 4 * zoomf / 100;
                    break;
                case 4:
                    offset = 3 * zoomf / 100;
                    break;
                default:
                    offset = 0 * zoomf / 100;
            }
            // The second border-width entry is subtracted from x and the first from y, each
            // together with the offset.
            int rx = x - bm[1] - offset;
            int ry = y - bm[0] - offset;
            int rw = 0;
            int rh = 0;

            // The box uses the same value for width and height: 20, 18 or 13 scaled by zoom, so 13
            // at zoom 100 for other browsers and 30 for type 0 at zoom 150.
            switch (browsertype) {
                case 0:
                    rw = 20 * zoomf / 100;
                    break;
                case 4:
                    rw = 18 * zoomf / 100;
                    break;
                default:
                    rw = 13 * zoomf / 100;
            }


            switch (browsertype) {
                case 0:
                    rh = 20 * zoomf / 100;
                    break;
                case 4:
                    rh = 18 * zoomf / 100;
                    break;
                default:
                    rh = 13 * zoomf / 100;
            }

            String rect = null;
            String checkboxrect = null;
            boolean needTag = false;
            StringBuffer sb = new StringBuffer();
            // The opening markup is written into sb; the boolean result drives the pointer cursor
            // and the closing tag below.
            needTag = ctx.buildRenderHeaderTag(sb, dsRadio);
            String head = sb.toString();
            setProperty("head", head);

            setProperty("isPointer", "cursor:pointer");
            rect = ExportHelper.wrapRectangle(rx, ry, rw, rh);
            // The outer rect positions the wrapper on the page; the inner one places the box at
            // 0,0 inside it with the same size.
            checkboxrect = ExportHelper.wrapRectangle(0, 0, rw, rh);
            setProperty("rect", rect);
            setProperty("id", id);
            setProperty("name", name == null ? "" : name);
            setProperty("value", ExportHelper.transactValueStr(value));
            setProperty("isCheckboxPointer", needTag ? " cursor:pointer;" : "");
            setProperty("checkboxRect", checkboxrect);

            if (!title.equals("")) {
                setProperty("title", title);

            } else {

                setProperty("title", "");
            }

            if (readonly) {
                setProperty("isReadonly", " readonly=\"true\" ");
            } else {
                setProperty("isReadonly", "");
            }


            if (disabled) {
                setProperty("isDisable", "disabled");
            } else {

                setProperty("isDisable", "");
            }

            // A value of true or false, in any letter case, overrides the renderer's checked
            // state; any other value leaves that state as it is.
            if (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false")) {

                checked = Boolean.parseBoolean(value);
            }


            if (checked) {
                setProperty("isChecked", "checked");
            } else {

                setProperty("isChecked", "");
            }
            JetRptMode jetRptMode = null;

            // In RSD mode no report mode is read, so the actions property is never set.
            if (!ctx.isRsd()) {
                jetRptMode = ((JRObjectTemplate) dsRadio.getTemplate()).getJetRptMode();
            }
            if (jetRptMode != null) {
                RptRenderer rptRenderer = jetRptMode.getCurrentRender();
                String keyWord = ctx.getDSId(dsRadio);
                String[][] more = ctx.buildActionList(rptRenderer, keyWord);
                StringBuilder sb2 = new StringBuilder();
                // Each row of more becomes key=value text through wrapKeyValuePair, joined in row
                // order.
                for (int i = 0; i < more.length; i++) {
                    sb2.append(ExportHelper.wrapKeyValuePair(more[i][0], more[i][1], "="));
                }
                setProperty("actions", sb2.toString());
            }

            if (needTag) {

                setProperty("tail", "</a>");
            } else {
                setProperty("tail", "</div>");
            }


            b.append(toHTMLString());

        } catch (Exception e) {

            throw new WRException(ErrorCodes.EXPT_WC_CHECKBOX, e);
        } finally {
            super.afterRender();
        }
    }

    /**
     * No object type is reported for this component.
     */
    public String getObjcType() {
        return null;

    }
}
