/*
 * Builds the group models that a report's grouping engine runs: plain, leaf and parallel
 * GroupModel chains, plus sort-only chains. Their settings come from group panels, data containers
 * (section objects, tables, maps, charts) or GroupStructionInfo trees. Every builder reads its
 * context from a JGroupInitializerSpecInfo, and names that match a key in its parameter table are
 * replaced by that parameter's upper-cased value. Resolved column descriptors go into the shared
 * usedColDescs cache, and group-by-range special functions append paired key and name formulas to
 * the shared formula vectors. Each model is built in this order: group column, sort column and
 * order, top/bottom N, model class, breaker, special-function columns, then group filters.
 */
package jet.rptservice.structurengine.engine;

import com.mirevo.util.JRLog;

import java.sql.Types;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.connect.DbDate;
import jet.connect.DbDateTime;
import jet.connect.DbNumber;
import jet.connect.DbTimestamp;
import jet.connect.DbValue;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetVector;
import jet.dataengine.api.SumrySpecKeyTool;
import jet.dataengine.groupengine.GroupModel;
import jet.dataengine.groupengine.LeafGroupModel;
import jet.dataengine.groupengine.NormalGroupBreaker;
import jet.dataengine.groupengine.ParaGroupModel;
import jet.dataengine.groupengine.ParaLeafGroupModel;
import jet.dataengine.groupengine.RangGroupBreaker;
import jet.exception.UserException;
import jet.formula.Aggregation;
import jet.formula.ParamDesc;
import jet.formula.RecAggregation;
import jet.formula.SpecFormula;
import jet.formula.SpecFormulaDateTime;
import jet.formula.SpecFormulaGroupName;
import jet.formula.SpecFormulaInfo;
import jet.formula.SpecFormulaNum;
import jet.formula.SpecFormulaString;
import jet.formula.SpecFormulaValueChange;
import jet.report.JetRptBreakContainer;
import jet.report.JetRptDataContainer;
import jet.report.JetRptGroupFilter;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptMap;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSectionObject;
import jet.report.chart.JetRptChartPlatform;
import jet.report.gmap.JetRptGMap;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.specialFunc.SpecialFunction;
import jet.report.specialFunc.grpByRange.DateTimeIntervalGrpBy;
import jet.report.specialFunc.grpByRange.GroupByRange;
import jet.report.specialFunc.grpByRange.NumbericIntervalGrpBy;
import jet.report.specialFunc.grpByRange.StringIntervalGrpBy;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.objectLogic.SectionObjectLogic;
import jet.reportLogic.objectLogic.TableLogic;
import jet.reportset.JetRptReport;
import jet.rptservice.engine.infocenter.SortInfo;
import jet.rptservice.pub.DataContainerDirectInfo;
import jet.rptservice.pub.JGroupInitializerSpecInfo;
import jet.rptservice.util.GroupLevelInfo;
import jet.rptservice.util.GroupStructionInfo;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUFormulaInterface;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.util.DbValueComparer;

/**
 * This class creates a {@link jet.dataengine.groupengine.GroupModel GroupModel} according to the {@link
 * jet.report.JetRptGroupPanel JetRptGroupPanel} and the {@link jet.report.specialFunc.SpecialFunction SpecialFunction}
 * of it.
 */
public class JGroupInitializer {

    /**
    * This method fetches the 'select N' value of specified group panel. If the 'select N' of the
    * group panel is bound to some parameter, the value of the parameter is used.
    * @param panel The designated group panel.
    * @param paramsBuff The used parameters.
    * @return The selectN value. 
    */
    private static int getSelectN(JetRptGroupPanel panel, Hashtable paramsBuff) {
        // The panel's stored value is read first; a bound parameter can only override it.
        // Parameter keys are upper-case, so a binding named "topCount" is looked up as "TOPCOUNT".
        // Example: stored 10, parameter value 5 gives 5; if no such parameter exists, 10 is
        // returned.
        int selectN = -1;
        JetNumber nSelectN = panel.selectN;
        selectN = nSelectN.get();
        //if nSelectN is changed by other objects
        String paramName = nSelectN.getChangeByObjectName();
        // The lookup runs only when the number is marked as changed by another object and names
        // that object. The parameter value is cast to DbNumber, so the bound parameter must hold a
        // number.
        if (nSelectN.isChangeByOther() && paramName != null) {
            ParamDesc param = null;
            if (paramsBuff != null && paramName != null)
                param = (ParamDesc) paramsBuff.get(paramName.toUpperCase());
            //the object nSelectN is change by parameter
            if (param != null)
                selectN = ((DbNumber) param.getValue()).intValue();
        }
        return selectN;
    }

    /**
             * This method fetches the 'select N' value of a <code>JetRptSectionObject</code> or
             * <code>JetRptNewTable</code>. If the 'select N' is bound to some parameter, the value
             * of the parameter is used.
             * @param object The designated data container.
             * @param paramsBuff The used parameters.
             * @return The selectN value. 
             */
    private static int getSelectNOfContainer(JetRptDataContainer object, Hashtable paramsBuff) {
        // Same override logic as getSelectN, but the JetNumber is taken from a section object or a
        // new table, depending on the container's runtime type.
        int selectN = -1;
        JetNumber nSelectN = null;
        if (object instanceof JetRptSectionObject) {
            nSelectN = ((JetRptSectionObject) object).selectN;
        } else if (object instanceof JetRptNewTable) {
            nSelectN = ((JetRptNewTable) object).selectN;
        }
        
        // A container of any other type leaves nSelectN unset before this read, so only the two
        // types above are expected here.
        selectN = nSelectN.get();
        //if nSelectN is changed by other objects
        String paramName = nSelectN.getChangeByObjectName();
        if (nSelectN.isChangeByOther() && paramName != null) {
            ParamDesc param = null;
            if (paramsBuff != null && paramName != null)
                param = (ParamDesc) paramsBuff.get(paramName.toUpperCase());
            //the object is changed by parameter
            if (param != null)
                selectN = ((DbNumber) param.getValue()).intValue();
        }
        return selectN;
    }

    /**
             * This method fetches the 'select N' value of <code>GroupStructionInfo</code>. 
             * If the 'select N' is bound to some parameter, the value of the parameter is used.
             * @param groupInfo The designated <code>GroupStructionInfo</code> instance.
             * @param paramsBuff The used parameters.
             * @return The selectN value. 
             */
    private static int getSelectNOfInfo(GroupStructionInfo groupInfo, Hashtable paramsBuff) {
        // Same override logic as getSelectN, applied to the selectN held by a GroupStructionInfo
        // node from a chart or map structure.
        int selectN = -1;
        JetNumber nSelectN = groupInfo.selectN;
        selectN = nSelectN.get();
        //if nSelectN is changed by other objects
        String paramName = nSelectN.getChangeByObjectName();
        if (nSelectN.isChangeByOther() && paramName != null) {
            ParamDesc param = null;
            if (paramsBuff != null && paramName != null)
                param = (ParamDesc) paramsBuff.get(paramName.toUpperCase());
            //the object is changed by parameter
            if (param != null)
                selectN = ((DbNumber) param.getValue()).intValue();
        }
        return selectN;
    }

    /**
             * This method fetches the 'skip number' value of <code>GroupStructionInfo</code>. 
             * @param groupInfo The designated <code>GroupStructionInfo</code> instance.
             * @return The skip number. 
             */
    private static int getSelectSkip(GroupStructionInfo groupInfo) {
        // A missing skip property counts as zero, so callers can pass the result to setSkip
        // without checking for null.
        if (groupInfo.selectSkip == null) {
            return 0;
        }
        return groupInfo.selectSkip.get();
    }

