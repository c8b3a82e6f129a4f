package com.mirevo.web.modules.component.service;

import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.AdapterInfoImpl;
import com.mirevo.web.beans.ValuesDataModelImpl;
import com.mirevo.web.modules.component.service.util.filter.BFStack;
import com.mirevo.web.modules.component.service.util.filter.DCKeyEntryPair;
import com.mirevo.web.modules.component.service.util.filter.DCKeyEntryPairManager;
import com.mirevo.web.modules.component.service.util.filter.FilterCtrl;
import com.mirevo.web.modules.component.service.util.filter.FilterCtrlTool;
import com.mirevo.web.modules.component.service.util.filter.FilterEntry;
import com.mirevo.web.modules.dashboard.Dashboard;
import com.mirevo.web.modules.dashboard.Gadget;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.Discardable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataengine.api.expression.IExpression;
import jet.dataservice.api.JDataChannel;
import jet.dataservice.api.JDataService;
import jet.dataservice.api.JFilterCtrlInfo;
import jet.dataservice.api.adapter.ValuesDataModel;
import jet.rptservice.api.DataContainerDataInfo;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.structurengine.api.StructureJetEngine;

/**
 * Main Class to controlling the datacontainer
 * it also control a set of filter controls to determine what kind of action that user can do.
 */
public class FilterCtrlEngine implements Discardable {
    private List filterCtrls = null;
    private JDataService dataService = null;
    private Map filterCtrlMap = null;
    private DCKeyEntryPairManager pairManager = null;
    private LCSetEngineImpl lcSetEngine = null;
    /**
     * all the values  for every filter control  and the method to manage them
     */
    private BFStack bfStack = null;


    public FilterCtrlEngine(LCSetEngineImpl lcSetEngine, JDataService dataService) {
        this.lcSetEngine = lcSetEngine;

        this.dataService = dataService;
        filterCtrlMap = new HashMap();
        bfStack = new BFStack();
        pairManager = new DCKeyEntryPairManager(this);
    }

    /**
     * set the init data containers, and the value for each saved filter control
     * @param filterCtrls Filter control List
     * @param dashboard The dashboard engine
     */
    public void init(List filterCtrls, Dashboard dashboard) {
        if (filterCtrls != null) {
            HashMap map = new HashMap();
            int size = filterCtrls.size();
            for (int i = 0; i < size; i++) {
                FilterCtrl fc = (FilterCtrl) filterCtrls.get(i);

                // The gadget is found by the control's lcid, but its user data is keyed by the
                // control's inst (see initFilterCtrlValue).
                Gadget gadget = dashboard.getGadget(fc.getKey().getLcid());
                // get saved value from user data for filter control
                initFilterCtrlValue(gadget, fc);

                String[] values = fc.getCurrentValue();
                map.put(fc.getKey(), FilterCtrlTool.strArra2List(values));
            }
            bfStack.setCurrentValues(map);
        }

        parseFilterCtrls(filterCtrls);
    }

    /**
     * parse the data container and Filter controls
     * @param filterCtrls filterControl List.
     */
    public void parseFilterCtrls(List filterCtrls) {
        this.filterCtrls = filterCtrls;

        if (this.filterCtrls != null) {
            // need to update all the entry pair when every time modify filter controls.
            List pairs = FilterCtrlTool.buildAllDCKeyEntryPairs(this.filterCtrls);
            // set new entry pairs, it will regenerate some map inside the manager
            pairManager.setPairs(pairs);

            if (filterCtrlMap == null) {
                filterCtrlMap = new HashMap();
            }
            filterCtrlMap.clear();
            int size = this.filterCtrls.size();
            for (int i = 0; i < size; i++) {
                FilterCtrl fc = (FilterCtrl) this.filterCtrls.get(i);
                filterCtrlMap.put(fc.getKey(), fc);
            }
        }
    }

