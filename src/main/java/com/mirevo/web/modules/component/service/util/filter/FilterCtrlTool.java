/*
 * Turns dashboard filter controls into data-engine filter conditions and supports the related data
 * requests. parseDashboard walks the gadgets and loads each resource gadget's report into the
 * caller's loadedLC cache. It then builds FilterCtrl objects from the report filter controls and
 * from definition-based filter-control gadgets, and fills every FilterEntry with the data
 * containers it can apply to across all loaded reports. buildAllDCKeyEntryPairs groups containers
 * that share the same entry list, and buildIExpression turns each group into one condition:
 * entries of one control are ORed and different controls are ANDed. The remaining static helpers
 * fetch customized value lists through the data service, build JSON dependency and result objects,
 * convert current values, and clamp integer bounds to the column's SQL type.
 */
package com.mirevo.web.modules.component.service.util.filter;

import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.web.ErrorCodes;
import com.mirevo.web.ResultObjectImpl;
import com.mirevo.web.UserInfo;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.AdapterInfoImpl;
import com.mirevo.web.beans.Atom;
import com.mirevo.web.beans.ComponentActionResult;
import com.mirevo.web.beans.CustomizeValueDef;
import com.mirevo.web.beans.FieldDef;
import com.mirevo.web.beans.FilterControlDef;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.beans.LCDef;
import com.mirevo.web.beans.ResourceDef;
import com.mirevo.web.beans.ResultSet;
import com.mirevo.web.beans.SliderDef;
import com.mirevo.web.beans.ValueDataResult;
import com.mirevo.web.beans.ValuesDataModelImpl;
import com.mirevo.web.beans.WDbValueImpl;
import com.mirevo.web.beans.WebRptObject;
import com.mirevo.web.modules.component.service.ComponentKey;
import com.mirevo.web.modules.component.service.FilterCtrlEngine;
import com.mirevo.web.modules.component.service.LCEngineImpl;
import com.mirevo.web.modules.component.service.LCSetEngineImpl;
import com.mirevo.web.modules.component.service.WebReport;
import com.mirevo.web.modules.component.service.util.DataKit;
import com.mirevo.web.modules.component.service.util.RawDataQueryBuilder;
import com.mirevo.web.modules.component.service.util.SpecFunctionKit;
import com.mirevo.web.modules.dashboard.Dashboard;
import com.mirevo.web.modules.dashboard.Gadget;
import com.mirevo.web.modules.resource.service.util.ResourceKit;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;
import com.mirevo.web.vfs.VFile;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jet.JRStopEngineException;
import jet.connect.DbDate;
import jet.connect.DbDateTime;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.controls.JetString;
import jet.dataengine.api.DSException;
import jet.dataengine.api.SpecialFormulaTools;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.IOperatorFactory;
import jet.dataengine.api.expression.calculate.ISingleCalculateExpression;
import jet.dataengine.api.expression.tuple.IBinaryConditionExpression;
import jet.dataengine.api.expression.tuple.ITripleConditionExpression;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IReference;
import jet.dataengine.api.expression.variable.IVariableList;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataservice.api.JDataChannel;
import jet.dataservice.api.JDataService;
import jet.dataservice.api.JFilterCtrlInfo;
import jet.dataservice.api.adapter.ValuesDataModel;
import jet.formula.Functions;
import jet.formula.SpecFormulaDateTime;
import jet.formula.SpecFormulaInfo;
import jet.ireport.IReport;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDataContainer;
import jet.report.JetRptFilterControl;
import jet.report.JetRptSliderCtrl;
import jet.report.OnScreenFilter;
import jet.report.chart.JetRptChartPlatform;
import jet.report.gmap.JetRptGMap;
import jet.report.navigation.JetRptNavigation;
import jet.report.specialFunc.SpecialFunction;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.rptservice.api.DataContainerDataInfo;
import jet.rptservice.api.exception.JRScheduleException;
import jet.universe.businesslogic.BLNode;
import jet.util.QueryKeyInfo;
import jet.util.QueryKeyInfoComparator;

import toolkit.db.gui.MappingSQLType;

/**
 * Holds no state of its own; every method is static and works only on the maps, lists and engines
 * the caller passes in, some of which it fills or mutates.
 */
public class FilterCtrlTool {
    public static List collectFilterCtrl() {
        return null;
    }

    // group all FilterCtrl by DCKey, with the same list of FilterEntry as a
    // pair: DCKeyEntryPair
    public static List buildAllDCKeyEntryPairs(List filterCtrls) {
        // Each pair joins one distinct entry list with every data container key that uses exactly
        // that list.
        List pairs = new ArrayList();

        // group by DCKey
        Map entries = buildDcEntryMap(filterCtrls);

        // For each container, its entry list is compared with every pair built so far. A match
        // adds the key to that pair; otherwise a new pair starts. So containers A and B fed by the
        // same entries share one pair and later one expression. Map iteration order is
        // unspecified, so the order of the pairs is too.
        for (Iterator iterator = entries.keySet().iterator(); iterator.hasNext();) {
            ComponentKey key = (ComponentKey) iterator.next();
            List entrylist = (List) entries.get(key);
            boolean found = false;
            for (Iterator iterator2 = pairs.iterator(); iterator2.hasNext();) {
                DCKeyEntryPair pair = (DCKeyEntryPair) iterator2.next();
                if (pair.hasSameEntries(entrylist)) {
                    found = true;
                    pair.addDCKey(key);
                    break;
                }
            }

            if (!found) {
                DCKeyEntryPair pair = new DCKeyEntryPair();
                pair.addDCKey(key);
                pair.setEntries(entrylist);
                pairs.add(pair);
            }
        }
        return pairs;
    }

    /**
     * Inverts control, then entry, then applied container into a map from container key to
     * entries. An entry applied to containers A and B lands in both lists, and an entry with no
     * apply containers adds nothing. Keys merge through ComponentKey's equals and hashCode, as
     * HashMap requires.
     */
    private static Map buildDcEntryMap(List list) {
        Map map = new HashMap();
        for (int i = 0; i < list.size(); i++) {
            List entries = ((FilterCtrl) list.get(i)).getEntries();

            for (int j = 0; j < entries.size(); j++) {
                FilterEntry entry = (FilterEntry) entries.get(j);
                List dcs = entry.getApplyDCs();

                for (int k = 0; k < dcs.size(); k++) {
                    ComponentKey key = (ComponentKey) dcs.get(k);
                    List entrylist = (List) map.get(key);

                    if (entrylist == null) {
                        entrylist = new ArrayList();
                        map.put(key, entrylist);
                    }

                    // Entries are appended in the order of controls and then entries in the input
                    // list, so each container's list keeps that order.
                    entrylist.add(entry);
                }
            }
        }

        return map;
    }