    /**
     * Create a <code>GroupModel</code> instance according to the created information of designated panel.
     * @param panel The designated <code>JetRptGroupPanel</code>.
     * @param sibling The sibling group model of the created group model.
     * @param groupIndex The group index of the created group model.
     * @param isLeaf The leaf flag of the created group model.
     * @param sInfo The information used for creation.
     * @return The created group model.
     * @exception UserException If the <code>SelectN</code> of group panel is 0.
     */
    public static final GroupModel createGroupModel(JetRptGroupPanel panel, GroupModel sibling, int groupIndex,
            boolean isLeaf, JGroupInitializerSpecInfo sInfo) throws UserException {
        // usedColDescs is a cache of column descriptors shared across calls and is updated below.
        // specFormulaVec and specFormulaGNameVec collect the special formulas built for
        // group-by-range functions.
        Hashtable usedColDescs = sInfo.getUsedColDescs();
        Vector specFormulaVec = sInfo.getSpecFormulaVec();
        Vector specFormulaGNameVec = sInfo.getSpecFormulaGNameVec();
        boolean isParallel = sInfo.isParallel();
        Hashtable paramsBuff = sInfo.getParamsBuff();
        Hashtable sortInfoByOther = sInfo.getSortInfoByOther();
        JetUUniverse universe = sInfo.getUniverse();
        int dataSetType = sInfo.getDataSetType();
        String dataSourceName = sInfo.getDataSourceName();
        String queryName = sInfo.getQueryName();
        String blName = sInfo.getBLName();
        int scopeType = sInfo.getScopeType();
        JetRptReport report = sInfo.getReport();

        DbColDesc colDesc = null;
        DbColDesc sortBy = null;
        DbColDesc specFunc = null;
        DbColDesc specGN = null;
        String groupBy = null;
        String specFuncName = null;
        //get the group by information of the panel
        if (!(panel instanceof JetRptReportPanel)) {
            // The returned name is already upper-case, which matches the upper-case keys of
            // paramsBuff and of the column cache.
            groupBy = getBasedGroupByInfofromGroupPanel(panel, universe, dataSourceName, queryName, blName, scopeType);
            ParamDesc param = null;
            // A group-by name that matches a parameter is replaced by that parameter's value,
            // upper-cased and trimmed by append. Example: groupBy "PGRP" with a parameter value "
            // region " becomes "REGION".
            if (paramsBuff != null && groupBy != null)
                param = (ParamDesc) paramsBuff.get(groupBy.toUpperCase());
            if (param != null)
                groupBy = append(param);
            //set the group by information
            if (groupBy != null && groupBy.trim().length() > 0) {
                // The first lookup of a column stores its descriptor, so later models grouping on
                // the same column reuse the same DbColDesc instance.
                colDesc = (DbColDesc) usedColDescs.get(groupBy);
                if (colDesc == null) {
                    colDesc = ReportTools.getSQLType(universe, dataSourceName, queryName, blName, scopeType, report, groupBy, false, null);
                    usedColDescs.put(groupBy, colDesc);
                }

                //check if the use special function
                SpecialFunction specialFunc = panel.getSpecialFunction();
                // For a group-by-range function, bNKeepOthers returns two formulas: one that
                // computes the group key from the original column and one that computes the
                // group's display name. Their column descriptors become specFunc and specGN. Both
                // formulas are appended to the shared vectors here, one element each.
                if (specialFunc != null) {
                    SpecFormulaInfo sfInfo = buildSpecFormulaInfo(specialFunc);
                    if (sfInfo != null) {
                        Object[] specFormula = bNKeepOthers(colDesc, sfInfo);
                        SpecFormula sf = (SpecFormula) specFormula[0];
                        specFunc = sf.getColDesc();
                        specFormulaVec.addElement(sf);
                        SpecFormulaGroupName sfgn = (SpecFormulaGroupName) specFormula[1];
                        specGN = sfgn.getColDesc();
                        specFormulaGNameVec.addElement(sfgn);
                        // The summary key identifies this special function on the model, so
                        // summaries computed on the derived key can be matched to it.
                        specFuncName = SumrySpecKeyTool.getSpecKey(sfInfo);
                    }
                }
            }
        }

        // Group type 2 is range grouping (see setupBreaker). For it the order before grouping is
        // forced to 0, and any other type takes its order from the panel's order string.
        int groupType = panel.iNGroupType;
        int orderBeforeGrouping = (groupType == 2) ? 0: GroupModel.getOrderForString(panel.sNGroupOrder);
        // These defaults hold until a sort or select source below sets them: reOrder -1 means no
        // re-sort order was read, and selectN -1 means no N was read.
        int reOrder = -1;
        int selectType = 0;
        int selectN = -1;
        String otherName = null;
        //set the sort by information of the previous group model for HDS data sets
        if (sibling != null && sibling.getReprocess() == null && 
                colDesc != null && orderBeforeGrouping != 3 &&
                dataSetType == DataContainerDirectInfo.DATASET_HDS) {
            // For HDS data sets, the previous model gets this model's group column and order as
            // its reprocess column, unless it already has one or this order is 3. The column is
            // cloned so that the cached descriptor is not shared with the sibling.
            sibling.setReprocess((DbColDesc)colDesc.clone());
            sibling.setReOrder(orderBeforeGrouping);
        }

        // The group panel that follows this one supplies the sort-by and select-N settings for
        // this model. The loop skips break containers that are not group panels and ends with null
        // when there is none.
        Object headGP = panel;
        //get from next sibling group panel
        do {
            headGP = ((JetRptBreakContainer) headGP).nextBreakContainer();
        } while (headGP != null && !(headGP instanceof JetRptGroupPanel));

        /* If this method is used to create the inner-most group model of the group panels, the next
         * sibling group panel of the lastest group model is the designated panel.
         * **/
        GroupModel lastedGroup = null;
        // When the sibling already has a next model, the panel is found by counting instead.
        // sblNum is 1 for a plain model, or 1 plus the sibling count of a ParaGroupModel, and
        // container sblNum + 1 is taken from the creator of that next model. Example: a
        // ParaGroupModel with 2 siblings gives sblNum 3, so container 4 is used. Other results
        // leave headGP unchanged.
        if (sibling != null && (lastedGroup = sibling.nextGroupModel()) != null) {
            Vector siblings = null;
            if (lastedGroup instanceof ParaGroupModel) {
                siblings = ((ParaGroupModel) lastedGroup).getSiblings();
            }
            int sblNum = siblings == null ? 1 : siblings.size() + 1;
            Object sblPanel = ((JetRptBreakContainer) lastedGroup.getModelCreater()).getNSiblingContainer(sblNum + 1);
            if (sblPanel instanceof JetRptBreakContainer) {
                headGP = (JetRptBreakContainer) sblPanel;
            }
        }

        JetRptGroupPanel sortByGP = (JetRptGroupPanel) headGP;
        if (sortByGP != null) {
            //get sort info by others
            SortInfo sortInfo = null;
            // Sort information set by other objects is keyed by panel instance name. When it is
            // valid it replaces the panel's own sort settings, even if the panel's group type is
            // not 1.
            if (sortInfoByOther != null) {
                sortInfo = (SortInfo) sortInfoByOther.get(sortByGP.getInstName());
            }
            boolean isSortByOthersValid = (sortInfo != null) ? sortInfo.isValid() : false;
            
            if ((sortByGP.iNGroupType == 1) || isSortByOthersValid) {
                Vector sortBys = new Vector();
                Vector sortOrders = new Vector();
                //get sort information from sorted by others
                if (isSortByOthersValid) {
                    // An override carries a single sort column. Its boolean direction becomes the
                    // same order strings the panel stores, so both paths feed getOrderForString
                    // the same way.
                    sortBys.addElement(sortInfo.getSortBy());
                    if (sortInfo.isAsc()) {
                        sortOrders.addElement("ASCENDING");
                    } else {
                        sortOrders.addElement("DESCENDING");
                    }
                } else { //get sort information from the panel 
                    // When SortBy is bound to a business-logic property, each bound name is
                    // resolved to a resource entity. BLNodes of element types 7 or 4 contribute
                    // their mapping name. Type 5 contributes a runtime name built from the name,
                    // the delimiter and the panel instance. Any other entity is skipped.
                    JetProperty propSortBy = ReportTools.getBLPropertyUseColumnName(sortByGP, "SortBy");

                    if (propSortBy != null) {
                        Vector vector = ((JetVector) propSortBy).get();

                        for (int sf_i = 0; sf_i < vector.size(); sf_i++) {
                            String bindName = (String) vector.elementAt(sf_i);
                            Hashtable resTable = new Hashtable();
                            Object resEntity = ReportTools.getResourceEntity(universe, dataSourceName,
                                    queryName, blName, scopeType, bindName, true, report, resTable);
                            if (resEntity instanceof BLNode) {
                                int elementType = ((BLNode) resEntity).getElementType();
                                if ((elementType == 7)
                                        || (elementType == 4)
                                        || (elementType == 7)
                                        || (elementType == 4)) {
                                    String mappingname = "";
                                    if (resEntity instanceof JetRptFlyFormula) {
                                        mappingname = ((JetRptFlyFormula) resEntity).getMappingName().toUpperCase();
                                    } else {
                                        mappingname = ((DataElementInfo) resEntity).getRefMappingName();
                                    }
                                    sortBys.addElement(mappingname);
                                } else if ((elementType == 5)
                                        || (elementType == 5)) {
                                    // Example: bind name "Total" on panel instance "G1" gives
                                    // ("Total" + delimiter + "G1") upper-cased.
                                    sortBys.addElement((bindName + ReportTools.RuntimeColName_DELIMITER + sortByGP.getInstName())
                                            .toUpperCase());
                                }
                            }
                        }
                    } else {
                        // Without a property binding, the panel's plain sort column list is used
                        // as is.
                        sortBys = sortByGP.sortBy.get();
                    }

                    sortOrders = sortByGP.sortOrder.get();
                }

                //set the sort by information for current group model
                for (int i = 0; i < sortBys.size(); i++) {
                    String uSortBy = ((String) sortBys.elementAt(i)).toUpperCase();
                    ParamDesc param = null;
                    if (paramsBuff != null && uSortBy != null)
                        param = (ParamDesc) paramsBuff.get(uSortBy.toUpperCase());
                    if (param != null)
                        uSortBy = (param.getValue().toString()).toUpperCase();
                    if (i == 0) {
                        // getGroupColDesc may return a copy renamed to a runtime column when the
                        // resource uses a dynamic summary. The panel instance name is passed so
                        // that runtime name can be built.
                        sortBy = getGroupColDesc(report, uSortBy, sortByGP.getInstName(), sInfo);
                        reOrder = GroupModel.getOrderForString((String) sortOrders
                                .elementAt(0));
                    }
                }
            }
            // Select type and N are read from the same panel whether or not a sort was applied
            // above. Select type is stored as an Integer inside the property.
            selectType = ((Integer) sortByGP.selectType.get()).intValue();
            selectN = getSelectN(sortByGP, paramsBuff);
            //if top N or bottom N keeps the others, get the others name
            if ((selectType == 1 || selectType == 2) && 
                    sortByGP.bNKeepOthers) {
                otherName = sortByGP.sNOthersName;
            }
        }
        //if selectType is top N or bottom N
        int topN = -1;
        int bottomN = -1;
        // Type 1 puts N into topN and type 2 into bottomN. An N of 0 is rejected with a
        // UserException, and any other value, including -1, is passed to the model.
        if (selectType == 1) {
            topN = selectN;
            if (selectN == 0)
                throw new UserException(225028);
        } else if (selectType == 2) {
            bottomN = selectN;
            if (selectN == 0)
                throw new UserException(225028);
        }

        GroupModel groupModel = null;

        // For a leaf, the data container bound to this panel supplies the select settings. A
        // section object is tried first, then a table, each through its own container logic.
        if (isLeaf) {
            JetObject jetObject = ((SectionObjectLogic) ReportTools
                    .getDataContainerLogic(1)).getSectionObject(panel);
            if (jetObject == null) {
                jetObject = ((TableLogic) ReportTools
                        .getDataContainerLogic(3)).getTable(panel);
            }
            // If no container is found, the panel's select type and N from above stay in effect.
            if (jetObject != null) {
                if (jetObject instanceof JetRptSectionObject) {
                    selectType = ((Integer) ((JetRptSectionObject) jetObject).selectType.get()).intValue();
                } else if (jetObject instanceof JetRptNewTable) {
                    selectType = ((Integer) ((JetRptNewTable) jetObject).selectType.get()).intValue();
                }
                selectN = getSelectNOfContainer((JetRptDataContainer) jetObject, paramsBuff);
            }
            // The checks are repeated because the container may have changed selectType and
            // selectN.
            if (selectType == 1) {
                topN = selectN;
                if (selectN == 0)
                    throw new UserException(225028);
            } else if (selectType == 2) {
                bottomN = selectN;
                if (selectN == 0)
                    throw new UserException(225028);
            }

            // The parallel classes take the sibling cast to ParaGroupModel, so in parallel mode
            // any non-null sibling must be a ParaGroupModel.
            if (isParallel == false) {
                groupModel = new LeafGroupModel(colDesc, sortBy, sibling, groupIndex, topN, orderBeforeGrouping,
                        reOrder, otherName, bottomN);
            } else {
                groupModel = new ParaLeafGroupModel(colDesc, sortBy, (ParaGroupModel) sibling, groupIndex, topN,
                        orderBeforeGrouping, reOrder, otherName, bottomN);
            }
        } else {
            if (isParallel == false) {
                groupModel = new GroupModel(colDesc, sortBy, sibling, groupIndex, topN, orderBeforeGrouping, reOrder,
                        otherName,bottomN);
            } else {
                groupModel = new ParaGroupModel(colDesc, sortBy, (ParaGroupModel) sibling, groupIndex, topN,
                        orderBeforeGrouping, reOrder, otherName,bottomN);
            }
        }
        //set the breaker according to the group level information of the panel
        setupBreaker(new GroupLevelInfo(panel), groupModel);
        // Both setters receive null when no special function applied. In that case the model
        // groups directly on colDesc.
        groupModel.setSpecFunc(specFunc);
        groupModel.setSpecGroupName(specGN);
        if(specFuncName != null) {
            groupModel.specFuncName = specFuncName;
        }
        //Add GroupFilters...
        if (!(panel instanceof JetRptReportPanel)) {
            Vector filters = panel.getGroupFilters();
            applyGroupFilters(filters, groupBy, groupModel, sInfo);
        }
        // When GroupBy is bound to a property, the bound name is recorded as the model's qualified
        // name. The resolved groupBy above is the mapping name, not this bound name.
        JetProperty propGroupBy = ReportTools.getBLPropertyUseColumnName(panel, "GroupBy");
        if(propGroupBy != null && ReportTools.useProperty(propGroupBy)) {
            groupModel.setQualifiedName(propGroupBy.toString());
        }
        return groupModel;
    }

