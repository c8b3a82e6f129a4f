package com.mirevo.web.modules.component.service;

import com.mirevo.web.WRException;

import java.util.Collection;

/**
 * The parameters of a parameter form: the parameters of the report sets the form's control runs.
 */
public interface ParameterFormEngine {

    /**
     * @return the ReportParameters of every parameter of the form's report sets
     */
    Collection getReportSetParameters() throws WRException;

    /**
     * Sets the value of a parameter.
     *
     * @return the ReportParameters of the parameter and of the parameters cascading from it
     */
    Collection setParameterValue(String name, String[] values) throws WRException;

    /**
     * Closes the form's parameter environment.
     */
    void closeEngine();
}
