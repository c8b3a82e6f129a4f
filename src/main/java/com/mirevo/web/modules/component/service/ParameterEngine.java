package com.mirevo.web.modules.component.service;

import com.mirevo.web.WRException;
import com.mirevo.web.beans.KVMapDef;

import java.util.Collection;
import java.util.Map;

import jet.rptservice.impl.ReportSetParameterEnvInfo;

/**
 * The parameters of an opened report set: their descriptions and current values (the engine's parameter buffer),
 * the parameters of each report sheet as web beans, and the setting of values from the client.
 */
public interface ParameterEngine {

    /**
     * @return whether the report set has any parameter.
     */
    boolean hasParameters();

    /**
     * Sets the initial values of the parameters named in the map (name -> value, String[] or JSON array).
     */
    void initParameters(KVMapDef params) throws WRException;

    /**
     * Sets the values of the parameters named in the map.
     *
     * @return the names of the parameters whose value changed
     */
    String[] interactive(KVMapDef params) throws WRException;

    /**
     * Sets the value of a parameter.
     *
     * @return the ReportParameters of the parameter and of the parameters cascading from it
     */
    Collection setParameterValue(String name, String[] values) throws WRException;

    /**
     * @return the ReportParameters of the parameters a report sheet uses
     */
    Collection getReportParameters(String reportName) throws WRException;

    /**
     * @return the ParameterInfos of the parameters a report sheet uses
     */
    Collection getReportParamInfos(String reportName) throws WRException;

    /**
     * @return parameter name -> ParamDesc of the parameters the reports use
     */
    Map getAllParamDescs() throws WRException;

    /**
     * @return parameter name -> ParamDesc of every parameter of the report set
     */
    Map getAllParamDescsNoFilter() throws WRException;

    /**
     * Brings the parameter environment up to date (new external business nodes of filter controls).
     */
    void updateEngine(ReportSetParameterEnvInfo info) throws WRException;

    /**
     * Brings the parameters up to date after the report's data changed (data sets or queries inserted or removed).
     */
    void updateEngine();

    /**
     * Closes the parameter environment that the engine reads and sets values on. Descriptions and
     * values obtained before the call should not be relied on afterwards.
     */
    void closeEngine();
}
