/*
 * Builds adapter descriptors for report components: charts, tables, cross tabs, geographic maps
 * and multi-value containers. Each descriptor mainly carries WMetaData entries that name a column,
 * a display name and one or more format patterns. For tables, getTableAdapterInfo walks header,
 * group, footer and detail rows, and buildGroupModel recurses into nested groups, linking
 * WGroupModelImpl nodes through setNext and setPrev. Every non-measure column, linked column and
 * formula across the table goes into one root detail list that is passed down the recursion, while
 * measure columns and group names stay with their own group model. All methods are static and
 * share only the lists and maps that callers pass in; formulaMap maps an instance name to a list
 * of formula names.
 */
package com.mirevo.web.modules.component.service.util;

import chart.ChartDefinition;
import chart.ChartShowValueInfo;

import com.mirevo.web.beans.JNodeImpl;
import com.mirevo.web.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetImgProperty;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.dataservice.api.adapter.ChartInfo;
import jet.dataservice.api.adapter.CrosstabInfo;
import jet.dataservice.api.adapter.GMapInfo;
import jet.dataservice.api.adapter.MVContainerInfo;
import jet.dataservice.api.adapter.TableInfo;
import jet.dataservice.api.adapter.WMetaData;
import jet.dataservice.impl.adapter.ChartInfoImpl;
import jet.dataservice.impl.adapter.CrosstabInfoImpl;
import jet.dataservice.impl.adapter.GMapInfoImpl;
import jet.dataservice.impl.adapter.MVContainerInfoImpl;
import jet.dataservice.impl.adapter.TableInfoImpl;
import jet.dataservice.impl.adapter.WGroupModelImpl;
import jet.dataservice.impl.adapter.WMetaDataImpl;
import jet.dataservice.impl.adapter.chart.ChartColumnDesc;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptCTHdDBTitleField;
import jet.report.JetRptCTHdLabelField;
import jet.report.JetRptCTHdTextField;
import jet.report.JetRptDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptField;
import jet.report.JetRptMultiValueContainer;
import jet.report.JetRptObject;
import jet.report.JetRptSystemField;
import jet.report.chart.JetRptChartPlatform;
import jet.report.gmap.JetRptGMap;
import jet.report.gmap.JetRptGMarker;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.Scope;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableFooter;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupColumn;
import jet.report.table.JetRptTableGroupFooter;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableHeader;
import jet.report.table.JetRptTableRowObject;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.MeasureInfo;
import jet.universe.businesslogic.impl.DataElement;

/**
 * Has no fields, so results depend only on the arguments and the report objects passed in.
 */