    /**
     * Get specified filter control's value list
     * @param lcid
     * @param fcInst
     * @return the specified filter control's value list
     */
    public ValuesDataModel getFCValueList(String lcid, String fcInst) {
        FilterCtrl fc = getFilterCtrl(lcid, fcInst);

        // A control applied to no data container yields an empty model without querying the data
        // service.
        if (fc.getAppliedDcs() == null || fc.getAppliedDcs().size() == 0) {
            return new ValuesDataModelImpl();
        }

        List jFCInfos = null;
        try {
            jFCInfos = pairManager.getJFilterCtrlInfos(fc);
        } catch (NullPointerException e) {
            Logger.logT("UnExpected error in getting data container info. it is caused by the following exception");
            Logger.logE(new WRException(
                    ErrorCodes.UNKNOWN, e));
            return new ValuesDataModelImpl();
        }

        AdapterInfoImpl adapterInfo = new AdapterInfoImpl("ValuesAdapter");
        adapterInfo.setProperty("column", fc.getColumn());
        adapterInfo.setProperty("index", Integer.toString(1));
        // The properties are strings. num is Integer.MAX_VALUE ("2147483647"), so the value list
        // is not limited by count here.
        adapterInfo.setProperty("num", Integer.toString(Integer.MAX_VALUE));

        ValuesDataModel data = null;
        try {
            data = (ValuesDataModel) dataService.getFCValueList(
                    (JFilterCtrlInfo[]) jFCInfos
                            .toArray(new JFilterCtrlInfo[jFCInfos.size()]),
                    fc.getColumn(), false, adapterInfo);
        } catch (DSException e) {
            throw new WRException(ErrorCodes.DATA_DSEXCEPTION, e);
        }
        return data;
    }

    /**
     * Set the filter control's current value and return the affected data container's keys
     * @param lcid
     * @param fcInst
     * @param values current control's value
     * @return the affected data container key lists
     */
    public List setFCValue(String lcid, String fcInst, String[] values) {
        List affectDCs = new ArrayList();
        FilterCtrl fc = getFilterCtrl(lcid, fcInst);
        // The new value is stored before getClearFilterCtrl runs, so anything it reads from this
        // control already reflects the new selection.
        fc.setCurrentValue(values);

        // there should have another method to modify this to contain 'manual
        // modify this strategy'.
        List clearFCs = getClearFilterCtrl(lcid, fcInst, values);
        int size = clearFCs.size();

        for (int i = 0; i < size; i++) {
            FilterCtrl clearFC = (FilterCtrl) clearFCs.get(i);
            clearFC.setCurrentValue(null);
        }

        // The affected list is built in a fixed order: cascading control keys, then the data
        // container keys of every refreshed pair, then the applied containers of the cascading
        // controls, and this control's key last. Only the applied-container loop skips keys
        // already present, so the earlier steps may repeat a key.
        List cascadingFCs = getCascadingFilterCtrls(fc);
        size = cascadingFCs == null ? 0 : cascadingFCs.size();
        for (int i = 0; i < size; i++) {
            affectDCs.add(((FilterCtrl) cascadingFCs.get(i)).getKey());
        }


        List pairs2Update = pairManager.getPairsByFC(fc);
        size = pairs2Update.size();
        for (int i = 0; i < size; i++) {
            DCKeyEntryPair pair = (DCKeyEntryPair) pairs2Update.get(i);

            List tmp = refreshEnvForPair(pair);

            affectDCs.addAll(tmp);
        }

        size = cascadingFCs == null ? 0 : cascadingFCs.size();
        for (int i = 0; i < size; i++) {
            FilterCtrl filterCtrl = (FilterCtrl) cascadingFCs.get(i);
            List<ComponentKey> list = filterCtrl.getAppliedDcs();
            int s = list == null ? 0 : list.size();
            for (int j = 0; j < s; j++) {
                ComponentKey key = list.get(j);
                if(!affectDCs.contains(key))
                    affectDCs.add(key);
            }
        }

        affectDCs.add(fc.getKey());

        Map map = new HashMap();
        Iterator itr = clearFCs.iterator();
        while (itr.hasNext()) {
            FilterCtrl tmpFC = (FilterCtrl) itr.next();
            map.put(tmpFC.getKey(), FilterCtrlTool.strArra2List(tmpFC.getCurrentValue()));
        }
        // One history step is recorded only after all controls have changed. It holds the new
        // value of fc and the now-cleared value of each control that was reset.
        bfStack.setValue(fc, FilterCtrlTool.strArra2List(values), map);

        return affectDCs;
    }

