/*
 * Renders every form collected in the context under "forms" as one template block. Each map value
 * is a list whose first element is the DSForm and whose remaining elements are its fields. render
 * resolves the form's target, copies action, id, name, method and disabled state into a FormBean,
 * and renders each field through Field into a per-form buffer. Before each field it stores
 * page-relative offsets in the context. While this runs it turns on writing-form mode and clears
 * "FieldType", restoring both once all forms are done. computeOffsetX and computeOffsetY add up
 * positions along the parent chain.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.FormBean;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import jet.JDException;
import jet.datastream.DSForm;
import jet.datastream.DSPage;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.report.JetRptForm;
import jet.util.Containable;

public class Form extends ComponentBase {

    public Form(JRObjectResult dsObj, RuntimeInfo info) {
        super(dsObj, info);
    }

    @Override
    public void render(RenderBuffer out) throws WRException {
        super.beforeRender();
        try {
            HashMap formHM = (HashMap) ctx.get("forms");
            // With no forms map, or an empty one, nothing is appended to the output.
            if (formHM != null && formHM.size() != 0) {
                initialize(ExportHelper.getTemplatePath(Form.class.getName()));
                // The previous FieldType is saved here and put back after the loop, so fields
                // rendered inside forms see it cleared.
                Object obj = ctx.get("FieldType");
                ctx.setWrittingForm(true);
                ctx.put("FieldType", null);
                ArrayList tmpAl = null;
                int size = 0;
                JRObjectResult obr = null;
                Field field = null;
                DSForm form = null;
                FormBean formBean = null;
                List formlist = new LinkedList();
                for (Iterator i = formHM.values().iterator(); i.hasNext(); ) {
                    formBean = new FormBean();
                    tmpAl = (ArrayList) i.next();
                    size = tmpAl.size();
                    // Empty lists are skipped, so the template iteration count equals the number
                    // of non-empty form lists.
                    if (size <= 0) {
                        continue;
                    }

                    // the first entry is the form itself, the rest are its fields
                    form = (DSForm) tmpAl.get(0);
                    JetRptForm tmp = (JetRptForm) form.getTemplate();
                    String target = tmp.target.toString();
                    String realTarget;
                    // "default" becomes "_self" when there is no frame and "jro_connect"
                    // otherwise; "customer" uses the custom target text; any other value gets an
                    // underscore prefix, e.g. "blank" becomes "_blank".
                    if (target.equalsIgnoreCase("default")) {
                        if (ctx.noFrame()) {
                            realTarget = "_self";
                        } else {
                            realTarget = "jro_connect";
                        }
                    } else if (target.equalsIgnoreCase("customer")) {
                        realTarget = tmp.customeTarget.toString();
                    } else {
                        realTarget = "_" + target;
                    }

                    formBean.setAction(((Object) form.getPropertyByName("FormAction")).toString());
                    formBean.setId(((Object) form.getPropertyByName("FormId")).toString());
                    formBean.setName(((Object) form.getPropertyByName("FormName")).toString());
                    formBean.setMethod((tmp.method.toString()));
                    formBean.setTarget(realTarget);
                    if (((Boolean) form.getPropertyByName("Disabled").getObject()).booleanValue()) {
                        formBean.setEnable("disabled");
                    } else {
                        formBean.setEnable("");
                    }
                    RenderBuffer b = new RenderBuffer();
                    for (int j = 1; j < size; j++) {
                        obr = (JRObjectResult) tmpAl.get(j);
                        // The offsets live in the shared context, so each field's values overwrite
                        // those of the previous field before its Field is created.
                        ctx.put("offsetX", computeOffsetX(obr));
                        ctx.put("offsetY", computeOffsetY(obr));
                        field = new Field(obr, ctx);
                        // z-index falls with list position so earlier fields stack above later
                        // ones; e.g. size 4 gives fields j=1..3 the values 6, 5 and 4.
                        field.setZIndex(size + 3 - j);
                        field.render(b);
                    }
                    formBean.setContent(b.toString());
                    formlist.add(formBean);
                }

                this.viewLogic.getViewLogic("forms").setIterations(formlist.size());
                this.viewLogic.putContextValue("formlist", formlist);
                ctx.setWrittingForm(false);
                ctx.put("FieldType", obj);
                out.append(toHTMLString());
            }
        } catch (Exception e) {
            throw new WRException(ErrorCodes.EXPT_WC_FORM, e);
        } finally {
            super.afterRender();
        }
    }

    @Override
    public String getObjcType() {
        return "form";
    }

    /**
     * Starts from the object's own X and adds ExportHelper.getX for each visible ancestor, walking
     * through non-visible ones. The walk stops on reaching a DSPage, so the page's own position is
     * never added; e.g. a field at 10 inside a panel at 50 gives 60.
     */
    private int computeOffsetX(JRObjectResult obj) throws JDException {
        int ret = ((JRVisiableResult) obj).getX();
        Containable c = obj.getParent();

        while (c != null) {
            if (c instanceof JRVisiableResult) {
                ret += ExportHelper.getX((JRVisiableResult) c, ctx);
            }
            c = ((JRObjectResult) c).getParent();
            if (c instanceof DSPage) {
                break;
            }
        }

        return ret;
    }

    /**
     * Same walk as computeOffsetX, using Y positions and ExportHelper.getY.
     */
    private int computeOffsetY(JRObjectResult obj) throws JDException {
        int ret = ((JRVisiableResult) obj).getY();
        Containable c = obj.getParent();
        while (c != null) {
            if (c instanceof JRVisiableResult) {
                ret += ExportHelper.getY((JRVisiableResult) c, ctx);
            }
            c = ((JRObjectResult) c).getParent();
            if (c instanceof DSPage) {
                break;
            }
        }

        return ret;
    }
}
