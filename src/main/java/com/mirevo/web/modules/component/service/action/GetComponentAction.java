/*
 * Returns the report object for one component: the engine is looked up by dashboard and engine ID,
 * and the component by the request's subreport and component name.
 */
package com.mirevo.web.modules.component.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.modules.component.service.LCEngineImpl;

public class GetComponentAction
		extends AbstractAction {

	protected ActionResult _doAction(
			ActionParameter param) {
		ActionResultImpl result = new ActionResultImpl();
		LCEngineImpl engine = getLCEngine(
				(String) param.getParameter("jrd_dsbid"),
				(String) param.getParameter("jrd_lcid"));
        result.setResultObject(engine.getComponent(
                						(String) param.getParameter("jrd_subrpt"),
                						(String) param.getParameter("jrd_comp")));
		return result;
	}
}
