/*
 * Contract for an action run within a report session: init supplies its id and access environment,
 * and doAction turns an ActionParameter into an ActionResultImpl or throws WRException.
 */
package com.mirevo.web.modules.webreport.service;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.WRException;

/**
 * Report Session Action. 
 * 
 *
 */
public interface WRPTSAction {

	/**
	 * init Action
	 * 
	 * @param id
	 * @param env
	 */
    void init(String id, WRPTSActionEnv env);
    
    public ActionResultImpl doAction(ActionParameter actionParameter) throws WRException;
    
    public void beforeAction(ActionParameter actionParameter);
    
    public void afterAction(ActionResult actionResult);

    /**
     * Whether restrict multi-operation
     * 
     * @return
     */
    public boolean isRestricted();
    
}
