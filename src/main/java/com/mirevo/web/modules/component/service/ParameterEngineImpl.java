/*
 * Keeps no parameter state of its own: each call reads the environment's ParamDesc table through
 * params(), so a value written by setValue is seen by every later read. Client values arrive as a
 * KVMapDef, which extractParams reads from a request. Each name is matched to a ParamDesc, exactly
 * first and then ignoring case. The value is turned into strings and then into DbValues of the
 * parameter's SQL type. Per-report views take the names the environment lists for a report, drop
 * unknown ones and wrap each ParamDesc through TemplateKit.
 */
package com.mirevo.web.modules.component.service;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.beans.ReportParameter;
import com.mirevo.web.modules.component.service.util.DataKit;
import com.mirevo.web.modules.component.service.util.TemplateKit;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import jet.connect.DbValue;
import jet.formula.ParamDesc;
import jet.formula.fArray;
import jet.rptservice.api.ReportSetParameterEnv;
import jet.rptservice.impl.ReportSetParameterEnvInfo;
import toolkit.db.gui.MappingSQLType;

/**
 * The parameter engine on the report set's parameter environment: the environment's ParamDescs are the engine's
 * parameter buffer, values set here are set on them.
 */
public class ParameterEngineImpl implements ParameterEngine {

    /** Key of a parameter value typed in as an expression (a JSON object {JRS_PARAM_EXP: expression, ...}). */
    public static final String JRS_PARAM_EXP = "jrs_param_exp";

    /** Key of the date an expression value was selected on. */
    public static final String JRS_PARAM_EXP_SDATE = "jrs_param_exp_sdate";

    public static final String JRS_PARAM_EXP_SDATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    protected ReportSetParameterEnv parameterEnv;

    protected Locale locale;

    public ParameterEngineImpl(ReportSetParameterEnv parameterEnv, Locale locale) {
        this.parameterEnv = parameterEnv;
        this.locale = locale;
    }

    /**
     * Reads the parameter values of a request: "jrd_param$", a JSON object (or its text) of name -> value.
     */
    public static KVMapDef extractParams(ActionParameter param) throws WRException {
        // The checks run from cheapest to costliest: a ready KVMapDef is used as it is, a
        // JSONObject is converted, and anything else has its text parsed as JSON. A missing key
        // yields an empty map rather than null, so callers can iterate without a check.
        Object params = param.getParameter("jrd_param$");
        if (params == null) {
            return new KVMapDef();
        }
        if (params instanceof KVMapDef) {
            return (KVMapDef) params;
        }
        if (params instanceof JSONObject) {
            return KVMapDef.parse((JSONObject) params);
        }
        try {
            return KVMapDef.parse(params.toString());
        } catch (JSONException e) {
            throw new WRException(ErrorCodes.JSON_PARSE, e);
        }
    }

    public boolean hasParameters() {
        // True as soon as the environment's table holds one ParamDesc, even if no report sheet
        // uses it.
        return !params().isEmpty();
    }

    public void initParameters(KVMapDef params) throws WRException {
        // Initial values take the same path as later changes; the list of changed names is
        // dropped.
        interactive(params);
    }

    /**
     * Names matching no parameter are skipped silently. Each matched name is reported even when
     * the new value equals the old one, and it is reported under the ParamDesc's own spelling.
     * Example: {"region": "East"} against a parameter "Region" sets it to East and returns
     * ["Region"]. Keys differing only by case both match, so that parameter is set twice and
     * listed twice.
     */
    public String[] interactive(KVMapDef params) throws WRException {
        List changed = new ArrayList();
        if (params == null) {
            return new String[0];
        }
        for (Iterator it = params.keySet().iterator(); it.hasNext();) {
            String name = (String) it.next();
            ParamDesc pd = findParamDesc(name);
            if (pd == null) {
                continue;
            }
            setValue(pd, toStrings(params.get(name)));
            changed.add(pd.getName());
        }
        return (String[]) changed.toArray(new String[changed.size()]);
    }

    public Collection setParameterValue(String name, String[] values) throws WRException {
        ParamDesc pd = findParamDesc(name);
        // Unlike interactive, an unknown name here throws instead of being skipped.
        if (pd == null) {
            throw new WRException(ErrorCodes.DHTM_VALUETYPE, "Unknown parameter [" + name + "].");
        }
        setValue(pd, values);

        // The changed parameter's bean comes first. It is followed by every other parameter whose
        // import list names it, compared ignoring case. Only direct dependents are added, not
        // dependents of those dependents.
        List result = new ArrayList();
        result.add(TemplateKit.makeReportParameter(pd, locale));
        for (Iterator it = params().values().iterator(); it.hasNext();) {
            ParamDesc other = (ParamDesc) it.next();
            Vector imports = TemplateKit.getImportParams(other);
            if (other != pd && imports != null && containsIgnoreCase(imports, pd.getName())) {
                result.add(TemplateKit.makeReportParameter(other, locale));
            }
        }
        return result;
    }

