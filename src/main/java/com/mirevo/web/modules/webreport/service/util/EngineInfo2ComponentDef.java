/*
 * Converts report-engine objects (charts, crosstabs, tables, geographic maps and label templates)
 * into the web layer's definition beans. Each public entry point builds a business Scope from the
 * engine object and reads its info objects or chart definition. It turns each field into a
 * FieldDef wrapping an Atom that carries display name, instance name, field type and resource
 * type, with display names resolved through DataKit lookups in that scope. The chart, crosstab,
 * table and map conversions also translate the data set's pre-filter expression through
 * ExpressionKit; when that expression cannot be read, the error is logged and the expression is
 * skipped. All methods are static and hold no state between calls.
 */
package com.mirevo.web.modules.webreport.service.util;

import chart.ChartDefinition;
import chart.ChartPropertyValues;
import chart.data.ChartTypeInfo;

import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.Atom;
import com.mirevo.web.beans.ChartDef;
import com.mirevo.web.beans.ChartValueDef;
import com.mirevo.web.beans.CrosstabDef;
import com.mirevo.web.beans.DetailDef;
import com.mirevo.web.beans.FieldDef;
import com.mirevo.web.beans.FieldTypes;
import com.mirevo.web.beans.FontDef;
import com.mirevo.web.beans.FooterDef;
import com.mirevo.web.beans.GMapDef;
import com.mirevo.web.beans.GMarkerDef;
import com.mirevo.web.beans.GroupDef;
import com.mirevo.web.beans.HeaderDef;
import com.mirevo.web.beans.LabelDef;
import com.mirevo.web.beans.ResourceTypes;
import com.mirevo.web.beans.TableDef;
import com.mirevo.web.modules.component.service.util.DataKit;
import com.mirevo.web.modules.component.service.util.ExpressionKit;
import com.mirevo.web.modules.component.service.util.TemplateKit;
import com.mirevo.web.service.Logger;

import java.awt.Color;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import jet.controls.JetUnitNumber;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.report.JRObjectTemplate;
import jet.report.JetRptCTCrossTab;
import jet.report.chart.JetRptChartPlatform;
import jet.report.gmap.JetRptGMap;
import jet.report.onTheFlyFormula.Scope;
import jet.report.specialFunc.SpecialFunction;
import jet.report.specialFunc.grpByRange.DateTimeIntervalGrpBy;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.objectInfo.CTHdFldInfo;
import jet.reportLogic.objectInfo.CTSumFldInfo;
import jet.reportLogic.objectInfo.ColumnInfo;
import jet.reportLogic.objectInfo.CrosstableInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.FooterInfo;
import jet.reportLogic.objectInfo.GMapInfo;
import jet.reportLogic.objectInfo.GMarkerInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.HeaderInfo;
import jet.reportLogic.objectInfo.SortInfo;
import jet.reportLogic.objectInfo.TableInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.MeasureInfo;
import jet.universe.businesslogic.impl.DetailInfo;