    /**
     *  parse the grouping type and information of the group level
     * and set the grouping breaker
     * @param gInfo The group level information.
     * @param model  grouping model
     */
    private static void setupBreaker(GroupLevelInfo gInfo, GroupModel model) {
        // Range grouping needs four parallel vectors: range names, one operator per range, a flat
        // list of operands, and per-range operand counts stored as strings.
        if (gInfo.groupType == 2) {
            Vector ranges = gInfo.specNames;
            Vector operators = gInfo.specOperators;
            Vector operands = gInfo.specOprands;
            Vector operandNumbs = gInfo.specOpNum;
            int groupCount = ranges.size();
            // The extra last slot names the others group: othersName when keepOthers is on,
            // otherwise an empty string.
            String[] gNames = new String[groupCount + 1];
            for (int i = 0; i < groupCount; ++i) {
                gNames[i] = (String) ranges.elementAt(i);
            }
            gNames[groupCount] = gInfo.keepOthers ? gInfo.othersName : "";
            // operandCount walks the flat operand list. Example: counts "1","2" and operands [a,
            // "b", c] give values[0] = {a} and values[1] = {b, c}.
            int operandCount = 0;
            int[] ops = new int[groupCount];
            String[][] values = new String[groupCount][];
            for (int i = 0; i < groupCount; ++i) {
                ops[i] = RangGroupBreaker.getOperatorByName((String) operators.elementAt(i));
                // Integer.parseInt throws NumberFormatException if a count is not a decimal
                // string.
                int n = Integer.parseInt((String) operandNumbs.elementAt(i));
                values[i] = new String[n];
                for (int j = 0; j < n; ++j) {
                    String tmp = (String) operands.elementAt(operandCount + j);
                    // An operand starting with a quote loses its first and last characters, so
                    // "\"East\"" becomes East. Unquoted operands are kept unchanged.
                    if (tmp.startsWith("\"")) {
                        values[i][j] = tmp.substring(1, tmp.length() - 1);
                    } else {
                        values[i][j] = tmp;
                    }
                }
                operandCount += n;
            }
            RangGroupBreaker breaker = new RangGroupBreaker(model);
            breaker.setProperties(ops, gNames, values);
            // The breaker is installed as a specified order along with keepOthers. Records
            // matching no range then go to the others slot or are left out.
            model.setSpecifiedOrder(breaker, gInfo.keepOthers);
        } else {
            // Every group type other than 2 breaks on a change of group value.
            model.setBreaker(new NormalGroupBreaker(model));
        }
    }

    /**
    * This method creates the grouping filter of the designated grouping model. The created
    * agregation filteres are based on the expressions of group panel. The information used to 
    * judge whether valid of the filter is <code>columnName</code>.
    * @param filters The agregation filters specified by group panel.
    * @param columnName The column name value of the designated group.
    * @param groupModel The designated grouping model.
    * @throws UserException If the function type of a filter is not supported, or if a date value
    * can not be parsed.
    */
    private static void applyGroupFilters(Vector filters, String columnName,
            GroupModel groupModel, JGroupInitializerSpecInfo sInfo)
            throws UserException {
        JetUUniverse universe = sInfo.getUniverse();
        int dataSetType = sInfo.getDataSetType();
        String dataSourceName = sInfo.getDataSourceName();
        String queryName = sInfo.getQueryName();
        String blName = sInfo.getBLName();
        int scopeType = sInfo.getScopeType();
        Hashtable paramsBuff = sInfo.getParamsBuff();
        JetRptReport report = sInfo.getReport();
        // A null or empty filter list leaves the model without a group filter.
        int count = filters == null ? 0 : filters.size();
        if (count > 0) {
            Vector aggs = new Vector();
            Vector logics = new Vector();
            int pos = 0;
            for (int i = 0; i < count; i++) {
                JetRptGroupFilter filter = (JetRptGroupFilter) filters.elementAt(i);
                // exp1 is the compared column, upper-cased. dbField, also upper-cased, is the
                // column the aggregation selects. exp2 is the raw right-hand value text.
                String exp1 = filter.exp1.get().toUpperCase(); //exp1 is record expression
                String oper = filter.oper.get();
                String exp2 = filter.exp2.get();
                boolean not = filter.not.get();
                String combination = filter.more.get();
                String selectCol = filter.dbField.get().toUpperCase();
                String type = filter.func.get();
                String realType;
                // The filter function maps to a record aggregation name: MIN to RECMIN, MAX to
                // RECMAX, and EXIST to RECSATISFY, or RECNOTSATISFY when the filter is negated.
                // Any other function raises UserException 225009 with the function text.
                if (type.equalsIgnoreCase(JetRptGroupFilter.MIN))
                    realType = "RECMIN";
                else if (type.equalsIgnoreCase(JetRptGroupFilter.MAX))
                    realType = "RECMAX";
                else if (type.equalsIgnoreCase(JetRptGroupFilter.EXIST)) {
                    if (not)
                        realType = "RECNOTSATISFY";
                    else
                        realType = "RECSATISFY";
                } else {
                    throw new UserException(225009, new Object[] { type }, null);
                }

                DbValue paramValue = null; //save the param value
                boolean isMultiple = false;
                // An exp2 starting with "@" or ":" refers to a parameter. The prefix and any
                // surrounding quotes are stripped before the upper-cased lookup, so ":\"Region\""
                // looks up "REGION". If no such parameter exists, exp2 stays as the literal text
                // with its prefix.
                if (exp2.startsWith("@") || exp2.startsWith(":")) {
                    String pn = exp2.substring(1);
                    if (pn.startsWith("\"") && pn.endsWith("\"")) {
                        pn = pn.substring(1, pn.length() - 1);
                    }
                    ParamDesc param = null;
                    if (paramsBuff != null && pn != null)
                        param = (ParamDesc) paramsBuff.get(pn.toUpperCase());
                    if (param != null) {
                        paramValue = param.getValue();
                        exp2 = paramValue.toString();
                        isMultiple = param.isMultipleValue();
                    }
                }

                // The comparer's value object is created with the SQL type of the exp1 column.
                // Scope types 1 and 2 ask getSQLType to use runtime values.
                DbValueComparer dvc = new DbValueComparer();
                dvc.columnName = exp1;
                boolean useRuntimeValue = false;
                if (scopeType == 1 || scopeType == 2) {
                    useRuntimeValue = true;
                }
                dvc.value = DbValue.makeDbValue(ReportTools.getSQLType(universe, dataSourceName, queryName,
                        blName, scopeType, report, dvc.columnName, useRuntimeValue, null));

                // The value is filled by the first matching case. A multi-value parameter is
                // copied whole. A date-time parameter copies its time value. Text for a date-time
                // column is parsed with the connection's date, timestamp or time format. Any other
                // column takes the text through setValue.
                if (isMultiple) {
                    dvc.value.set(paramValue);
                } else if (paramValue != null && paramValue instanceof DbDateTime) {
                    ((DbDateTime) dvc.value).set(((DbDateTime) paramValue).get());
                } else if (dvc.value instanceof DbDateTime) {
                    String format = "";
                    if (dvc.value instanceof DbDate) {
                        format = universe.getDatabase(dataSourceName).getConnection().getDateFormat();
                    } else if (dvc.value instanceof DbTimestamp) {
                        format = universe.getDatabase(dataSourceName).getConnection().getTimestampFormat();
                    } else
                        format = universe.getDatabase(dataSourceName).getConnection().getTimeFormat();
                    SimpleDateFormat sdf = new SimpleDateFormat(format);
                    try {
                        ((DbDateTime) dvc.value).set(sdf.parse(exp2).getTime());
                    } catch (ParseException pe) {
                        // A date that does not match the connection format raises UserException
                        // 2250219, carrying exp2 and the ParseException as cause.
                        throw new UserException(2250219,
                                new Object[] { exp2 }, pe);
                    }
                } else {
                    dvc.value.setValue(exp2);
                }
                // The operator name is resolved with the column on the left side of the
                // comparison.
                dvc.operator = DbValueComparer.getOperatorForNameLeft(oper);
                // mapCode returns an array and only its first aggregation is used. The group's
                // column name is passed along with the selected column, and the match flag is the
                // inverse of the NOT flag.
                Aggregation agg = RecAggregation.mapCode(realType, selectCol, columnName, true, dvc, !not, false)[0];
                aggs.addElement(agg);
                // A combination of "END" ends the list, so any later filters are ignored. The last
                // filter's combination is never stored, so logics holds one fewer element than
                // aggs. Example: three filters joined by AND, OR, END give three aggregations and
                // logics [AND, OR].
                if (combination.equalsIgnoreCase("END")) {
                    break;
                } else if (i == count - 1)
                    break;
                else {
                    logics.addElement(combination);
                }
            }
            groupModel.setGroupFilter(aggs, logics);
        }
    }