    /**
     * @return the ReportParameter of a parameter, or null if there is none of this name
     */
    public ReportParameter getParameter(String name) {
        return TemplateKit.makeReportParameter(findParamDesc(name), locale);
    }

    public Collection getReportParameters(String reportName) throws WRException {
        List result = new ArrayList();
        // Order follows the environment's name list for the report; names without a ParamDesc are
        // left out.
        for (Iterator it = reportParamDescs(reportName).iterator(); it.hasNext();) {
            result.add(TemplateKit.makeReportParameter((ParamDesc) it.next(), locale));
        }
        return result;
    }

    public Collection getReportParamInfos(String reportName) throws WRException {
        List result = new ArrayList();
        for (Iterator it = reportParamDescs(reportName).iterator(); it.hasNext();) {
            result.add(TemplateKit.extractParameterInfo((ParamDesc) it.next()));
        }
        return result;
    }

    public Map getAllParamDescs() throws WRException {
        // A parameter used by several reports is stored once under its name; repeat puts replace
        // the entry with the same ParamDesc.
        Hashtable used = new Hashtable();
        String[] reportNames = parameterEnv.getReportNames();
        for (int i = 0; i < reportNames.length; i++) {
            for (Iterator it = reportParamDescs(reportNames[i]).iterator(); it.hasNext();) {
                ParamDesc pd = (ParamDesc) it.next();
                used.put(pd.getName(), pd);
            }
        }
        return used;
    }

    public Map getAllParamDescsNoFilter() throws WRException {
        // Unlike getAllParamDescs, this includes parameters that no report sheet uses.
        return params();
    }

    public void updateEngine(ReportSetParameterEnvInfo info) throws WRException {
        parameterEnv.update(info);
    }

    /**
     * The parameters a report uses are read from its data sets on each call: nothing is kept to update.
     */
    public void updateEngine() {
    }

    public void closeEngine() {
        parameterEnv.close();
    }

    private Hashtable params() {
        // Fetched on each call rather than cached, so changes made through updateEngine(info) are
        // picked up.
        return parameterEnv.getParamDescs();
    }

    private List reportParamDescs(String reportName) {
        List result = new ArrayList();
        Collection names = parameterEnv.getReportParamNames(reportName);
        // A report the environment lists no names for yields an empty list.
        if (names == null) {
            return result;
        }
        for (Iterator it = names.iterator(); it.hasNext();) {
            ParamDesc pd = findParamDesc((String) it.next());
            if (pd != null) {
                result.add(pd);
            }
        }
        return result;
    }

    private ParamDesc findParamDesc(String name) {
        if (name == null) {
            return null;
        }
        Hashtable params = params();
        // The exact key is tried first. The scan after it returns the first name equal ignoring
        // case, in the table's iteration order.
        ParamDesc pd = (ParamDesc) params.get(name);
        if (pd != null) {
            return pd;
        }
        for (Iterator it = params.values().iterator(); it.hasNext();) {
            ParamDesc other = (ParamDesc) it.next();
            if (name.equalsIgnoreCase(other.getName())) {
                return other;
            }
        }
        return null;
    }

    /**
     * Sets the values typed in for a parameter as its current value, of the parameter's type.
     */
    private void setValue(ParamDesc pd, String[] values) {
        // Null is treated as no input. A multi-value parameter then gets an empty array, and a
        // single-value one gets a DbValue built from null text.
        if (values == null) {
            values = new String[0];
        }
        // A multi-value parameter gets one DbValue per string, wrapped in an fArray. A
        // single-value one uses only the first string, so ["A","B"] sets A.
        if (pd.isMultipleValue()) {
            DbValue[] dbValues = new DbValue[values.length];
            for (int i = 0; i < values.length; i++) {
                dbValues[i] = DataKit.makeDbValue(pd.getName(), values[i], MappingSQLType.mergeParamTypeToSQLType(pd.getType()), 0, 0);
            }
            pd.setValue(new fArray(dbValues));
        } else {
            pd.setValue(DataKit.makeDbValue(pd.getName(), values.length == 0 ? null : values[0], MappingSQLType.mergeParamTypeToSQLType(pd.getType()), 0, 0));
        }
    }

    /**
     * A String[] is returned as it is. A JSONArray is converted element by element, with missing
     * entries as null. Any other object becomes a one-element array of its text, so a JSONObject
     * value arrives as its JSON text.
     */
    private static String[] toStrings(Object value) {
        if (value == null) {
            return new String[0];
        }
        if (value instanceof String[]) {
            return (String[]) value;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            String[] result = new String[array.length()];
            for (int i = 0; i < result.length; i++) {
                result[i] = array.optString(i, null);
            }
            return result;
        }
        return new String[] { value.toString() };
    }

    private static boolean containsIgnoreCase(Collection names, String name) {
        for (Iterator it = names.iterator(); it.hasNext();) {
            Object n = it.next();
            // Null entries are skipped; other entries are compared by their toString text.
            if (n != null && n.toString().equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }
}