public class EngineInfo2ComponentDef {
  /**
   * Builds a ChartDef in this order: the category, series and motion groups; the Y1 value sets as
   * primary chart values; the Y2 sets as secondary ones; then the filter expression and the
   * real-time settings.
   */
  public static ChartDef getChartDef(JetRptChartPlatform chart) {
    ChartDef chartDef = new ChartDef();
    Scope bScope = DataKit.buildBusinessScope(chart);
    DataSet dataSet = ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(chart);
    ChartDefinition chartDefinition = chart.getChartDefinition();
    boolean isDetail = chartDefinition.isDetail();
    chartDef.setDetail(isDetail);

    if (chart.styleName != null)
      chartDef.setStyle(chart.styleName.toString());
    if (chart.styleInherit != null)
      chartDef.setInheritStyle(chart.styleInherit.get());
    // Index 0 supplies the category display name and index 1 the series display name, so these two
    // names come from the chart rather than from a business-layer lookup.
    String[] chararr = chart.getCategoryAndSeriesDisplayName();
    String cateGrop = chartDefinition.getCategory();

    if (cateGrop != null) {
      FieldDef field = new FieldDef();
      Atom atom = new Atom();
      atom.setDispName(chararr[0]);
      atom.setInstName(cateGrop);
      atom.setFieldType(FieldTypes.DBFIELD.intType());
      atom.setResourceType(ResourceTypes.GROUP.intType());
      field.setField(atom);
      chartDef.setCategory(field);
      // Copies the category group's sort type, base-on sort, top-N options and date range unit
      // onto the field.
      applyGroupSortOptions(chart.getCategoryGropInfo(), field);
    }

    String seriesGrop = chartDefinition.getSeries();

    if (seriesGrop != null) {
      FieldDef field = new FieldDef();
      Atom atom = new Atom();
      atom.setDispName(chararr[1]);
      atom.setInstName(seriesGrop);
      atom.setFieldType(FieldTypes.DBFIELD.intType());
      atom.setResourceType(ResourceTypes.GROUP.intType());
      field.setField(atom);
      chartDef.setSeries(field);
      applyGroupSortOptions(chart.getSeriesGropInfo(), field);
    }

    String motionFld = chartDefinition.getMotionField();

    if (motionFld != null) {
      FieldDef field = new FieldDef();
      Atom atom = new Atom();
      // Unlike category and series, the motion field takes both its display name and its SQL type
      // from the business-layer node.
      BLNode bLNode = DataKit.getBLNode(bScope, motionFld);
      atom.setDispName(bLNode.getDisplayName());
      atom.setInstName(motionFld);
      atom.setFieldType(FieldTypes.DBFIELD.intType());
      atom.setResourceType(ResourceTypes.GROUP.intType());
      atom.setSqlType(DataKit.getBLNodeSQLType(bScope,bLNode));
      field.setField(atom);
      chartDef.setMotionFiled(field);
      applyGroupSortOptions(chart.getMotionGropInfo(), field);
    }

    // Dataset names are listed with Y1 first and Y2 after. The first y1map.size() names are read
    // by the Y1 loop and the rest by the Y2 loop, so the sequence must hold at least as many names
    // as y1map.
    List dsList = chartDefinition.getChartDatasetSequence();
    Map y1map = chartDefinition.getY1Datasets();

    for (int i = 0, size = y1map.size(); i < size; i++) {
      String dsName = (String) dsList.get(i);
      ChartValueDef env = new ChartValueDef(dsName);
      List lst = (List) y1map.get(dsName);
      String[] strs;
      int n = 0, size0 = lst.size();

      for (; n < size0; n++) {
        Atom atom = new Atom();
        // Each entry is a three-string array: [0] is a numeric type code, [1] the display name,
        // and [2] the instance name, or the constant value when the code is 1.
        strs = (String[]) lst.get(n);
        String field = strs[2]; //store instName
        String txt = strs[1]; //value display name
        String strtp = strs[0];

        // For type code "0" the display name is replaced by the business node's name. If that
        // lookup fails, the text from the definition is kept and the failure is only logged at
        // info level.
        try {
          if (strtp.equalsIgnoreCase(String.valueOf(0)))
            txt = DataKit.getBLNode(bScope, field).getDisplayName();
        } catch (WRException e) {
          if (Logger.infoEnabled)
            Logger.logI("Cannot get BLDisplayName of " + field + " in chart ");
        }

        atom.setDispName(txt);
        atom.setInstName(field);
        atom.setFieldType(FieldTypes.DBFIELD.intType());
        // parseInt throws NumberFormatException for a non-numeric code, and it is not caught here.
        int tp = Integer.parseInt(strtp);

        if (tp == 1) {
          atom.setResourceType(ResourceTypes.CONSTANT.intType());
          atom.setRealValue(new String[]{strs[2]});
        } else if (tp == 2) {
          atom.setResourceType(ResourceTypes.AVG.intType());
        } else {
          // Code 0 and any code other than 1 or 2 land here. A detail chart marks nodes of element
          // type 4 as GROUP and all others as DETAIL, while a non-detail chart treats every such
          // value as AGGREGATION.
          if (isDetail) {
            if (DataKit.getBLNode(bScope, field).getElementType() == 4)
              atom.setResourceType(ResourceTypes.GROUP.intType());
            else
              atom.setResourceType(ResourceTypes.DETAIL.intType());
          } else {
            atom.setResourceType(ResourceTypes.AGGREGATION.intType());
          }
        }

        FieldDef vfld = new FieldDef();

        vfld.setField(atom);
        env.addValue(vfld);
      }

      // chart primary type 9: first dimension depends on whether the value count is even
      if (ChartTypeInfo.getPrimType(ChartPropertyValues.mapTypeFromStrToInt(dsName)) == 9) {
        // Four values give a five-slot array [0,1,1,1,1], and three values give [1,1,1], so the
        // array length is always odd and only its first slot varies.
        int yvsize = lst.size();
        int[] intType;

        if (yvsize % 2 == 0) {
          intType = new int[(yvsize + 1)];
          intType[0] = 0;
        } else {
          intType = new int[yvsize];
          intType[0] = 1;
        }

        int ssize = intType.length;

        for (n = 1; n < ssize; n++)
          intType[n] = 1;

        env.setDim(intType);
      }

      // The split size belongs to the chart definition rather than to one dataset, so the same
      // sizes go to every Y1 value set. It is applied after the type 9 dimensions of the same set.
      String splitSize = chartDefinition.getDataSplitSize();

      if (splitSize != null) { // only Y1 axis has this
        // For example, "2;3" becomes {2, 3}. Any part that is not an integer, including an empty
        // string, throws NumberFormatException.
        String[] sizeDefs = splitSize.split(";");
        int len = sizeDefs.length;
        int[] intType = new int[len];

        for (int n2 = 0; n2 < len; n2++)
          intType[n2] = Integer.parseInt(sizeDefs[n2]);

        env.setDim(intType);
      }

      chartDef.addPrimaryChartValue(env);
    }

    Map y2map = chartDefinition.getY2Datasets();

    // Starts where the Y1 loop stopped, so every name after the Y1 block is looked up in y2map.
    // The body mirrors the Y1 loop except that no split size is applied.
    for (int i = y1map.size(), size = dsList.size(); i < size; i++) {
      String dsName = (String) dsList.get(i);
      ChartValueDef env = new ChartValueDef(dsName);
      List lst = (List) y2map.get(dsName);
      String[] strs;
      int n = 0, size0 = lst.size();

      for (; n < size0; n++) {
        Atom atom = new Atom();
        strs = (String[]) lst.get(n);
        String field = strs[2]; //store instName
        String txt = strs[1]; //value display name
        String strtp = strs[0];

        try {
          if (strtp.equalsIgnoreCase(String.valueOf(0)))
            txt = DataKit.getBLNode(bScope, field).getDisplayName();
        } catch (WRException e) {
          if (Logger.infoEnabled)
            Logger.logI("Cannot get BLDisplayName of " + field + " in chart ");
        }

        atom.setDispName(txt);
        atom.setInstName(field);
        atom.setFieldType(FieldTypes.DBFIELD.intType());
        int tp = Integer.parseInt(strtp);

        if (tp == 1) {
          atom.setResourceType(ResourceTypes.CONSTANT.intType());
          atom.setRealValue(new String[]{strs[2]});
        } else if (tp == 2) {
          atom.setResourceType(ResourceTypes.AVG.intType());
        } else {
          if (isDetail) {
            if (DataKit.getBLNode(bScope, field).getElementType() == 4)
              atom.setResourceType(ResourceTypes.GROUP.intType());
            else
              atom.setResourceType(ResourceTypes.DETAIL.intType());
          } else {
            atom.setResourceType(ResourceTypes.AGGREGATION.intType());
          }
        }

        FieldDef vfld = new FieldDef();

        vfld.setField(atom);
        env.addValue(vfld);
      }

      // chart primary type 9: first dimension depends on whether the value count is even
      if (ChartTypeInfo.getPrimType(ChartPropertyValues.mapTypeFromStrToInt(dsName)) == 9) {
        int yvsize = lst.size();
        int[] intType;

        if (yvsize % 2 == 0) {
          intType = new int[(yvsize + 1)];
          intType[0] = 0;
        } else {
          intType = new int[yvsize];
          intType[0] = 1;
        }

        int ssize = intType.length;

        for (n = 1; n < ssize; n++)
          intType[n] = 1;

        env.setDim(intType);
      }

      chartDef.addSecondaryChartValue(env);
    }

    // The data set's pre-expression is translated with the data set passed under DEPEND_DATASET.
    // On ConditionException the error is logged and setExpression is not called.
    try {
      IExpression ex = dataSet.getPreIExpression(false);
      HashMap map = new HashMap();

      map.put(ExpressionKit.DEPEND_DATASET, dataSet);
      chartDef.setExpression(ExpressionKit.transIExpression(ex, map));
    } catch (ConditionException e) {
      Logger.logE(new WRException(ErrorCodes.JENG_EXPRESSION, e));
    }

    chartDef.setRealTime(chartDefinition.getIsRealTimeChart());
    chartDef.setRtInterval(chartDefinition.getRefreshInterval());
    chartDef.setDisplayValueNumber(chartDefinition.getDisplayValueNumber());
    return chartDef;
  }

