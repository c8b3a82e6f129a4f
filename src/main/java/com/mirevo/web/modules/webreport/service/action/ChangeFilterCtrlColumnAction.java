/*
 * Applies a batch of property edits to one on-screen filter control of the current report sheet
 * and hands them to the shared action runner. doAction finds the control named by jrd_comp and
 * takes its filter info, or builds a new one from the jrd_fc JSON. It converts size values from
 * the jrd_objdef JSON into report units and stores every property as a string, with optional
 * change marks. It then passes the info to doAction0 with operation code 138.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.FilterControlDef;
import com.mirevo.web.beans.PropertiesDef;
import com.mirevo.web.beans.PropertyImpl;
import com.mirevo.web.modules.component.service.util.TemplateKit;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.json.JSONException;

import guitools.toolkit.Unit;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;

import jet.report.JetRptFilterControl;
import jet.reportLogic.objectInfo.FilterControlInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;

public class ChangeFilterCtrlColumnAction extends WRPTSAbstractAction {

    @Override
    public ActionResultImpl doAction(ActionParameter para) throws WRException {


        Hashtable args = new Hashtable();

        Properties p = para.getAllParameters();

        args.put("rpt_name", structuredEngine.getWebReport().getCurrentReportSheet());

        String compName = p.getProperty("jrd_comp");
        // Hashtable rejects null values, so jrd_comp must be present or this put throws
        // NullPointerException.
        args.put("comp_name", compName);
        JetRptReport r = structuredEngine.getWebReport().getJetRptSet().getCurReport();
        // The cast assumes the named object is a JetRptFilterControl; any other object type throws
        // ClassCastException here.
        JetRptFilterControl obj = (JetRptFilterControl) r.nameToObject(compName);
        FilterControlInfo fcinfo = ObjectLogicFactory.getControlObjectLogic().getOnScreenFilterInfo(obj);


        PropertiesDef propsDef;
        //first we must get FilterControlInfo instance and parse json string
        Hashtable props = new Hashtable();
        Hashtable propMarks = new Hashtable();
        // When jrd_fc is absent, props stays empty, so the info sent carries only the properties
        // listed in jrd_objdef, not those the control already had.
        String fc = p.getProperty("jrd_fc");
        if (fc != null) {
            FilterControlDef fcd;
            try {
                fcd = FilterControlDef.parse(fc);
            } catch (JSONException e) {
                WRException exception = new WRException(ErrorCodes.JSON_PARSE, e);
                // A malformed jrd_fc ends the action with the error as its result, without logging
                // it, unlike the jrd_objdef failure below.
                return new ActionResultImpl(exception);
            }
            fcinfo = TemplateKit.convertFilterControlDef(fcd);
            props = fcinfo.getProperties();
        }
        String objDef = p.getProperty("jrd_objdef");
        try {
            propsDef = PropertiesDef.parse(objDef);
        } catch (JSONException e) {
            WRException exception = new WRException(ErrorCodes.JSON_PARSE, e);
            Logger.logE(exception);
            return new ActionResultImpl(exception);
        }

        Iterator i = propsDef.getAllPropertyNames();
        while (i.hasNext()) {
            String propName = (String) i.next();
            PropertyImpl propImpl = (PropertyImpl) propsDef.get(propName);
            // Type 4 values are sizes: names containing FontSize are read as whole points and
            // converted with Point2Unit, and others are read as inches and converted with
            // Unit.convertInchToUnit, before being stored as strings.
            if (propImpl.getType() == 4) {
                if (propName.indexOf("FontSize") != -1) {

                    propImpl.setValue(TemplateKit.Point2Unit(propImpl.intValue()));

                } else {
                    double value = propImpl.doubleValue();
                    propImpl.setValue(Unit.convertInchToUnit(value));
                }
            }
            //here we deal with value and parameter
            props.put(propName, propImpl.getStringValue());

            //we have to set marks
            if (propImpl.isChangedByOther()) {
                // The second put on the same key replaces the true, so each marked name ends up
                // mapped to getOtherType().
                propMarks.put(propName, true);
                propMarks.put(propName, propImpl.getOtherType());
            }
        }


        fcinfo.setProperties(props);
        fcinfo.setPropMarks(propMarks);


        args.put("object_info", fcinfo);
        args.put("OP", new Integer(138));
        return super.doAction0(args);
    }
}
