package com.mirevo.web.service.action;

import com.mirevo.web.Action;
import com.mirevo.web.ActionEnv;
import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.service.ActionEnvImpl;
import com.mirevo.web.service.Logger;
import com.mirevo.web.service.ServiceContext;
import com.mirevo.web.util.ID;
import com.mirevo.web.vfs.VFile;
import com.mirevo.web.vfs.VFileSystem;

import java.util.Locale;

/**
 * Base action. doAction runs beforeAction, checkActionEnv, _doAction and afterAction in that
 * order; subclasses override checkActionEnv and _doAction.
 */
public class AbstractAction implements Action {
	// the execution environment
	protected ActionEnv env;
	// service context
	protected ServiceContext ctx;
	// the locale of current user
	protected Locale locale;
	// the reference of virtual file system
	protected VFileSystem VFS;
	// the reference of virtual process
	protected com.mirevo.web.vfs.Process proc;
	// the time the action started, used to compute its cost
	private long startTime = 0;

	/**
	 * initializes action
	 */
	public void init(ActionEnv env) {
		// The env must carry "ServiceContext", "VFS" and "Process" attributes; if "Process" is
		// missing, proc is null and the access call throws NullPointerException.
		this.env = env;
		// get the locale of user
		this.locale = env.getUserInfo().getLocale();
		// get service context
		this.ctx = (ServiceContext) env.getAttribute("ServiceContext");
		// get virtual file system
		this.VFS = (VFileSystem) env.getAttribute("VFS");
		// the user process
		this.proc = (com.mirevo.web.vfs.Process) env.getAttribute("Process");
		// access user process
		this.proc.access();
	}

	
	public void beforeAction() {
		// Set first so afterAction can report the cost as the elapsed milliseconds.
		startTime = System.currentTimeMillis();
		if (Logger.traceEnabled) {
			StringBuilder sb = new StringBuilder();
			sb.append("B-0-").append(env.getActionName());
			sb.append(" pid=").append(env.getPID());
			sb.append(" module=").append(env.getModuleName());
			sb.append(" action=").append(env.getActionName());
			sb.append("\n  params=").append(
					env.getActionParameter().getAllParameters());
			Logger.logT(sb.toString());
		}
	}

	public int doAction() {
		this.beforeAction();

		// check action environment
		WRException error = null;
		try {
			// On a failed check the error code is returned at once: no result is set on env and
			// afterAction does not run.
			this.checkActionEnv();
		} catch (WRException ex) {
			error = ex;
			return error.getErrorCode();
		}

		ActionResult result = null;
		try {
			// do action
			result = this._doAction(env.getActionParameter());
		} catch (WRException ex) {
			Logger.logE(ex); // write error to log
			result = new ActionResultImpl(ex);
		} catch (RuntimeException ex) {
			// Unchecked and other throwables become ErrorCodes.UNKNOWN, so a result is always set
			// and afterAction always runs once the check has passed.
			WRException wrError = new WRException(ErrorCodes.UNKNOWN, ex);
			Logger.logE(wrError); // write error to log
			result = new ActionResultImpl(wrError);
		} catch (Throwable ex) {
			WRException wrError = new WRException(ErrorCodes.UNKNOWN, ex);
			Logger.logE(wrError); // write error to log
			result = new ActionResultImpl(wrError);
		}

		// set action result
		((ActionEnvImpl) env).setResult(result);

		int errorCode = result.getErrorCode();
		this.afterAction(errorCode);
		return errorCode;
	}

	/**
	 * Actions report restricted unless a subclass overrides this.
	 */
	public boolean isRestricted() {
		return true;
	}

	public void afterAction(int errorCode) {
		ID pid = env.getPID();
		if (Logger.traceEnabled) {
			long now = System.currentTimeMillis();
			// [Error] - [Action] - [Process ID] - [Cost]
			StringBuilder sb = new StringBuilder();
			// The error code is written in hex, e.g. 255 appears as "A-ff-".
			sb.append("A-").append(Integer.toHexString(errorCode));
			sb.append("-").append(env.getActionName());
			sb.append(" pid=").append(pid);
			sb.append(" module=").append(env.getModuleName());
			sb.append(" action=").append(env.getActionName());
			sb.append(" cost=").append(now - startTime);
			sb.append("\n  params=").append(
					env.getActionParameter().getAllParameters());
			Logger.logT(sb.toString());
		}
		// A process whose id starts with "temp-" lives only for one action and is deleted from VFS
		// here, after tracing.
		if (pid != null) {
			String strPid = pid.toString();
			// temporary processes are removed once the action is done
			if (strPid.startsWith("temp-")) {
				// Only a non-null file returned by delete is destroyed.
				VFile vFile = VFS.getProc().delete(strPid);
				if (vFile != null) {
					vFile.destroy();
				}
			}
		}
	}

	/**
	 * checks the action environment
	 * 
	 * @throws com.mirevo.web.WRException
	 */
	protected void checkActionEnv() throws WRException {
	}

	/**
	 * the real member that does the actual action
	 * 
	 * @param parameter
	 *            the action parameter
	 * @return the execution result
	 */
	protected ActionResult _doAction(ActionParameter parameter) {
		// The default does nothing and returns an empty result.
		return new ActionResultImpl();
	}
}
