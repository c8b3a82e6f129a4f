/*
 * Reuses the whole parameter engine on a parameter form's environment and adds only a listing of
 * every parameter the form's environment holds.
 */
package com.mirevo.web.modules.component.service;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.component.service.util.TemplateKit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import jet.formula.ParamDesc;
import jet.rptservice.api.ReportSetParameterEnv;

/**
 * The parameter engine of a parameter form, on the form's parameter environment.
 */
public class ParameterFormEngineImpl extends ParameterEngineImpl implements ParameterFormEngine {

    public ParameterFormEngineImpl(ReportSetParameterEnv parameterFormEnv, Locale locale) {
        super(parameterFormEnv, locale);
    }

    public Collection getReportSetParameters() throws WRException {
        List result = new ArrayList();
        // Uses the unfiltered table, so parameters no report uses are listed too; order is the
        // table's iteration order.
        for (Iterator it = getAllParamDescsNoFilter().values().iterator(); it.hasNext();) {
            result.add(TemplateKit.makeReportParameter((ParamDesc) it.next(), locale));
        }
        return result;
    }
}
