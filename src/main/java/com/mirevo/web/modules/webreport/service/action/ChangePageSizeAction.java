/*
 * Resizes the current report's page and refits its page-level panels and tables to the new
 * printable area in one batch. doAction parses the jrd_objdef JSON into a PageDef normalised to
 * media type 0. buildActionParams turns it into an ordered list of sub-actions: a property update
 * for the page panel, a width update for each of its children, and resize requests for tables in
 * those children and in the report body. The list runs through doAction0 under operation code 125,
 * with IActionParameterImpl wrapping each sub-action's code and arguments.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.beans.PageDef;
import com.mirevo.web.beans.PageTypes;
import com.mirevo.web.modules.component.service.util.TemplateKit;
import com.mirevo.web.util.json.JSONException;

import guitools.toolkit.Unit;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.controls.JetObject;
import jet.report.JetRptPageFooterPanel;
import jet.report.JetRptPageHeaderPanel;
import jet.report.JetRptPagePanel;
import jet.report.tabular.JetRptTabular;
import jet.reportset.JetRptReport;
import jet.rptservice.api.IActionParameter;

public class ChangePageSizeAction extends WRPTSAbstractAction {
    @Override
    public ActionResultImpl doAction(ActionParameter parameter) throws WRException {

        String pageDef = (String) parameter.getParameter("jrd_objdef");
        PageDef pDef;
        try {
            pDef = PageDef.parse(pageDef);
            int mediaType = pDef.getMediaType();
            // The original media type is saved and set back after convert(0), so it survives the
            // conversion and is what buildActionParams later writes into the template name.
            if (pDef.getMediaType() != 0) {
                pDef.convert(0);
                pDef.setMediaType(mediaType);
            }
        } catch (JSONException e) {
            WRException exception = new WRException(ErrorCodes.JSON_PARSE, e);
            // A malformed definition ends the action with the error as its result, and no
            // sub-actions are built.
            return new ActionResultImpl(exception);
        }

        List actions = buildActionParams(pDef);
        Hashtable asMap = new Hashtable();
        asMap.put("sub_action_params", actions);
        asMap.put("rpt_name", structuredEngine.getWebReport().getCurrentReportSheet());
        asMap.put("OP", new Integer(125));
        return super.doAction0(asMap);
    }


    private List buildActionParams(PageDef pageDef) {
        List actions = new ArrayList();
        JetRptReport r = structuredEngine.getWebReport().getJetRptSet().getCurReport();
        JetRptPagePanel pPanel;
        List pagePanels = TemplateKit.getPagePanels(r);
        // The page panel is the first element of the array at position 1 of the list from
        // getPagePanels; an empty array there throws ArrayIndexOutOfBoundsException.
        pPanel = ((JetRptPagePanel[]) pagePanels.get(1))[0];
        // These current margins feed the width and height calculations below unless the page
        // definition names a page type.
        double lm = pPanel.leftmargin.getUnit();
        double rm = pPanel.rightmargin.getUnit();
        double tm = pPanel.topmargin.getUnit();
        double bm = pPanel.bottommargin.getUnit();

        Hashtable actionPara = new Hashtable();
        actionPara.put("comp_name", pPanel.getInstName());
        Hashtable props = new Hashtable();
        props.put("Width", Double.toString(Unit.convertPixelToUnit(pageDef.getWidth())));
        props.put("Height", Double.toString(Unit.convertPixelToUnit(pageDef.getHeight())));
        // A non-blank type name means margins, orientation and media come from the request; with a
        // blank name only width and height change and the panel's existing margins are kept.
        // getTypeName must not return null.
        if (pageDef.getTypeName().trim().length() > 0) {
            lm = Unit.convertPixelToUnit(pageDef.getMarginLeft());
            rm = Unit.convertPixelToUnit(pageDef.getMarginRight());
            tm = Unit.convertPixelToUnit(pageDef.getMarginTop());
            bm = Unit.convertPixelToUnit(pageDef.getMarginBottom());
            props.put("TopMargin", Double.toString(Unit.convertPixelToUnit(pageDef.getMarginTop())));
            props.put("RightMargin", Double.toString(rm));
            props.put("BottomMargin", Double.toString(Unit.convertPixelToUnit(pageDef.getMarginBottom())));
            props.put("LeftMargin", Double.toString(lm));
            props.put("Orientation", PageTypes.ORIENTNAMES[pageDef.getOrientation()]);
            KVMapDef tmplDef = TemplateKit.getReportTemplateName(r);
            tmplDef.put("media", Integer.toString(pageDef.getMediaType()));
            r.templateName.set(tmplDef.toString());
            // Only media type 1 keeps the named page type; every other media type, like a blank
            // type name, is recorded as Custom size.
            if (pageDef.getMediaType() == 1) {
                props.put("PageType", pageDef.getTypeName());
            } else {
                props.put("PageType", "Custom size");
            }
        } else {
            props.put("PageType", "Custom size");
        }
        actionPara.put("properties", props);

        actions.add(new IActionParameterImpl(11, actionPara));
        Vector children = pPanel.getChildren();
        double pW = Unit.convertPixelToUnit(pageDef.getWidth());
        // This is the printable width. For example, an 800-unit page with 50-unit left and right
        // margins gives 700, which is applied to every child of the page panel.
        double cW = pW - lm - rm;
        int headerHeight = 0;
        int footerHeight = 0;
        Iterator i = children.iterator();
        while (i.hasNext()) {
            JetObject obj = (JetObject) i.next();
            if (obj instanceof JetRptPageHeaderPanel) {
                // If several header or footer panels exist, the last one seen sets the height
                // subtracted for the body.
                headerHeight = (((JetRptPageHeaderPanel) obj).height.getUnit());
            } else if (obj instanceof JetRptPageFooterPanel) {
                footerHeight = (((JetRptPageFooterPanel) obj).height.getUnit());
            }
            Hashtable p = new Hashtable();
            p.put("Width", Double.toString(cW));
            Hashtable map = new Hashtable();
            map.put("comp_name", obj.getInstName());
            map.put("properties", p);
            actions.add(new IActionParameterImpl(11, map));
            Vector children1 = obj.getChildren();
            if ((children1 == null) || (children1.size() == 0)) continue;
            // Only the first child of each panel is checked. A table there is widened to the
            // printable width, with its height passed as both new and old size, so only its width
            // changes.
            JetObject child = (JetObject) children1.get(0);
            double borderChildWidth = pW - lm - rm;
            if (child instanceof JetRptTabular) {
                JetRptTabular t = (JetRptTabular) child;
                int w = t.width.getUnit();
                int h = t.height.getUnit();
                Hashtable resizeParam = buildResizeParams(borderChildWidth, h, w, h, t.getInstName());
                actions.add(new IActionParameterImpl(57, resizeParam));
            }
        }
        Vector reportBodys = ((JetObject) r.getRptBody()).getChildren();
        double pH = Unit.convertPixelToUnit(pageDef.getHeight());
        // Body tables get the printable width and a height of page height minus header, footer,
        // top and bottom margins: 1100 - 100 - 50 - 50 - 50 leaves 850.
        double bH = pH - headerHeight - footerHeight;
        i = reportBodys.iterator();
        while (i.hasNext()) {
            JetObject obj = (JetObject) i.next();
            if (obj instanceof JetRptTabular) {
                JetRptTabular t = (JetRptTabular) obj;
                Hashtable resizeParam = buildResizeParams(pW - lm - rm, bH - tm - bm, t.width.getUnit(), t.height.getUnit(), t.getInstName());
                actions.add(new IActionParameterImpl(57, resizeParam));
            }
        }
        return actions;
    }

    private Hashtable buildResizeParams(double horSize, double verSize, double horOldSize, double verOldSize, String compName) {
        Hashtable actionPara = new Hashtable();
        actionPara.put("comp_name", new String[]{compName});
        actionPara.put("is_increase_container", true);
        actionPara.put("reference_point", String.valueOf(1));
        // Sizes are truncated toward zero by the int cast, so 699.8 is sent as 699.
        actionPara.put("horizontal_size", Integer.toString((int) horSize));
        actionPara.put("vertical_size", Integer.toString((int) verSize));
        actionPara.put("horizontal_old_size", Integer.toString((int) horOldSize));
        actionPara.put("vertical_old_size", Integer.toString((int) verOldSize));
        return actionPara;
    }

    /**
     * Holds one sub-action's operation code and arguments; getParams returns the same table that
     * was passed in, so later changes to it show through.
     */
    class IActionParameterImpl implements IActionParameter {
        private int opCode = 0;
        private Hashtable params = null;

        public IActionParameterImpl(int opCode, Hashtable params) {
            this.opCode = opCode;
            this.params = params;
        }

        public int getOp() {
            return opCode;
        }

        @Override
        public Hashtable getParams() {
            return params;
        }
    }

}