    /**
    * This method copies the information of the designated grouping model into a new grouping
    * model which works like the designated grouping model.
    * @param gModel The designated grouping model.
    * @param isParallel The generated grouping model is parallel or not.
    * @return The generated grouping model.
    */
    public static final GroupModel convertGroupModel(GroupModel gModel, boolean isParallel) {
        // Column descriptors are cloned so the new model does not share them with the source. The
        // previous-model link is taken as the same object.
        DbColDesc preProcess = gModel.getPreprocess() == null ? null : (DbColDesc) gModel.getPreprocess().clone();
        DbColDesc reProcess = gModel.getReprocess() == null ? null : (DbColDesc) gModel.getReprocess().clone();
        GroupModel siblingGroup = gModel.prevGroupModel();
        int topN = gModel.getTopN();
        int bottomN = gModel.getBottomN();
        int orderBeforeGrouping = gModel.getOrderBeforeGrouping();
        int reOrder = gModel.getReOrder();
        String otherName = gModel.getOtherName();
        int groupIndex = gModel.getGroupIndex();
        GroupModel model2 = null;
        if (!isParallel) {
            // Parallel mode casts the previous model to ParaGroupModel, so the source must already
            // sit in a parallel chain.
            model2 = new GroupModel(preProcess, reProcess, siblingGroup, groupIndex, topN, orderBeforeGrouping, reOrder, otherName, bottomN);
        } else {
            model2 = new ParaGroupModel(preProcess, reProcess, (ParaGroupModel) siblingGroup, groupIndex, topN, orderBeforeGrouping, reOrder, otherName, bottomN);
        }
        model2.setSkip(gModel.getSkip());

        // A range breaker is rebuilt around the new model because a breaker refers to its own
        // model. It takes the source breaker's operators, names and values, and the same
        // keep-others flag.
        if (gModel.isSpecifiedOrder()) {
            RangGroupBreaker breaker = (RangGroupBreaker) gModel.getBreaker();
            RangGroupBreaker breaker2 = new RangGroupBreaker(model2);
            breaker2.setProperties(breaker.getOperators(), breaker.getGroupNames(), breaker.getValues());
            model2.setSpecifiedOrder(breaker2, gModel.isKeepSpecOther());
        } else {
            model2.setBreaker(new NormalGroupBreaker(model2));
        }
        if (gModel.getSpecFunc() != null)
            model2.setSpecFunc((DbColDesc) gModel.getSpecFunc().clone());
        if (gModel.getSpecGroupName() != null)
            model2.setSpecGroupName((DbColDesc) gModel.getSpecGroupName().clone());
        if (gModel.specFuncName != null) {
            model2.specFuncName = gModel.specFuncName;
        }
        // Creator and key name are copied so later lookups, such as the sibling-panel search in
        // createGroupModel, work on the copy as on the source.
        model2.setModelCreater(gModel.getModelCreater());
        model2.setKeyName(gModel.getKeyName());

        // Define groupModel's groupFilters
        Vector filters = gModel.getGroupfilter();
        if (filters != null && filters.size() > 0) {
            Vector aggregations = new Vector();
            for (int ii = 0; ii < filters.size(); ii++) {
                Aggregation aggr = (Aggregation) filters.elementAt(ii);
                aggregations.addElement(aggr.clone());
            }
            Vector logs = null;
            if (gModel.getGFLogic() != null)
                logs = (Vector) gModel.getGFLogic().clone();
            model2.setGroupFilter(aggregations, logs);
        }
        return model2;
    }

    /**
     * This method creates a GroupModel according to the given conditions for the designated data container.
     * @param dcon Data container instance.
     * @param model The sibling <code>GroupModel</code> instance.
     * @param groupIndex The group index.
     * @param isLeaf Whether it's a leaf node.
     * @param sInfo The infomation used for creation.
     * @return The created <code>GroupModel</code> instance.
     * @exception UserException If the <code>SelectN</code> of panel is 0.
     */
    public static final GroupModel createGroupModel(JetRptDataContainer dcon, GroupModel model, int groupIndex, boolean isLeaf,
            JGroupInitializerSpecInfo sInfo) throws UserException {
        // Passing a null parentGp means a section object with no next model gets no fallback panel
        // for its sort settings.
        return createGroupModel(dcon, model, groupIndex, isLeaf, sInfo, null);
    }