    /**
     * Determine whether specified data container is empty
     * @param pair
     * @return empty status
     * @throws WRException
     */
    public boolean isEmpty(DCKeyEntryPair pair) throws WRException {
        JDataChannel jdc = pairManager.getJDataChannel(pair);
        boolean isEmpty;
        try {
            isEmpty = dataService.isEmpty(jdc);
        } catch (DSException e) {
            throw new WRException(ErrorCodes.DATA_DSEXCEPTION, e);
        }

        return isEmpty;
    }

    /**
     * @param lcid
     * @param fcInst
     * @param values
     * @return filter controls that need reset to all values
     */
    public List getClearFilterCtrl(String lcid, String fcInst, String[] values) {
        FilterCtrl fc = getFilterCtrl(lcid, fcInst);
        List entries = fc.getEntries();

        List delEntries = new ArrayList();
        int size = entries.size();
        for (int i = 0; i < size; i++) {
            FilterEntry entry = (FilterEntry) entries.get(i);
            List clearedEntries = collectClearedEntries(entry);

            delEntries.addAll(clearedEntries);
        }

        List clearedFCs = new ArrayList();
        List allFCsHaveFiltered = getCascadingFilterCtrls(fc);
        size = allFCsHaveFiltered.size();
        for (int i = 0; i < size; i++) {
            FilterCtrl currentFC = (FilterCtrl) allFCsHaveFiltered.get(i);
            if (currentFC == fc) {
                continue;
            }

            // if all the cols have been cleared, remove it from the allFCs
            // those columns which will be removed by filtered controls will be
            // put in delEntries
            if (delEntries.containsAll(currentFC.getEntries())) {
                clearedFCs.add(currentFC);
            }
        }
        return clearedFCs;
    }

    private List collectClearedEntries(FilterEntry fe) {
        List pairs = pairManager.getPairsByFCEntry(fe);
        List clearedEntries = new ArrayList();

        int size = pairs.size();
        for (int i = 0; i < size; i++) {
            DCKeyEntryPair pair = (DCKeyEntryPair) pairs.get(i);
            // A pair with a single entry has no other entry to cascade into, so it never adds
            // cleared entries.
            if (pair.getEntries().size() == 1) {
                continue;
            }

            // if all the selected columns have been deleted(the filtered controls had been cleared),
            // then this filtered control will add other columns to it.
            if (isEmpty(pair)) {
                clearedEntries.addAll(pair.getCascadingEntries(fe));
            }
        }

        return clearedEntries;
    }

    /**
     * back the last filter control's value
     * @return the affect data container list
     */
    public List back() {
        List refreshDC = new ArrayList();

        // The stack is stepped first, and the control values are then read from its new current
        // snapshot. Every control in the snapshot is reassigned, not only the one that changed.
        bfStack.backwardFilterCtrlValue();

        HashMap map = bfStack.getCurrentValues();



        List pairs2Update = new ArrayList();

        Iterator itr = map.keySet().iterator();
        while (itr.hasNext()) {
            ComponentKey key = (ComponentKey) itr.next();

            List values = (List) map.get(key);

            FilterCtrl fc = getFilterCtrl(key.getLcid(), key.getInst());
            fc.setCurrentValue(FilterCtrlTool.list2StrArra(values));


            List pairs = pairManager.getPairsByFC(fc);
            int size = pairs.size();
            for (int i = 0; i < size; i++) {
                DCKeyEntryPair pair = (DCKeyEntryPair) pairs.get(i);
                // Pairs are deduplicated so that a pair shared by several controls is refreshed
                // once. The returned key list may still contain repeats.
                if (!pairs2Update.contains(pair)) {
                    pairs2Update.add(pair);
                }
            }
            refreshDC.add(fc.getKey());
        }



        // refresh the data container of not ordered pairs
        int size = pairs2Update.size();
        for (int i = 0; i < size; i++) {
            DCKeyEntryPair pair = (DCKeyEntryPair) pairs2Update.get(i);
            List tmp = refreshEnvForPair(pair);
            refreshDC.addAll(tmp);
        }

        return refreshDC;
    }

