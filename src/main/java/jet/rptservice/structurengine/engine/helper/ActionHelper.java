/*
 * Works out which data sets and report-view components of a report set must be recomputed after
 * parameter values change, after named data containers are refreshed, after a full refresh, or
 * after a link report changes. Each public entry point follows the same path. A private gen*
 * method first gathers StructureCompRst and StructureDataSetRst entries into a StructureRptSetRst,
 * or returns null when nothing is affected, and the entry point then returns null as well.
 * Otherwise genFinalRptSetRst turns the gathered entries into per-view ReportActionResult objects
 * through ActionRst and merges them into that same object. Parameter names are upper-cased before
 * matching. fillRefComponent is a separate pass that adds filter controls bound to the data
 * containers already in a result.
 */
package jet.rptservice.structurengine.engine.helper;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.report.JetRptDataContainer;
import jet.report.JetRptFilterControl;
import jet.report.JetRptParameterField;
import jet.report.JetRptRefParameterField;
import jet.reportLogic.objectLogic.ControlObjectLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.service.DataContainerActionResult;
import jet.reportLogic.service.DataSetActionResult;
import jet.reportLogic.service.ReportActionResult;
import jet.reportLogic.service.ReportSetActionResult;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.ActionRst;
import jet.rptservice.design.KeyCompActRst;
import jet.rptservice.design.StructureCompRst;
import jet.rptservice.design.StructureDataSetRst;
import jet.rptservice.design.StructureRptRst;
import jet.rptservice.design.StructureRptSetRst;
import jet.rptservice.exception.JRTemplateParseException;
import jet.rptservice.pub.KeyReportView;
import jet.rptservice.pub.LinkInfo;
import jet.rptservice.pub.ReportDirectInfo;
import jet.rptservice.structurengine.engine.SReportViewEngine;
import jet.rptservice.structurengine.engine.SRptSetEngine;
import jet.rptservice.structurengine.engine.infocenter.SDataSetCenter;
import jet.rptservice.structurengine.engine.infocenter.SReportViewCenter;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;

/**
 * Declares no fields of its own, so calls share nothing except the engine given at construction,
 * and they can run in any order.
 */
public class ActionHelper extends AbstractHelper {

    /**
     * The rptSetEngine field read by every method here is not declared in this class; it is
     * inherited and filled through this superclass call.
     */
    public ActionHelper(SRptSetEngine engine) {
        super(engine);
    }