    /**
     * This method creates a GroupModel for the designated data container, or updates the sort and select
     * information of the given model.
     * @param dcon Data container instance.
     * @param model The sibling <code>GroupModel</code> instance.
     * @param groupIndex The group index.
     * @param isLeaf Whether it's a leaf node.
     * @param sInfo The infomation used for creation.
     * @param parentGp The group panel whose sort information is used when the model has no next group model.
     * @return The created or updated <code>GroupModel</code> instance.
     * @exception UserException If the <code>SelectN</code> is 0.
     */
    public static final GroupModel createGroupModel(JetRptDataContainer dcon, GroupModel model, int groupIndex, boolean isLeaf,
            JGroupInitializerSpecInfo sInfo, JetRptBreakContainer parentGp) throws UserException {
        // Only the parameters, sort overrides, context names, report, parallel flag and column
        // cache are read below. The other values are fetched but not used in this method.
        Hashtable usedColDescs = sInfo.getUsedColDescs();
        Vector specFormulaVec = sInfo.getSpecFormulaVec();
        Vector specFormulaGNameVec = sInfo.getSpecFormulaGNameVec();
        boolean isParallel = sInfo.isParallel();
        Hashtable paramsBuff = sInfo.getParamsBuff();
        Hashtable sortInfoByOther = sInfo.getSortInfoByOther();
        JetUUniverse universe = sInfo.getUniverse();
        int dataSetType = sInfo.getDataSetType();
        String dataSourceName = sInfo.getDataSourceName();
        String queryName = sInfo.getQueryName();
        String blName = sInfo.getBLName();
        int scopeType = sInfo.getScopeType();
        JetRptReport report = sInfo.getReport();

        DbColDesc sortBy = null;
        DbColDesc colDesc = null;
        GroupModel groupModel = null;
        int reOrder = -1;
        int selectType = 0; //ALL(*)
        int selectN = -1;
        int topN = -1;
        int bottomN = -1;
        String otherName = null;

        int groupType = 0;

        // When a leaf is requested for an existing model created from a group panel, that model is
        // rebuilt as a leaf from its panel with the same index. The previous model, creator and
        // key name are then restored on the new object, and the rebuilt model replaces the given
        // one for the rest of this method.
        if (model != null && isLeaf) {
            Object temp = model.getModelCreater();
            if (temp != null && temp instanceof JetRptGroupPanel) {
                GroupModel prevModel = model.prevGroupModel();
                model = JGroupInitializer.createGroupModel((JetRptGroupPanel) temp, prevModel, model.getGroupIndex(),
                        isLeaf, sInfo);
                model.setPrevGroupModel(prevModel);
                model.setModelCreater(temp);
                model.setKeyName(((JetRptGroupPanel) temp).getInstName());
            }
        }
        // Charts and maps take their grouping from a GroupStructionInfo tree. With no model, a
        // fresh one is built from the group node and its child. Otherwise the existing model's
        // sort and select settings are overwritten in place.
        if (dcon instanceof JetRptChartPlatform || dcon instanceof JetRptMap) {
            GroupStructionInfo groupInfo = sInfo.getGroupInfo();
            GroupStructionInfo childInfo = groupInfo.getChild();
            if (model == null) {
                return createGroupModel(groupInfo, childInfo, model, groupIndex, isLeaf, sInfo);
            } else {
                if (childInfo != null) {
                    Vector sortOrders = childInfo.sortOrder.get();
                    String sortField = childInfo.getSortFld();
                    // A sort field named by a parameter is replaced by the parameter's value,
                    // upper-cased and trimmed.
                    if (sortField != null && sortField.trim().length() > 0) {
                        sortField = sortField.toUpperCase();
                        ParamDesc param = null;
                        if (paramsBuff != null && sortField != null)
                            param = (ParamDesc) paramsBuff.get(sortField.toUpperCase());
                        if (param != null)
                            sortField = append(param);
                    }
                    // A sort column is set only when a non-empty field remains. Its order comes
                    // from the first entry of the child's sort orders.
                    if (sortField != null && sortField.trim().length() > 0) {
                        sortBy = getGroupColDesc(report, sortField, childInfo.getKeyName(), sInfo);                        
                        reOrder = GroupModel.getOrderForString((String) sortOrders.elementAt(0));
                    }
                    selectType = ((Integer) childInfo.selectType.get()).intValue();
                    selectN = getSelectNOfInfo(childInfo, paramsBuff);
                    if ((selectType == 1 || selectType == 2)
                            && childInfo.keepOthers.get()) {
                        otherName = childInfo.othersName.get();
                    }
                } else if (groupInfo.hasGroupInfo()) {
                    selectType = ((Integer) groupInfo.selectType.get()).intValue();
                    selectN = getSelectNOfInfo(groupInfo, paramsBuff);
                    if ((selectType == 1 || selectType == 2)
                            && groupInfo.keepOthers.get()) {
                        otherName = groupInfo.othersName.get();
                    }
                }
                if (selectType == 1) {
                    topN = selectN;
                    if (selectN == 0)
                        throw new UserException(225028);
                } else if (selectType == 2) {
                    bottomN = selectN;
                    if (selectN == 0)
                        throw new UserException(225028);
                }
                // The model is changed in place and returned. sortBy, reOrder, topN, bottomN and
                // otherName are all set, so any value not found above resets to null or -1.
                groupModel = model;
                groupModel.setReprocess(sortBy);
                groupModel.setReOrder(reOrder);
                groupModel.setTopN(topN);
                groupModel.setBottomN(bottomN);
                groupModel.setOtherName(otherName);
            }
        } else {
            // Section objects, tables and geographic maps take their sort and select settings from
            // a group panel found by container type. Any other container type falls to the last
            // branch, which sets no sort or select values.
            if (dcon instanceof JetRptSectionObject || dcon instanceof JetRptNewTable || dcon instanceof JetRptGMap) {
                Object headGP = null;
                /*
                 * If this method is used to create the inner-most group model of the group panels, the next
                 * sibling group panel of the lastest group model is the designated panel.
                 * **/
                if (dcon instanceof JetRptSectionObject) {
                    // A section object starts from its page and walks forward to the first
                    // following group panel.
                    headGP = ((JetRptSectionObject) dcon).getPage();
                    do {
                        headGP = ((JetRptBreakContainer) headGP).nextBreakContainer();
                    } while (headGP != null && !(headGP instanceof JetRptGroupPanel));

                    //format the sortBy and sortOrder of the model
                    GroupModel lastedGroup = null;
                    // The same sibling count as in the panel-based builder picks the panel after
                    // an existing next model. With no next model, the caller's parentGp is used if
                    // one was given.
                    if (model != null && (lastedGroup = model.nextGroupModel()) != null) {
                        Vector siblings = null;
                        if (lastedGroup instanceof ParaGroupModel) {
                            siblings = ((ParaGroupModel) lastedGroup).getSiblings();
                        }
                        int sblNum = siblings == null ? 1 : siblings.size() + 1;
                        Object sblPanel = ((JetRptBreakContainer) lastedGroup.getModelCreater()).getNSiblingContainer(sblNum + 1);
                        if (sblPanel instanceof JetRptBreakContainer) {
                            headGP = (JetRptBreakContainer) sblPanel;
                        }
                    }else if(parentGp!=null){
                    	headGP = parentGp;
                    }
                } else if (dcon instanceof JetRptNewTable || dcon instanceof JetRptGMap) {                
                    // Tables and geographic maps use their first group or marker as the head
                    // panel. Whether one exists overrides the caller's isLeaf: with groups the
                    // model is not the inner-most, without them it becomes the leaf.
                    Vector list = null;
                    if (dcon instanceof JetRptNewTable) {
                        list = ((JetRptNewTable) dcon).getGroups();
                    } else if (dcon instanceof JetRptGMap) {
                        list = ((JetRptGMap) dcon).getGroupMarkers();
                    }
                    if (list != null && !list.isEmpty()) {
                        headGP = (JetRptBreakContainer) list.firstElement();
                    }
                    if (headGP != null) {
                        isLeaf = false; //for existing table group panels, and the inner-most group model
                    } else {
                        isLeaf = true; //change the group model to inner-most model.
                    }
                }

                // From here the sort and select handling repeats the panel-based createGroupModel:
                // sort-by-others overrides, SortBy property resolution, and a first-entry-only
                // sort column.
                JetRptGroupPanel sortByGP = (JetRptGroupPanel) headGP;
                if (sortByGP != null) {
                    //get sort info by others
                    SortInfo sortInfo = null;
                    if (sortInfoByOther != null) {
                        sortInfo = (SortInfo) sortInfoByOther.get(sortByGP.getInstName());
                    }
                    boolean isSortByOthersValid = (sortInfo != null) ? sortInfo
                            .isValid() : false;

                    if ((sortByGP.iNGroupType == 1) || isSortByOthersValid) {
                        Vector sortBys = new Vector();
                        Vector sortOrders = new Vector();
                        //get sort information from sorted by others
                        if (isSortByOthersValid) {
                            sortBys.addElement(sortInfo.getSortBy());
                            if (sortInfo.isAsc()) {
                                sortOrders.addElement("ASCENDING");
                            } else {
                                sortOrders.addElement("DESCENDING");
                            }
                        } else {// get sort information from the panel
                            JetProperty propSortBy = ReportTools.getBLPropertyUseColumnName(sortByGP,
                                    "SortBy");

                            if (propSortBy != null) {
                                Vector vector = ((JetVector) propSortBy).get();
                                for (int sf_i = 0; sf_i < vector.size(); sf_i++) {
                                    String bindName = (String) vector.elementAt(sf_i);
                                    Hashtable resTable = new Hashtable();
                                    Object resEntity = ReportTools.getResourceEntity(
                                            universe, dataSourceName, queryName,
                                            blName, scopeType, bindName, true,
                                            report, resTable);
                                    if (resEntity instanceof BLNode) {
                                        int elementType = ((BLNode) resEntity)
                                                .getElementType();
                                        if ((elementType == 7)
                                                || (elementType == 4)
                                                || (elementType == 7)
                                                || (elementType == 4)) {
                                            String mappingname = "";
                                            if (resEntity instanceof JetRptFlyFormula) {
                                                mappingname = ((JetRptFlyFormula) resEntity)
                                                        .getMappingName()
                                                        .toUpperCase();
                                            } else {
                                                mappingname = ((DataElementInfo) resEntity)
                                                        .getRefMappingName();
                                            }
                                            sortBys.addElement(mappingname);
                                        } else if ((elementType == 5)
                                                || (elementType == 5)) {
                                            sortBys
                                                    .addElement((bindName + ReportTools.RuntimeColName_DELIMITER + sortByGP.getInstName())
                                                            .toUpperCase());
                                        }
                                    }
                                }
                            } else {
                                sortBys = sortByGP.sortBy.get();
                            }
                            sortOrders = sortByGP.sortOrder.get();
                        }
                        //set the sort by information for current group model
                        for (int i = 0; i < sortBys.size(); i++) {
                            String uSortBy = ((String) sortBys.elementAt(i)).toUpperCase();
                            ParamDesc param = null;
                            if (paramsBuff != null && uSortBy != null)
                                param = (ParamDesc) paramsBuff.get(uSortBy.toUpperCase());
                            if (param != null) {
                                uSortBy = (param.getValue().toString()).toUpperCase();
                            }
                            if (i == 0) {
                                sortBy = getGroupColDesc(report, uSortBy, sortByGP.getInstName(), sInfo);
                                reOrder = GroupModel.getOrderForString(
                                        (String) sortOrders.elementAt(0));
                            }
                        }
                    }
                    selectType = ((Integer) sortByGP.selectType.get()).intValue();
                    selectN = getSelectN(sortByGP, paramsBuff);
                    //if top N or bottom N keeps the others, get the others name
                    if ((selectType == 1 || selectType == 2) && sortByGP.bNKeepOthers) {
                        otherName = sortByGP.sNOthersName;
                    }
                }

                // For a leaf, the container's own select N and select type replace those taken
                // from the panel. The select type is read only for section objects and tables.
                if (isLeaf) {
                    selectN = getSelectNOfContainer(dcon, paramsBuff);
                    if (dcon instanceof JetRptSectionObject) {
                        selectType = ((Integer) ((JetRptSectionObject) dcon).selectType.get()).intValue();
                    } else if (dcon instanceof JetRptNewTable) {
                        selectType = ((Integer) ((JetRptNewTable) dcon).selectType.get()).intValue();
                    }
                }
                // Same mapping as elsewhere: type 1 gives topN, type 2 gives bottomN, and an N of
                // 0 is rejected.
                if (selectType == 1) {
                    topN = selectN;
                    if (selectN == 0) {
                        throw new UserException(225028);
                    }
                } else if (selectType == 2) {
                    bottomN = selectN;
                    if (selectN == 0) {
                        throw new UserException(225028);
                    }
                }
                //format the sortBy and sortOrder of the model
                if (model != null) {
                    GroupModel grpModel = model;
                    grpModel.setReprocess(sortBy);
                    grpModel.setReOrder(reOrder);
                    grpModel.setTopN(topN);
                    grpModel.setBottomN(bottomN);
                    grpModel.setOtherName(otherName);
                    return grpModel;
                } else {
                    // A new model has no group column, and groupType 0 is passed as its order
                    // before grouping, so it only carries sort and select settings. A
                    // NormalGroupBreaker is attached after construction.
                    if (isLeaf) {
                        if (isParallel == false) {
                            groupModel = new LeafGroupModel(colDesc, sortBy, model, groupIndex, topN, groupType,
                                    reOrder, otherName, bottomN);
                        } else {
                            groupModel = new ParaLeafGroupModel(colDesc, sortBy, (ParaGroupModel) model, groupIndex,
                                    topN, groupType, reOrder, otherName, bottomN);
                        }
                    } else {
                        if (isParallel == false) {
                            groupModel = new GroupModel(colDesc, sortBy, model, groupIndex, topN, groupType, reOrder, otherName,bottomN);
                        } else {
                            groupModel = new ParaGroupModel(colDesc, sortBy, (ParaGroupModel) model, groupIndex, topN, groupType, reOrder, otherName,bottomN);
                        }
                    }
                    //set the grouping break for the group panel
                    groupModel.setBreaker(new NormalGroupBreaker(groupModel));
                }
            } else {
                // For other container types no sort or select values are gathered. A new model
                // uses the constructors without bottomN and is always non-parallel. An existing
                // model is reset to no sort, no N and no others name.
                if (model == null) {
                    if (isLeaf) {
                        groupModel = new LeafGroupModel(colDesc, sortBy, model, groupIndex, topN, groupType, reOrder,
                                otherName);
                    } else {
                        groupModel = new GroupModel(colDesc, sortBy, model, groupIndex, topN, groupType, reOrder,
                                otherName);
                    }
                    groupModel.setBreaker(new NormalGroupBreaker(groupModel));
                } else {
                    groupModel = model;
                    groupModel.setReprocess(sortBy);
                    groupModel.setReOrder(reOrder);
                    groupModel.setTopN(topN);
                    groupModel.setBottomN(bottomN);
                    groupModel.setOtherName(otherName);
                }
            }
        }
        return groupModel;
    }