  /**
   * Builds a CrosstabDef from the crosstab info: column, row and summary fields in their listed
   * order, then the style, the data set's business, source and query names, and its filter
   * expression.
   */
  public static CrosstabDef getCrosstabDef(JetRptCTCrossTab crosstab) {
    CrosstabDef crosstabDef = new CrosstabDef();
    ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(crosstab);
    Scope bScope = DataKit.buildBusinessScope(crosstab);
    CrosstableInfo crosstableInfo = CrosstableInfo.getCrosstableInfo(crosstab);

    Vector columnFldInfos = crosstableInfo.getColumnFldInfos();

    for (int i = 0; i < columnFldInfos.size(); i++)
      crosstabDef.addColumnField(buildCrosstabHeaderField((CTHdFldInfo) columnFldInfos.get(i), bScope));

    Vector rowFldInfos = crosstableInfo.getRowFldInfos();

    for (int i = 0; i < rowFldInfos.size(); i++)
      crosstabDef.addRowField(buildCrosstabHeaderField((CTHdFldInfo) rowFldInfos.get(i), bScope));

    Vector summaryFldInfos = crosstableInfo.getSummaryFldInfos();

    for (int i = 0; i < summaryFldInfos.size(); i++)
      crosstabDef.addSummaryField(buildCrosstabSummaryField((CTSumFldInfo) summaryFldInfos.get(i), bScope));

    crosstabDef.setInheritStyle(crosstableInfo.isStyleInherit());
    crosstabDef.setStyle(crosstableInfo.getStyle());
    JetRptDataSet ds = crosstableInfo.getDataSet();
    crosstabDef.setBusinessName(ds.getBlName());
    crosstabDef.setDataSourceName(ds.getDataSourceName());
    crosstabDef.setQueryName(ds.getQueryName());

    try {
      IExpression ex = ds.getPreIExpression(false);
      HashMap map = new HashMap();

      map.put(ExpressionKit.DEPEND_DATASET, ds);
      crosstabDef.setExpression(ExpressionKit.transIExpression(ex, map));
    } catch (ConditionException e) {
      // Besides the error log, an info-level note is written when info logging is on.
      if (Logger.infoEnabled)
        Logger.logI("Cannot get IExpression from JetRptDataSet");
      Logger.logE(new WRException(ErrorCodes.JENG_EXPRESSION, e));
    }

    return crosstabDef;
  }