    /**
     * forward to the last filter control's value
     */
    public List forward() {
        List refreshDC = new ArrayList();

        // Mirror of back(): step forward, reapply the snapshot, refresh each distinct pair once.
        bfStack.forwardFilterCtrlValue();

        HashMap map = bfStack.getCurrentValues();
        List pairs2Update = new ArrayList();
        Iterator itr = map.keySet().iterator();
        while (itr.hasNext()) {
            ComponentKey dcKey = (ComponentKey) itr.next();

            List values = (List) map.get(dcKey);

            FilterCtrl fc = getFilterCtrl(dcKey.getLcid(), dcKey.getInst());
            fc.setCurrentValue(FilterCtrlTool.list2StrArra(values));

            List pairs = pairManager.getPairsByFC(fc);
            int size = pairs.size();
            for (int i = 0; i < size; i++) {
                DCKeyEntryPair pair = (DCKeyEntryPair) pairs.get(i);
                if (!pairs2Update.contains(pair)) {
                    pairs2Update.add(pair);
                }
            }

            refreshDC.add(fc.getKey());
        }

        // refresh the data container of not ordered pairs.
        int size = pairs2Update.size();
        for (int i = 0; i < size; i++) {
            DCKeyEntryPair pair = (DCKeyEntryPair) pairs2Update.get(i);

            List tmp = refreshEnvForPair(pair);
            refreshDC.addAll(tmp);
        }
        return refreshDC;
    }

    /**
     * is back button enabled
     * @return the back button enabled
     */
    public boolean canBack() {
        if (bfStack == null) {
            return false;
        } else {
            // True while the current index is 0 or more. An index of -1 means there is no step to
            // go back to.
            return bfStack.getCurrentIndex() < 0 ? false : true;
        }
    }

    /**
     * is forward button enabled
     * @return the forward button enabled
     */
    public boolean canForward() {
        if (bfStack == null) {
            return false;
        } else {
            // For example, with 3 steps and index 2 there is nothing ahead, so this returns false.
            // With index 1 it returns true.
            return bfStack.getCurrentIndex() < bfStack.size() - 1 ? true : false;
        }
    }

    /**
     * clear to the first step
     * @return the affect Data container key list
     */
    public List clearAll() {
        List refreshDC = new ArrayList();

        // The history is emptied, every control is set to no value, and every pair is refreshed,
        // not only the pairs of controls that had a value.
        bfStack.clearFilterCtrlValue();

        // remove the value of filter controls
        if (filterCtrls != null) {
            int size = filterCtrls.size();

            for (int i = 0; i < size; i++) {
                FilterCtrl fc = (FilterCtrl) filterCtrls.get(i);

                fc.setCurrentValue(null);

                refreshDC.add(fc.getKey());
            }
        }

        List pairs = pairManager.getPairs();
        if (pairs != null) {
            int size = pairs.size();
            for (int i = 0; i < size; i++) {
                DCKeyEntryPair pair = (DCKeyEntryPair) pairs.get(i);
                List tmp = refreshEnvForPair(pair);
                refreshDC.addAll(tmp);
            }
        }
        return refreshDC;
    }

    /**
     * Clear filter Controlled's Value in backward forward Stack
     * @param lcid
     * @param fcInst
     * @return remove successfully
     */
    public boolean removeFilterCtrlInBF(String lcid, String fcInst) {
        FilterCtrl fc = getFilterCtrl(lcid, fcInst);
        bfStack.clearFilterCtrlValue(fc);

        // Always returns true.
        return true;
    }