    /**
     * Create GroupModel instance. 
     * @param groupInfo <code>GroupStructionInfo</code> instance.
     * @param childInfo Child group infomation.
     * @param model The sibling <code>GroupModel</code> instance.
     * @param groupIndex The group index.
     * @param isLeaf Whether it's a leaf node.
     * @param sInfo The information used for creation.
     * @return The created <code>GroupModel</code> instance.
     */
    public static final GroupModel createGroupModel(GroupStructionInfo groupInfo, GroupStructionInfo childInfo,
            GroupModel model, int groupIndex, boolean isLeaf, JGroupInitializerSpecInfo sInfo) throws UserException {
        Hashtable usedColDescs = sInfo.getUsedColDescs();
        Vector specFormulaVec = sInfo.getSpecFormulaVec();
        Vector specFormulaGNameVec = sInfo.getSpecFormulaGNameVec();
        boolean isParallel = sInfo.isParallel();
        Hashtable paramsBuff = sInfo.getParamsBuff();
        Hashtable sortInfoByOther = sInfo.getSortInfoByOther();
        JetUUniverse universe = sInfo.getUniverse();
        int dataSetType = sInfo.getDataSetType();
        String dataSourceName = sInfo.getDataSourceName();
        String queryName = sInfo.getQueryName();
        String blName = sInfo.getBLName();
        int scopeType = sInfo.getScopeType();
        JetRptReport report = sInfo.getReport();
        DbColDesc colDesc = null;
        DbColDesc sortBy = null;
        DbColDesc specFunc = null;
        DbColDesc specGN = null;
        GroupModel groupModel = null;
        String specFuncName = null;
        int orderBeforeGrouping = 0;
        int reOrder = -1;
        String otherName = null;

        // The group field is upper-cased before the parameter lookup, and a matching parameter's
        // value replaces it.
        String groupBy = groupInfo.getGroupFld();
        if (groupBy != null && groupBy.trim().length() > 0) {
            groupBy = groupBy.toUpperCase();
            ParamDesc param = null;
            if (paramsBuff != null && groupBy != null)
                param = (ParamDesc) paramsBuff.get(groupBy.toUpperCase());
            if (param != null)
                groupBy = append(param);
        }

        // Column resolution and special-function formulas follow the same steps as the panel-based
        // builder, using the shared cache and formula vectors.
        if (groupBy != null && groupBy.trim().length() > 0) {
            colDesc = (DbColDesc) usedColDescs.get(groupBy);
            if (colDesc == null) {
                colDesc = ReportTools.getSQLType(universe, dataSourceName, queryName, blName, scopeType, report, groupBy, false, null);
                usedColDescs.put(groupBy, colDesc);
            }
            //check if the use special function
            SpecialFunction specialFunc = groupInfo.getSpecialFunction();
            if (specialFunc != null) {
                SpecFormulaInfo sfInfo = buildSpecFormulaInfo(specialFunc);
                if (sfInfo != null) {
                    Object[] specFormula = bNKeepOthers(colDesc, sfInfo);
                    SpecFormula sf = (SpecFormula) specFormula[0];
                    specFunc = sf.getColDesc();
                    specFormulaVec.addElement(sf);
                    SpecFormulaGroupName sfgn = (SpecFormulaGroupName) specFormula[1];
                    specGN = sfgn.getColDesc();
                    specFormulaGNameVec.addElement(sfgn);
                    specFuncName = SumrySpecKeyTool.getSpecKey(sfInfo);
                }
            }
        }

        // Order before grouping is 0 when the node has no group information or uses range grouping
        // (type 2). Otherwise it comes from the node's group order string.
        if (!groupInfo.hasGroupInfo()) {
            orderBeforeGrouping = 0; //ALL Instance. 
        } else if (groupInfo.groupType.get() == 2) {
            orderBeforeGrouping = 0;
        } else {
            orderBeforeGrouping = GroupModel.getOrderForString(groupInfo.groupOrder
                    .get());
        }
        int selectType = 0; //ALL(*)
        int selectN = -1;
        int topN = -1;
        int bottomN = -1;
        int skip = 0;
        // The child node's settings apply to this level: its sort field, sort order, select type,
        // select N, skip and others name.
        if (childInfo != null) {
            Vector sortOrders = childInfo.sortOrder.get();
            String sortField = childInfo.getSortFld();
            if (sortField != null && sortField.trim().length() > 0) {
                sortField = sortField.toUpperCase();
                ParamDesc param = null;
                if (paramsBuff != null && sortField != null)
                    param = (ParamDesc) paramsBuff.get(sortField.toUpperCase());
                if (param != null)
                    sortField = append(param);
            }
            if (sortField != null && sortField.trim().length() > 0) {
                sortBy = getGroupColDesc(report, sortField, childInfo.getKeyName(), sInfo);
                // Only the first sort order entry is used, matching the single sort field a node
                // holds.
                reOrder = GroupModel.getOrderForString((String) sortOrders.elementAt(0));
            }
            selectType = ((Integer) childInfo.selectType.get()).intValue();
            selectN = getSelectNOfInfo(childInfo, paramsBuff);
            skip = getSelectSkip(childInfo);
            if ((selectType == 1 || selectType == 2) && 
                    childInfo.keepOthers.get()) {
                otherName = childInfo.othersName.get();
            }
        }
        if (selectType == 1) {
            topN = selectN;
            if (selectN == 0) {
                throw new UserException(225028);
            }
        } else if (selectType == 2) {
            bottomN = selectN;
            if (selectN == 0) {
                throw new UserException(225028);
            }
        }

        // For a leaf, the root of the tree supplies the select settings. Example: for a chain A,
        // B, C with the leaf built at C, rootInfo ends at A. A root without group information
        // leaves the child's values in place.
        if (isLeaf) {
            GroupStructionInfo rootInfo = groupInfo;
            while (rootInfo.getParent() != null) {
                rootInfo = rootInfo.getParent();
            }
            if (rootInfo.hasGroupInfo()) {
                selectType = ((Integer) rootInfo.selectType.get()).intValue();
                selectN = getSelectNOfInfo(rootInfo, paramsBuff);
                skip = getSelectSkip(rootInfo);
            }
            if (selectType == 1) {
                topN = selectN;
                if (selectN == 0) {
                    throw new UserException(225028);
                }
            } else if (selectType == 2) {
                bottomN = selectN;
                if (selectN == 0) {
                    throw new UserException(225028);
                }
            }

            // Each branch calls setSkip because the constructors take no skip argument. A skip of
            // 0 means none.
            if (isParallel == false) {
                groupModel = new LeafGroupModel(colDesc, sortBy, model, groupIndex,
                        topN, orderBeforeGrouping, reOrder, otherName, bottomN);
                groupModel.setSkip(skip);
            } else {
                groupModel = new ParaLeafGroupModel(colDesc, sortBy, (ParaGroupModel) model, groupIndex,
                        topN, orderBeforeGrouping, reOrder, otherName, bottomN);
                groupModel.setSkip(skip);
            }
        } else {
            if (isParallel == false) {
                groupModel = new GroupModel(colDesc, sortBy, model, groupIndex,
                        topN, orderBeforeGrouping, reOrder, otherName, bottomN);
                groupModel.setSkip(skip);
            } else {
                groupModel = new ParaGroupModel(colDesc, sortBy, (ParaGroupModel) model, groupIndex, topN,
                        orderBeforeGrouping, reOrder, otherName, bottomN);
                groupModel.setSkip(skip);
            }
        }
        //set the grouping break for the group panel
        setupBreaker(new GroupLevelInfo(groupInfo), groupModel);
        groupModel.setSpecFunc(specFunc);
        groupModel.setSpecGroupName(specGN);
        if (specFuncName != null) {
            groupModel.specFuncName = specFuncName;
        }

        //Add GroupFilters...
        Vector filters = groupInfo.getGroupFilters();
        if (filters != null && filters.size() > 0) {
            applyGroupFilters(filters, groupBy, groupModel, sInfo);
        }
        return groupModel;
    }