  /**
   * Header fields are always GROUP database fields. The display name falls back to the business
   * column name when the lookup fails, and the engine sort order goes through mapSortOrder.
   */
  private static FieldDef buildCrosstabHeaderField(CTHdFldInfo crosstabHeader, Scope bScope) {
    FieldDef headField = new FieldDef();
    Atom atom = new Atom();
    String fieldName = crosstabHeader.get_blColumnName();
    String displayName = fieldName;

    try {
      displayName = DataKit.getBLNode(bScope, fieldName).getDisplayName();
    } catch (WRException e) {
      if (Logger.infoEnabled)
        Logger.logI("Cannot get BLDisplayName of " + fieldName + " in Crosstab ");
    }

    atom.setDispName(displayName);
    atom.setInstName(fieldName);
    atom.setFieldType(FieldTypes.DBFIELD.intType());
    atom.setResourceType(ResourceTypes.GROUP.intType());
    headField.setField(atom);
    headField.setSort(mapSortOrder(crosstabHeader.get_sortOrder()));
    headField.setLabel(crosstabHeader.get_title());
    return headField;
  }

  /**
   * The aggregation function and resource type are set only when the business node lookup
   * succeeds. A node that is neither the business-layer DetailInfo nor MeasureInfo leaves the
   * resource type unset.
   */
  private static FieldDef buildCrosstabSummaryField(CTSumFldInfo summary, Scope bScope) {
    FieldDef summaryField = new FieldDef();
    Atom atom = new Atom();
    String fieldName = summary.get_blColumnName();
    String displayName = fieldName;

    try {
      BLNode bLNode = DataKit.getBLNode(bScope, fieldName);
      displayName = bLNode.getDisplayName();
      summaryField.setFunc(summary.get_aggFunc());
      if (bLNode instanceof DetailInfo)
        atom.setResourceType(ResourceTypes.DETAIL.intType());
      else if (bLNode instanceof MeasureInfo)
        atom.setResourceType(ResourceTypes.AGGREGATION.intType());
    } catch (WRException e) {
      if (Logger.infoEnabled)
        Logger.logI("Cannot get BLDisplayName of " + fieldName + " in Crosstab ");
    }

    atom.setDispName(displayName);
    atom.setInstName(fieldName);
    atom.setFieldType(FieldTypes.DBFIELD.intType());
    summaryField.setField(atom);
    summaryField.setLabel(summary.get_label());
    return summaryField;
  }