    public JDataService getDataService() {
        return dataService;
    }

    /**
     * get filter controller information
     * @param lcid
     * @param fcInst
     * @return FilterControl
     */
    public FilterCtrl getFilterCtrl(String lcid, String fcInst) {
        FilterCtrl fc = null;

        // A new key is built on each call, so the lookup depends on ComponentKey equality. Returns
        // null when no control has this lcid and inst.
        ComponentKey key = new ComponentKey(lcid, fcInst);
        fc = (FilterCtrl) filterCtrlMap.get(key);

        return fc;
    }

    /**
     * Refresh environment info for ExternalEnv
     * @param pair pair about bind expression to yield this data container
     * @return affected data container lists
     */
    private List refreshEnvForPair(DCKeyEntryPair pair) {
        List dcs = pair.getDcKeys();

        // Container names are grouped by lcid so that each LC engine gets a single
        // changeExternalEnv call with all its names. The order of the engines follows HashMap
        // iteration and is unspecified.
        Map lcDcMap = new HashMap();
        int size = dcs.size();
        for (int j = 0; j < size; j++) {
            ComponentKey key = (ComponentKey) dcs.get(j);

            String lcid = key.getLcid();
            String inst = key.getInst();

            List list = (List) lcDcMap.get(lcid);
            if (list == null) {
                list = new ArrayList();
                lcDcMap.put(lcid, list);
            }

            list.add(inst);
        }

        Iterator itr = lcDcMap.keySet().iterator();
        while (itr.hasNext()) {
            String lcid = (String) itr.next();
            List dcNames = (List) lcDcMap.get(lcid);

            LCEngineImpl lcEngine = lcSetEngine.getLCEngine(lcid);

            String rptsheet = lcEngine.getCurrentReportSheet();
            Logger.logT("ChangeExernalEnv, the engine key is "
                    + lcEngine.getEngineKey()
                    + ", the data container name is "
                    + dcNames);
            try {
                lcEngine.getJetEngine().changeExternalEnv(rptsheet,
                        (String[]) dcNames.toArray(new String[dcNames.size()]),
                        false);
            } catch (JRScheduleException e) {
                throw new WRException(ErrorCodes.JENG_EXCEPTION, e);

            } catch (Throwable t) {
                throw new WRException(ErrorCodes.UNKNOWN, t);
            }
        }

        // return all the pair key lists.
        return dcs;
    }

    @Override
    public void destroy() {
        if (pairManager != null) {
            pairManager.destroy();
            pairManager = null;
        }
        if (filterCtrlMap != null) {
            filterCtrlMap.clear();
            filterCtrlMap = null;
        }

        if (filterCtrls != null) {
            // This clears the list given to init or parseFilterCtrls, the same list that
            // getAllFilterCtrs hands out.
            filterCtrls.clear();
            filterCtrls = null;
        }

        if (bfStack != null) {
            bfStack.destroy();
        }
    }


    public List getFilterCtrlQualifiedNames(ComponentKey key) {
        List names = new ArrayList();
        // With no manager or no pairs, the result is an empty list. Otherwise, names follow the
        // order of the pair's entries.
        if (pairManager != null && pairManager.getPairs() != null) {

        } else {
            return names;
        }

        DCKeyEntryPair pair = pairManager.getPairByDCKey(key);
        if (pair != null) {
            List entries = pair.getEntries();
            int size = entries.size();
            for (int i = 0; i < size; i++) {
                FilterEntry entry = (FilterEntry) entries.get(i);
                names.add(entry.getBLColumnName());
            }
        }

        return names;
    }