public class AdapterInfoTool {
   /**
    * Fills a ChartInfoImpl from the chart's ChartDefinition and its runtime properties: value
    * metadata, one column descriptor per show-value entry, category and series descriptors, sort
    * settings, formulas from the whole chart subtree, condition values and motion metadata. The
    * SortCategory and SortSeries property values are cast to Number and unboxed, so they must hold
    * numbers.
    */
   public static ChartInfo getChartAdapterInfo(JetRptChartPlatform chart, Map formulaMap, Map conditionValues) {
      ChartInfoImpl ci = new ChartInfoImpl();
      ChartDefinition ctd = chart.getChartDefinition();
      ArrayList values = new ArrayList();
      Vector vector = (Vector)chart.getPropertyByName("RuntimeValue").getNormalObject();
      // A null RuntimeValue vector counts as empty, which leaves seriesGroups null and the values
      // list empty.
      int size = vector == null ? 0 : vector.size();
      String[] seriesGroups = null;
      if (size > 0) {
         seriesGroups = new String[size];

         for(int vi = 0; vi < size; ++vi) {
            seriesGroups[vi] = (String)vector.get(vi);
            // Each runtime value name serves as both the column name and the name, with meta type
            // 1 and a null pattern.
            values.add(createMetaData(1, seriesGroups[vi], seriesGroups[vi], (String)null));
         }
      }

      ci.setValues(values);
      List showValueList = ctd.getShowValueInfoList();
      int valueNum = showValueList.size();
      // The category check runs last, so it overrides the series check: series and category give
      // 3, category only gives 2, and no category gives 1 even when a series exists.
      int columnIndex = 2;
      if (ctd.getSeries() != null) {
         columnIndex = 3;
      }

      if (ctd.getCategory() == null) {
         columnIndex = 1;
      }

      // Sized to the show-value count; an entry whose value type is not 0, 1 or 2 matches no
      // branch and stays null in the array.
      ChartColumnDesc[] chartColumnDesc = new ChartColumnDesc[valueNum];

      for(int i = 0; i < valueNum; ++i) {
         ChartShowValueInfo vserver = (ChartShowValueInfo)showValueList.get(i);
         int valueTypeServer = vserver.getValueType();
         if (valueTypeServer == 0) {
            // Type 0 uses the original name as the alias with scope 0. Types 2 and 1 use the
            // display name for both names with scope 1.
            chartColumnDesc[i] = createColumnDesc(vserver.getValueOrignName(), vserver.getValueDisplayName(), columnIndex, 2, valueTypeServer, 0, (double)0.0F);
         } else if (valueTypeServer == 2) {
            chartColumnDesc[i] = createColumnDesc(vserver.getValueDisplayName(), vserver.getValueDisplayName(), columnIndex, 2, valueTypeServer, 1, (double)0.0F);
         } else if (valueTypeServer == 1) {
            // For value type 1 the original-name slot holds numeric text, which is parsed as the
            // average constant; text that is not a number throws NumberFormatException.
            String avg = vserver.getValueOrignName();
            double avgVal = Double.parseDouble(avg);
            chartColumnDesc[i] = createColumnDesc(vserver.getValueDisplayName(), vserver.getValueDisplayName(), columnIndex, 2, valueTypeServer, 1, avgVal);
         }
      }

      ci.setValuesDesc(chartColumnDesc);
      ci.setEncodingX((String)chart.getPropertyByName("GroupValueFormat").getObject());
      ci.setEncodingZ((String)chart.getPropertyByName("SeriesValueEncoding").getObject());
      // Reused first for the category name and then for the series name.
      String catelog;
      if (ctd.getCategory() != null) {
         catelog = ctd.getCategory();
         Vector cateVector = (Vector)chart.getPropertyByName("RuntimeCategory").getNormalObject();
         String categoryName = "";
         if (cateVector != null && cateVector.size() > 0) {
            // Only the first runtime category entry is used, upper-cased; the name stays an empty
            // string when the vector is null or empty.
            categoryName = ((String)cateVector.elementAt(0)).toUpperCase();
         }

         ci.setCategory(createMetaData(1, categoryName, categoryName, (String)null));
         // Category descriptor: column index 1, type 0, value type -1, scope 0.
         ci.setCategoryDesc(createColumnDesc(catelog, categoryName, 1, 0, -1, 0, (double)0.0F));
      } else {
         // A category metadata entry is set even with no category, with a null column name and a
         // null name.
         ci.setCategory(createMetaData(1, (String)null, (String)null, (String)null));
      }

      if (ctd.getSeries() != null) {
         catelog = ctd.getSeries();
         Vector groupVector = (Vector)chart.getPropertyByName("RuntimeSeries").getNormalObject();
         String seriesName = "";
         if (groupVector != null && groupVector.size() > 0) {
            seriesName = ((String)groupVector.elementAt(0)).toUpperCase();
         }

         ci.setSeries(createMetaData(1, seriesName, seriesName, (String)null));
         // Series descriptor: column index 2, type 1, value type -1, scope 0.
         ci.setSeriesDesc(createColumnDesc(catelog, seriesName, 2, 1, -1, 0, (double)0.0F));
      }

      ci.set3DData(ctd.is3DEffect());
      ci.setDetail(ctd.isDetail());
      Number number = (Number)chart.getPropertyByName("SortCategory").getObject();
      int sortCate = number.intValue();
      number = (Number)chart.getPropertyByName("SortSeries").getObject();
      int sortSeries = number.intValue();
      ci.setSortX(sortCate);
      ci.setSortZ(sortSeries);
      // Collects formulas recursively from the chart and its descendants as type 2 entries; the
      // boolean result is not needed here.
      ArrayList formulas = new ArrayList();
      addFormulaMetas(chart, formulas, formulaMap);
      ci.setFormulaMetas(formulas);
      ci.setConditionValueObject(conditionValues);
      ci.setUseSysTime(ctd.isUsedSystemRefreshTimeForCategory());
      ci.setMotionChart(ctd.isMotionChart());
      ctd.getMotionField();
      // Motion metadata is set in every case; its name is the upper-cased first RuntimeMotion
      // entry, or an empty string when there is none.
      Vector motionVector = (Vector)chart.getPropertyByName("RuntimeMotion").getNormalObject();
      String motionName = "";
      if (motionVector != null && motionVector.size() > 0) {
         motionName = ((String)motionVector.elementAt(0)).toUpperCase();
      }

      ci.setMotion(createMetaData(1, motionName, motionName, (String)null));
      return ci;
   }

   /**
    * Builds TableInfoImpl with a root group model. Header and footer rows add their group-scoped
    * metadata to groupMetaDatas. Every row and nested group adds non-measure columns, linked
    * columns and formulas to the one rootDetailMetaDatas list. Each group child is linked as the
    * root's next model.
    */
   public static TableInfo getTableAdapterInfo(JetRptNewTable table, Map formulaMap, Set linkedColumns, JNodeImpl.ResourceMap rm) {
      TableInfoImpl ti = new TableInfoImpl();
      // The canExpandData value is cast to Boolean and unboxed, so it must be a non-null Boolean.
      boolean expandable = (Boolean)table.getPropertyByName("canExpandData").getObject();
      ti.setExpandable(expandable);
      if (expandable) {
         // Counts the group panels whose isExpandData is set; for example, three panels with two
         // expanding give level 2.
         int groupLowestLevel = countExpandedGroups(table);
         ti.setLowestGroupLevel(groupLowestLevel);
      }

      boolean hasDetail = hasVisibleDetail(table);
      ti.setHasDetail(hasDetail);
      WGroupModelImpl rootModel = new WGroupModelImpl();
      ti.setGroupModel(rootModel);
      ArrayList groupMetaDatas = new ArrayList();
      // The list is attached before it is filled; later adds go into the same list object the
      // model holds.
      rootModel.setGroupMetaDatas(groupMetaDatas);
      ArrayList rootDetailMetaDatas = new ArrayList();
      List list = table.getChildren();
      int listSize = list.size();

      for(int i = 0; i < listSize; ++i) {
         JetRptObject rbj = (JetRptObject)list.get(i);
         if ((Object)rbj instanceof JetRptTableHeader) {
            addRowObjectInfo(table, (JetRptTableRowObject)rbj, rootModel, rootDetailMetaDatas, groupMetaDatas, formulaMap, linkedColumns, true, rm);
         } else if ((Object)rbj instanceof JetRptTableGroup) {
            WGroupModelImpl kid = buildGroupModel(table, (JetRptTableGroup)rbj, rootDetailMetaDatas, formulaMap, linkedColumns, rm);
            rootModel.setNext(kid);
            kid.setPrev(rootModel);
         } else if ((Object)rbj instanceof JetRptTableFooter) {
            addRowObjectInfo(table, (JetRptTableRowObject)rbj, rootModel, rootDetailMetaDatas, groupMetaDatas, formulaMap, linkedColumns, false, rm);
         } else if ((Object)rbj instanceof JetRptTableDetail) {
            addDetailInfo(table, rbj, rootDetailMetaDatas, groupMetaDatas, formulaMap, linkedColumns, rm);
            // The detail list is attached to the root only when a detail child exists, although
            // header and footer rows add to that same list either way.
            rootModel.setDetailMetaDatas(rootDetailMetaDatas);
         }
      }

      return ti;
   }