    /**
     * Example: entries e1 and e2 of control A plus e3 of control B give (e1 OR e2) AND e3. Groups
     * whose expression is null, because they have no usable value, are left out. The result is
     * null when every group is null, and a ConditionException from combining is rethrown as a
     * WRException with the expression error code.
     */
    public static IExpression buildIExpression(DCKeyEntryPair pair) throws WRException {
        IExpression result = null;
        List entries = pair.getEntries();

        // Groups the pair's entries by their owning FilterCtrl through the back link set when the
        // entry was built. This makes the grouping depend on FilterCtrl equality in a HashMap.
        Map fcMap = new HashMap();
        for (int i = 0; i < entries.size(); i++) {
            FilterEntry entry = (FilterEntry) entries.get(i);
            FilterCtrl fc = entry.getFc();
            List fes = (List) fcMap.get(fc);
            if (fes == null) {
                fes = new ArrayList();
                fcMap.put(fc, fes);
            }
            fes.add(entry);
        }

        for (Iterator iterator = fcMap.keySet().iterator(); iterator.hasNext();) {
            FilterCtrl fc = (FilterCtrl) iterator.next();
            IExpression temp = buildEntriesOrExpression((List) fcMap.get(fc));

            // The result stays null until the first group that yields an expression, so an empty
            // leading group does not break the AND chain. The AND operand order follows HashMap
            // iteration over controls.
            if (result == null) {
                result = temp;
            } else {
                if (temp != null) {
                    try {
                        result = ExpressionToolKit.buildAndExpression(result, temp);
                    } catch (ConditionException e) {
                        throw new WRException(ErrorCodes.JENG_EXPRESSION, e);
                    }
                }
            }
        }
        return result;
    }

    // range controls filter with BETWEEN, the others with IN
    private static IExpression buildEntryExpression(FilterEntry entry) throws WRException {
        IExpression expression = null;

        // isRange is true only for slider controls of slider type 1, set in buildFilterCtrl or
        // convertFilterCtrlDef. A range control uses its two current values as bounds; any other
        // control treats all its current values as a list.
        if (entry.getFc().isRange()) {
            expression = buildBetweenExpression(entry);
        } else {
            expression = buildInExpression(entry);
        }
        return expression;
    }

    /**
     * Compares the entry's runtime column, or the control's special formula applied to it, with a
     * constant list made from the current values. Returns null when nothing usable remains, and
     * callers then skip the entry.
     */
    private static IExpression buildInExpression(FilterEntry entry) throws WRException {
        IBinaryConditionExpression bce = null;
        try {
            IExpressionFactory iexProducer = ExpressionFactoryCreator.getIExpressionFactory();
            IOperatorFactory opf = ExpressionFactoryCreator.getIOperatorFactory();

            String[] values = entry.getCurrentValue();
            // A null or empty selection means no filtering for this entry, so null is returned
            // rather than a condition that could never match.
            if (null == values || values.length <= 0) {
                return bce;
            }

            IVariableList varList = iexProducer.createVariableList("");

            for (int i = 0; i < values.length; i++) {
                String string = values[i];
                // Values outside the column's SMALLINT or INTEGER range are dropped. On a SMALLINT
                // column "70000" is skipped and "12" is kept. For those types non-numeric text
                // makes Long.parseLong throw a NumberFormatException, which this method does not
                // catch.
                if (isInTypeRange(string, entry.getSqlType()))
                    varList.addConstant(iexProducer.createConstant(string));
            }

            // If every value was dropped, returning null avoids a comparison against an empty
            // list.
            if (varList.size() == 0)
                return null;

            IReference ref = iexProducer.createReference(entry.getRuntimeColumnName());

            SpecFormulaInfo spi = entry.getFc().getSpi();

            // With a special formula the column is first wrapped in a single calculation. The
            // selected values are then compared with the computed key, such as a date group,
            // instead of the raw column value.
            if (spi != null) {
                ISingleCalculateExpression sce = iexProducer.createSingleCalculateExp(opf.createSingleSpecFuncCalculateOp(spi), ref);
                return iexProducer.createBinaryConditionExp(opf.createBinaryConditionOp(556793857), sce, varList);
            } else {
                return iexProducer.createBinaryConditionExp(opf.createBinaryConditionOp(556793857), ref, varList);
            }
        } catch (ConditionException e) {
            throw new WRException(ErrorCodes.JENG_EXPRESSION, e);
        }
    }

    /**
     * Needs exactly two current values, the lower bound then the upper one; any other count
     * returns null. Both bounds are clamped to the column's integer type. If either bound lies
     * wholly outside that type, no row can match, so null is returned.
     */
    private static IExpression buildBetweenExpression(FilterEntry entry) throws WRException {
        ITripleConditionExpression exp = null;
        try {
            IExpressionFactory iexProducer = ExpressionFactoryCreator.getIExpressionFactory();
            IOperatorFactory opf = ExpressionFactoryCreator.getIOperatorFactory();

            String[] values = entry.getCurrentValue();

            if (null == values || values.length != 2) {
                return exp;
            }

            // On a SMALLINT column the range [-40000, 100] gives a lower bound of "-32768". The
            // range [40000, 50000] gives a null lower bound, so the entry yields no condition.
            String lowerValue = clampToTypeRange(values[0], entry.getSqlType(), false);
            if (lowerValue == null)
                return null;

            IConstant from = iexProducer.createConstant(lowerValue);
            // On a SMALLINT column the range [-50000, -40000] clamps the lower bound to "-32768"
            // but gives a null upper bound. The else branch below then returns null.
            String higherValue = clampToTypeRange(values[1], entry.getSqlType(), true);
            if (higherValue != null) {
                IConstant to = iexProducer.createConstant(higherValue);

                IReference ref = iexProducer.createReference(entry.getRuntimeColumnName());
                SpecFormulaInfo spi = entry.getFc().getSpi();
                // As in buildInExpression, a special formula wraps the column so both bounds apply
                // to the computed key.
                if (spi != null) {
                    ISingleCalculateExpression sce = iexProducer.createSingleCalculateExp(opf.createSingleSpecFuncCalculateOp(spi), ref);
                    return iexProducer.createTripleConditionExp(opf.createTripleConditionOp(1093664769), sce, from, to);
                } else {
                    return iexProducer.createTripleConditionExp(opf.createTripleConditionOp(1093664769), ref, from, to);
                }
            } else {
                exp = null;
            }
        } catch (ConditionException e) {
            throw new WRException(ErrorCodes.JENG_EXPRESSION, e);
        }

        return exp;

    }