    public IExpression getFilterCtrlExpression(ComponentKey key) {

        IExpression expr = null;

        // With no manager, no pairs, or no pair for the key, the result is null.
        if (pairManager != null && pairManager.getPairs() != null) {

        } else {
            return expr;
        }

        DCKeyEntryPair pair = pairManager.getPairByDCKey(key);
        if (pair != null) {
            expr = FilterCtrlTool.buildIExpression(pair);
        }

        if (Logger.traceEnabled) {
            Logger.logT("LC id is " + key.getLcid()
                    + ", data container is " + key.getInst()
                    + ", its expression  " + expr);
        }

        return expr;
    }

    /**
     * Get data container information
     * @param key data container key
     * @return data container information
     * @throws WRException The system exception
     */
    public DataContainerDataInfo getDataContainerInfo(ComponentKey key)
            throws WRException {
        DataContainerDataInfo info = null;
        String lcid = key.getLcid();
        String inst = key.getInst();

        LCEngineImpl lcEngine = lcSetEngine.getLCEngine(lcid);
        StructureJetEngine jetEngine = lcEngine.getJetEngine();
        Logger.logT("JE.getDataContainerDataInfo, the engine key is "
                + lcEngine.getEngineKey()
                + ", the data container name is "
                + inst);
        try {
            List infos = jetEngine.getDataContainerDataInfo(lcEngine.getCurrentReportSheet(), inst);
            // Only the first info is used. An empty result list makes get(0) throw
            // IndexOutOfBoundsException.
            info = (DataContainerDataInfo) infos.get(0);
        } catch (JRScheduleException e) {
            throw new WRException(ErrorCodes.JENG_EXCEPTION, e);
        } catch (DSException e) {
            throw new WRException(ErrorCodes.DATA_DSEXCEPTION, e);
        }

        return info;
    }

    public List getControlledDCKeys(String lcid, String fcInst) {
        return getFilterCtrl(lcid, fcInst).getAppliedDcs();
    }

    /**
     * Get cascading relations which is very important to determine the filter control's clear status.
     * @param lcid
     * @param fcInst
     * @return keys of the cascading filter controls
     */
    public List getCascadingFCs(String lcid, String fcInst) {
        // Unlike getCascadingFilterCtrls, this returns keys, not controls. It follows only the
        // entries that cascade from this control's own entries, and it excludes the control
        // itself.
        List rtn = new ArrayList();

        FilterCtrl fc = getFilterCtrl(lcid, fcInst);
        List entries = fc.getEntries();
        FilterEntry currentEntry;

        int size = entries.size();
        for (int i = 0; i < size; i++) {
            currentEntry = (FilterEntry) entries.get(i);
            List pairs = pairManager.getPairsByFCEntry(currentEntry);

            int psize = pairs.size();

            for (int j = 0; j < psize; j++) {
                DCKeyEntryPair pair = (DCKeyEntryPair) pairs.get(j);

                List fes = pair.getCascadingEntries(currentEntry);
                int fesSize = fes.size();
                for (int w = 0; w < fesSize; w++) {
                    FilterEntry fe = (FilterEntry) fes.get(w);
                    FilterCtrl curentFilterCtrl = fe.getFc();
                    if (fc != curentFilterCtrl && !rtn.contains(curentFilterCtrl.getKey())) {
                        rtn.add(curentFilterCtrl.getKey());
                    }
                }
            }
        }

        return rtn;
    }

    // get FilterControl list according to the lcid & inst
    public List getFCsByControlledDC(String lcid, String inst) {
        List rtn = new ArrayList();

        ComponentKey key = new ComponentKey(lcid, inst);
        if (filterCtrls != null) {
            Iterator itr = filterCtrls.iterator();
            while (itr.hasNext()) {
                FilterCtrl fc = (FilterCtrl) itr.next();
                if (fc.getAppliedDcs().contains(key)) {
                    rtn.add(fc.getKey());
                }
            }
        }

        return rtn;
    }

    public List getAllFilterCtrs() {
        return filterCtrls;
    }