   /**
    * True as soon as any descendant detail row is neither invisible nor suppressed; false when
    * there are no detail rows or all are hidden.
    */
   private static boolean hasVisibleDetail(JetRptNewTable table) {
      List details = new ArrayList();
      ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(table, JetRptTableDetail.class, details);
      int size = details.size();
      if (size == 0) {
         return false;
      } else {
         for(int i = 0; i < size; ++i) {
            JetRptTableDetail my = (JetRptTableDetail)details.get(i);
            if (!my.invisible.get() && !my.suppressed.get()) {
               return true;
            }
         }

         return false;
      }
   }

   /**
    * Checks the columns of the cells related to the row. Each group column that holds a group-name
    * system field contributes its bind group level plus one, and the largest such value is
    * returned. Returns -1 when no column qualifies; for example, bound levels 0 and 2 give 3.
    */
   private static int findGroupLowestLevel(JetRptNewTable table, JetRptTableRowObject rbj) {
      int lowestLevel = -1;
      List list = table.getRelatedTableCells(rbj);
      int listSize = list.size();

      for(int i = 0; i < listSize; ++i) {
         JetRptTableCell tableCell = (JetRptTableCell)list.get(i);
         JetRptTableColumn tableColumn = table.getTableColumn(tableCell.getXIndex());
         if ((Object)tableColumn instanceof JetRptTableGroupColumn) {
            List fields = new ArrayList();
            ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(tableColumn, JetRptSystemField.class, fields);
            int fieldSize = fields.size();

            for(int j = 0; j < fieldSize; ++j) {
               Object fb = fields.get(j);
               // field type 9 marks the group-name system field
               if (fb instanceof JetRptSystemField && ((JetRptSystemField)fb).getFieldType() == 9) {
                  JetRptTableGroupColumn tgc = (JetRptTableGroupColumn)(Object)tableColumn;
                  int bindGroupLevel = tgc.getBindGroupLevel();
                  int val = bindGroupLevel + 1;
                  if (val > lowestLevel) {
                     lowestLevel = val;
                  }
                  // Stops at the first matching field, so each column is counted once.
                  break;
               }
            }
         }
      }

      return lowestLevel;
   }

   private static int countExpandedGroups(JetRptNewTable table) {
      int result = 0;
      List groupPanels = table.getGroupPanels();
      int size = groupPanels == null ? 0 : groupPanels.size();

      for(int i = 0; i < size; ++i) {
         JetRptTableGroup tg = (JetRptTableGroup)groupPanels.get(i);
         if (tg.isExpandData.booleanValue()) {
            ++result;
         }
      }

      return result;
   }

   /**
    * Reports whether a row carries detail-level content. It returns true at the first field that
    * is a non-measure DB field, has a link column not in linkedColumns, or has formulas stored
    * under its instance name. Failing those, it checks formulas stored under the row's own direct
    * instance name.
    */
   private static boolean hasDetailData(JetRptNewTable table, JetRptTableRowObject rbj, Map formulaMap, Set linkedColumns, JNodeImpl.ResourceMap rm) {
      List fields = new ArrayList();
      ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(rbj, JetRptField.class, fields);
      int size = fields.size();
      JetRptField field = null;

      for(int i = 0; i < size; ++i) {
         field = (JetRptField)fields.get(i);
         if (field instanceof JetRptDBField && !isMeasureField((JetRptDBField)field)) {
            return true;
         }

         ArrayList tempList = new ArrayList();
         // Only the boolean is used; the metadata gathered into tempList is discarded.
         boolean has = addLinkedColumns(field, tempList, linkedColumns, rm);
         if (has) {
            return true;
         }

         List list = (List)formulaMap.get(field.getInstName());
         if (list != null && list.size() > 0) {
            return true;
         }
      }

      List rowFormulas = (List)formulaMap.get(rbj.getInstNameDirectly());
      if (rowFormulas != null && rowFormulas.size() > 0) {
         return true;
      } else {
         return false;
      }
   }

