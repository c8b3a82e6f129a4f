/*
 * Extends the base environment check for dashboard actions. Once the superclass check returns, a
 * memory-backed "dashboard" folder must exist under proc; the first call creates it with a fresh
 * "dsbCounter" Counter.
 */
package com.mirevo.web.modules.dashboard.service.action;

import com.mirevo.web.WRException;
import com.mirevo.web.util.Counter;
import com.mirevo.web.vfs.MemvDir;

public class AbstractAction extends com.mirevo.web.service.action.AbstractAction {

	@Override
	protected void checkActionEnv() throws WRException {
		super.checkActionEnv();
		if (proc.getFile("dashboard") == null) {
			(new MemvDir(proc, "dashboard")).setAttribute("dsbCounter", new Counter());
		}
	}

} // class