    /**
     * Get the fc's preceding and following cascading filter controls
     * @param fc
     * @return Filter Ctrls which is affected for the clear status.
     */
    public List getCascadingFilterCtrls(FilterCtrl fc) {
        List rtn = new ArrayList();

        // Collects every other control that has an entry in any pair of fc, each control once. fc
        // itself is never in the result.
        List pairs = pairManager.getPairsByFC(fc);

        int size = pairs.size();
        for (int i = 0; i < size; i++) {
            DCKeyEntryPair pair = (DCKeyEntryPair) pairs.get(i);
            List entries = pair.getEntries();

            int entriesSize = entries.size();
            for (int j = 0; j < entriesSize; j++) {
                FilterEntry fe = (FilterEntry) entries.get(j);
                FilterCtrl curentFilterCtrl = fe.getFc();
                if (fc != curentFilterCtrl && !rtn.contains(curentFilterCtrl)) {
                    rtn.add(curentFilterCtrl);
                }

            }
        }

        return rtn;
    }

    public List getCurrentValue(FilterCtrl fc) {
        // Reads the value recorded in bfStack, which can differ from fc.getCurrentValue() for
        // controls whose value was not recorded.
        return bfStack.getValue(fc);
    }

    /**
     * it contains all information about  data container
     * this class can yield by filter control's bind expression specified
     * including the filter bind expression
     * the getComponentQueryId is not use
     */
    class DataContainerInfoImpl implements DataContainerDataInfo {
        /**
         * A plain holder; queryId stays 0 unless it is given to the constructor.
         */
        private int queryId = 0;
        private IExpression browseFilter;

        /**
         *
         * @param queryId set query id
         * @param expr set the expression for filter control binded
         */
        public DataContainerInfoImpl(int queryId, IExpression expr) {
            this.queryId = queryId;
            this.browseFilter = expr;
        }

        /**
         * @return return the browseFilter
         */
        @Override
        public IExpression getBrowseFilter() {
            return browseFilter;
        }

        /**
         * @return return the QueryId
         */
        @Override
        public int getComponentQueryId() {
            return queryId;
        }
    }

    /**
     * initial the filter control's value.
     * it may saved in the user data of gadget.
     * @param gadget
     * @param fc
     */
    private void initFilterCtrlValue(Gadget gadget, FilterCtrl fc) {
        Object data = gadget.getUserData().get(fc.getKey().getInst());
        // Without saved data for this inst, the control keeps whatever value it already had.
        if (data != null) {

            FilterCtrlTool.initFCValue(data, fc);
        }
    }

    /**
     * it can determine whether the filter controls have set.
     * @return hasFilterCtrl.
     */
    public boolean hasFilterCtrl() {
        return filterCtrls != null && filterCtrls.size() > 0;
    }

    /**
     * Get specified filter control's value list
     * For the value list need send to the client side, the string format is specified format, ready to using.
     * @param lcid
     * @param fcInst
     * @return the specified filter control's value list
     */
    public JDbBufferData getFilterControlValueList(String lcid, String fcInst) {

        FilterCtrl fc = getFilterCtrl(lcid, fcInst);

        // Unlike getFCValueList, this returns null both when no container is applied and when the
        // data service fails (logged as a warning), rather than throwing.
        if (fc.getAppliedDcs() == null || fc.getAppliedDcs().size() == 0) {
            return null;
        }

        List jFCInfos = null;
        try {
            jFCInfos = pairManager.getJFilterCtrlInfos(fc);
        } catch (NullPointerException e) {
            Logger.logT("UnExpected error in getting data container info. it is caused by the following exception");
            Logger.logE(new WRException(
                    ErrorCodes.UNKNOWN, e));
            return null;
        }

        JDbBufferData data = null;
        try {
            data = dataService.getFCValueList(
                    (JFilterCtrlInfo[]) jFCInfos
                            .toArray(new JFilterCtrlInfo[jFCInfos.size()]),
                    fc.getColumn(), false);
        } catch (DSException e) {
            Logger.logW(new WRException(ErrorCodes.DATA_DSEXCEPTION, e));
            return null;
        }
        return data;
    }
}
