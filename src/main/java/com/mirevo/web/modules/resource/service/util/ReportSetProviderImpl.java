/*
 * Supplies report sets by key, loading each through ResourceKit for a fixed user and universe. It
 * works in one of two modes: keys resolved under a base folder, or a single fixed real path.
 */
package com.mirevo.web.modules.resource.service.util;

import com.mirevo.web.UserInfoImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.ResourceDef;
import com.mirevo.web.service.Logger;

import jet.reportset.JetRptReportSet;
import jet.rptservice.api.ReportSetProvider;
import jet.universe.JetUUniverse;

public class ReportSetProviderImpl implements ReportSetProvider {
	
    private String basePath;

    private JetUUniverse universe;

    private String userID;

    private String realPath;

    public ReportSetProviderImpl(String basePath, String userID, JetUUniverse universe) {
    	// Ensures exactly one trailing slash, so base /rpts and key a.cls give /rpts/a.cls.
    	this.basePath = basePath.endsWith("/") ? basePath : basePath + "/";
    	this.userID = userID;
		this.universe = universe;
	}

    public ReportSetProviderImpl(JetUUniverse universe, String realPath, String userID) {
		this.universe = universe;
		this.realPath = realPath;
		this.userID = userID;
	}

	@Override
	public JetRptReportSet getReportSet(Object key) {
        // The key must be a String. A failed load is logged and yields null rather than an
        // exception.
        ResourceDef resourceDef = toResourceDef((String) key);
		try {
			UserInfoImpl userInfo = new UserInfoImpl(userID);
			ReportsWrapper rw = ResourceKit.getJetRptReportSet(userInfo, resourceDef, universe);
			return rw.rptset;
		} catch (WRException wre) {
            Logger.logE(wre);
		}
        return null;
	}
	

    private ResourceDef toResourceDef(String key) {
		// When a real path was given, the key is ignored and every lookup returns that same file.
		if (realPath != null) {
			return new ResourceDef(realPath, -1, true);
		} else {
			return new ResourceDef(basePath + key, -1, false);
		}
	}
}
