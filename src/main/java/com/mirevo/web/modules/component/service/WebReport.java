/*
 * Keeps the server-side state of one open report: its report set and catalog, taken from wrapper
 * objects detached from the report info, plus a web object tree converted from the report set and
 * two lookup maps keyed by instance name. The constructor takes over the wrappers and registers
 * the catalog. syncWebRptSet rebuilds the tree and both maps under the shared lock.
 * updateReportInfo bumps a version counter and refreshes the undo/redo flags and the per-sheet
 * info. A reference count kept by addRef and release controls whether destroy frees the report
 * set, unregisters the catalog and destroys the report info, or does nothing.
 */
package com.mirevo.web.modules.component.service;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.web.UserInfo;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.JNode;
import com.mirevo.web.beans.ReportInfoImpl;
import com.mirevo.web.beans.SheetInfo;
import com.mirevo.web.beans.SheetInfoImpl;
import com.mirevo.web.beans.WebRptObject;
import com.mirevo.web.modules.component.service.util.DataKit;
import com.mirevo.web.modules.component.service.util.ReportConverterTool;
import com.mirevo.web.modules.component.service.util.TemplateKit;
import com.mirevo.web.modules.resource.service.util.CatalogWrapper;
import com.mirevo.web.modules.resource.service.util.ReportsWrapper;
import com.mirevo.web.modules.resource.service.util.ResourceKit;
import com.mirevo.web.util.Discardable;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.Manageable;
import com.mirevo.web.util.Referable;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.RptSetDirectInfo;
import jet.universe.JetUUniverse;

public final class WebReport implements Manageable, Referable, Discardable {
	/**
	 * Zero-length array used only as a monitor; getLock hands it out so callers can guard the same
	 * state that syncWebRptSet and updateReportInfo change.
	 */
	private byte[] lock = new byte[0];
	private int refCount;
	private ReportInfoImpl reportInfo;
	private Map instanceMap; // instance name -> WebRptObject
	/**
	 * Gets an entry only for objects whose formula queue is non-empty, so a missing key means no
	 * formulas.
	 */
	private Map formulaMap; // instance name -> formula queue
	private WebRptObject webRptSet;

	/**
	 * Goes up by one on every updateReportInfo call, so a caller holding an older value can tell
	 * that the report info has been refreshed since then.
	 */
	private int memoryVersion;

	private CatalogWrapper catalogWrapper;
	private ReportsWrapper reportsWrapper;
	private String[] openSheets;
	/**
	 * Copied into each newly built web tree under "catVF"; it stays null until setCatVF is called,
	 * and a change only shows up at the next syncWebRptSet.
	 */
	private String catVF = null;

	public WebReport(ReportInfoImpl reportInfo) {
		this.instanceMap = new HashMap();
		this.formulaMap = new HashMap();

		this.reportInfo = reportInfo;
		// rmvAttachedObject takes the wrappers off the report info, so this object owns them from
		// here on; the key returned by registerCatalog is the one destroy later unregisters.
		this.catalogWrapper = (CatalogWrapper) reportInfo.rmvAttachedObject("catWrap");
		this.reportsWrapper = (ReportsWrapper) reportInfo.rmvAttachedObject("rptWrap");
		this.catalogWrapper.regID = ResourceKit.registerCatalog(catalogWrapper.rkey, (JetUUniverse) catalogWrapper.catalog);

		this.refCount = 0;

		this.memoryVersion = 0;
	}

	public ID getID() {
		return reportInfo.getReportID();
	}

	// Registers the object and its descendants by instance name, collecting their formula queues.
	private void collectObjects(Map map, WebRptObject wdb_obj) {		 
		// Walks the tree depth-first, parent before children; if an instance name appears twice,
		// the object met later replaces the earlier one in the map.
		String instName = wdb_obj.getInstanceName();
		map.put(instName, wdb_obj);
		List formula = wdb_obj.getFormulaQueue();
		if ((formula != null) && (formula.size() > 0)) {
			formulaMap.put(instName, formula);
		}
		List children = wdb_obj.getChildren();
		if (children == null) {
			return;
		}
		int size = children == null ? 0 : children.size();
		for (int i = 0; i < size; i++) {
			collectObjects(map, (WebRptObject) children.get(i));
		}
	}