  /**
   * Passes orders 0 and 1 through unchanged and maps every other value to 3; for example, 2 and -1
   * both give 3.
   */
  private static int mapSortOrder(int jetSortOrder) {
    switch (jetSortOrder) {
      case 0:
        return 0;
      case 1:
        return 1;
      default:
        return 3;
    }
  }

  /**
   * Builds a TableDef from the table info: headers, groups, detail rows and footers, each in their
   * listed order, plus the data set names, detail visibility and filter expression.
   */
  public static TableDef getTableDef(JetRptNewTable table) {
    Scope bScope = DataKit.buildBusinessScope(table);
    TableInfo tableInfo = ObjectLogicFactory.getTableLogic().getTableInfo(table);
    TableDef tableDef = new TableDef();
    DataSet dataSet = ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(table);
    tableDef.setDataSourceName(dataSet.getDataSourceName());
    tableDef.setQueryName(dataSet.getQueryName());
    tableDef.setBusinessName(dataSet.getBlName());
    tableDef.setHideDetail(hideDetail(tableInfo));

    Vector headerInfos = tableInfo.getHeaderInfos();

    for (int i = 0, size = headerInfos.size(); i < size; i++)
      tableDef.addHeader(buildHeaderDef(bScope, (HeaderInfo) headerInfos.get(i)));

    tableDef.setStyle(tableInfo.getStyle());
    tableDef.setInheritStyle(tableInfo.isStyleInherit());

    Vector groupInfos = tableInfo.getGroupInfos();
    boolean createGroupColumn = false, combineGroupHeader = false;

    for (int i = 0, size = groupInfos.size(); i < size; i++) {
      GroupInfo gi = (GroupInfo) groupInfos.get(i);

      // Both flags are overwritten on each pass, so the table-level flags come from the last group
      // only. With no groups, both stay false.
      createGroupColumn = gi.isCreateGroupColumn();
      combineGroupHeader = gi.isCombineGroupHeader();
      tableDef.addGroup(buildGroupDef(bScope, gi));
    }

    tableDef.setCreateGroupColumn(createGroupColumn);
    tableDef.setCombineGroupHeaders(combineGroupHeader);

    Vector rowInfo = tableInfo.getRowInfo();

    for (int i = 0, size = rowInfo.size(); i < size; i++) {
      Object obj = rowInfo.get(i);

      // Rows that are not detail rows are skipped. The fully qualified name keeps this DetailInfo
      // apart from the business-layer DetailInfo imported above.
      if (obj instanceof jet.reportLogic.objectInfo.DetailInfo)
        tableDef.addDetail(buildDetailDef(bScope, (jet.reportLogic.objectInfo.DetailInfo) obj));
    }

    Vector footerInfos = tableInfo.getFooterInfos();

    for (int i = 0, size = footerInfos.size(); i < size; i++)
      tableDef.addFooter(buildFooterDef(bScope, (FooterInfo) footerInfos.get(i)));

    try {
      IExpression ex = dataSet.getPreIExpression(false);
      HashMap map = new HashMap();

      map.put(ExpressionKit.DEPEND_DATASET, dataSet);
      tableDef.setExpression(ExpressionKit.transIExpression(ex, map));
    } catch (ConditionException e) {
      Logger.logE(new WRException(ErrorCodes.JENG_EXPRESSION, e));
    }

    return tableDef;
  }

