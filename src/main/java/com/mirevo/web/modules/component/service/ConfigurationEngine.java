package com.mirevo.web.modules.component.service;

import com.mirevo.web.beans.KVMapDef;

import java.util.Map;

import jet.controls.JetObject;
import jet.reportset.JetRptReportSet;

public interface ConfigurationEngine {

    /**
     * Used to initialize ConfigerationEngine, the method will copy the reference value of the
     * report modify "Configuration" and reportSet.
     * @param reportSet - reportset containing configuration
     * @param kvMapDef - key-value map containing reporourceType required values
     */
    void initConfiguration( JetRptReportSet reportSet, KVMapDef kvMapDef );

    /**
     * Walks the element and its children, recording configuration actions by instance name.
     */
    void parseConfigAction( JetObject object );

    /**
     * Pushes matching values from kvMapDef into the recorded actions. A null or empty map changes
     * nothing.
     */
    void resetValues( KVMapDef kvMapDef );

    /**
     * Get the configuration actions repository
     * @return config actions repository
     */
    Map getActionMap();

    /**
     * close related resouce
     */
    void closeEngine();
}