	public JetRptReportSet getJetRptSet() {
		return (JetRptReportSet) reportsWrapper.rptset;
	}

	public ID getReportRKey() {
		return reportsWrapper.rkey;
	}

	public RptSetDirectInfo getRptSetDirectInfo() {
		return reportsWrapper.rptinfo1;
	}

	public CatalogKey getCatalogRKey() {
		return catalogWrapper.rkey;
	}

	public JetUUniverse getCatalog() {
		return (JetUUniverse) catalogWrapper.catalog;
	}

	public CatalogKey getCatalogID() {
		return catalogWrapper.regID;
	}

	public byte[] getLock() {
		return lock;
	}

	public void syncWebRptSet() {
		// The old tree is destroyed before the new one is converted, and both maps are cleared and
		// refilled inside the same lock, so getWebRptSet waits until the rebuild is complete.
		synchronized (lock) {
			if (webRptSet != null) {
				webRptSet.destroy();
				webRptSet = null;
			}
			webRptSet = ReportConverterTool.convertJetRpt2WebRpt(reportsWrapper.rptset);
			webRptSet.put("catVF", catVF);
			// The owner's locale is stored on each rebuild, so a change of user locale reaches the
			// tree at the next sync.
			webRptSet.put("usrLocale", reportInfo.getOwner().getLocale());

			instanceMap.clear();
			formulaMap.clear();
			collectObjects(instanceMap, webRptSet);
		}
	}

	public void updateReportInfo(StructuredEngine reportEngine) throws WRException {
		JetUUniverse catalog = (JetUUniverse) catalogWrapper.catalog;
		RptSetDirectInfo rptsetInfo = (RptSetDirectInfo) reportsWrapper.rptinfo1;
		synchronized (lock) {
			// Incremented before anything else, so the version changes even if a later step
			// throws.
			memoryVersion++;

			if (reportEngine != null) {
				reportInfo.setCanUndo(reportEngine.canUndo());
				reportInfo.setCanRedo(reportEngine.canRedo());
				// Argument 1 feeds the plain forward/backward flags and argument 2 feeds the BIn
				// flags.
				reportInfo.setCanForward(reportEngine.canForward(1));
				reportInfo.setCanBckward(reportEngine.canBckward(1));
				reportInfo.setCanBackwardBIn(reportEngine.canBckward(2));
				reportInfo.setCanForwardBIn(reportEngine.canForward(2));
			}

			// Sheet infos are rebuilt from scratch on each call, one per name in the direct info,
			// in the order of that array.
			reportInfo.clearSheetInfos();
			UserInfo owner = reportInfo.getOwner();
			String reportName = reportInfo.getReportName();
			String[] reportNames = (String[]) reportsWrapper.rptinfo1.getReportNames();
			for (String sheetName : reportNames) {
				Map compExpMap = null;
				if (reportEngine != null) {
					compExpMap = reportEngine.getComponentExpressions(sheetName);
				}
				JetRptReport jetRptReport = (JetRptReport) getJetRptSet().getReport(sheetName);
				SheetInfoImpl sheetInfo = ResourceKit.createSheetInfo(catalog, rptsetInfo, reportName, sheetName, owner,
						compExpMap);
				// An LCEngineImpl engine gets neither page size nor parameter info; any other
				// engine gets both.
				if (!(reportEngine instanceof LCEngineImpl)) {
					sheetInfo.setPageSizeInfo(TemplateKit.buildPageDef(jetRptReport, null));
					StructuredEngine engine = reportEngine;
					sheetInfo.setParameterInfos(engine.getParameterEngine().getReportParamInfos(sheetName));
				}
				reportInfo.addSheetInfo(sheetInfo);
				// A sheet with status 3 becomes the current sheet; if several sheets have it, the
				// last one in name order wins.
				if (sheetInfo.getStatus() == 3) {
					reportInfo.setCurrentSheetName(sheetName);
				}
			}
		}
	}