  /**
   * The atom is attached first and filled afterwards. When there is no business name, only the
   * field type is set and no label is added. A failed lookup is logged and leaves a null display
   * name and an unset resource type.
   */
  private static FieldDef buildDisplayField(Scope bScope, DisplayFieldInfo displayField) {
    FieldDef splDef = new FieldDef();
    Atom atom = new Atom();

    splDef.setField(atom);
    atom.setFieldType(displayField.getFieldType());

    String fld = displayField.getBLName();

    if (fld != null) {
      String txt = null;

      try {
        BLNode bNode = DataKit.getBLNode(bScope, fld);

        txt = bNode.getDisplayName();
        atom.setResourceType(DataKit.getResourceType(bNode));
      } catch (WRException e) {
        Logger.logE(e);
      }

      atom.setDispName(txt);
      atom.setInstName(fld);
      splDef.setLabel(displayField.getDisplayName());
    }

    return splDef;
  }

  private static HeaderDef buildHeaderDef(Scope bScope, HeaderInfo headerInfo) {
    HeaderDef headerDef = new HeaderDef();
    Vector disp = headerInfo.getDisplayInfos();
    int size = disp.size();

    for (int i = 0; i < size; i++) {
      DisplayFieldInfo displayField = (DisplayFieldInfo) disp.get(i);

      // Field types 9 and 37 are left out of headers, while footers and detail rows skip only type
      // 9.
      if (displayField.getFieldType() != 9 &&
          displayField.getFieldType() != 37)
        headerDef.addField(buildDisplayField(bScope, displayField));
    }

    return headerDef;
  }

  private static FooterDef buildFooterDef(Scope bScope, FooterInfo footerInfo) {
    FooterDef footerDef = new FooterDef();
    Vector disp = footerInfo.getDisplayInfos();

    for (int i = 0, size = disp.size(); i < size; i++) {
      DisplayFieldInfo displayField = (DisplayFieldInfo) disp.get(i);

      if (displayField.getFieldType() != 9)
        footerDef.addField(buildDisplayField(bScope, displayField));
    }

    return footerDef;
  }

  private static GroupDef buildGroupDef(Scope bScope, GroupInfo groupInfo) {
    GroupDef groupDef = new GroupDef();

    int sort = groupInfo.getSortType();

    // The field type and resource type set by buildDisplayField are overwritten, so that every
    // group field is a GROUP database field carrying the group's sort type.
    FieldDef groupField = buildDisplayField(bScope, groupInfo.getGroupFieldInfo());

    groupField.getField().setFieldType(FieldTypes.DBFIELD.intType());
    groupField.getField().setResourceType(ResourceTypes.GROUP.intType());
    groupField.setSort(sort);
    groupDef.setField(groupField);

    Vector hdInfo = groupInfo.getHeaderInfos();

    for (int i = 0, size = hdInfo.size(); i < size; i++)
      groupDef.addHeader(buildHeaderDef(bScope, (HeaderInfo) hdInfo.get(i)));

    Vector ftInfo = groupInfo.getFooterInfos();

    for (int i = 0, size = ftInfo.size(); i < size; i++)
      groupDef.addFooter(buildFooterDef(bScope, (FooterInfo) ftInfo.get(i)));

    return groupDef;
  }

  private static DetailDef buildDetailDef(Scope bScope, jet.reportLogic.objectInfo.DetailInfo detailInfo) {
    DetailDef detailDef = new DetailDef();
    Vector disp = detailInfo.getDisplayInfos();

    for (int i = 0, size = disp.size(); i < size; i++) {
      DisplayFieldInfo displayField = (DisplayFieldInfo) disp.get(i);

      if (displayField.getFieldType() != 9) {
        FieldDef splDef = buildDisplayField(bScope, displayField);

        // Detail fields are forced to DBFIELD whatever type the display info had, but they keep
        // the resource type from the lookup.
        splDef.getField().setFieldType(FieldTypes.DBFIELD.intType());
        detailDef.addFieldDef(splDef);
      }
    }

    return detailDef;
  }

  /**
   * Returns true only when every column of clmtype 1 has an Invisible property that parses as true
   * and every detail row is invisible; the first visible one returns false at once. A missing
   * property parses as false and counts as visible, and null or empty lists give true.
   */
  private static boolean hideDetail(TableInfo table) {
    List columns = table.getColumnInfos();
    int clen = columns == null ? 0 : columns.size();

    for (int i = 0; i < clen; i++) {
      ColumnInfo cInf = (ColumnInfo) columns.get(i);

      if (cInf.getClmtype() == 1) {
        String invisible = cInf.getProperty("Invisible");

        if (!Boolean.parseBoolean(invisible))
          return false;
      }
    }

    List rows = table.getRowInfo();
    int rlen = rows == null ? 0 : rows.size();

    for (int i = 0; i < rlen; i++) {
      Object row = rows.get(i);

      if (row instanceof jet.reportLogic.objectInfo.DetailInfo) {
        jet.reportLogic.objectInfo.DetailInfo detail = (jet.reportLogic.objectInfo.DetailInfo) row;

        if (!detail.isInvisible())
          return false;
      }
    }

    return true;
  }