   /**
    * Metadata is collected first. The row's group level and detail flag are then stored in the
    * header or footer slots of gm, depending on the header flag.
    */
   private static void addRowObjectInfo(JetRptNewTable table, JetRptTableRowObject rbj, WGroupModelImpl gm, List trd, List grd, Map formulaMap, Set linkedColumns, boolean header, JNodeImpl.ResourceMap rm) {
      addDetailInfo(table, rbj, trd, grd, formulaMap, linkedColumns, rm);
      int level = findGroupLowestLevel(table, rbj);
      boolean has = hasDetailData(table, rbj, formulaMap, linkedColumns, rm);
      if (header) {
         gm.setGroupLowestLevelInHeader(level);
         gm.setExistedDetailInfoInHeader(has);
      } else {
         gm.setGroupLowestLevelInFooter(level);
         gm.setExistedDetailInfoInFooter(has);
      }

   }

   /**
    * Creates a model for one report group, with its own group-metadata list and a level one above
    * the report group level, so report level 0 becomes 1. Header, footer and detail rows add
    * detail columns to the shared root list. A nested group recurses and becomes this model's
    * next.
    */
   private static WGroupModelImpl buildGroupModel(JetRptNewTable table, JetRptTableGroup rbj, List rootDetailMetaDatas, Map formulaMap, Set linkedColumns, JNodeImpl.ResourceMap rm) {
      WGroupModelImpl gm = new WGroupModelImpl();
      List list = rbj.getChildren();
      ArrayList detailMetaDatas = new ArrayList();
      gm.setGroupMetaDatas(detailMetaDatas);
      gm.setGroupLevel(rbj.getGroupLevel() + 1);
      int listSize = list.size();

      for(int i = 0; i < listSize; ++i) {
         JetRptObject rcs = (JetRptObject)list.get(i);
         if ((Object)rcs instanceof JetRptTableGroupHeader) {
            addRowObjectInfo(table, (JetRptTableRowObject)rcs, gm, rootDetailMetaDatas, detailMetaDatas, formulaMap, linkedColumns, true, rm);
         } else if ((Object)rcs instanceof JetRptTableGroupFooter) {
            addRowObjectInfo(table, (JetRptTableRowObject)rcs, gm, rootDetailMetaDatas, detailMetaDatas, formulaMap, linkedColumns, false, rm);
         } else if ((Object)rcs instanceof JetRptTableDetail) {
            addDetailInfo(table, rcs, rootDetailMetaDatas, detailMetaDatas, formulaMap, linkedColumns, rm);
            // The group's detail list is the shared root list, not a per-group copy.
            gm.setDetailMetaDatas(rootDetailMetaDatas);
         } else if ((Object)rcs instanceof JetRptTableGroup) {
            WGroupModelImpl kid = buildGroupModel(table, (JetRptTableGroup)rcs, rootDetailMetaDatas, formulaMap, linkedColumns, rm);
            gm.setNext(kid);
            kid.setPrev(gm);
         }
      }

      // The group-name system field becomes type 8 metadata, using its instance name as both
      // column name and name.
      JetRptSystemField srs = ObjectLogicFactory.getTableLogic().getGroupName(rbj);
      if (srs != null) {
         JetString fp = (JetString)srs.getPropertyByName("Format");
         String format = (String)fp.getObject();
         WMetaDataImpl wmd = (WMetaDataImpl)createMetaData(8, srs.getInstName(), srs.getInstName(), format);
         if (format != null && format.trim().length() > 0 && !format.equalsIgnoreCase("XXXXXXXXX...")) {
            // With a non-blank format other than "XXXXXXXXX...", an empty pattern is added after
            // the format, so the patterns read [format, ""].
            wmd.addPattern("");
         }

         gm.setGroupMetaData(wmd);
      }

      return gm;
   }

   /**
    * Sorts DB fields by whether they are measures: measures go to detailMetaDatas as type 4, all
    * others to rootDetailMetaDatas as type 1. Every field, DB or not, then adds its linked columns
    * to the root list. Formulas from rbj's whole subtree are appended last as type 2 entries,
    * without the duplicate check that addMetaData performs.
    */
   private static void addDetailInfo(JetRptNewTable table, JetRptObject rbj, List rootDetailMetaDatas, List detailMetaDatas, Map formulaMap, Set linkedColumns, JNodeImpl.ResourceMap rm) {
      List fields = new ArrayList();
      ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(rbj, JetRptField.class, fields);
      int size = fields.size();

      for(int i = 0; i < size; ++i) {
         JetRptField field = (JetRptField)fields.get(i);
         if (field instanceof JetRptDBField) {
            JetRptDBField dbField = (JetRptDBField)field;
            String columnName = dbField.runtimeColumnName.get();
            String name = field.getInstNameDirectly();
            JetString fp = (JetString)field.getPropertyByName("Format");
            String format = (String)fp.getObject();
            // measure fields go to the second list, all others to the first
            if (isMeasureField((JetRptDBField)field)) {
               addMetaData(4, columnName, name, format, detailMetaDatas);
               if (format != null && format.trim().length() > 0 && !format.equalsIgnoreCase("XXXXXXXXX...")) {
                  // The same column name already exists, so addMetaData only adds an empty pattern
                  // to that entry and the type 1 argument has no effect. For example, format
                  // "#,##0" gives patterns ["#,##0", ""].
                  addMetaData(1, columnName, name, "", detailMetaDatas);
               }
            } else {
               addMetaData(1, columnName, name, format, rootDetailMetaDatas);
               if (format != null && format.trim().length() > 0 && !format.equalsIgnoreCase("XXXXXXXXX...")) {
                  addMetaData(1, columnName, name, "", rootDetailMetaDatas);
               }
            }
         }

         addLinkedColumns(field, rootDetailMetaDatas, linkedColumns, rm);
      }

      addFormulaMetas(rbj, rootDetailMetaDatas, formulaMap);
   }

