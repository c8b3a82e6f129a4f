/*
 * Returns the report parameters of the engine's current report sheet, wrapped in a JCollection. If
 * no engine matches jrd_dsbid and jrd_lcid, the result carries no object.
 */
package com.mirevo.web.modules.component.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ResultObjectImpl;
import com.mirevo.web.beans.JCollection;
import com.mirevo.web.modules.component.service.LCEngineImpl;

import java.util.Collection;

public class GetParameterAction extends AbstractAction {
	@Override
	protected ActionResult _doAction(ActionParameter actionParameter) {
		String dshId = (String) actionParameter.getParameter("jrd_dsbid");
		String lcId  = (String) actionParameter.getParameter("jrd_lcid");

		LCEngineImpl lc = getLCEngine(dshId, lcId);
		if (lc == null) return new ActionResultImpl();

		// Parameters are scoped to the sheet currently shown by the engine, not to the whole
		// report set.
		String key = lc.getCurrentReportSheet();
		Collection params = lc.getParameterEngine().getReportParameters(key);

		ResultObjectImpl ro = new ResultObjectImpl(new JCollection(params));
		return new ActionResultImpl(ro);
	}
}