  /**
   * Copies font, colors, alignment and size from a label template into labelDef. Property values
   * are cast to their expected types without checks, the font size is converted with Unit2Point,
   * and a null foreground or background color is stored as 0.
   */
  public static void JetLabelToLabelDef(JRObjectTemplate template, LabelDef labelDef) {
    FontDef fontDef = new FontDef();
    fontDef.setFontName(template.getProperty("FontFace").getValue().toString());
    fontDef.setFontBold((Boolean) template.getProperty("Bold").getValue());
    fontDef.setFontItalic((Boolean) template.getProperty("Italic").getValue());
    // StrikeOut and Underline are unboxed here, whereas Bold and Italic are passed on as Boolean
    // objects.
    fontDef.setFontStrikeOut(((Boolean) template.getProperty("StrikeOut").getValue()).booleanValue());
    fontDef.setFontUnderLine(((Boolean) template.getProperty("Underline").getValue()).booleanValue());
    fontDef.setFontSize(TemplateKit.Unit2Point((Integer) (template.getProperty("FontSize")).getValue()));

    Color foreColor = (Color) template.getProperty("Foreground").getValue();
    Color backColor = (Color) template.getProperty("Background").getValue();

    fontDef.setFontColor(foreColor != null ? foreColor.getRGB() : 0);
    labelDef.setFontDef(fontDef);
    labelDef.setBackColor((backColor != null ? backColor.getRGB() : 0));
    labelDef.setHorizontalAlignment(((Integer) template.getProperty("HorizontalAlignment").getValue()).intValue());
    labelDef.setVerticalAlignment(((Integer) template.getProperty("VerticalAlignment").getValue()).intValue());
    labelDef.setWidth(((JetUnitNumber) template.getPropertyByName("Width")).getUnit());
    labelDef.setHeight(((JetUnitNumber) template.getPropertyByName("Height")).getUnit());
    return;
  }

  /**
   * Sets the group's sort type on the field, then fills its attributes with the base-on sort,
   * top-N selection and date range unit.
   */
  private static void applyGroupSortOptions(GroupInfo groupInfo, FieldDef fieldDef) {
    Properties properties = new Properties();

    fieldDef.setSort(groupInfo.getSortType());
    fieldDef.setAttributes(properties);

    Vector sortInfos = groupInfo.getSortInfos();

    // Only the first SortInfo is used. With none, isBaseOn is "false" and no baseOn keys are
    // written.
    if (sortInfos != null && sortInfos.size() > 0) {
      SortInfo sortInfo = (SortInfo) sortInfos.get(0);

      properties.setProperty("isBaseOn", "true");
      properties.setProperty("baseOn", sortInfo.getFieldName());
      properties.setProperty("baseOnOrder", Integer.toString(sortInfo.getSortType()));
    } else {
      properties.setProperty("isBaseOn", "false");
    }

    // The top-N keys are written only when an advanced option exists. Properties rejects null
    // values, so a null select type or other name throws NullPointerException.
    if (groupInfo.getAdvOption() != null) {
      properties.setProperty("selType", groupInfo.getAdvOption().getSelectType());
      properties.setProperty("selN", Integer.toString(groupInfo.getAdvOption().getSelectN()));
      properties.setProperty("skip", Integer.toString(groupInfo.getAdvOption().getSelectSkip()));

      properties.setProperty("isOther", Boolean.toString(groupInfo.getAdvOption().isKeepOthers()));
      properties.setProperty("other", groupInfo.getAdvOption().getOtherName());
    }

    SpecialFunction splFunction = groupInfo.getSpecialFunction();

    // Only function type 1 is cast to DateTimeIntervalGrpBy, and its interval unit becomes
    // rangeType.
    if (splFunction != null && splFunction.getFunctionType() == 1)
      properties.setProperty("rangeType", Integer.toString(((DateTimeIntervalGrpBy) splFunction).getIntervalUnit()));

  }