   /**
    * Adds a type 1 entry, with null name and pattern, for each link column name (the pair's R
    * value) from TemplateKit that does not appear in linkedColumns. The comparison ignores case.
    * Returns true if any name was added, even when addMetaData merged it into an existing entry.
    */
   private static boolean addLinkedColumns(JetRptField field, List rootDetailMetaDatas, Set linkedColumns, JNodeImpl.ResourceMap rm) {
      boolean result = false;
      Iterator iter = TemplateKit.getLinkColumnNames(field, rm).iterator();
      List columnNames = new ArrayList();

      for(Object linkedColumn : linkedColumns) {
         // The upper-cased copy is rebuilt on every call so the lookup below ignores case.
         columnNames.add(((String)linkedColumn).toUpperCase());
      }

      while(iter.hasNext()) {
         Pair pair = (Pair)iter.next();
         String name = (String)pair.R;
         if (!columnNames.contains(name.toUpperCase())) {
            addMetaData(1, name, (String)null, (String)null, rootDetailMetaDatas);
            result = true;
         }
      }

      return result;
   }

   /**
    * Turns each formula found recursively under rbj into a type 2 entry, using the formula name as
    * both column name and name. Returns whether any formula was found.
    */
   private static boolean addFormulaMetas(JetRptObject rbj, List detailMetaDatas, Map formulaMap) {
      List list = getFormulas(rbj, formulaMap, true);
      int listSize = list == null ? 0 : list.size();

      for(int j = 0; j < listSize; ++j) {
         String formulaName = (String)list.get(j);
         detailMetaDatas.add(createMetaData(2, formulaName, formulaName, (String)null));
      }

      return listSize != 0;
   }

   /**
    * Merges entries by column name, ignoring case, and the first match wins. On a match, the
    * format is added as a new pattern unless an equal pattern already exists; null matches only
    * null, and other patterns compare ignoring case. The metaType and name of a merging call are
    * dropped. For example, existing ["0.00"] plus "0.00" is unchanged, while plus "" gives
    * ["0.00", ""].
    */
   private static void addMetaData(int metaType, String columnName, String name, String format, List detailMetaDatas) {
      WMetaData sameColumnNameMetaData = null;
      int metaDataSize = detailMetaDatas.size();

      WMetaData tmd;
      for(int k = 0; k < metaDataSize; ++k) {
         tmd = (WMetaData)detailMetaDatas.get(k);
         // Calls equalsIgnoreCase on columnName, so columnName must be non-null.
         if (columnName.equalsIgnoreCase(tmd.getColumnName())) {
            sameColumnNameMetaData = tmd;
            break;
         }
      }

      if (sameColumnNameMetaData != null) {
         List formats = sameColumnNameMetaData.getPatterns();
         boolean existed = false;
         int formatSize = formats.size();

         for(int m = 0; m < formatSize; ++m) {
            String tmS = (String)formats.get(m);
            if (tmS == null) {
               if (format == null) {
                  existed = true;
                  break;
               }
            } else if (tmS.equalsIgnoreCase(format)) {
               existed = true;
               break;
            }
         }

         if (!existed) {
            ((WMetaDataImpl)sameColumnNameMetaData).addPattern(format);
         }
      } else {
         tmd = createMetaData(metaType, columnName, name, format);
         detailMetaDatas.add(tmd);
      }

   }

   /**
    * Resolves the field's business-layer column name in a scope built from its nearest matching
    * data-container ancestor. The field is a measure only if the resolved node is a MeasureInfo;
    * any other node, or null, gives false.
    */
   private static boolean isMeasureField(JetRptDBField dbField) {
      Scope scope = null;
      String col = dbField.blColumnName.get();
      JetRptDataContainer parent = (JetRptDataContainer)TemplateKit.getMatchedParentComponent(dbField, TemplateKit.DCs);
      scope = DataKit.buildBusinessScope(parent);
      Object element = scope.getBLNodeByBLQualifyName(col);
      return element instanceof MeasureInfo;
   }

   /**
    * Each new entry starts with exactly one pattern and one name, added as given even when they
    * are null.
    */
   private static WMetaData createMetaData(int metaType, String columnName, String name, String format) {
      WMetaDataImpl impl = new WMetaDataImpl();
      impl.setMetaType(metaType);
      impl.setColumnName(columnName);
      impl.addPattern(format);
      impl.addName(name);
      return impl;
   }

   /**
    * Copies the formulas stored under jo's direct instance name. When recursive is true and jo is
    * containable, it appends each child's formulas depth first in child order. A missing key
    * yields an empty list and the result is never null. The result is a fresh list, so adding to
    * it does not change the lists in formulaMap.
    */
   public static List getFormulas(JetObject jo, Map formulaMap, boolean recursive) {
      List list = new ArrayList();
      List tempList = (List)formulaMap.get(jo.getInstNameDirectly());
      if (tempList == null) {
         tempList = new ArrayList();
      }

      list.addAll(tempList);
      if (!recursive) {
         return list;
      }

      if (jo instanceof JetContainable) {
         List children = ((JetContainable)jo).getChildren();
         int size = children.size();

         for(int i = 0; i < size; ++i) {
            List childFormulas = getFormulas((JetObject)children.get(i), formulaMap, recursive);
            if (childFormulas != null) {
               list.addAll(childFormulas);
            }
         }
      }

      return list;
   }

