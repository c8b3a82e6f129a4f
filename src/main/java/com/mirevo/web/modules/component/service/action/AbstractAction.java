/*
 * Base for dashboard component actions. doAction resolves the service context, the data service
 * and an optional per-dashboard critical section from the request, then runs the subclass's
 * _doAction inside that section and turns any exception into an error result. The helper methods
 * find dashboard and gadget files under the "dashboard" folder and the engines stored on them as
 * attributes.
 */
package com.mirevo.web.modules.component.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.modules.component.service.LCEngineImpl;
import com.mirevo.web.modules.component.service.LCSetEngineImpl;
import com.mirevo.web.service.ActionEnvImpl;
import com.mirevo.web.service.Logger;
import com.mirevo.web.service.ServiceContext;
import com.mirevo.web.util.concurrent.Critical;
import com.mirevo.web.vfs.VFile;

import jet.dataservice.api.JDataService;

public class AbstractAction extends com.mirevo.web.service.action.AbstractAction {
	protected ServiceContext ctx;
	protected JDataService DS;

	protected Critical critical;

	public AbstractAction() {
	}

	protected void checkActionEnv() throws WRException {
		// critical is set only when jrd_dsbid is present; if the dashboard has no set engine it
		// becomes null, and without jrd_dsbid it keeps its earlier value.
		ctx = (ServiceContext) env.getAttribute("ServiceContext");
		DS = (JDataService) ctx.getDataService();
		String dsbid = (String) env.getActionParameter().getParameter("jrd_dsbid");
		if (dsbid != null) {
			LCSetEngineImpl lcse = getLCSetEngine(dsbid);
			critical = (lcse != null) ? lcse.getCritical() : null;
		}
	}

	public int doAction() {
		// If checkActionEnv fails, its error code is returned at once, with no result stored and
		// afterAction not called.
		beforeAction();
		try {
			checkActionEnv();
		} catch (WRException e) {
			return e.getErrorCode();
		}
		ActionResult ret = null;
		try {
			// exit runs in finally, so the critical section is left whether _doAction returns or
			// throws.
			if (critical != null) {
				critical.enter();
			}
			ret = _doAction(env.getActionParameter());
		} catch (WRException e) {
			Logger.logE(e);
			ret = new ActionResultImpl(e);
		} catch (RuntimeException e) {
			WRException re = new WRException(ErrorCodes.UNKNOWN, e);
			Logger.logE(re);
			ret = new ActionResultImpl(re);
		} catch (Throwable e) {
			WRException re = new WRException(ErrorCodes.UNKNOWN, e);
			Logger.logE(re);
			ret = new ActionResultImpl(re);
		} finally {
			if (critical != null) {
				critical.exit();
			}
		}
		((ActionEnvImpl) env).setResult(ret);

		// The same code is passed to afterAction and returned to the caller.
		int ret1 = ret.getErrorCode();
		afterAction(ret1);
		return ret1;
	}

	protected ActionResult _doAction(ActionParameter parameter) {
		// The default returns an empty result; subclasses override this.
		return new ActionResultImpl();
	}

	protected VFile getDshFile(String dsbId) {
		return (proc.getFile("dashboard").getFile(dsbId));
	}

	protected VFile getGadgetFile(String dsbId, String lcid) {
		return (proc.getFile("dashboard").getFile(dsbId).getFile("gadget").getFile(lcid));
	}

	protected VFile getGadgetFile(VFile dshfile, String lcid) {
		return (dshfile.getFile("gadget").getFile(lcid));
	}

	protected LCEngineImpl getLCEngine(String dsbId, String lcid) {
		// Expects the dashboard and gadget files to exist, since the chained getFile calls are not
		// checked for null.
		return (LCEngineImpl) getGadgetFile(dsbId, lcid).getAttribute("lce");
	}

	protected LCSetEngineImpl getLCSetEngine(String dsbId) {
		VFile dsh = (proc.getFile("dashboard").getFile(dsbId));
		// Returns null when the dashboard folder is absent, and also when it has no "lcse"
		// attribute.
		return ((dsh != null) ? (LCSetEngineImpl) dsh.getAttribute("lcse") : null);
	}
}