    /**
     * ORs the expressions of entries that belong to one control. An entry with no usable value
     * gives null and is skipped: with three entries where only the second has no value, the result
     * is e1 OR e3. The result is null only when all entries give null.
     */
    private static IExpression buildEntriesOrExpression(List list) throws WRException {
        IExpression result = null;
        for (int i = 0; i < list.size(); i++) {
            IExpression temp = buildEntryExpression((FilterEntry) list.get(i));

            if (result == null) {
                result = temp;
            } else {
                if (temp != null) {
                    try {
                        result = ExpressionToolKit.buildOrExpression(result, temp);
                    } catch (ConditionException e) {
                        throw new WRException(ErrorCodes.JENG_EXPRESSION, e);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Returns null when the special function code is -1 or the SQL type does not support date/time
     * group-by-range. Otherwise it builds the default date/time group-by special function for that
     * code and converts it into formula info.
     */
    private static SpecFormulaInfo buildDateTimeSpecInfo(int sqlType, int specialFunc) {
        SpecFormulaInfo spi = null;
        if (specialFunc == -1) {
            return spi;
        }

        // only types that support date/time group-by-range get a special function
        if (!SpecFunctionKit.supportDateTimeGroupByRange(sqlType))
            return spi;

        SpecialFunction sf = SpecFunctionKit.buildDefaultDateTimeGroupBySpecFunc(specialFunc);
        return SpecialFormulaTools.buildSpecFormulaInfo(sf);
    }

    /**
     * Same as the six-argument form but passes no error list, so gadgets whose report fails to
     * load are skipped without being recorded.
     */
    public static void parseDashboard(Dashboard dashboard, UserInfo userInfo, VFile root, Map loadedLC, List filterCtrls) {
        parseDashboard(dashboard, userInfo, root, loadedLC, filterCtrls, null);
    }

    /**
     * Works in two passes. The first pass loads each resource gadget's report, reusing or filling
     * loadedLC, and records its current report, catalog path and filter controls; it also converts
     * definition-based filter-control gadgets into FilterCtrl objects. The second pass builds
     * every control's entries against all loaded reports. The passes are split so a control can
     * reach containers in gadgets listed after it. Results are appended to filterCtrls.
     */
    public static void parseDashboard(Dashboard dashboard, UserInfo userInfo, VFile root, Map loadedLC, List filterCtrls, List errorLcs) {
        // dcMap maps a gadget id to its current report, catPathMap maps it to its catalog path for
        // the comparator, controlMap holds its report filter controls, and rfcMap holds a
        // one-element list with its definition-based control.
        Map dcMap = new HashMap();
        Map catPathMap = new HashMap();
        Map controlMap = new HashMap();
        Map rfcMap = new HashMap();
        List gadgets = dashboard.getAllGadgets();

        for (Iterator itor = gadgets.iterator(); itor.hasNext();) {
            Gadget gadget = (Gadget) itor.next();
            String lcid = gadget.getId();

            if (gadget.isResGadget()) {
                // loadedLC belongs to the caller and is both read and written here, so a report
                // loaded once is reused on later calls.
                WebReport view = (WebReport) loadedLC.get(lcid);
                if (view == null) {
                    ResourceDef def = gadget.getLCRes();
                    KVMapDef kvMapDef = gadget.getActionState();
                    try {
                        view = ResourceKit.createWebReportFromLC(userInfo, def, root, kvMapDef);
                        loadedLC.put(lcid, view);
                    } catch (WRException e) {
                        if (errorLcs != null) {
                            errorLcs.add(lcid);
                        }
                        continue;
                    } catch (Exception e) {
                        Logger.logE(new WRException(ErrorCodes.UNKNOWN, "Invalid LC, its id is " + lcid));
                        Logger.logE(new WRException(ErrorCodes.UNKNOWN, e));
                        continue;
                    }
                }

                JetRptReport rhi = view.getJetRptSet().getCurReport();
                dcMap.put(lcid, rhi);
                catPathMap.put(lcid, view.getCatalogID().getPath());
                List filterControl = new ArrayList();
                // Collects every descendant filter control of the current report, not only the
                // top-level ones.
                ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(rhi, JetRptFilterControl.class, filterControl);
                controlMap.put(lcid, filterControl);
            } else if (gadget.isDefGadget()) {
                LCDef lcdef = gadget.getLCDef();
                if (lcdef instanceof FilterControlDef) {
                    FilterControlDef cdf = (FilterControlDef) lcdef;
                    FilterCtrl fc = convertFilterCtrlDef(cdf);
                    // Definition-based controls get the fixed instance name "RFC" under their
                    // gadget id, so at most one such control exists per gadget.
                    fc.setKey(new ComponentKey(lcid, "RFC"));
                    List rfcs = new ArrayList();
                    rfcs.add(fc);
                    rfcMap.put(lcid, rfcs);
                }
            }
        }

        // The comparator is created only after the first pass, so it sees the catalog path of
        // every loaded report.
        QueryKeyInfoComparatorImpl impl = new QueryKeyInfoComparatorImpl(catPathMap);
        // jet report filter control
        for (Iterator iterator = controlMap.keySet().iterator(); iterator.hasNext();) {
            String key = (String) iterator.next();
            List controls = (List) controlMap.get(key);
            for (int j = 0; j < controls.size(); j++) {
                JetRptFilterControl filterctrl = (JetRptFilterControl) controls.get(j);
                // dcMap is passed as the loadedLC argument, so apply targets are searched in each
                // gadget's current report.
                FilterCtrl fc = buildFilterCtrl(key, filterctrl, dcMap, impl);
                filterCtrls.add(fc);
            }
        }
        // rfc
        for (Iterator iterator = rfcMap.keySet().iterator(); iterator.hasNext();) {
            String key = (String) iterator.next();
            List rfcs = (List) rfcMap.get(key);
            FilterCtrl fc = (FilterCtrl) rfcs.get(0);
            // fillApplyDCs updates the existing entries in place and returns the same control
            // object.
            FilterCtrl rfc = fillApplyDCs(fc, dcMap, impl);
            filterCtrls.add(rfc);
        }
    }

    /**
     * Parses the dashboard into a fresh list and hands the controls to the engine before any
     * current value is requested. Each control's current value is then read back from the engine
     * and stored as a String array, or null when the engine returns null.
     */
    public static void parseDashboard(FilterCtrlEngine engine, Dashboard dashboard, Map loadedLC, VFile root, UserInfo userInfo) {
        List filterCtrls = new ArrayList();
        parseDashboard(dashboard, userInfo, root, loadedLC, filterCtrls);
        engine.parseFilterCtrls(filterCtrls);
        for (Iterator iterator = filterCtrls.iterator(); iterator.hasNext();) {
            FilterCtrl filterCtrl = (FilterCtrl) iterator.next();
            filterCtrl.setCurrentValue(list2StrArra(engine.getCurrentValue(filterCtrl)));
        }
    }

    /**
     * Here loadedLC is the gadget-id-to-report map built by parseDashboard. The control key is the
     * gadget id with the control's instance name.
     */
    private static FilterCtrl buildFilterCtrl(String lcid, JetRptFilterControl fctrl, Map loadedLC, QueryKeyInfoComparator compartor) {
        FilterCtrl filterCtrl = new FilterCtrl();
        List entries = new ArrayList();
        filterCtrl.setEntries(entries);
        filterCtrl.setKey(new ComponentKey(lcid, fctrl.getInstName()));
        // special function
        SpecialFunction sf = fctrl.getSpecialFunction();
        // When the report control carries a special function, it becomes formula info used later
        // to wrap the column in IN and BETWEEN conditions.
        if (sf != null) {
            SpecFormulaInfo info = SpecialFormulaTools.buildSpecFormulaInfo(sf);
            filterCtrl.setSpi(info);
        }

        filterCtrl.setCurrentValue(fctrl.getCurrentSelects());
        filterCtrl.setApplyAll(fctrl.isApplyToAllDataContainer());
        // The marker string is passed to the report control unchanged. Each returned name becomes
        // a key inside the same gadget, and a null result gives an empty apply list.
        List list = fctrl.getApplyToInstNames("~@IDCURRENT@~");
        List appliedDcs = new ArrayList();
        int size = list == null ? 0 : list.size();
        for (int i = 0; i < size; i++) {
            ComponentKey key = new ComponentKey(lcid, (String) list.get(i));
            appliedDcs.add(key);
        }
        filterCtrl.setAppliedDcs(appliedDcs);

        // fill entries
        List filterentries = fctrl.getFilterEntries();
        int filtersize = filterentries.size();
        for (int i = 0; i < filtersize; i++) {
            OnScreenFilter.OSFEntry entry = (OnScreenFilter.OSFEntry) filterentries.get(i);
            FilterEntry newEntry = toFilterEntry(lcid, entry, loadedLC, compartor);
            entries.add(newEntry);
            // The back link from entry to control is needed later, because buildIExpression groups
            // entries by control and buildEntryExpression reads isRange and the formula info
            // through it.
            newEntry.setFc(filterCtrl);
        }
        // slider
        if ((Object) fctrl instanceof JetRptSliderCtrl) {
            filterCtrl.setSlider(true);
            JetRptSliderCtrl sliderctrl = (JetRptSliderCtrl) (Object) fctrl;
            if (sliderctrl.getSliderType() == 1) {
                filterCtrl.setRange(true);
            }
        }
        // format
        filterCtrl.setFormat(fctrl.getFormatProperty().get());

        // The control's declared value type name, taken from its ArtificialDataType property, is
        // mapped to a SQL type. The mapping decides how customized values are parsed later.
        String valueType = ((JetString) fctrl.getPropertyByName("ArtificialDataType")).get();
        int sqlType = MappingSQLType.mergeParamTypeToSQLType(valueType);

        filterCtrl.setSQLType(sqlType);

        filterCtrl.setUseCustomizedValue(fctrl.isUseCustomValue());
        // Range sliders on a non-String type keep only the first and last custom values as bounds,
        // so ["10","20","30"] gives from "10" and to "30". Other controls keep the whole list.
        // isRange is read here, so the slider block above must run first.
        if (fctrl.isUseCustomValue()) {
            List temp = fctrl.getCustomValueList();
            if (filterCtrl.isRange() && !(valueType.equalsIgnoreCase("String"))) {
                filterCtrl.setValueFrom((String) temp.get(0));
                filterCtrl.setValueTo((String) temp.get(temp.size() - 1));
            } else {
                filterCtrl.setCustomizedValueList(temp);
            }
        }

        return filterCtrl;
    }

    /**
     * Recomputes the apply containers of each entry, using the control key's gadget id as the
     * source gadget. The entries are already FilterEntry objects, so they are updated in place and
     * no new ones are made.
     */
    private static FilterCtrl fillApplyDCs(FilterCtrl filterCtrl, Map loadedLC, QueryKeyInfoComparator compartor) {
        List entries = filterCtrl.getEntries();
        int size = entries.size();
        for (int i = 0; i < size; i++) {
            FilterEntry entry = (FilterEntry) entries.get(i);
            // the entry is a FilterEntry already, so it is updated in place
            toFilterEntry(filterCtrl.getKey().getLcid(), entry, loadedLC, compartor);
        }
        return filterCtrl;
    }

    /**
     * A FilterEntry passed in is reused as it is; any other OSFEntry is copied field by field into
     * a new FilterEntry. For every loaded report, the control logic lists the data containers the
     * entry can apply to, using the comparator to decide whether two queries match. Each container
     * becomes a ComponentKey of that report's id and the container's instance name.
     */
    private static FilterEntry toFilterEntry(String lcid, OnScreenFilter.OSFEntry entry, Map loadedLC, QueryKeyInfoComparator comparator) {
        List applyDcs = null;
        FilterEntry newEntry = null;
        if (entry instanceof FilterEntry) {
            newEntry = (FilterEntry) entry;
        } else {
            newEntry = new FilterEntry();
            newEntry.setCatalogName(entry.getCatalogName());
            newEntry.setDataSourceName(entry.getDataSourceName());
            newEntry.setQueryName(entry.getQueryName());
            newEntry.setBLName(entry.getBLName());
            newEntry.setBLColumnName(entry.getBLColumnName());
            newEntry.setColumnName(entry.getColumnName());
            newEntry.setRuntimeColumnName(entry.getRuntimeColumnName());
            newEntry.setDataResourceType(entry.getDataResourceType());
        }

        // apply to all DCs
        applyDcs = new ArrayList();
        for (Iterator itor1 = loadedLC.keySet().iterator(); itor1.hasNext();) {
            String applyLcid = (String) itor1.next();
            IReport hirhi = (IReport) loadedLC.get(applyLcid);
            List dcs = ObjectLogicFactory.getControlObjectLogic().getOSFEntryCanApplyTo(lcid, entry, applyLcid, hirhi, comparator);

            for (int j = 0; j < dcs.size(); j++) {
                JetRptDataContainer dc = (JetRptDataContainer) dcs.get(j);
                // The SQL type is taken from the first matching container of each report. With
                // several reports, the last one visited that has a match sets the final value. If
                // no container matches, the entry's SQL type is left unchanged.
                if (j == 0) {
                    int sqlType = resolveSQLType(dc, newEntry);
                    newEntry.setSqlType(sqlType);
                }
                ComponentKey key = new ComponentKey(applyLcid, dc.getInstName());
                applyDcs.add(key);
            }
        }
        // set the new entry.
        newEntry.setCanApplyDCs(applyDcs);
        return newEntry;
    }

    /**
     * Treats two query keys as the same query when the catalog, data source name and query name
     * all match, ignoring case.
     */
    static class QueryKeyInfoComparatorImpl implements QueryKeyInfoComparator {
        private Map catalogNames = null;

        public QueryKeyInfoComparatorImpl(Map cats) {
            catalogNames = cats;
        }

        @Override
        public boolean isEquals(QueryKeyInfo q1, QueryKeyInfo q2) {
            String lcid1 = q1.getOwnerId();
            String lcid2 = q2.getOwnerId();

            // The catalog path recorded for the owning gadget takes precedence. The key's own
            // catalog name is used only when the owner id is not in the map.
            String cat1 = (String) catalogNames.get(lcid1);
            if (cat1 == null)
                cat1 = q1.getCatalogName();

            String cat2 = (String) catalogNames.get(lcid2);
            if (cat2 == null)
                cat2 = q2.getCatalogName();

            // A missing first catalog never matches, even if the second is missing too. A missing
            // second catalog with a present first one fails the equalsIgnoreCase check.
            if (cat1 == null) {
                return false;
            } else {
                if (!cat1.equalsIgnoreCase(cat2)) {
                    return false;
                }
            }

            if (!q1.getDataSourceName().equalsIgnoreCase(q2.getDataSourceName())) {
                return false;
            }

            if (!q1.getQueryName().equalsIgnoreCase(q2.getQueryName()))
                return false;

            return true;
        }

    }

    /**
     * Builds a FilterCtrl from a saved definition without setting its key, so callers must set the
     * key. The entries have no apply containers until fillApplyDCs runs.
     */
    public static FilterCtrl convertFilterCtrlDef(FilterControlDef fcdef) {
        FilterCtrl fc = new FilterCtrl();
        // appliedDcs
        fc.setApplyAll(fcdef.isApplyToAll());
        List appliedDCs = new ArrayList();

        // Each apply item is a key-value map that holds the container's instance name under
        // "iname" and its gadget id under "lcid". When the list is null, the applied containers
        // are left unset.
        List dcs = fcdef.getApplyInsts();
        if (dcs != null) {
            for (Iterator diter = dcs.iterator(); diter.hasNext();) {
                KVMapDef def = (KVMapDef) diter.next();
                String inst = (String) def.get("iname");
                String lcid = (String) def.get("lcid");
                appliedDCs.add(new ComponentKey(lcid, inst));
            }
            fc.setAppliedDcs(appliedDCs);
        }

        List flist = fcdef.getFieldList();
        List entries = new ArrayList();
        // The field list must hold at least one field; the first field's format pattern becomes
        // the control's display format.
        fc.setFormat(((FieldDef) flist.get(0)).getField().getFormatPattern());
        for (Iterator f = flist.iterator(); f.hasNext();) {
            FilterEntry entry = new FilterEntry();
            FieldDef fd = (FieldDef) f.next();
            entry.setCatalogName(fd.getAttributes().getProperty("catName"));
            entry.setLcID(fd.getAttributes().getProperty("lcid"));
            Atom field = fd.getField();
            entry.setDataSourceName(field.getDataSourceName());
            entry.setQueryName(field.getQueryName());
            entry.setBLName(field.getBusinessName());
            entry.setBLColumnName(field.getInstName());
            entry.setDataResourceType(2);
            // This flag makes buildFilterCtrlInfo check whether the column exists in the
            // container's query and build a separate query when it does not.
            entry.setF(field.isF());
            entry.setRuntimeColumnName(field.getMappingName());
            entry.setFc(fc);
            entries.add(entry);
        }

        fc.setEntries(entries);

        // set the current value.
        Atom a = fcdef.getCurrentVal();
        if (a != null) {
            // The current value's real value must be a String array, or the cast fails.
            fc.setCurrentValue((String[]) a.getRealValue());
        }

        int sqlType = MappingSQLType.mergeParamTypeToSQLType(fcdef.getParamType());
        fc.setSQLType(sqlType);

        if (fcdef instanceof SliderDef) {
            fc.setSlider(true);
            SliderDef sdef = (SliderDef) fcdef;
            // Range behaviour follows the same rule as buildFilterCtrl: a slider of slider type 1.
            if (sdef.getSliderType() == 1) {
                fc.setRange(true);
            }
        }

        // The formula info comes from the SQL type and the saved special function code, and is
        // null when the code is -1 or the type has no date/time grouping.
        fc.setSpi(buildDateTimeSpecInfo(sqlType, fcdef.getSpecialFunc()));
        // Customized values are in use whenever the definition does not select all values.
        fc.setUseCustomizedValue(!fcdef.isAllValue());

        CustomizeValueDef cdef = fcdef.getCustomizeValue();
        // The list and both bounds are copied regardless of range. getCustomizedValueList later
        // picks between them by isRange and type.
        if (cdef != null) {
            fc.setCustomizedValueList(cdef.getValueList());
            fc.setValueFrom(cdef.getValueFrom());
            fc.setValueTo(cdef.getValueTo());
        }

        return fc;
    }

    /**
     * Only maps, chart platforms, new tables and crosstabs count; every other container type
     * returns false.
     */
    public static boolean isDataContainer(JetRptDataContainer dc) {
        // only the following types count as data containers.
        if (dc instanceof JetRptGMap)
            return true;
        else if (dc instanceof JetRptChartPlatform)
            return true;
        else if (dc instanceof JetRptNewTable)
            return true;
        else if (dc instanceof JetRptCTCrossTab)
            return true;

        return false;
    }

    /**
     * Copies the array into a new list and keeps null as null, so "no selection" and an empty
     * selection stay distinct.
     */
    public static List strArra2List(String[] selects) {
        if (selects == null)
            return null;

        List list = new ArrayList();
        for (int i = 0; i < selects.length; i++) {
            list.add(selects[i]);
        }
        return list;
    }

    /**
     * Reverse of strArra2List; every element must be a String, or the cast fails.
     */
    public static String[] list2StrArra(List selects) {
        if (selects == null)
            return null;

        String[] array = new String[selects.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = (String) selects.get(i);
        }

        return array;
    }

    /**
     * Builds a temporary control from the definition under a fixed key and resolves its entries
     * against every report the set engine holds. It then asks the data service for the values of
     * all entries that have containers, and wraps them with the definition's SQL type and the
     * control's format. Channels and any extra queries opened on the way are always released.
     */
    public static ValueDataResult getCustomizeValuesList(LCSetEngineImpl ieg, FilterControlDef fcDef) {
        FilterCtrl fc = convertFilterCtrlDef(fcDef);
        fc.setKey(new ComponentKey("tp00000", "RFC"));

        Map loadedLC = ieg.getWrptMap();

        // fill the apply dcs.
        Map catPathMap = new HashMap();
        Map dcMap = new HashMap();
        // Mirrors the first pass of parseDashboard, filling the catalog path and current report
        // per loaded report so the comparator and container search work the same way.
        for (Iterator iter = loadedLC.keySet().iterator(); iter.hasNext();) {
            String key = (String) iter.next();
            WebReport view = (WebReport) loadedLC.get(key);
            catPathMap.put(key, view.getCatalogID().getPath());
            JetRptReport rhi = view.getJetRptSet().getCurReport();
            dcMap.put(key, rhi);
        }
        fc = fillApplyDCs(fc, dcMap, new QueryKeyInfoComparatorImpl(catPathMap));
        List infoList = new ArrayList();

        List entries = fc.getEntries();
        List toDestroyIds = new ArrayList();
        for (int i = 0; i < entries.size(); i++) {
            FilterEntry entry = (FilterEntry) entries.get(i);
            List applyDCList = entry.getApplyDCs();
            // Entries that apply to no container are skipped. If every entry is skipped, the data
            // service receives an empty array.
            if (applyDCList == null || applyDCList.size() == 0)
                continue;
            JFilterCtrlInfo fcInfo = buildFilterCtrlInfo(ieg, entry, fc.getSpi(), toDestroyIds);
            infoList.add(fcInfo);
        }

        JDataService ds = ieg.getServiceContext().getDataService();
        String column = "customized";
        ValuesDataModel model = null;
        try {
            AdapterInfoImpl adapterInfo = new AdapterInfoImpl("ValuesAdapter");
            adapterInfo.setProperty("column", column);
            adapterInfo.setProperty("index", Integer.toString(1));
            // Asks for up to Integer.MAX_VALUE values starting at index 1, which sets no practical
            // limit on the number of values.
            adapterInfo.setProperty("num", Integer.toString(Integer.MAX_VALUE));
            model = (ValuesDataModel) ds.getFCValueList((JFilterCtrlInfo[]) infoList.toArray(new JFilterCtrlInfo[infoList.size()]), column, false, true, adapterInfo);
        } catch (DSException e) {
            throw new WRException(ErrorCodes.DATA_DSEXCEPTION, e);
        } finally {
            // Runs whether or not the value request succeeded, destroying every channel that
            // buildFilterCtrlInfo created.
            for (Iterator itor = infoList.iterator(); itor.hasNext();) {
                JFilterCtrlInfo fcinfo = (JFilterCtrlInfo) itor.next();
                JDataChannel[] channels = fcinfo.getDataChannel();
                for (int i = 0; i < channels.length; i++) {
                    ds.destroy(channels[i]);
                }
            }

            // Closes only the extra queries recorded in buildFilterCtrlInfo; the containers' own
            // queries stay open.
            for (Iterator itor = toDestroyIds.iterator(); itor.hasNext();) {
                Integer qID = (Integer) itor.next();
                ds.closeQuery(qID.intValue());
            }
        }

        // The SQL type for the result comes from the definition's parameter type, not from any
        // entry's resolved column type.
        int sqlType = MappingSQLType.mergeParamTypeToSQLType(fcDef.getParamType());
        ValueDataResult result = new ValueDataResult(model);
        result.setSqlType(sqlType);
        result.setFormat(fc.getFormat());
        return result;
    }

    /**
     * Builds one data channel for the entry with parallel arrays, one slot per apply container:
     * the container's component query id and its browse filter. For F entries whose column is
     * missing from that query's relation, a new raw query is sent instead, and its id is recorded
     * in toDestroyIds for the caller to close. The channel, the single column and the formula info
     * are wrapped into a JFilterCtrlInfo.
     */
    private static JFilterCtrlInfo buildFilterCtrlInfo(LCSetEngineImpl ieg, FilterEntry entry, SpecFormulaInfo spi, List toDestroyIds) {
        JDataChannel[] channels = null;
        List dcs = entry.getApplyDCs();
        JDataService dataservice = ieg.getServiceContext().getDataService();

        JDataChannel channel = dataservice.createDataChannel();

        int[] cqids = new int[dcs.size()];
        IExpression[] filters = new IExpression[dcs.size()];
        for (int i = 0; i < dcs.size(); i++) {
            ComponentKey key = (ComponentKey) dcs.get(i);
            LCEngineImpl lceg = ieg.getLCEngine(key.getLcid());
            try {
                // get the DataContainerDataInfo whose
                // ComponentQueryId is set to a child query.
                DataContainerDataInfo dcinfo = (DataContainerDataInfo) lceg.getJetEngine().getDataContainerDataInfo(lceg.getCurrentReportSheet(), key.getInst()).get(0);
                int queryID = dcinfo.getComponentQueryId();
                // the field not in dc.we need to build a new query.
                // DC1 (query1) + DC2 (query2)+(use field1) .
                if (entry.isF()) {
                    JRelationMetaData rmd;
                    try {
                        rmd = (JRelationMetaData) dataservice.getRelation(queryID).getMetaData();
                        String columnName = entry.getRuntimeColumnName();
                        // findColumn returns -1 when the container's relation lacks the column,
                        // which is the only case that needs a separate query.
                        if (rmd.findColumn(columnName) == -1) {
                            RawDataQueryBuilder builder = new RawDataQueryBuilder();
                            JRawDataQuery query = builder.buildRawDataQuery(lceg, entry.getDataSourceName(), entry.getQueryName());
                            query.setMappingNames(new String[] { columnName });
                            // get the filters of dc use IExpression.
                            JetRptDataContainer dc = (JetRptDataContainer) lceg.getWebReport().getJetRptSet().nameToObject(key.getInst());
                            DataSet duv = ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(dc);
                            try {
                                // The container's pre-filter expression is applied, so the
                                // separate query returns only values that survive the container's
                                // own filters.
                                query.setFilters(duv.getPreIExpression(true));
                            } catch (ConditionException e) {
                                throw new WRException(ErrorCodes.JENG_EXPRESSION, e);
                            }

                            dataservice.sendQuery(query);
                            queryID = query.getQueryId();
                            // need to free the query. not a dc's query!
                            toDestroyIds.add(Integer.valueOf(queryID));
                        } // end of if rmd.

                    } catch (JRStopEngineException e) {
                        throw new WRException(ErrorCodes.JENG_EXCEPTION, e);
                    }
                } // end of if entry.isF().
                cqids[i] = queryID;
                filters[i] = dcinfo.getBrowseFilter();

            } catch (JRScheduleException e) {
                throw new WRException(ErrorCodes.JENG_EXCEPTION, e);
            } catch (DSException e) {
                throw new WRException(ErrorCodes.DATA_DSEXCEPTION, e);
            }
        }

        // cqids and filters are indexed like the entry's apply list, so slot i of each describes
        // the same container.
        channel.setComponetQueryIds(cqids);
        channel.setDhtmlFilters(filters);

        channel.setColumns(new String[] { entry.getRuntimeColumnName() });
        channels = new JDataChannel[] { channel };

        JFilterCtrlInfo fcinfo;
        try {
            fcinfo = new JFilterCtrlInfo(channels, new String[] { entry.getRuntimeColumnName() }, new SpecFormulaInfo[] { spi });
        } catch (DSException e) {
            throw new WRException(ErrorCodes.DATA_DSEXCEPTION, e);
        }
        return fcinfo;

    }

    public static List getCanAppliedDCs() {
        return null;
    }

    /**
     * Produces one dependency object per control known to the engine, in the engine's list order.
     */
    public static JSONArray getFCDepends(FilterCtrlEngine fcEngine) {
        JSONArray depends = new JSONArray();
        List fcs = fcEngine.getAllFilterCtrs();

        for (Iterator f = fcs.iterator(); f.hasNext();) {
            FilterCtrl fc = (FilterCtrl) f.next();
            depends.put(getFCDepends(fc));
        }

        return depends;
    }

    /**
     * Keys for which the engine has no control are skipped silently, so the result can be shorter
     * than fcIds.
     */
    public static JSONArray getFCDepends(FilterCtrlEngine fcEngine, List fcIds) {
        JSONArray depends = new JSONArray();
        for (Iterator f = fcIds.iterator(); f.hasNext();) {
            ComponentKey key = (ComponentKey) f.next();
            FilterCtrl fc = fcEngine.getFilterCtrl(key.getLcid(), key.getInst());
            if (fc == null)
                continue;
            depends.put(getFCDepends(fc));
        }

        return depends;
    }

    /**
     * Uses the control's applied containers, not the containers resolved for its entries.
     */
    public static JSONObject getFCDepends(FilterCtrl fc) throws WRException {
        List applyDCs = fc.getAppliedDcs();

        ComponentKey key = fc.getKey();

        return getFCDepends(key, applyDCs);

    }

    /**
     * Produces {"id": key, "dcs": [key, ...]}, with each key in ComponentKey's JSON array form. An
     * empty apply list gives an empty "dcs" array.
     */
    public static JSONObject getFCDepends(ComponentKey key, List applyDCs) throws WRException {
        JSONObject depend = new JSONObject();
        JSONArray dcs = new JSONArray();

        for (Iterator d = applyDCs.iterator(); d.hasNext();) {
            ComponentKey dc = (ComponentKey) d.next();
            JSONArray dcEntry = dc.toJSONArray();
            dcs.put(dcEntry);
        }

        try {
            depend.put("id", key.toJSONArray());
            depend.put("dcs", dcs);
        } catch (JSONException e) {
            throw new WRException(ErrorCodes.JSON_BUILD, e);
        }

        return depend;
    }

    /**
     * A range control of a non-String type yields exactly two values, from and to; any other
     * control yields its customized list. A null list gives an empty model. The type name mapped
     * from the SQL type selects how each text value is parsed, and a type matching none of the
     * branches leaves the model empty. Parse failures, such as "abc" for Integer, propagate as
     * NumberFormatException.
     */
    public static ValuesDataModel getCustomizedValueList(FilterCtrl fc) {

        int sqlType = fc.getSQLType();
        String type = MappingSQLType.mapSQLTypeToString(sqlType);
        List list = null;
        if (fc.isRange() && !(type.equalsIgnoreCase("String"))) {
            list = new ArrayList();
            list.add(fc.getValueFrom());
            list.add(fc.getValueTo());
        } else {
            list = fc.getCustomizedValueList();
        }

        List values = new ArrayList();
        if (list == null)
            return new ValuesDataModelImpl();
        ValuesDataModelImpl model = new ValuesDataModelImpl();
        model.setValues(values);

        // Integer values are parsed as long, so "42" becomes 42.
        if (type.equalsIgnoreCase("Integer")) {
            for (Iterator iterator = list.iterator(); iterator.hasNext();) {
                String obj = (String) iterator.next();
                WDbValueImpl dbvalue = new WDbValueImpl();
                dbvalue.setLong(Long.parseLong(obj));
                values.add(dbvalue);
            }
        }

        if (type.equalsIgnoreCase("Number")) {
            for (Iterator iterator = list.iterator(); iterator.hasNext();) {
                String obj = (String) iterator.next();
                WDbValueImpl dbvalue = new WDbValueImpl();
                dbvalue.setDouble(Double.parseDouble(obj));
                values.add(dbvalue);
            }
        }

        if (type.equalsIgnoreCase("String")) {
            for (Iterator iterator = list.iterator(); iterator.hasNext();) {
                String obj = (String) iterator.next();
                WDbValueImpl dbvalue = new WDbValueImpl();
                dbvalue.setString(obj);
                values.add(dbvalue);
            }
        }

        if (type.equalsIgnoreCase("Decimal") || type.equalsIgnoreCase("Currency")) {
            for (Iterator iterator = list.iterator(); iterator.hasNext();) {
                String obj = (String) iterator.next();
                WDbValueImpl dbvalue = new WDbValueImpl();
                dbvalue.setBigDecimal(new BigDecimal(obj));
                values.add(dbvalue);
            }
        }

        // Normalizes booleans to "true" or "false" text: only a case-insensitive "true" gives
        // "true", so "Yes" gives "false".
        if (type.equalsIgnoreCase("Boolean")) {
            for (Iterator iterator = list.iterator(); iterator.hasNext();) {
                String obj = (String) iterator.next();
                WDbValueImpl dbvalue = new WDbValueImpl();
                dbvalue.setString(Boolean.toString(Boolean.parseBoolean(obj)));
                values.add(dbvalue);
            }
        }

        // Date, Time and DateTime values are expected as milliseconds since the epoch in decimal
        // text, for example "0".
        if (type.equalsIgnoreCase("Date")) {
            for (Iterator iterator = list.iterator(); iterator.hasNext();) {
                String obj = (String) iterator.next();

                WDbValueImpl dbvalue = new WDbValueImpl();
                dbvalue.setDate(new Date(Long.parseLong(obj)));
                values.add(dbvalue);
            }
        }

        if (type.equalsIgnoreCase("Time")) {
            for (Iterator iterator = list.iterator(); iterator.hasNext();) {
                String obj = (String) iterator.next();

                WDbValueImpl dbvalue = new WDbValueImpl();
                dbvalue.setTime(new Time(Long.parseLong(obj)));
                values.add(dbvalue);
            }
        }

        if (type.equalsIgnoreCase("DateTime")) {
            for (Iterator iterator = list.iterator(); iterator.hasNext();) {
                String obj = (String) iterator.next();

                WDbValueImpl dbvalue = new WDbValueImpl();
                dbvalue.setTimestamp(new Timestamp(Long.parseLong(obj)));
                values.add(dbvalue);
            }
        }

        return model;
    }

    /**
     * @param jhi
     * @return all navigation components of the current report
     */
    private static List collectNavigations(WebReport jhi) {
        // Collects every descendant navigation component of the view's current report.
        ArrayList al = new ArrayList();
        JetRptReport rhi = jhi.getJetRptSet().getCurReport();
        ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(rhi, JetRptNavigation.class, al);

        return al;
    }

    /**
     * Builds one result for each navigation component, all carrying the same back and forward
     * flags.
     */
    public static List getNavigagorResult(WebReport jhi, boolean canBack, boolean canForward) {
        List list = collectNavigations(jhi);
        List results = new ArrayList();

        for (Iterator nav = list.iterator(); nav.hasNext();) {
            JetRptNavigation pt = (JetRptNavigation) nav.next();
            WebRptObject cagt = jhi.nameToWebRptObject(pt.getInstName());
            ComponentActionResult result = buildNavigationResult(cagt, canBack, canForward);
            results.add(result);
        }
        return results;
    }

    /**
     * Writes the flags as "true" or "false" strings onto the navigation object itself, so the
     * object passed in is changed, and then returns it in the result.
     */
    private static ComponentActionResult buildNavigationResult(WebRptObject navigation, boolean canback, boolean canforward) {
        ComponentActionResult result = new ComponentActionResult();
        result.setLevel(3);
        result.setName(navigation.getInstanceName());
        result.setOp(2);
        navigation.put("canBack", Boolean.toString(canback));
        navigation.put("canForward", Boolean.toString(canforward));
        result.setSelfT(navigation);
        return result;
    }

    /**
     * Builds a result object with a "gadgets" array of the given ids, then one ResultSet per id.
     * Each set holds a result for every instance name listed under that id in drillsMap and then
     * notifyMap, with duplicates kept. Finally an "fcs" array holds the dependency object of every
     * notified control. notifyMap entries whose ids are not in rids still contribute to "fcs".
     */
    public static ResultObjectImpl getResultObject(FilterCtrlEngine fcEngine, List rids, Map drillsMap, Map notifyMap) {
        ResultObjectImpl ro = new ResultObjectImpl();

        try {
            ro.put("gadgets", JSONArray.listToJSONArray(rids));
        } catch (JSONException e) {
            throw new WRException(ErrorCodes.JSON_BUILD, e);
        }

        for (Iterator gadgets = rids.iterator(); gadgets.hasNext();) {
            String tid = (String) gadgets.next();

            ResultSet set = new ResultSet();
            List allinsts = new ArrayList();
            if (drillsMap.get(tid) != null)
                allinsts.addAll((Collection) drillsMap.get(tid));

            if (notifyMap.get(tid) != null)
                allinsts.addAll((Collection) notifyMap.get(tid));

            for (Iterator itor = allinsts.iterator(); itor.hasNext();) {
                String inst = (String) itor.next();
                ComponentActionResult result = new ComponentActionResult();
                result.setLevel(0);
                result.setName(inst);
                result.setOp(2);

                set.addResult(result);
            }
            ro.put(tid, set);
        }
        // add fc result

        JSONArray fcs = new JSONArray();
        for (Iterator gadgets = notifyMap.keySet().iterator(); gadgets.hasNext();) {
            String lcid = (String) gadgets.next();
            List names = (List) notifyMap.get(lcid);
            Iterator niter = names.iterator();
            while (niter.hasNext()) {
                String fcName = (String) niter.next();
                FilterCtrl fc = fcEngine.getFilterCtrl(lcid, fcName);
                JSONObject depends = FilterCtrlTool.getFCDepends(fc);
                fcs.put(depends);
            }
        }

        ro.put("fcs", fcs);
        return ro;
    }

    /**
     * Accepts a JSONArray or JSON array text; null or any other type gives an empty array, not
     * null. Text such as '["a","b"]' becomes {"a","b"}, and invalid JSON text raises a WRException
     * with the JSON parse code.
     */
    public static void initFCValue(Object values, FilterCtrl fc) {
        JSONArray arr = null;
        try {
            if (values != null) {
                if (values instanceof JSONArray)
                    arr = (JSONArray) values;
                else if (values instanceof String)
                    arr = new JSONArray((String) values);
            }
        } catch (JSONException e) {
            throw new WRException(ErrorCodes.JSON_PARSE, e);
        }

        int length = arr == null ? 0 : arr.length();
        String[] currentValue = new String[length];
        for (int i = 0; i < length; i++) {
            currentValue[i] = arr.optString(i);
        }

        fc.setCurrentValue(currentValue);
    }

    /**
     * Wraps the millisecond value in a Date, Time or Timestamp engine value chosen by the type
     * name, ignoring case. It then applies the default date/time group-by function for the given
     * code and returns the resulting value's millisecond form. Any other type name throws a
     * RuntimeException.
     */
    public static Long getSpecDate(Long datetime, int type, String string) {
        Object dbtime = null;

        if (string.equalsIgnoreCase("Date")) {
            Date sdate = new Date(datetime.longValue());
            dbtime = new DbDate(sdate);
        } else if (string.equalsIgnoreCase("Time")) {
            Time time = new Time(datetime.longValue());
            dbtime = new DbTime(time);
        } else if (string.equalsIgnoreCase("DateTime")) {
            Timestamp timestamp = new Timestamp(datetime.longValue());
            dbtime = new DbTimestamp(timestamp);
        } else {
            throw new RuntimeException("Unknown " + string + " data type.");
        }

        SpecFormulaDateTime sp = (SpecFormulaDateTime) (Object) buildDateTimeSpecInfo(MappingSQLType.mergeParamTypeToSQLType(string), type);

        Functions common = new Functions();
        DbDateTime result = (DbDateTime) (Object) common.specKeyDateTime((DbDateTime) dbtime, sp);
        return result.get();
    }

    /**
     * Finds the entry's business column in the container's data set and asks for its SQL type in
     * the entry's data source. It returns Integer.MAX_VALUE when the column is not found. That
     * value matches neither SMALLINT nor INTEGER, so the range checks then leave values untouched.
     */
    private static int resolveSQLType(JetRptDataContainer dc, FilterEntry entry) {
        int sqlType = Integer.MAX_VALUE;
        // look up the business column in the dc's data set
        String dataSourceName = entry.getDataSourceName();
        String blColumn = entry.getBLColumnName();
        JetRptDataSet dataSet = dc.getDataSet();
        BLNode blnode = DataKit.getBLNode(blColumn, dataSet);
        if (blnode != null) {
            sqlType = DataKit.getBLNodeSQLType(dataSet.getCurrentUniverse().getDatabase(dataSourceName), blnode);
        }
        return sqlType;
    }

    // whether the value fits into the range of the given integer sql type
    private static boolean isInTypeRange(String string, int sqlType) {
        boolean result = true;
        long v;
        switch (sqlType) {
        case Types.TINYINT:
        case Types.SMALLINT:
            v = Long.parseLong(string);
            if (v > Short.MAX_VALUE || v < Short.MIN_VALUE)
                result = false;
            break;
        case Types.INTEGER:
            v = Long.parseLong(string);
            if (v > Integer.MAX_VALUE || v < Integer.MIN_VALUE)
                result = false;
            break;
        }
        return result;
    }

    // clamps a range bound to the integer sql type; null if the range is empty for that type
    private static String clampToTypeRange(String string, int sqlType, boolean isHigh) {
        long v;
        String result = string;
        switch (sqlType) {
        case Types.TINYINT:
        case Types.SMALLINT:
            v = Long.parseLong(string);
            if (isHigh) {
                if (v > Short.MAX_VALUE)
                    result = Short.toString(Short.MAX_VALUE);
                if (v < Short.MIN_VALUE)
                    result = null;
                break;
            } else {
                if (v > Short.MAX_VALUE)
                    result = null;
                if (v < Short.MIN_VALUE)
                    result = Short.toString(Short.MIN_VALUE);
            }
            break;
        case Types.INTEGER:
            v = Long.parseLong(string);
            if (isHigh) {
                if (v > Integer.MAX_VALUE)
                    result = Integer.toString(Integer.MAX_VALUE);
                if (v < Integer.MIN_VALUE)
                    result = null;
                break;
            } else {
                if (v > Integer.MAX_VALUE)
                    result = null;
                if (v < Integer.MIN_VALUE)
                    result = Integer.toString(Integer.MIN_VALUE);
            }
            break;
        }
        return result;
    }
}