   /**
    * Walks the cross tab's direct children once. Title, total and label texts go into Vectors
    * indexed by depth, and row and column DB fields become type 0 metadata indexed by depth.
    * Aggregate fields are grouped by index, and each x/y depth pair gets a pattern position.
    */
   public static CrosstabInfo getCrosstabAdapterInfo(JetRptCTCrossTab table, Map formulaMap) {
      CrosstabInfoImpl ci = new CrosstabInfoImpl();
      ci.setBoundaryValue(table.boundaryValue.intValue());
      ci.setColumnTotalOnLeft(table.columnTotalOnLeft.booleanValue());
      ci.setRepeatAgg(table.repeatAgg.booleanValue());
      ci.setRowTotalOnTop(table.rowTotalOnTop.booleanValue());
      Vector columnTotalTexts = new Vector();
      ci.setColumnTotalTexts(columnTotalTexts);
      Vector rowTotalTexts = new Vector();
      ci.setRowTotalTexts(rowTotalTexts);
      Vector columnTitleTexts = new Vector();
      ci.setColumnTitleTexts(columnTitleTexts);
      Vector rowTitleTexts = new Vector();
      ci.setRowTitleTexts(rowTitleTexts);
      Vector aggLabelTexts = new Vector();
      ci.setAggLabelTexts(aggLabelTexts);
      Vector rowMetas = new Vector();
      ci.setRowMetas(rowMetas);
      Vector aggMetas = new Vector();
      ci.setAggMetas(aggMetas);
      Vector columnMetas = new Vector();
      ci.setColumnMetas(columnMetas);
      Map depth2Pattern = new HashMap();
      ci.setDepth2Pattern(depth2Pattern);
      Vector objs = table.getChildren();
      int size = objs.size();

      int depth;
      String key;
      for(int i = 0; i < size; ++i) {
         Object obj = objs.get(i);
         if (obj instanceof JetRptCTHdDBTitleField) {
            JetRptCTHdDBTitleField st = (JetRptCTHdDBTitleField)obj;
            depth = st.depth.intValue();
            if (st.isXheader.booleanValue()) {
               if (columnTitleTexts.size() < depth + 1) {
                  // setSize grows the vector with null slots so a depth can be set directly; for
                  // example, a title at depth 2 alone gives [null, null, text].
                  columnTitleTexts.setSize(depth + 1);
               }

               columnTitleTexts.set(st.depth.intValue(), st.text.get());
            } else {
               if (rowTitleTexts.size() < depth + 1) {
                  rowTitleTexts.setSize(depth + 1);
               }

               rowTitleTexts.set(st.depth.intValue(), st.text.get());
            }
         } else if (obj instanceof JetRptCTHdLabelField) {
            JetRptCTHdLabelField sl = (JetRptCTHdLabelField)obj;
            int index = sl.index.intValue();
            Vector v = null;
            // aggLabelTexts holds one inner Vector per label index, and each inner Vector is
            // indexed by depth. A new inner vector is created when the index slot is beyond the
            // end or holds null.
            if (aggLabelTexts.size() < index + 1) {
               v = new Vector();
               aggLabelTexts.setSize(index + 1);
               aggLabelTexts.set(index, v);
            } else {
               v = (Vector)aggLabelTexts.get(index);
               if (v == null) {
                  v = new Vector();
                  aggLabelTexts.set(index, v);
               }
            }

            depth = sl.depth.intValue();
            if (v.size() < depth + 1) {
               v.setSize(depth + 1);
            }

            v.set(depth, sl.text.get());
         } else if (obj instanceof JetRptCTHdTextField) {
            JetRptCTHdTextField dt = (JetRptCTHdTextField)obj;
            depth = dt.depth.intValue();
            if (dt.isXheader.booleanValue()) {
               if (columnTotalTexts.size() < depth + 1) {
                  columnTotalTexts.setSize(depth + 1);
               }

               columnTotalTexts.set(dt.depth.intValue(), dt.text.get());
            } else {
               if (rowTotalTexts.size() < depth + 1) {
                  rowTotalTexts.setSize(depth + 1);
               }

               rowTotalTexts.set(depth, dt.text.get());
            }
         }

         String formatName;
         String beenAddedName;
         String existingPattern;
         WMetaDataImpl meta;
         int patternIndex;
         // These checks sit outside the else-if chain above, so they run for every child whatever
         // the earlier branches matched.
         if (obj instanceof JetRptCTHdDBField) {
            JetRptCTHdDBField db = (JetRptCTHdDBField)obj;
            depth = db.depth.intValue();
            if (db.isXheader.booleanValue()) {
               if (columnMetas.size() < depth + 1) {
                  columnMetas.setSize(depth + 1);
               }

               formatName = (String)((JetString)db.getPropertyByName("Format")).getObject();
               beenAddedName = db.getInstNameDirectly();
               // A later header field at the same depth replaces the earlier metadata.
               meta = (WMetaDataImpl)createMetaData(0, db.runtimeColumnName.get(), beenAddedName, formatName);
               if (formatName != null && formatName.trim().length() > 0 && !formatName.equalsIgnoreCase("XXXXXXXXX...")) {
                  meta.addPattern("");
               }

               columnMetas.set(depth, meta);
            } else {
               if (rowMetas.size() < depth + 1) {
                  rowMetas.setSize(depth + 1);
               }

               formatName = (String)((JetString)db.getPropertyByName("Format")).getObject();
               beenAddedName = db.getInstNameDirectly();
               meta = (WMetaDataImpl)createMetaData(0, db.runtimeColumnName.get(), beenAddedName, formatName);
               if (formatName != null && formatName.trim().length() > 0 && !formatName.equalsIgnoreCase("XXXXXXXXX...")) {
                  meta.addPattern("");
               }

               rowMetas.set(depth, meta);
            }
         }

         // The first aggregate at an index creates the metadata, so its pattern position is 0.
         // Later ones at that index add their pattern when it is non-blank and not "XXXXXXXXX...",
         // then take the last pattern position. For example, index 0 at depths 0_0 with format A
         // and then 1_0 with format B gives patterns [A, B] and depth2Pattern {"0_0":"0",
         // "1_0":"1"}.
         if (obj instanceof JetRptCTAggField) {
            JetRptCTAggField ag = (JetRptCTAggField)obj;
            int index = ag.index.intValue();
            key = ag.xdepth.intValue() + "_" + ag.ydepth.intValue();
            existingPattern = (String)depth2Pattern.get(key);
            patternIndex = 0;
            if (aggMetas.size() < index + 1) {
               aggMetas.setSize(index + 1);
            }

            String pattern = (String)((JetString)ag.getPropertyByName("Format")).getObject();
            String instName = ag.getInstNameDirectly();
            meta = (WMetaDataImpl)aggMetas.get(index);
            if (meta == null) {
               meta = (WMetaDataImpl)createMetaData(0, ag.runtimeColumnName.get(), instName, pattern);
               patternIndex = 0;
            } else {
               if (pattern != null && pattern.trim().length() > 0 && !pattern.equalsIgnoreCase("XXXXXXXXX...")) {
                  meta.addPattern(pattern);
               }

               // When the new pattern is skipped, this points at whichever pattern is currently
               // last.
               patternIndex = meta.getPatterns().size() - 1;
            }

            // keep the first pattern index registered for this x/y depth
            if (existingPattern == null) {
               depth2Pattern.put(key, String.valueOf(patternIndex));
            }

            aggMetas.set(index, meta);
         }
      }

      // Formulas are collected from the whole cross tab subtree.
      ArrayList formulas = new ArrayList();
      addFormulaMetas(table, formulas, formulaMap);
      ci.setFormulaMetas(formulas);

      // Gives each aggregate an empty-string pattern if it lacks one, like the extra empty pattern
      // that header and detail fields get when formatted.
      for(Object aggMeta : aggMetas) {
         List patterns = ((WMetaData)aggMeta).getPatterns();
         if (!patterns.contains("")) {
            patterns.add("");
         }
      }

      return ci;
   }

