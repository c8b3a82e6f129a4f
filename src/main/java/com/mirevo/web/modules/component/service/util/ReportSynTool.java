/*
 * Keeps a WebReport's web object tree, and its two lookup maps keyed by instance name, in step
 * with the engine's report tree after an insert, removal, edit or mode change. One map holds the
 * objects and the other their formula queues. Each operation runs under the report's lock. Each
 * operation rebuilds the affected part with ReportConverterTool, puts it into the existing tree,
 * and then registers or unregisters the whole affected subtree in both maps.
 */
package com.mirevo.web.modules.component.service.util;

import com.mirevo.web.beans.WebRptObject;
import com.mirevo.web.modules.component.service.WebReport;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.report.mode.JetRptModeContainer;

/**
 * Webrpt Tree update algorithm.
 *
 */
public class ReportSynTool{
	
	/**
	 * Rebuilds every child of the parent from the engine, not just the added one, then
	 * re-registers the parent and its entire subtree.
	 */
	public static void synInsertReportObject(WebReport report, String parentRptObjInstName, String AddedRptObjInstName){
		synchronized (report.getLock()) {
			JetObject parentRpt =  report.getJetRptSet().nameToObject(parentRptObjInstName);
			List children = ((JetContainable)parentRpt).getChildren();
			List<WebRptObject> wrpChildren = new ArrayList<WebRptObject>();
			for (int i=0, len = children.size(); i < len; i++)
			{
				wrpChildren.add(ReportConverterTool.convertJetRpt2WebRpt((JetObject)children.get(i)));
			}
			
			WebRptObject parentRptObj = report.nameToWebRptObject(parentRptObjInstName);
			parentRptObj.setChildren(wrpChildren);
			syncObjectMaps(report.getInstanceMap(), report.getFormulaMap(), parentRptObj);
		}
		
	}
	
	/**
	 * Detaches the object from its parent's child list and removes it and all its descendants from
	 * both maps.
	 */
	public static void synRemoveReportObject(WebReport report, String parentRptObjInstName, String removedRptObjInstName){
		synchronized (report.getLock()) {
			WebRptObject parentRptObj = report.nameToWebRptObject(parentRptObjInstName);
			WebRptObject removedRptObj = report.nameToWebRptObject(removedRptObjInstName);
			parentRptObj.getChildren().remove(removedRptObj);
			removeObjectMaps(report.getInstanceMap(), report.getFormulaMap(), removedRptObj);
		}	
		
	}
	
	public static void synEditReportObject(WebReport report, String rptObjInstName){
		synchronized (report.getLock()) {
			// Returns quietly when the web tree has no object with this name.
			WebRptObject rptObj = report.nameToWebRptObject(rptObjInstName);
			if(rptObj == null)
				return;
			
			JetObject jetRptObj = report.getJetRptSet().nameToObject(rptObjInstName);
			// The freshly converted fields are copied into the existing object, so the instance
			// already stored in the maps and in its parent stays the same.
			mergeWebRptObject(ReportConverterTool.convertJetRpt2WebRpt(jetRptObj), rptObj);
					
			// The subtree is re-registered in the maps only when the edited object has a child
			// list.
			if(rptObj.getChildren() != null){
				syncObjectMaps(report.getInstanceMap(), report.getFormulaMap(), rptObj);
			}		
		}			
	}
		
	/**
	 * Copies only references: tgt shares the child list, property map and formula queue of src
	 * afterwards.
	 */
	public static void mergeWebRptObject(WebRptObject src, WebRptObject tgt){
		tgt.setChildren(src.getChildren());
		tgt.setInstanceName(src.getInstanceName());
		tgt.setObjectType(src.getObjectType());
		tgt.setProperties(src.getProperties());
		tgt.setFormulaQueue(src.getFormulaQueue());
	}
	
	public static void synReportMode(WebReport report){
		
		synchronized (report.getLock()) {
			// Always resyncs the mode container of the report set's current report, looked up in
			// the web tree by that container's instance name.
			JetRptModeContainer rptMode = report.getJetRptSet().getCurReport().getModeContainer();
			String modeContainerInstName = rptMode.getInstNameDirectly();			
			WebRptObject wrpMode = report.nameToWebRptObject(modeContainerInstName);
			WebRptObject tmpMode = ReportConverterTool.convertJetRpt2WebRpt(rptMode);
			mergeWebRptObject(tmpMode, wrpMode);
			syncObjectMaps(report.getInstanceMap(), report.getFormulaMap(), wrpMode);
		}
	}
	

	/**
	 * Walks the subtree depth-first; putting by instance name overwrites any earlier entry with
	 * the same name, so repeated syncs do not create duplicates.
	 */
	private static void syncObjectMaps(Map instanceMap, Map formulaMap, WebRptObject webRptObject){
		String instanceName = webRptObject.getInstanceName();
		instanceMap.put(instanceName, webRptObject);
		formulaMap.put(instanceName, webRptObject.getFormulaQueue());
		List<WebRptObject> children = webRptObject.getChildren();
		if(children == null)
			return;

		for(int i=0, len = children==null?0:children.size(); i < len; i++){
			WebRptObject wrp = children.get(i);
			syncObjectMaps(instanceMap, formulaMap, wrp);
		}		
	}
	
	/**
	 * Mirrors syncObjectMaps, removing both map entries for every object in the subtree.
	 */
	private static void removeObjectMaps(Map instanceMap, Map formulaMap, WebRptObject webRptObject){
		String instanceName = webRptObject.getInstanceName();
		instanceMap.remove(instanceName);
		formulaMap.remove(instanceName);
		List<WebRptObject> children = webRptObject.getChildren();
		if(children == null)
			return ;
		
		for(int i=0, len = children==null?0:children.size(); i < len; i++){
			WebRptObject wrp = children.get(i);
			removeObjectMaps(instanceMap, formulaMap, wrp);
		}

	}
}