    /**
     * create sort group
     * 
     * @param dcon data container
     * @param universe jet universe
     * @param sInfo the information used for creation
     * @return the first group model of the sort group chain, or null if there is no sort information
     */
    public static GroupModel createSortGroup(JetRptDataContainer dcon, JetUUniverse universe,
            JGroupInitializerSpecInfo sInfo) {
        // Sort-only chains use the container's own sort lists. A chart or map without group
        // information leaves both arrays null, which makes buildGroupChain return null.
        String[] sortBys = null;
        String[] sortOrds = null;
        if (dcon instanceof JetRptSectionObject) {
            JetRptSectionObject sectionObject = (JetRptSectionObject) dcon;
            sortBys = sectionObject.sortBy.toStringArray();
            sortOrds = sectionObject.sortOrder.toStringArray();
        } else if (dcon instanceof JetRptNewTable) {
            JetRptNewTable table = (JetRptNewTable) dcon;
            sortBys = table.sortBy.toStringArray();
            sortOrds = table.sortOrder.toStringArray();
        } else if (dcon instanceof JetRptChartPlatform || dcon instanceof JetRptMap) {
            GroupStructionInfo groupInfo = sInfo.getGroupInfo();
            if (groupInfo.hasGroupInfo()) {
                sortBys = groupInfo.sortBy.toStringArray();
                sortOrds = groupInfo.sortOrder.toStringArray();
            }
        }
        return buildGroupChain(sortBys, sortOrds, universe, sInfo);
    }

    /**
    * This method creates the sort group models of the designated section object, one group
    * model chain for each branch.
    * @return a hashtable of group model chains keyed by branch.
    */
    public static Hashtable createSortGroups(JetRptSectionObject sbodyPanel,
            JetUUniverse universe, JGroupInitializerSpecInfo sInfo) {
        // The three arrays are read by the same index, so sortBy, sortOrder and branch must have
        // matching lengths.
        String[] sortByArray = sbodyPanel.sortBy.toStringArray();
        String[] sortOrderArray = sbodyPanel.sortOrder.toStringArray();
        String[] branchArray = sbodyPanel.branch.toStringArray();
        //combine the sort informaton of current object
        Hashtable table = new Hashtable();
        // table maps each branch to its sort columns and table2 to the matching orders, keeping
        // input order. Example: sortBy [A, B, C] with branch [x, y, x] gives x: [A, C] and y: [B],
        // with orders aligned the same way.
        Hashtable table2 = new Hashtable();
        for (int i = 0; i < sortByArray.length; i++) {
            Vector vector = (Vector) table.get(branchArray[i]);
            if (vector == null) {
                vector = new Vector();
                vector.addElement(sortByArray[i]);
                Vector vector2 = new Vector();
                vector2.addElement(sortOrderArray[i]);
                table.put(branchArray[i], vector);
                table2.put(branchArray[i], vector2);
            } else {
                vector.addElement(sortByArray[i]);
                // The variable is reused to reach the order vector of the same branch, so the two
                // vectors grow together.
                vector = (Vector) table2.get(branchArray[i]);
                vector.addElement(sortOrderArray[i]);
            }
        }
        //construct the list of free model
        Hashtable freeModels = new Hashtable();
        //create the grouping chain
        for (Enumeration enumb = table.keys(); enumb.hasMoreElements();) {
            String str = (String) enumb.nextElement();
            freeModels.put(str, buildGroupChain(vectorToStrings((Vector) table.get(str)),
                    vectorToStrings((Vector) table2.get(str)), universe, sInfo));
        }
        return (freeModels);
    }

    /**
    * Returns a <code>String[]</code> with all the elements in the designated <code>Vector</code>.
    * @param vec The designated <code>Vector</code> which has only <code>String</code> element.
    * @return the new <code>String[]</code>.
    */
    private static String[] vectorToStrings(Vector vec) {
        // Every element is cast to String, so a non-String element throws ClassCastException.
        int size = vec.size();
        String[] strs = new String[size];
        for (int i = 0; i < size; i++) {
            strs[i] = (String) vec.elementAt(i);
        }
        return strs;
    }

    /**
     * Returns the column description of the designated bind name, using the runtime column name
     * if the resource uses dynamic summary.
     */
    private static DbColDesc getGroupColDesc(JetRptReport report, String bindName, String keyName, JGroupInitializerSpecInfo sInfo) {
        JetUUniverse universe = sInfo.getUniverse();
        int dataSetType = sInfo.getDataSetType();
        String dataSourceName = sInfo.getDataSourceName();
        String queryName = sInfo.getQueryName();
        String blName = sInfo.getBLName();
        int scopeType = sInfo.getScopeType();
        Hashtable dynamicsummarys = sInfo.getDynamicSummarys();
        Hashtable usedColDescs = sInfo.getUsedColDescs();
        JetRptReport infoReport = sInfo.getReport();

        boolean isDynamicColName = false;
        // A bind name containing the runtime delimiter splits into the base column before it and
        // the full runtime name. Example: "SALES" + delimiter + "G1" resolves colName "SALES". It
        // counts as dynamic only when the dynamic summaries table maps the full name to a BLNode.
        int idx = bindName.indexOf(ReportTools.RuntimeColName_DELIMITER);
        String colName = bindName;
        if (idx != -1) {
            //colName without the runtime suffix
            colName = bindName.substring(0, idx);
            if (dynamicsummarys != null && (dynamicsummarys.get(bindName) instanceof BLNode)) {
                isDynamicColName = true;
            }
        } 
        //get colDesc from usedColDescs
        DbColDesc colDesc = (DbColDesc) usedColDescs.get(bindName);
        if (colDesc == null) {
            if (isDynamicColName) {
                colDesc = ReportTools.getMeasureSQLType(report, universe, dataSourceName,
                        queryName, blName, scopeType, colName);
                colDesc.setColName(bindName);
            } else {
                colDesc = ReportTools.getSQLType(universe, dataSourceName, queryName, blName, scopeType, infoReport,
                        colName, false, null);
            }
            usedColDescs.put(bindName, colDesc);
        }
        // use the runtime column name if the resource uses dynamic summary
        if (!isDynamicColName) {
            JetUResourceEntity resourceEntity = null;
            String runtimeColumnName = bindName;
            Object resEntity = ReportTools.getResourceEntity(universe,
                    dataSourceName, queryName, blName, scopeType, colName, false,
                    infoReport, new Hashtable());
            if (resEntity instanceof JetUResourceEntity) {
                resourceEntity = (JetUResourceEntity) resEntity;
            }
            if (resourceEntity != null
                    && resourceEntity instanceof JetUFormulaInterface
                    && ReportTools.isUseDynamicSummary((JetUFormulaInterface) resourceEntity)) {
                runtimeColumnName = ReportTools.getRuntimeColumnName(colName,
                        (JetUFormulaInterface) resourceEntity, keyName);
                colDesc = (DbColDesc) colDesc.clone();
                colDesc.setColName(runtimeColumnName);
                usedColDescs.put(runtimeColumnName, colDesc);
            }
        }
        return colDesc;
    }

    /**
     * Create multi-levels group free model.
     * @param bindNames runtime bindNames.
     * @param sortOrds group orders. 
     * @param universe jet universe
     * @param sInfo the information used for creation
     * @return the sort group model if the bindNames has element, or null if not. 
     */
    private static GroupModel buildGroupChain(String[] bindNames, String[] sortOrds, JetUUniverse universe, JGroupInitializerSpecInfo sInfo) {
        JetUUniverse infoUniverse = sInfo.getUniverse();
        int dataSetType = sInfo.getDataSetType();
        String dataSourceName = sInfo.getDataSourceName();
        String queryName = sInfo.getQueryName();
        String blName = sInfo.getBLName();
        int scopeType = sInfo.getScopeType();
        JetRptReport report = sInfo.getReport();
        
        Hashtable usedColDescs = sInfo.getUsedColDescs();
        Vector specFormulaVec = sInfo.getSpecFormulaVec();
        Vector specFormulaGNameVec = sInfo.getSpecFormulaGNameVec();
        boolean isParallel = sInfo.isParallel();
        Hashtable paramsBuff = sInfo.getParamsBuff();
        Hashtable sortInfoByOther = sInfo.getSortInfoByOther();

        // Null arrays give null. An empty array also gives null, because the loop never sets
        // gFirst.
        if (bindNames == null || sortOrds == null) {
            return null;
        }

        GroupModel gFirst = null;
        GroupModel gLast = null;
        DbColDesc desc = null;
        ParamDesc param = null;
        for (int i = 0; i < bindNames.length; i++) {
            // Each level's order starts from its own order string and can be replaced by a bound
            // order parameter below.
            int groupForm = GroupModel.getOrderForString(sortOrds[i]);
            String bindName = bindNames[i].toUpperCase();
            // get the group by name in param
            if (paramsBuff != null && bindName != null) {
                param = (ParamDesc) paramsBuff.get(bindName.toUpperCase());
            }
            String paramName = null;
            if (param != null) {
                bindName = (param.getValue().toString()).toUpperCase();
                paramName = param.getBinding();
                if (paramName != null) {
                    if (paramsBuff != null && paramName != null) {
                        param = (ParamDesc) paramsBuff.get(paramName.toUpperCase());
                    }
                    if (param != null) {
                        groupForm = param.getValue().toString().toUpperCase().equals("ASCENDING") ? 0
                                : 1;
                    }
                }
            }
            // get DbColDesc from usedColDescs
            desc = (DbColDesc) usedColDescs.get(bindName);
            if (desc == null) {
                boolean useRuntimeValue = false;
                if (scopeType == 1 || scopeType == 2) {
                    useRuntimeValue = true;
                }
                desc = ReportTools.getSQLType(infoUniverse, dataSourceName, queryName, blName, scopeType, report, bindName, useRuntimeValue, null);
                usedColDescs.put(bindName, desc);
            }

            GroupModel groupModel;
            // The last name becomes the leaf and every earlier name a plain group. Each model
            // links to the previous one through gLast, with index 0, no sort column, no N and
            // reOrder 3. Example: [A, B, C] gives A, then B, then leaf C, and returns A.
            if (i == bindNames.length - 1) { // innerest group 
                if (isParallel == false) {
                    groupModel = new LeafGroupModel(desc, null, gLast, 0, -1, groupForm, 3, null);
                } else {
                    groupModel = new ParaLeafGroupModel(desc, null, (ParaGroupModel) gLast, 0, -1,
                            groupForm, 3, null);
                }
            } else {
                if (isParallel == false) {
                    groupModel = new GroupModel(desc, null, gLast, 0, -1, groupForm, 3, null);
                } else {
                    groupModel = new ParaGroupModel(desc, null, (ParaGroupModel) gLast, 0, -1, groupForm, 3, null);
                }
            }
            // Every level of a sort chain breaks on value change. No range breaker is used here.
            groupModel.setBreaker(new NormalGroupBreaker(groupModel));
            if (i == 0) {
                gFirst = groupModel;
            }
            gLast = groupModel;
        }

        return gFirst;
    }