   /**
    * Builds a root group model whose detail list holds the map's formulas. Each direct marker
    * child, and recursively its nested markers, hangs a child group off the model. The business
    * scope is built once from the map and shared by all markers.
    */
   public static GMapInfo getGMapInfo(JetRptGMap map, Map formulaMap) {
      GMapInfoImpl ai = new GMapInfoImpl();
      List list = map.getChildren();
      Scope scope = DataKit.buildBusinessScope(map);
      ArrayList detailMetaDatas = new ArrayList();
      WGroupModelImpl gm = new WGroupModelImpl();
      gm.setDetailMetaDatas(detailMetaDatas);
      int listSize = list == null ? 0 : list.size();

      for(int i = 0; i < listSize; ++i) {
         Object rbj = list.get(i);
         if (rbj instanceof JetRptGMarker) {
            JetRptGMarker chld = (JetRptGMarker)rbj;
            buildMarkerModel(chld, scope, gm);
         }
      }

      ai.setDicName(map.getGeographicdata());
      ai.setGroupModel(gm);
      addFormulaMetas(map, detailMetaDatas, formulaMap);
      return ai;
   }

   /**
    * Resolves the marker's business-layer column: a data element gives its mapping name, an
    * on-the-fly formula gives its formula name, and anything else leaves the name null. It creates
    * a child group one level deeper and fills its attributes, with each visual property stored
    * either under its plain key or, when changed, under a ChangeBy_ key. Nested markers recurse
    * under the child.
    */
   private static void buildMarkerModel(JetRptGMarker marker, Scope scope, WGroupModelImpl gm) {
      String bl = marker.blColumnName.get();
      String columnName = null;
      BLNode node = DataKit.getBLNode(scope, bl);
      if (node instanceof DataElement) {
         DataElement de = (DataElement)node;
         columnName = de.getRefMappingName();
      } else if (node instanceof JetRptFlyFormula) {
         JetRptFlyFormula rff = (JetRptFlyFormula)node;
         columnName = rff.getJetUFormula().name.get();
      }

      WGroupModelImpl childGroup = new WGroupModelImpl();
      // Each sibling marker call sets gm's next again, so gm links to the last marker processed.
      gm.setNext(childGroup);
      childGroup.setGroupLevel(gm.getGroupLevel() + 1);
      Properties attrs = new Properties();
      childGroup.setAttributes(attrs);
      attrs.setProperty("instName", marker.getInstName());
      JetImgProperty iconURL = marker.getImageProperty();
      String val = getChangedValue(iconURL);
      if (val != null) {
         // A changed value is stored only under the prefixed key; for example, a runtime change on
         // the image gives "ChangeBy_iconURL", and "iconURL" is not set.
         attrs.setProperty(changedKey("iconURL"), val);
      } else {
         attrs.setProperty("iconURL", (String)iconURL.get());
      }

      JetUnitNumber w = (JetUnitNumber)marker.getPropertyByName("ImageWidth");
      val = getChangedValue(w);
      if (val != null) {
         attrs.setProperty(changedKey("iconW"), val);
      } else {
         // Index 0 of the unit size array is used for width and index 1 for height, both here and
         // for the shadow below.
         attrs.setProperty("iconW", String.valueOf(marker.getImageSizeInUnit()[0]));
      }

      JetUnitNumber h = (JetUnitNumber)marker.getPropertyByName("ImageHeight");
      val = getChangedValue(h);
      if (val != null) {
         attrs.setProperty(changedKey("iconH"), val);
      } else {
         attrs.setProperty("iconH", String.valueOf(marker.getImageSizeInUnit()[1]));
      }

      JetImgProperty shadowURL = marker.getShadowProperty();
      val = getChangedValue(shadowURL);
      if (val != null) {
         attrs.setProperty(changedKey("shadowURL"), val);
      } else {
         attrs.setProperty("shadowURL", (String)shadowURL.get());
      }

      JetUnitNumber sw = (JetUnitNumber)marker.getPropertyByName("ShadowWidth");
      val = getChangedValue(sw);
      if (val != null) {
         attrs.setProperty(changedKey("shadowW"), val);
      } else {
         attrs.setProperty("shadowW", String.valueOf(marker.getShadowSizeInUnit()[0]));
      }

      JetUnitNumber sh = (JetUnitNumber)marker.getPropertyByName("ShadowHeight");
      val = getChangedValue(sh);
      if (val != null) {
         attrs.setProperty(changedKey("shadowH"), val);
      } else {
         attrs.setProperty("shadowH", String.valueOf(marker.getShadowSizeInUnit()[1]));
      }

      JetString markTip = (JetString)marker.getPropertyByName("MarkTip");
      val = getChangedValue(markTip);
      if (val != null) {
         attrs.setProperty(changedKey("MarkTip"), val);
      } else {
         attrs.setProperty("MarkTip", (String)markTip.get());
      }

      JetString location = (JetString)marker.getPropertyByName("Location");
      val = getChangedValue(location);
      if (val != null) {
         attrs.setProperty(changedKey("Location"), val);
      } else {
         attrs.setProperty("Location", (String)location.get());
      }

      // The marker's group metadata uses type 8, with the resolved column as both column name and
      // name.
      WMetaDataImpl wmd = (WMetaDataImpl)createMetaData(8, columnName, columnName, (String)null);
      childGroup.setGroupMetaData(wmd);
      List children = marker.getChildren();
      int childCount = children == null ? 0 : children.size();

      for(int j = 0; j < childCount; ++j) {
         Object obj = children.get(j);
         if (obj instanceof JetRptGMarker) {
            JetRptGMarker cmarker = (JetRptGMarker)obj;
            buildMarkerModel(cmarker, scope, childGroup);
         }
      }

   }

