/*
 * Bundles a resource ID with its loaded report set. The RptSetDirectInfo constructor also keeps
 * that info and takes the report set from it; the other constructor leaves rptinfo1 null.
 */
package com.mirevo.web.modules.resource.service.util;

import com.mirevo.web.util.ID;

import jet.reportset.JetRptReportSet;
import jet.rptservice.api.RptSetDirectInfo;

public final class ReportsWrapper {
	
	public ID rkey;
	public JetRptReportSet rptset; 
	public RptSetDirectInfo rptinfo1;

    public ReportsWrapper(ID rkey, RptSetDirectInfo rinfo) {
		this.rkey = rkey;
		this.rptinfo1 = rinfo;
		this.rptset = rinfo.getReportSet();
	}	

	public ReportsWrapper(ID rkey, JetRptReportSet rptset) {
		this.rkey = rkey;
		this.rptset = rptset;
	}
}