    /**
     * Returns null when no report view and no data set uses any of the names, and callers treat
     * that as nothing to do. Otherwise either array in the result may be null or empty on its own.
     */
    private StructureRptSetRst genRstWithParamNames(String[] sNames) throws JRScheduleException {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "genInitiativeRptSetRstWithParamName..., paramNames: " + Tools.toString(sNames));
        }

        StructureRptSetRst result = null;
        // Both lookups compare against upper-case names, so the input is upper-cased and
        // duplicates are dropped first. For example, {"a","A","b"} becomes [A, B].
        ArrayList sUpperNames = toUpperUniqueList(sNames);

        // All Datasets / ReportViews relative with the change value parameters.
        StructureRptRst[] rptRsts = this.getAllDataContainerNames(sUpperNames);
        // Returns null only when there are no data sets or no names. Otherwise it returns an
        // array, which may be empty.
        StructureDataSetRst[] dataSetRsts = this.getAllParameterFields(sUpperNames);

        // The result is built when either side has entries, so a parameter used only by data sets
        // still produces a result with a null report part.
        if ( (rptRsts != null && rptRsts.length > 0) || (dataSetRsts != null && dataSetRsts.length > 0) ) {
            result = new StructureRptSetRst(dataSetRsts, rptRsts);
        }

        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "End of genInitiativeRptSetRstWithParamName..., return: " + result);
        }

        return result;
    }

    /**
     * Only the single view named by sRptName/sViewName is looked at. Names are matched exactly,
     * without upper-casing, against that view's data-container names, and nLevel becomes the level
     * of each matched component.
     */
    private StructureRptSetRst genRstWithDCNames(String sRptName, String sViewName, String[] sNames, int nLevel) throws JRScheduleException {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "genInitiativeRptSetRstWithDCName..., rptName: " + sRptName + " viewName: " + sViewName + " dcNames: " + Tools.toString(sNames));
        }

        // Null or empty names return before any engine lookup, so refreshDataContainerData also
        // returns null in that case.
        if (sNames == null || sNames.length == 0) {
            return null;
        }
        
        // Arrays.asList gives a fixed-size list, so it is wrapped in an ArrayList. Duplicate names
        // are not removed here.
        StructureRptRst filterControl = getAllFilterControl(sRptName, sViewName, new ArrayList<String>(Arrays.asList(sNames)), nLevel);
        StructureRptSetRst result = null;
        if (filterControl != null) {
            result = new StructureRptSetRst(null, new StructureRptRst[] { filterControl });
        }

        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "End of genInitiativeRptSetRstWithDCName..., return: " + result);
        }

        return result;
    }

    /**
     * Ignores parameters entirely. It selects every data set in the report set and, in every view,
     * every data container that has a data set behind it.
     */
    private StructureRptSetRst genRefreshRst() throws JRScheduleException {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "ActionHelper.genInitiativeRptSetRst...");
        }

        StructureRptSetRst result = null;
        
        // All Datasets / ReportViews with data to refresh.
        StructureRptRst[] rptRsts = getAllParameterCtrls();
        // getAllReportViewEngines returns data-set entries despite its name, and
        // getAllParameterCtrls above returns data-container entries. The two arrays are passed to
        // the constructor in that order.
        StructureDataSetRst[] dataSetRsts = getAllReportViewEngines();
        
        if ( (rptRsts != null && rptRsts.length > 0) || (dataSetRsts != null && dataSetRsts.length > 0) ) {
            result = new StructureRptSetRst(dataSetRsts, rptRsts);
        }
        
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "End of ActionHelper.genInitiativeRptSetRst..., return: " + result);
        }

        return result;
    }

    /**
     * Returns null when the view engine is missing, the view has no link info, or the link has no
     * target names. Otherwise it returns one component entry per target name.
     */
    private StructureCompRst[] getLinkTargetRsts(String sRptName, String sViewName) {
        SReportViewEngine sViewEngine = this.rptSetEngine.getReportViewEngine(sRptName, sViewName);
        if (sViewEngine == null) {
            JRLog.trace(6, "viewEngine is null.");
            return null;
        }

        SReportViewCenter sViewCenter = sViewEngine.getReportViewCenter();
        LinkInfo linkInfo = sViewCenter.getLinkInfo();
        if (linkInfo == null) {
            JRLog.trace(6, "link info is null.");
            return null;
        }

        // Vector is iterated raw, and each element is cast to String. An element of another type
        // would throw ClassCastException.
        Vector targetNames = linkInfo.getTargetName();
        if (targetNames == null || targetNames.isEmpty()) {
            JRLog.trace(6, "target component is not exist.");
            return null;
        }

        ArrayList linkRsts = new ArrayList();
        for (Iterator iter = targetNames.iterator(); iter.hasNext();) {
            String compName = (String) iter.next();
            // Each target gets the same operation 4, level 31 and data-container flags that
            // getAllDataContainerNames gives a parameter-matched data container. This lets
            // genFinalRptSetRst keep them when it filters for data containers.
            linkRsts.add(new StructureCompRst(compName,
                    null,
                    4,
                    31,
                    true,
                    true,
                    false));
        }

        return (StructureCompRst[]) linkRsts.toArray(new StructureCompRst[0]);
    }

    /**
     * Fills sRstObject in place and returns nothing. Each view is looked up by report and view
     * name. A view is processed when it has its own entry or when any data set is affected,
     * because data-set results are passed to every view's ActionRst. Only the data-container
     * entries of a view reach ActionRst. The results of all views are merged back at the end with
     * the shared data-set results.
     */
    private void genFinalRptSetRst(StructureRptSetRst sRstObject) {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "ActionHelper.genFinalRptSetRst..., sRptSetRst: " + sRstObject);
        }

        // Callers check for null before calling, so this guard only matters for other callers.
        if (sRstObject == null) {
            JRLog.trace(6, "End of ActionHelper.genFinalRptSetRst, null rst, return directly.");
            return;
        }

        // With no view engines, sRstObject is returned to the caller without any merged action
        // results.
        SReportViewEngine[] SReportViewEngineList = this.rptSetEngine.getAllReportViewEngines();
        if (SReportViewEngineList == null) {
            JRLog.trace(6, "End of ActionHelper.genFinalRptSetRst, no report view engines, return directly.");
            return;
        }

        StructureDataSetRst[] dataSetRsts = sRstObject.getDataSetRsts();
        StructureRptRst[] sRptRsts = sRstObject.getRptRsts();

        // Converted once and shared by every ActionRst built in the loop and by the final merged
        // result.
        DataSetActionResult[] dataSetRsts1 = getCompRsts(dataSetRsts);

        ArrayList<ReportActionResult> rptRsts1 = new ArrayList<ReportActionResult>();
        // The lookup below builds a new KeyReportView each time, so a match depends on
        // KeyReportView comparing keys by their two names. A later entry for the same view
        // replaces an earlier one.
        Hashtable htRptRsts = indexRptRsts(sRptRsts);

        for (int i = 0; i < SReportViewEngineList.length; i++) {
            SReportViewCenter SReportViewCenter = SReportViewEngineList[i].getReportViewCenter();
            String sRptName = SReportViewCenter.getRptName();
            String sViewName = SReportViewCenter.getViewName();

            StructureRptRst sRptRst = (StructureRptRst) htRptRsts.get(new KeyReportView(sRptName, sViewName));
            // For example, with no entry for view V and dataSetRsts null or empty, V is skipped.
            // With one affected data set, V is still processed with null container results.
            if (sRptRst == null && (dataSetRsts == null || dataSetRsts.length == 0)) {
                continue;
            }

            DataContainerActionResult[] dataContainerRsts = null;
            // getCompRst drops entries that are not data containers, such as parameter fields and
            // controls, so those never reach ActionRst.
            if (sRptRst != null) {
                // nComp Rst is not null, convert nComp rst into dataContainer rst
                dataContainerRsts = getCompRst(sRptRst.getCompRsts());
            }

            ActionRst rst_act = new ActionRst(sRptName, sViewName, dataContainerRsts, dataSetRsts1, this.rptSetEngine.getInfoCenterProvider());
            // ActionRst is built per view, and only the slice for this same report and view is
            // taken from its result.
            ReportSetActionResult sRptSetRst = rst_act.getReportSetActionResult();

            ReportActionResult rptActionRst = null;
            if (sRptSetRst != null) {
                rptActionRst = sRptSetRst.getReportActionResult(sRptName, sViewName);
            }

            // Views whose ActionRst yields nothing for them are left out rather than added as
            // null.
            if (rptActionRst != null) {
                rptRsts1.add(rptActionRst);
            }
        }

        // An empty list is passed on as null, not as an empty array.
        ReportActionResult[] reportRsts = rptRsts1.isEmpty() ? null : rptRsts1.toArray(new ReportActionResult[0]);

        // Both parts go in through one merge call. dataSetRsts1 is null when the gathered data-set
        // array was null.
        sRstObject.merge(new ReportSetActionResult(dataSetRsts1, reportRsts));

        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "End of ActionHelper.genFinalRptSetRst, result: " + sRstObject);
        }
    }

    /**
     * The names may be given in any case. Returns null when no view component and no data set uses
     * any of them.
     */
    public StructureRptSetRst changeParameterValues(String[] sNames) throws JRScheduleException {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "ActionHelper.changeParameterValues..., paramNames: " + Tools.toString(sNames));
        }

        StructureRptSetRst sRstObject = genRstWithParamNames(sNames);
        if (sRstObject == null) {
            JRLog.trace(6, "End of ActionHelper.changeParameterValues, blank report set action, return null.");
            return null;
        }

        // Runs only on a non-null result, so the merge step always has entries to work from.
        genFinalRptSetRst(sRstObject);
        
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "End of ActionHelper.changeParameterValues, return: " + sRstObject);
        }

        return sRstObject;
    }

    /**
     * sNames are data-container names of one view and are matched case-sensitively. nLevel is
     * copied onto each matched container.
     */
    public StructureRptSetRst refreshDataContainerData(String sRptName, String sViewName, String[] sNames, int nLevel) throws JRScheduleException {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "refreshDataContainerData..., dcNames: " + Tools.toString(sNames));
        }

        StructureRptSetRst sRstObject = genRstWithDCNames(sRptName, sViewName, sNames, nLevel);
        if (sRstObject == null) {
            JRLog.trace(6, "End of refreshDataContainerData, blank report set action, return null.");
            return null;
        }

        genFinalRptSetRst(sRstObject);
        
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "End of refreshDataContainerData, return: " + sRstObject);
        }

        return sRstObject;
    }

    /**
     * Returns null only when there are no data sets and no view has a data container with a data
     * set.
     */
    public StructureRptSetRst refresh() throws JRScheduleException {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "ActionHelper.refresh...");
        }

        StructureRptSetRst sRstObject = genRefreshRst();
        if (sRstObject == null) {
            JRLog.trace(6, "End of ActionHelper.refresh, blank report set action, return null.");
            return null;
        }

        genFinalRptSetRst(sRstObject);
        
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "End of ActionHelper.refresh, return: " + sRstObject);
        }

        return sRstObject;
    }

    /**
     * Combines the parameter-driven result with the link targets of the given view. Once the view
     * has link targets, the result is never null, even if no parameter matches, because the
     * targets alone form a result. Without link targets, it behaves exactly like
     * changeParameterValues.
     */
    public StructureRptSetRst changeLinkReportValues(String rptName, String viewName, String[] sParamNames) throws JRScheduleException {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "ActionHelper.changeLinkReportValues..., rptName: " + rptName + " viewName: " + viewName + " paramNames: " + Tools.toString(sParamNames));
        }

        StructureRptSetRst sRstObject = null;

        StructureCompRst[] outLinkRsts = getLinkTargetRsts(rptName, viewName);
        // changeParameterValues already runs genFinalRptSetRst, so this branch must not run it
        // again.
        if (outLinkRsts == null) {
            // no outlink components, process the parameters only.
            sRstObject = changeParameterValues(sParamNames);
        } else {
            sRstObject = genRstWithParamNames(sParamNames);
            if (sRstObject != null) {
                // Only the entry for the link source view is extended. Other views affected by the
                // parameters keep their entries as gathered.
                StructureRptRst rptRst = sRstObject.getRptRst(rptName, viewName);
                if (rptRst == null) {
                    // no component of this report view is affected by the parameters, add the outlink components.
                    sRstObject.putRptRst(new StructureRptRst(rptName, viewName, outLinkRsts));
                } else {
                    // Each target is added through putCompRst one at a time. How an existing entry
                    // with the same component is handled is decided by StructureRptRst.
                    for (int i = 0; i < outLinkRsts.length; i++) {
                        rptRst.putCompRst(outLinkRsts[i]);
                    }
                }

            } else {
                // means that only need to refresh the outlink component.
                sRstObject = new StructureRptSetRst(null, new StructureRptRst[] { new StructureRptRst(rptName, viewName, outLinkRsts) });
            }

            // Runs once, after the link targets are in place, so the targets are included in the
            // merged action results.
            genFinalRptSetRst(sRstObject);
        }

        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "End of ActionHelper.changeLinkReportValues, return: " + sRstObject);
        }

        return sRstObject;
    }

    /**
     * Keeps the first-seen order. Null input gives an empty list, and a null element throws
     * NullPointerException at toUpperCase. The contains check makes the cost quadratic in the
     * input length.
     */
    private ArrayList toUpperUniqueList(String[] sInputNames) {
        ArrayList result = new ArrayList();
        if (sInputNames != null) {
            for (int i = 0; i < sInputNames.length; i++) {
                String sUpperName = sInputNames[i].toUpperCase();
                if (!result.contains(sUpperName)) {
                    result.add(sUpperName);
                }
            }
        }

        return result;
    }

    /**
     * Gives an empty table for null or empty input, so genFinalRptSetRst can call get without a
     * null check.
     */
    private Hashtable indexRptRsts(StructureRptRst[] sRptRsts) {
        Hashtable result = new Hashtable();

        if (sRptRsts != null && sRptRsts.length > 0) {
            for (int i = 0; i < sRptRsts.length; i++) {
                KeyReportView key = new KeyReportView(sRptRsts[i].getReportName(), sRptRsts[i].getViewName());
                result.put(key, sRptRsts[i]);
            }
        }

        return result;
    }

    /**
     * For each view whose template parses, this collects three kinds of entries. These are data
     * containers with a mapping name among usedNames, template parameter fields whose parameter is
     * in usedNames, and parameter controls of the current report that use one of those names.
     * Views with no entries are left out, and it returns null rather than an empty array.
     */
    private StructureRptRst[] getAllDataContainerNames(ArrayList usedNames) {
        SReportViewEngine[] engines = this.rptSetEngine.getAllReportViewEngines();
        if (engines == null) {
            return null;
        }

        ArrayList result = new ArrayList();
        for (int i = 0; i < engines.length; i++) {
            SReportViewCenter info = engines[i].getReportViewCenter();
            ReportDirectInfo rptDirInfo = null;
            // A view whose template cannot be parsed is logged at trace level 5 and skipped, and
            // the loop goes on with the next view.
            try {
                rptDirInfo = this.rptSetEngine.getRptSetDirInfo().getReportDirectInfo(info.getRptName());
            } catch (JRTemplateParseException ex) {
                JRLog.trace(5, ex);
                continue;
            }

            // 1. all datacontainer names
            String[] datacontainerNames = info.getAllDataContainerNames();

            // 2. all parameter fields
            List pFields = getComponentName(rptDirInfo, usedNames);

            // 3. all parameter ctrl
            List pCtrls = getControlObjectLogic(rptDirInfo, usedNames);

            // This only skips views with nothing at all. A view with containers that do not match
            // still reaches the loop and is then dropped by the isEmpty check below.
            if (datacontainerNames == null && pFields == null && pCtrls == null) {
                continue;
            }

            ArrayList compRsts = new ArrayList();
            if (datacontainerNames != null) {
                for (int j = 0; j < datacontainerNames.length; j++) {
                    // Mapping names are compared as returned, without upper-casing, while
                    // usedNames holds upper-case strings only.
                    String[] mappingParams = info.getMappingNames(datacontainerNames[j], 1);
                    if (mappingParams == null || mappingParams.length == 0) {
                        continue;
                    }

                    for (int k = 0; k < mappingParams.length; k++) {
                        String sTheOne = mappingParams[k];
                        if (usedNames.contains(sTheOne)) {
                            compRsts.add(new StructureCompRst(
                                    datacontainerNames[j],
                                    null,
                                    4,
                                    31,
                                    true,
                                    true,
                                    false));
                            // One entry per container is enough, even when several of its mapped
                            // parameters changed. For example, mappings [P1, P2] with usedNames
                            // [P1, P2] add the container once.
                            break;
                        }
                    }
                }
            }

            if (pFields != null) {
                for (Iterator iter = pFields.iterator(); iter.hasNext();) {
                    JetRptParameterField pField = (JetRptParameterField) iter.next();
                    String sTheOne = pField.getInstName();

                    // Parameter fields are entries with operation 3 and no data-container flag.
                    // They stay in the structure result but are filtered out before ActionRst.
                    compRsts.add(new StructureCompRst(
                            sTheOne,
                            null,
                            3,
                            31,
                            false,
                            false,
                            false));
                }
            }

            if (pCtrls != null) {
                for (Iterator iter = pCtrls.iterator(); iter.hasNext();) {
                    JetRptRefParameterField pCtrl = (JetRptRefParameterField) iter.next();
                    String sTheOne = pCtrl.getInstName();
                    compRsts.add(new StructureCompRst(
                            sTheOne,
                            null,
                            3,
                            31,
                            false,
                            false,
                            false));
                }
            }

            // Report and view names come from the view center here, not from the template info.
            if (!compRsts.isEmpty()) {
                String sRptName = info.getRptName();
                String sViewName = info.getViewName();
                StructureCompRst[] nCompRsts_as = (StructureCompRst[]) compRsts.toArray(new StructureCompRst[0]);

                result.add(new StructureRptRst(sRptName, sViewName, nCompRsts_as));
            }

        }

        // Returns null for no matches, which genRstWithParamNames accepts together with a possibly
        // empty data-set array.
        return result.isEmpty() ? null : (StructureRptRst[]) result.toArray(new StructureRptRst[0]);
    }

    /**
     * Returns null when the view engine is missing, the view has no data containers, or none of
     * the requested names is one of its containers.
     */
    private StructureRptRst getAllFilterControl(String rptName, String viewName, ArrayList names, int nLevel) {
        SReportViewEngine engine = this.rptSetEngine.getReportViewEngine(rptName, viewName);
        if (engine == null) {
            return null;
        }
        String[] sDataContainerNames = engine.getReportViewCenter().getAllDataContainerNames();
        if (sDataContainerNames == null || sDataContainerNames.length == 0) {
            return null;
        }

        // names-->dcNames
        ArrayList sTheNames = new ArrayList(names);
        // retainAll keeps the request order and any repeated names. For example, names [T1, X, T1]
        // with containers [T1, T2] give [T1, T1], which produces two entries.
        sTheNames.retainAll(Arrays.asList(sDataContainerNames));
        if (sTheNames.isEmpty()) {
            return null;
        }

        ArrayList compRsts = new ArrayList();

        for (Iterator iter = sTheNames.iterator(); iter.hasNext();) {
            String dcName = (String) iter.next();
            compRsts.add(new StructureCompRst(
                    dcName,
                    null,
                    4,
                    nLevel,
                    true,
                    true,
                    false));
        }
        StructureCompRst[] nCompRsts_as = (StructureCompRst[]) compRsts.toArray(new StructureCompRst[0]);
        return new StructureRptRst(rptName, viewName, nCompRsts_as);

    }
    
    /**
     * For every view whose template parses, this selects each data container that has a data set
     * according to ReportTools. Containers without one, such as purely static ones, are skipped,
     * and views left empty are dropped.
     */
    private StructureRptRst[] getAllParameterCtrls() {
        SReportViewEngine[] engines = this.rptSetEngine.getAllReportViewEngines();
        if (engines == null) {
            return null;
        }

        JetRptReportSet rptSet = this.rptSetEngine.getReportSet();
        ArrayList result = new ArrayList();
        for (int i = 0; i < engines.length; i++) {
            SReportViewCenter info = engines[i].getReportViewCenter();
            // skip report views whose template can't be parsed
            try {
                // The result is discarded. The call serves only to skip views whose template fails
                // to parse, the same way getAllDataContainerNames does.
                this.rptSetEngine.getRptSetDirInfo().getReportDirectInfo(info.getRptName());
            } catch (JRTemplateParseException ex) {
                JRLog.trace(5, ex);
                continue;
            }

            // 1. all datacontainer names
            String[] datacontainerNames = info.getAllDataContainerNames();
            if ( datacontainerNames == null ){
                continue;
            }
            
            ArrayList compRsts = new ArrayList();
            for (int j = 0; j < datacontainerNames.length; j++) {
                // Names are resolved against the whole report set, not the single report, through
                // nameToObject.
                JetRptDataContainer dContainer = (JetRptDataContainer) rptSet.nameToObject(datacontainerNames[j]);
                if (ReportTools.getDataSet(dContainer) == null) {
                    continue;
                }
                
                compRsts.add(new StructureCompRst(
                    datacontainerNames[j],
                    null,
                    4,
                    31,
                    true,
                    true,
                    false));
            }

            // Views with no data-bound containers add nothing, so refresh can return null when no
            // view has any.
            if( compRsts.isEmpty() ){
                continue;
            }
            
            String sRptName = info.getRptName();
            String sViewName = info.getViewName();
            StructureCompRst[] nCompRsts_as = (StructureCompRst[]) compRsts.toArray(new StructureCompRst[0]);

            result.add(new StructureRptRst(sRptName, sViewName, nCompRsts_as));
        }

        return result.isEmpty() ? null : (StructureRptRst[]) result.toArray(new StructureRptRst[0]);
    }

    /**
     * A data set is selected when any parameter it uses, either in the data set itself or in its
     * underlying query, is among sNames. For example, with data-set params [a, B], query params
     * [b, c] and sNames [C], the steps give [A, B], then [A, B, C] after the merge, then [C] after
     * retainAll, so the data set is selected.
     */
    private StructureDataSetRst[] getAllParameterFields(ArrayList sNames) throws JRScheduleException {
        String[] dataSetNames = this.rptSetEngine.getDataSetNames();
        if (dataSetNames == null || dataSetNames.length == 0
                || sNames == null || sNames.isEmpty()) {
            return null;
        }

        ArrayList result = new ArrayList();
        for (int i = 0; i < dataSetNames.length; i++) {
        	String dsName = dataSetNames[i];
            SDataSetCenter dsc = this.rptSetEngine.getDataSetCenter(dataSetNames[i]);
            String[] sAllPNames = dsc.getParamNamesUsedInDataSet();
            // A new list is made per data set, so removeAll, addAll and retainAll below never
            // touch shared state.
            ArrayList thePNames = (sAllPNames == null) ? new ArrayList() : toUpperUniqueList(sAllPNames);

            // Query parameters are looked up by data source name and query name through the full
            // report-set info.
            String[] queryParamNames = this.rptSetEngine.getRptSetFullInfo().getQueryParamNames(dsc.getDataSourceName(), dsc.getQueryName());
            if (queryParamNames != null && queryParamNames.length > 0) {
                ArrayList uniqueQueryParams = toUpperUniqueList(queryParamNames);
                // Removing before adding keeps the merged list free of duplicates. Duplicates
                // would not change the retainAll result, but they would grow the list.
                thePNames.removeAll(uniqueQueryParams);
                thePNames.addAll(uniqueQueryParams);
            }// end query params operation

            thePNames.retainAll(sNames);
            if (!thePNames.isEmpty()) {
                result.add(new StructureDataSetRst(dataSetNames[i], 4, 3));
            }
        }

        // Returns an empty array, not null, when nothing matches. genRstWithParamNames checks the
        // length for that reason.
        return (StructureDataSetRst[]) result.toArray(new StructureDataSetRst[0]);
    }
    
    /**
     * Returns one entry per data set with the same operation and level as a parameter-matched data
     * set, so refresh treats every data set as changed.
     */
    private StructureDataSetRst[] getAllReportViewEngines() throws JRScheduleException{
        String[] dataSetNames = this.rptSetEngine.getDataSetNames();
        if (dataSetNames == null || dataSetNames.length == 0) {
            return null;
        }

        ArrayList result = new ArrayList();
        for (int i = 0; i < dataSetNames.length; i++) {
            result.add(new StructureDataSetRst(dataSetNames[i], 4, 3));
        }

        return (StructureDataSetRst[]) result.toArray(new StructureDataSetRst[0]);
        
        
    }

    /**
     * Null input gives null, while input with no data containers gives an empty array. ActionRst
     * receives whichever it is.
     */
    private DataContainerActionResult[] getCompRst(StructureCompRst[] sRsts) {
        if (sRsts == null) {
            return null;
        }

        ArrayList result = new ArrayList();

        for (int i = 0; i < sRsts.length; i++) {
            if (!sRsts[i].isDataContainer()) {
                continue;
            }

            result.add(new DataContainerActionResult(sRsts[i].getComponentName(), sRsts[i].getOperation(), sRsts[i].getLevel()));
        }

        return (DataContainerActionResult[]) result.toArray(new DataContainerActionResult[0]);
    }

    /**
     * Maps each entry one-to-one, keeping name, operation and data level. Null input gives null.
     */
    private DataSetActionResult[] getCompRsts(StructureDataSetRst[] sDataSetRsts) {
        if (sDataSetRsts == null) {
            return null;
        }

        ArrayList result = new ArrayList();

        for (int i = 0; i < sDataSetRsts.length; i++) {
            result.add(new DataSetActionResult(sDataSetRsts[i].getDataSetName(), sDataSetRsts[i].getOperation(), sDataSetRsts[i].getDataLevel()));
        }

        return (DataSetActionResult[]) result.toArray(new DataSetActionResult[0]);
    }

    /**
     * Returns the template's parameter fields whose upper-cased parameter name is in usedNames, or
     * null when none remain.
     */
    private List getComponentName(ReportDirectInfo rptDirInfo, List usedNames) {
        if (usedNames == null || usedNames.isEmpty()) {
            return null;
        }

        List orgiList = rptDirInfo.getAllParameterFields();
        if (orgiList == null || orgiList.isEmpty()) {
            return null;
        }

        // The template's list is copied so that the removals below do not change the list held by
        // ReportDirectInfo.
        List result = new ArrayList(orgiList);
        int i = result.size();
        // Walking from the end lets remove(i) run without shifting entries that are still to be
        // checked.
        while(i-->0) {
        	String sParam = ((JetRptParameterField)result.get(i)).sNParameter.toUpperCase();
            if (!usedNames.contains(sParam)) {
            	result.remove(i);
            }
        }
        
        return result.isEmpty() ? null : result;
    }

    /**
     * Keeps only controls for which ControlObjectLogic.isParamCtrlFromCurrent is true and whose
     * upper-cased parameter name is in usedNames. Returns null instead of an empty list.
     */
    private List getControlObjectLogic(ReportDirectInfo rptDirInfo, List usedNames) {
        if (usedNames == null || usedNames.isEmpty()) {
            return null;
        }

        List orgiList = rptDirInfo.getAllParameterCtrls();
        if (orgiList == null || orgiList.isEmpty()) {
            return null;
        }

        List result = new ArrayList(orgiList);

        ControlObjectLogic ctrllogic = ObjectLogicFactory.getControlObjectLogic();
        int i = result.size();

        while (i-->0) {
        	JetRptRefParameterField ctrl = (JetRptRefParameterField) result.get(i);
            String pname = ctrl.param.get().toUpperCase();
            // Both conditions must hold to keep a control. Failing either one removes it.
            if (!ctrllogic.isParamCtrlFromCurrent(ctrl) || !usedNames.contains(pname)) {
            	result.remove(i);
            }
        }

        return result.isEmpty() ? null : result;
    }

    /**
     * Changes sRptSetRst in place. In each view, it collects data-container entries that are
     * datable and at level 31. It then adds an entry for every filter control of that report which
     * applies to one of those containers. The added entry is forced to level 31, and its operation
     * and flags are copied from an existing entry for the same control when there is one.
     */
    public void fillRefComponent(StructureRptSetRst sRptSetRst) {
        if (sRptSetRst == null) {
            return;
        }
        
        StructureRptRst[] sRptRsts = sRptSetRst.getRptRsts();
        if (sRptRsts == null || sRptRsts.length == 0) {
            return;
        }

        ControlObjectLogic ctrllogic = ObjectLogicFactory.getControlObjectLogic();

        for (int i = 0; i < sRptRsts.length; i++) {
            StructureCompRst[] sCompRsts = sRptRsts[i].getCompRsts();
            if (sCompRsts == null || sCompRsts.length == 0) {
                continue;
            }
            
            ArrayList dContainerNames = new ArrayList();
            for (int j = 0; j < sCompRsts.length; j++) {
                // Distinct names only. The level check means containers refreshed with any other
                // level, such as a custom nLevel from refreshDataContainerData, do not pull in
                // filter controls.
                if (!dContainerNames.contains(sCompRsts[j].getComponentName()) &&
                	sCompRsts[j].isDatableDataContainer() &&
                	sCompRsts[j].getLevel() == 31 ) {
                    dContainerNames.add(sCompRsts[j].getComponentName());
                }
            }

            if (dContainerNames.isEmpty()) {
                continue;
            }

            String sRptName = sRptRsts[i].getReportName();            
            List fCtrlDirInfos = null;
            try {
                // On a template parse failure, the exception is logged at trace level 5 and
                // fCtrlDirInfos stays null, so the view is skipped below.
                fCtrlDirInfos = this.rptSetEngine.getRptSetDirInfo().getReportDirectInfo(sRptName).getAllFilterControl();
            } catch (JRTemplateParseException ex) {
                JRLog.trace(5, ex);
            }
            
            if( fCtrlDirInfos == null || fCtrlDirInfos.isEmpty() ){
                continue;
            }
            
            // The report is fetched only after the view is known to have both target containers
            // and filter controls.
            JetRptReport sRpt = this.rptSetEngine.getReportEngine(sRptName).getReport();

            for (Iterator iter = fCtrlDirInfos.iterator(); iter.hasNext();) {
            	JetRptFilterControl fCtrlDir = (JetRptFilterControl) iter.next();
                // The true argument is passed through to getOnScreenFilterAppliedTo, and the
                // result is read as the list of containers the filter applies to.
                List fCtrlRef_Containers = ctrllogic.getOnScreenFilterAppliedTo(fCtrlDir, sRpt, true /* Data Def*/);
                if (fCtrlRef_Containers == null || fCtrlRef_Containers.isEmpty()) {
                    continue;
                }

                boolean bContinue = true;
                // The loop stops at the first applied-to container already in the result.
                // bContinue stays true only when none of them match, and then the filter control
                // is skipped.
                for (Iterator iter2 = fCtrlRef_Containers.iterator(); iter2.hasNext() && bContinue;) {
                	JetRptDataContainer refDCOfFCtrl = (JetRptDataContainer) iter2.next();
                    bContinue = !dContainerNames.contains(refDCOfFCtrl.getInstName());
                }

                if (bContinue) {
                    continue;
                }

                String fName = fCtrlDir.getInstName();
                // Existing entries are keyed by component name and operation, so each operation is
                // tried in this fixed order: 4, 3, 1, 2.
                KeyCompActRst[] keys = new KeyCompActRst[] {
                    new KeyCompActRst(fName, 4),
                    new KeyCompActRst(fName, 3),
                    new KeyCompActRst(fName, 1),
                    new KeyCompActRst(fName, 2)
                };

                StructureCompRst fctrlRst = null;
                for (int j = 0; j < keys.length; j++) {
                    fctrlRst = sRptRsts[i].getCompRst(keys[j]);
                    if (fctrlRst != null) {
                        // Only keep the first matching operation in the order above.
                        break;
                    }
                }

                StructureCompRst outFRst = null;
                // When no entry exists for the control, it is added with operation 4 as a
                // component that is neither a data container nor in the body.
                if (fctrlRst == null) {
                    // doesn't exist the fctrl component name.
                    outFRst = new StructureCompRst(fCtrlDir.getInstName(),
                            null,
                            4,
                            31,
                            false,
                            false,
                            false);
                } else {
                	// An existing entry keeps its parent, operation and flags, but its level is
                	// raised to 31 regardless of the earlier value.
                	outFRst = new StructureCompRst(fCtrlDir.getInstName(),
                                                 fctrlRst.getParentComponentName(),
                                                 fctrlRst.getOperation(),
                                                 31,
                                                 fctrlRst.isDataContainer(),
                                                 fctrlRst.isDatableDataContainer(),
                                                 fctrlRst.isBody());
                }
                
                // Goes through putCompRst, so how this entry is combined with an existing one for
                // the same control is left to StructureRptRst.
                sRptRsts[i].putCompRst(outFRst);
            }
        }
    }   
}