   /**
    * Returns the first change source present, in this order: runtime change, format change,
    * business-layer change, other change. The value is rendered with toString, and null means the
    * property is unchanged.
    */
   private static String getChangedValue(JetProperty jp) {
      if (jp.isSetRuntimeChgBy()) {
         return jp.getRuntimeChangeBy().toString();
      } else if (jp.isChagneByFmtt()) {
         return jp.getChangeByFmtt().toString();
      } else if (jp.isChangeByBL()) {
         return jp.getChangeByBL().toString();
      } else {
         return jp.isChangeByOther() ? jp.getChangeByObject().toString() : null;
      }
   }

   /**
    * For example, "iconW" becomes "ChangeBy_iconW".
    */
   private static String changedKey(String key) {
      return "ChangeBy_" + key;
   }

   /**
    * Makes one type 1 entry for each direct DB field child, using its runtime column name,
    * instance name and format. Other children are skipped, and there is no duplicate merging.
    */
   public static MVContainerInfo getMVContainerInfo(JetRptMultiValueContainer container, Map formulaMap) {
      MVContainerInfoImpl mi = new MVContainerInfoImpl();
      List children = container.getChildren();
      int childCount = children == null ? 0 : children.size();
      List metaDatas = new ArrayList();

      for(int i = 0; i < childCount; ++i) {
         JetObject child = (JetObject)children.get(i);
         if (child instanceof JetRptDBField) {
            JetRptDBField dbField = (JetRptDBField)child;
            metaDatas.add(createMetaData(1, dbField.runtimeColumnName.get(), dbField.getInstName(), (String)((JetString)dbField.getPropertyByName("Format")).getObject()));
         }
      }

      mi.setMetaData(metaDatas);
      return mi;
   }

   /**
    * Maps the parameters as follows: name becomes the alias, displayName becomes the name, order
    * becomes the value type, and type becomes the type. Callers pass the chart value type through
    * order.
    */
   private static ChartColumnDesc createColumnDesc(String name, String displayName, int columnIndex, int type, int order, int scop, double avgValue) {
      ChartColumnDesc cd = new ChartColumnDesc();
      cd.setColumnIndex(columnIndex);
      cd.setAliasName(name);
      cd.setName(displayName);
      cd.setValueType(order);
      cd.setScope(scop);
      cd.setType(type);
      cd.setAvgConstantValue(avgValue);
      return cd;
   }
}
