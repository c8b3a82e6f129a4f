/*
 * Gives an action typed access to its session's service context, coordinator, structured engine
 * and report channel, plus untyped lookup of other objects by name.
 */
package com.mirevo.web.modules.webreport.service;

import com.mirevo.web.modules.component.service.StructuredEngine;

/**
 * WebReport Action Access Environments
 * 
 *
 */
public interface WRPTSActionEnv {

	public WRPTServiceContext getServiceContext();
    
    public Coordinator getCoordinator();
    
    public StructuredEngine getStructuredEngine();
    
    public ReportChannelImpl getReportChannel();
    
    public Object getObject(String name);
    
}