  /**
   * Builds a GMapDef from the data set names, filter expression, map type and geographic data
   * name, plus the root marker with its chain of sub markers.
   */
  public static GMapDef getGMapDef(JetRptGMap gMap) {
    GMapDef gMapDef = new GMapDef();
    DataKit.buildBusinessScope(gMap);
    GMapInfo gMapInfo = ObjectLogicFactory.getGMapLogic().getGMapInfo(gMap);
    DataSet dataSet = ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(gMap);
    gMapDef.setDataSourceName(dataSet.getDataSourceName());
    gMapDef.setQueryName(dataSet.getQueryName());
    gMapDef.setBusinessName(dataSet.getBlName());

    try {
      IExpression ex = dataSet.getPreIExpression(false);
      HashMap map = new HashMap();

      map.put(ExpressionKit.DEPEND_DATASET, dataSet);
      gMapDef.setExpression(ExpressionKit.transIExpression(ex, map));
    } catch (ConditionException e) {
      Logger.logE(new WRException(ErrorCodes.JENG_EXPRESSION, e));
    }

    // getPropertyFullValue returns an array whose element 0 holds the value as a string, and
    // MapType must parse as an integer.
    gMapDef.setGeoType(Integer.parseInt((String) gMapInfo.getPropertyFullValue("MapType")[0]));
    gMapDef.setGeoDicName((String) gMapInfo.getPropertyFullValue("GeographicData")[0]);

    GMarkerInfo gMarkerInfo = gMapInfo.getGMarkerInfo();
    if (gMarkerInfo != null)
      gMapDef.setRootMarker(buildGMarkerDef(gMarkerInfo));

    return gMapDef;
  }

  /**
   * Recurses into sub markers until getSubGMarkerInfo returns null, so each marker in the chain
   * maps to one nested GMarkerDef.
   */
  private static GMarkerDef buildGMarkerDef(GMarkerInfo gMarkerInfo) {
    GMarkerDef gMarkerDef = new GMarkerDef();
    Atom atom = new Atom();
    atom.setInstName(gMarkerInfo.getBLGroupBy());
    atom.setMappingName(gMarkerInfo.getGroupBy());
    gMarkerDef.setField(atom);

    // For Location and MarkTip, element 0 is the text and element 1 is a Boolean telling whether
    // that text is a formula.
    Object[] valueN = gMarkerInfo.getPropertyFullValue("Location");
    gMarkerDef.setLocationFormula((Boolean) valueN[1]);
    gMarkerDef.setLocation((String) valueN[0]);

    valueN = gMarkerInfo.getPropertyFullValue("MarkTip");
    gMarkerDef.setTipFormula((Boolean) valueN[1]);
    gMarkerDef.setTip((String) valueN[0]);

    // Boolean.parseBoolean gives false for null or any text other than "true" in any case, so a
    // missing DefaultIcons value turns default icons off.
    gMarkerDef.setUseDefault(Boolean.parseBoolean((String) ((gMarkerInfo.getPropertyFullValue("DefaultIcons"))[0])));

    gMarkerDef.setIconURL((String) gMarkerInfo.getPropertyFullValue("Image")[0]);
    gMarkerDef.setShadowURL((String) gMarkerInfo.getPropertyFullValue("Shadow")[0]);
    // Each size must parse as an integer; a null or blank value throws NumberFormatException.
    gMarkerDef.setIconWidth(Integer.parseInt((String) gMarkerInfo.getPropertyFullValue("ImageWidth")[0]));
    gMarkerDef.setIconHeight(Integer.parseInt((String) gMarkerInfo.getPropertyFullValue("ImageHeight")[0]));
    gMarkerDef.setShadowWidth(Integer.parseInt((String) gMarkerInfo.getPropertyFullValue("ShadowWidth")[0]));
    gMarkerDef.setShadowHeight(Integer.parseInt((String) gMarkerInfo.getPropertyFullValue("ShadowHeight")[0]));
    gMarkerDef.setImgProportion(Boolean.parseBoolean((String) gMarkerInfo.getPropertyFullValue("ImageProportion")[0]));

    GMarkerInfo subInfo = gMarkerInfo.getSubGMarkerInfo();
    if (subInfo != null)
      gMarkerDef.setSubMarker(buildGMarkerDef(subInfo));
    return gMarkerDef;
  }
}