	public void updateDynamicResource() {
		// Replaces the available resource with a filter tree built for the report set's current
		// report and the owner.
		JNode filterTree = DataKit.getReportResource((JetUUniverse) catalogWrapper.catalog,
				reportsWrapper.rptset.getCurReport(), 2, reportInfo.getOwner());
		reportInfo.setAvailableResource(filterTree);
	}

	public void parseJetRptReportSet() throws WRException {
		// updateReportInfo reads sheet names from this info, so it only sees sheets added to or
		// removed from the set after this has run.
		reportsWrapper.rptinfo1 = TemplateKit.getRptSetDirectInfo(reportsWrapper.rptset);
	}

	public WebRptObject getWebRptSet() {
		synchronized (lock) {
			return webRptSet;
		}
	}

	public WebRptObject nameToWebRptObject(String name) {
		// Returns null before the first syncWebRptSet or for an unknown name; the map read here is
		// not locked.
		return (WebRptObject) instanceMap.get(name);
	}

	public Map getInstanceMap() {
		// Returns the live map that syncWebRptSet clears and refills, not a copy.
		return instanceMap;
	}

	public Map getFormulaMap() {
		return formulaMap;
	}

	/**
	 * The count is guarded by this object's own monitor, which is separate from lock.
	 */
	public void addRef() {
		synchronized (this) {
			refCount++;
		}
	}

	public void release() {
		synchronized (this) {
			refCount--;
		}
	}

	public int count() {
		synchronized (this) {
			return refCount;
		}
	}

	public ReportInfoImpl getReportInfo() {
		return reportInfo;
	}

	/**
	 * Counts sheet infos whose status has bit 1 set; for example, status 3 is counted (3 & 1 = 1)
	 * and status 2 is not.
	 */
	public int getOpenedSheetCount() {
		int openedSheetCount = 0;
		Collection sheetInfos = reportInfo.getSheetInfos();
		for (Object sheetInfo1 : sheetInfos) {
			SheetInfo sheetInfo = (SheetInfo) sheetInfo1;
			// bit 1 of the status marks an opened sheet
			if ((sheetInfo.getStatus() & 1) != 0) {
				openedSheetCount++;
			}
		}
		return openedSheetCount;
	}

	public String getCurrentReportSheet() {
		return reportInfo.getCurrentSheetName();
	}

	public int getMemoryVersion() {
		return memoryVersion;
	}

	public String[] getOpenSheets() {
		return openSheets;
	}

	public void setOpenSheets(String[] openSheets) {
		this.openSheets = openSheets;
	}

	/**
	 * Does nothing while references remain. Otherwise it frees, in order, the web tree, the report
	 * set, the direct info, the catalog registration with the catalog itself, and the report info.
	 * The fields are then null, so later getters that read the wrappers throw
	 * NullPointerException.
	 */
	public void destroy() {
		if (refCount <= 0) {
			if (webRptSet != null) {
				webRptSet.destroy();
				webRptSet = null;
			}

			reportsWrapper.rptset.free();
			reportsWrapper.rptset.clearMem();
			reportsWrapper.rptinfo1.clearMem();
			reportsWrapper.rptinfo1 = null;
			reportsWrapper = null;

			// Unregisters with the same key and registration id the constructor obtained, before
			// the catalog itself is freed.
			ResourceKit.unregisterCatalog(catalogWrapper.rkey, (CatalogKey) catalogWrapper.regID);
			catalogWrapper.catalog.free();
			catalogWrapper.catalog = null;
			catalogWrapper = null;

			reportInfo.destroy();
			reportInfo = null;
		}
	}

	public void setCatVF(String catVF) {
		this.catVF = catVF;
	}
}