    /**
     * This method returns the grouping keyword for data query in the designated group panel. If the
     * group panel uses a business logic property, the mapping name of that property is used.
     * @param gPanel The designated group panel.
     * @return The data query keyword of designated group panel.
     */
    public static String getBasedGroupByInfofromGroupPanel(JetRptGroupPanel gPanel, JetUUniverse universe,
            String dataSourceName, String queryName, String blName, int scopeType) {
        //First Step: get the value for base group by filed.
        String groupBy = null;
        // The panel's plain group-by field is the default, and a business-logic binding below can
        // replace it.
        groupBy = gPanel.sNGroupBy;

        //Second Step: check it, if the group panel using BLProperty, use the business 
        //logic property value as the base group by field.
        JetProperty propGroupBy = ReportTools.getBLPropertyUseColumnName(gPanel, "GroupBy");
        if (propGroupBy != null && ReportTools.useProperty(propGroupBy)) {
            String bindName = propGroupBy.toString();
            BLNode node = null;
            // The report owning the panel is passed so report-level resources can be found by the
            // node lookup.
            JetRptReport report = JetRptReport.getReport(gPanel);
            node = ReportTools.getBLNode(report, universe, dataSourceName, queryName,
                    blName, scopeType, bindName);
            // Only a DataElementInfo node has a mapping name. For any other node, or none, the
            // panel's own field stays.
            if (node != null && node instanceof DataElementInfo) {
                groupBy = ((DataElementInfo)node).getRefMappingName();
            }
        }

        //the 'group by' field value must be upper case, in order to search 
        //the column type in the query result.
        groupBy = groupBy.toUpperCase();
        return groupBy;
    }

    /**
     * This method returns the grouping keyword for data query of JetRptMap. 
     * @param gMap The designated map.
     * @return The data query keyword of map.
     */
    public static String getBasedGroupByInfofromMap(JetRptMap gMap,
            JetUUniverse universe, String dataSourceName, String queryName, String blName, int scopeType) {

        String groupBy = null;
        // The map's own group-by value is the default. A GroupBy property bound to a
        // business-logic data element replaces it with that element's mapping name.
        groupBy = gMap.groupBy.get();

        JetProperty propGroupBy = ReportTools.getBLPropertyUseColumnName(gMap, "GroupBy");
        if (propGroupBy != null && ReportTools.useProperty(propGroupBy)) {
            String bindName = propGroupBy.toString();
            BLNode node = null;
            JetRptReport report = JetRptReport.getReport(gMap);
            node = ReportTools.getBLNode(report, universe, dataSourceName, queryName,
                    blName, scopeType, bindName);
            if (node != null && node instanceof DataElementInfo) {
                groupBy = ((DataElementInfo)node).getRefMappingName();
            }
        }

        // The result is upper-cased for the same reason as for group panels: upper-case matches
        // the parameter and column-cache keys.
        groupBy = groupBy.toUpperCase();
        return groupBy;
    }

    /**
     * Returns the parameter's value in upper case, trimmed.
     * @param param <code>ParamDesc</code> object.
     * @return The upper case value of the parameter.
     */
    private static String append(ParamDesc param) {
        // The value is upper-cased and then trimmed. Example: " region " becomes "REGION". It is
        // used wherever a parameter replaces a column name.
        StringBuffer buff = new StringBuffer();
        buff.append(param.getValue().toString().toUpperCase());
        return (buff.toString().trim());
    }

    /**
     * Builds the special formula information of the designated group by range special function.
     * @param specFunc The special function.
     * @return The special formula information, or null if the function is not a group by range.
     */
    public static SpecFormulaInfo buildSpecFormulaInfo(SpecialFunction specFunc) {
        SpecFormulaInfo info = null;
        SpecialFunction specialFunc = specFunc;
        // Only function type 1 (group by range) produces formula info, and any other type returns
        // null. The range sub-type picks the formula: 1 string, 2 number, 3 date and time.
        if (specialFunc.getFunctionType() == 1) {
            GroupByRange gbRange = (GroupByRange) specialFunc;
            Number number = gbRange.getInterval();
            int groupByRangeType = gbRange.getGroupByRangeType();
            if (groupByRangeType == 1) { // string
                StringIntervalGrpBy strGbRange = (StringIntervalGrpBy) gbRange;
                SpecFormulaString sfString = new SpecFormulaString();
                // String ranges use the configured length as the number of characters that form a
                // group key. The start-line type, group-name format and case sensitivity are
                // passed through unchanged.
                sfString.setIntervalType(strGbRange.getStartLineType());
                sfString.setLength(number.intValue());
                sfString.setConvertGroupName(strGbRange.getFormatOfGrpName());
                sfString.setCaseSensitive(strGbRange.getCaseSensitive());
                info = sfString;
            } else if (groupByRangeType == 2) { // number
                NumbericIntervalGrpBy numGbRange = (NumbericIntervalGrpBy) gbRange;
                // A numeric range either starts a group whenever the value changes by the
                // interval, taken as an int tolerance with a direction flag, or splits into fixed
                // intervals from a start point.
                if (numGbRange.isValueChangedInterval()) {
                    SpecFormulaValueChange sfValChan = new SpecFormulaValueChange();
                    sfValChan.setIncrease(numGbRange.isIncreasedInterval());
                    sfValChan.setTolerance(numGbRange.getInterval()
                            .intValue());
                    info = sfValChan;
                } else {
                    SpecFormulaNum sfNum = new SpecFormulaNum();
                    sfNum.setInterval(number);
                    sfNum.setStartPoint(numGbRange.getStartLine());
                    info = sfNum;
                }
            } else if (groupByRangeType == 3) { // date
                DateTimeIntervalGrpBy dateGbRange = (DateTimeIntervalGrpBy) gbRange;
                SpecFormulaDateTime sfDate = new SpecFormulaDateTime();
                // Date ranges take the start line as a long benchmark, an int interval, a
                // time-zone offset, an interval unit and the first day of the week.
                sfDate.setBenchmarkPoint((dateGbRange.getStartLine())
                        .longValue());
                sfDate.setInterval(dateGbRange.getInterval().intValue());
                sfDate.setZoneOffset(dateGbRange.getTimeZoneOffset());
                sfDate.setUnit(dateGbRange.getIntervalUnit());
                sfDate.setFirstDayOfWeek(dateGbRange.getFirstDayOfWeek());
                info = sfDate;
            } else {
                if (JRLog.isError(2)) {
                    JRLog.error(2, "Invalidate special function! ",
                            null);
                }
            }
            // Records that fall into no range can be kept in a named others group. The flag and
            // the name are copied for every range sub-type.
            info.setKeepNullGroup(gbRange.isGroupingToOthers());
            info.setOtherGroupName(gbRange.getOthersGroupingName());
        }
        return info;
    }

    /**
     * Builds two formulas from one range spec: index 0 computes the group key from the original
     * column, and index 1 turns that key into a group name. The key column keeps the original
     * precision, scale and nullability under an empty name. Its SQL type is the original's, except
     * a value-change spec, which maps it through getKeyTypeValChan.
     */
    static Object[] bNKeepOthers(DbColDesc origCD, SpecFormulaInfo sfInfo) {
        Object[] colDescs = new Object[2];
        SpecFormula sf = new SpecFormula(sfInfo);
        int groupKeySqlType = origCD.getSqlType();
        if (sfInfo instanceof SpecFormulaValueChange) {
            groupKeySqlType = SpecFormula.getKeyTypeValChan(groupKeySqlType);
        }
        sf.setTarget(origCD);
        DbColDesc groupKeyColDesc = new DbColDesc("", groupKeySqlType, origCD.getPrecision(),
                origCD.getScale(), origCD.getNullable());
        sf.setColDesc(groupKeyColDesc);
        colDescs[0] = sf;

        SpecFormulaGroupName sfgn = new SpecFormulaGroupName(sfInfo);
        // The name formula reads the derived key column, not the original, so names follow the
        // computed groups.
        sfgn.setTarget(groupKeyColDesc);
        // 修改SpecFormulaGroupName的默认GroupName类型
        int sqlType = groupKeyColDesc.getSqlType();
        int precision = groupKeyColDesc.getPrecision();
        int scale = groupKeyColDesc.getScale();
        // String ranges keep the key's SQL type with the configured length as precision. Every
        // other range gets a VARCHAR of precision 254 and scale 0, because its group names are
        // text even when the key is numeric or a date.
        if (sfInfo instanceof SpecFormulaString) {
            precision = ((SpecFormulaString) sfInfo).getLength();
        } else {
            sqlType = Types.VARCHAR;
            precision = 254;
            scale = 0;
        }
        sfgn.setColDesc(new DbColDesc("", sqlType, precision, scale, groupKeyColDesc.getNullable()));
        colDescs[1] = sfgn;
        return colDescs;
    }
}
