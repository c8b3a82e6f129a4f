/*
 * Inserts a new crosstab, chart, table or map, built from a ComponentDef passed in a Properties
 * map, into a named data container of the current report. InsertObject drives the flow:
 * createDataSet creates and registers a uniquely named data set, createObject turns the definition
 * into an engine object bound to that data set, and the object is then inserted ahead of the
 * container's page end. For charts, fitCellSize computes a target size from the cell and writes it
 * back into the same Properties, and resizeChart scales the chart and its children to that size.
 * The Properties map is shared state: callers supply the jrd_ keys, and jrd_w and jrd_h may be
 * overwritten.
 */
package com.mirevo.web.modules.webreport.service.util;

import chart.ChartDefinition;

import com.mirevo.web.WRException;
import com.mirevo.web.beans.ChartDef;
import com.mirevo.web.beans.ComponentDef;
import com.mirevo.web.beans.CrosstabDef;
import com.mirevo.web.beans.FontDef;
import com.mirevo.web.beans.GMapDef;
import com.mirevo.web.beans.LabelDef;
import com.mirevo.web.beans.SecurityDef;
import com.mirevo.web.beans.TableDef;
import com.mirevo.web.modules.component.service.util.ComponentKit;
import com.mirevo.web.modules.component.service.util.DataKit;
import com.mirevo.web.modules.component.service.util.TemplateKit;
import com.mirevo.web.service.Logger;

import guitools.toolkit.Unit;

import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import jet.css.JCSSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.naming.EnumerationConstant;
import jet.report.JRObjectTemplate;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.report.JetRptPageEnd;
import jet.report.JetRptTitleTextField;
import jet.report.chart.JetRptChartLegend;
import jet.report.chart.JetRptChartPlatform;
import jet.report.onTheFlyFormula.Scope;
import jet.report.table.JetRptNewTable;
import jet.report.tabular.JetRptTabularCell;
import jet.reportLogic.builder.AddDataSetActionBuilder;
import jet.reportLogic.builder.ApplyCSSStyleActionBuilder;
import jet.reportLogic.builder.CreateChartActionBuilder;
import jet.reportLogic.builder.CreateCrossTabActionBuilder;
import jet.reportLogic.builder.CreateDataSetActionBuilder;
import jet.reportLogic.builder.CreateTableActionBuilder;
import jet.reportLogic.builder.InsertOtherObjectActionBuilder;
import jet.reportLogic.objectInfo.CrosstableInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.GMapInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.IExpressionInfo;
import jet.reportLogic.objectInfo.TableInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;

public final class InsertKit {
    public static final String SINSNAME = "instName";
    /**
     * Upper bounds, in units, for the area fitCellSize gives a chart; their ratio also sets the
     * aspect ratio it keeps.
     */
    static final int MAX_CELL_WIDTH = Unit.convertPixelToUnit(500);
    static final int MAX_CELL_HEIGHT = Unit.convertPixelToUnit(335);

    /**
     * Returns false without changing the report when jrd_comp does not name a JetRptDataContainer
     * or no object can be built; otherwise inserts the object and returns true. The data set is
     * created and added to the report set before the object is built.
     */
    public static boolean InsertObject(JetRptReportSet reportSet, Properties prop) throws WRException {
        JetRptReport report = reportSet.getCurReport();
        String target = (String) prop.get("jrd_comp");
        JetRptObject template = (JetRptObject) report.nameToObject(target);
        if (!(template instanceof JetRptDataContainer)) {
            if (Logger.infoEnabled) {
                Logger.logI("Cannot insert object into " + target);
            }
            return false;
        }
        ComponentDef objectDef = (ComponentDef) prop.get("jrd_objdef");
        JetRptDataSet ds = (JetRptDataSet) createDataSet(reportSet, prop);
        // The scope is passed to createObject, where table and map definitions use it.
        Scope scope = DataKit.buildBusinessScope(reportSet.getUniverse(), report, objectDef.getDataSourceName(), objectDef.getQueryName(), objectDef.getBusinessName(), 2);
        IExpression iExp = (IExpression) prop.get("jrd_exp");
        if (iExp != null) {
            IExpressionInfo info = new IExpressionInfo();
            info.setIExp(iExp);
            try {
                // A filter that cannot be applied is only logged, and the object is still inserted
                // without it.
                ds.setPreIExpression(info);
            } catch (ConditionException e) {
                if (Logger.infoEnabled) {
                    Logger.logI("Cannot set BV filter:: IExpression is " + iExp + " : dataSet is " + ds);
                }
            }
        }
        JetRptObject newObj = createObject(objectDef, ds, scope);
        if (newObj == null) {
            if (Logger.infoEnabled) {
                Logger.logI("Cannot generate JetRptTemplate according to ComponentDef ::" + objectDef);
            }
            return false;
        }

        // When the container has a page end, the new object takes that child index so it lands
        // before it; -1 is passed when there is none.
        JetRptPageEnd pageEnd = findPageEnd(template);
        int index = -1;
        if (pageEnd != null) {
            index = pageEnd.getIndexInChildren();
        }

        // Missing coordinates default to 0; a non-numeric value throws NumberFormatException.
        int x = Integer.parseInt(prop.getProperty("jrd_x", "0"));
        int y = Integer.parseInt(prop.getProperty("jrd_y", "0"));

        JetRptObject cell = (JetRptObject) report.nameToObject(target);
        Vector insertVec = new Vector();
        insertVec.add(newObj);
        new InsertOtherObjectActionBuilder(report, cell, insertVec, index, x, y, false, false, false).build().doAction();

        // Matching on the simple class name means only that exact class gets the chart handling,
        // not subclasses.
        if (newObj.getClass().getSimpleName().equals("JetRptChartPlatform")) {
            String styleName = objectDef.getStyle();
            if (styleName != null) {
                Vector v = new Vector();
                v.add(newObj);
                try {
                    new ApplyCSSStyleActionBuilder(report, v, styleName, false).build();
                } catch (JCSSException e) {
                    if (Logger.infoEnabled) {
                        Logger.logI("Cannot apply style::" + styleName);
                    }
                }
            }
            // fitCellSize stores jrd_w and jrd_h into prop, replacing any caller values, so the
            // check below finds both set. The cast requires the target to be a tabular cell.
            fitCellSize((JetRptTabularCell) cell, prop);
            String currObjectW = (String) prop.get("jrd_w");
            String currObjectH = (String) prop.get("jrd_h");
            if (currObjectW != null && currObjectH != null) {
                resizeChart((JetRptChartPlatform) newObj, Integer.parseInt(currObjectW), Integer.parseInt(currObjectH));
            }
        }

        // Copies the instance name of the created title object back into the definition's LabelDef
        // so the definition refers to the title now in the report.
        LabelDef title = objectDef.getTitle();
        JetRptTitleTextField titleText = ((JetRptDataContainer) newObj).getTitleObject();
        if (titleText != null) {
            title.setInstName(titleText.getInstName());
        }
        return true;
    }

    // Builds the report object (crosstab, chart, table or map) described by the component definition.
    private static JetRptObject createObject(ComponentDef def, JetRptDataSet ds, Scope bvs) throws WRException {
        JetRptObject newObj = null;
        String className = def.getClass().getSimpleName();
        DisplayFieldInfo titleInfo = getComponentTitle(def.getTitle());
        // The title is given static positioning, the same value set on the new object itself at
        // the end of the method.
        if (titleInfo != null)
            titleInfo.getProperties().put("position", "static");
        // Dispatch is on the definition's simple class name, compared ignoring case.
        if (className.equalsIgnoreCase("CrosstabDef")) {
            CrosstableInfo crosstable = ComponentDef2EngineInfo.getCrosstableInfo((CrosstabDef) def, null);
            crosstable.setDataSet(ds);
            crosstable.setInheritDataSet(false);

            CreateCrossTabActionBuilder builder = new CreateCrossTabActionBuilder(crosstable, titleInfo);
            newObj = (JetRptCTCrossTab) builder.build().doAction().get(0);
        } else if (className.equalsIgnoreCase("ChartDef")) {
            ChartDef chartDef = (ChartDef) def;
            ChartDefinition chart = ComponentDef2EngineInfo.getChartDefinition(chartDef, null);
            GroupInfo categoryGroup = ComponentDef2EngineInfo.getGroupInfo(chartDef.getCategory());
            GroupInfo seriesGroup = ComponentDef2EngineInfo.getGroupInfo(chartDef.getSeries());
            GroupInfo motionGroup = ComponentDef2EngineInfo.getGroupInfo(chartDef.getMotionFiled());
            CreateChartActionBuilder builder = new CreateChartActionBuilder(chart, categoryGroup, seriesGroup, motionGroup, titleInfo, null, false);
            newObj = (JetRptObject) builder.build().doAction().get(0);
            JetRptChartPlatform platform = (JetRptChartPlatform) newObj;

            // The data set is attached after the chart is built, and data inheritance is turned
            // off so the chart reads only from this data set.
            platform.dataSet.setObject(ds);
            platform.dataInherit.set(false);
            platform.styleInherit.set(chartDef.isInheritStyle());

            String styleName = chartDef.getStyle();
            if (styleName != null) {
                Vector v = new Vector();
                v.add(platform);
                ComponentKit.applyCSSStyle(null, v, styleName);
            }
            // Runs after the optional style so the paper is reset against the styled platform.
            platform.getPaper().resetDefault(platform);

            JetRptChartLegend legend = platform.getLegend();
            if (legend != null) {
                // All four legend position and size fields are set to -1.
                legend.iNX = -1;
                legend.iNY = -1;
                legend.iNHeight = -1;
                legend.iNWidth = -1;
            }
        } else if (className.equalsIgnoreCase("TableDef")) {
            TableInfo table = ComponentDef2EngineInfo.getTableInfo((TableDef) def, bvs, null);
            table.setDataSet(ds);
            table.setInheritDataSet(false);
            CreateTableActionBuilder builder = new CreateTableActionBuilder(table, titleInfo);
            newObj = (JetRptNewTable) builder.build().doAction().get(0);
        } else if (className.equalsIgnoreCase("GMapDef")) {
            GMapInfo gmapInfo = ComponentDef2EngineInfo.getGMapInfo((GMapDef) def, bvs, null);
            // The map has no separate inherit flag; the false passed here travels together with
            // the data set.
            gmapInfo.setUsedDataSet(false, ds);
            newObj = ObjectLogicFactory.getGMapLogic().createGMap(gmapInfo);
        }
        newObj.nameToProperty("position").set("static");
        return newObj;
    }

    /**
     * Searches only the direct children and returns the first JetRptPageEnd found, or null if
     * none.
     */
    private static JetRptPageEnd findPageEnd(JetRptObject cell) {
        Vector children;
        children = cell.getChildren();
        Object currObject;
        for (int i = 0; i < children.size(); i++) {
            currObject = children.elementAt(i);
            if (currObject instanceof JetRptPageEnd) {
                return (JetRptPageEnd) currObject;
            }
        }
        return null;
    }

    /**
     * Returns null when the definition is null or its text is null or blank; the real value is
     * read as an Object[] whose first element is the title text.
     */
    public static DisplayFieldInfo getComponentTitle(LabelDef def) {
        if (def == null) {
            return null;
        }

        Object o = def.getRealValue();
        String titleStr = o != null ? (String) ((Object[]) o)[0] : null;
        if (titleStr == null || titleStr.trim().length() == 0) {
            return null;
        }
        int width = def.getWidth();
        int height = def.getHeight();
        // A size of -1 in the definition falls back to 6000 wide and 1037 high.
        if (width == -1) {
            width = 6000;
        }
        if (height == -1) {
            height = 1037;
        }

        DisplayFieldInfo title = new DisplayFieldInfo(null, null, titleStr, null, width, height, 0, 0);
        title.setFieldType(343);
        Hashtable pro = title.getProperties();

        FontDef fDef = def.getFontDef();
        //Font
        pro.put("FontFace", fDef.getFontName());
        // The font size is stored in points in the definition and converted to report units here.
        pro.put("FontSize", String.valueOf(TemplateKit.Point2Unit(fDef.getFontSize())));
        //Font Style
        pro.put("Bold", String.valueOf(fDef.isFontBold()));
        pro.put("Italic", String.valueOf(fDef.isFontItalic()));
        pro.put("StrikeOut", String.valueOf(fDef.isFontStrikeOut()));
        pro.put("Underline", String.valueOf(fDef.isFontUnderLine()));
        //Color
        pro.put("Foreground", String.valueOf(fDef.getFontColor()));
        int bgColor = def.getBackColor();
        // A background color of 0 is written as Transparent; any other value is written as its
        // decimal number.
        pro.put("Background", bgColor == 0 ? "Transparent" : String.valueOf(bgColor));
        //Alignment
        pro.put("HorizontalAlignment", EnumerationConstant.ALIGNMENT_HOR_STR_NAMES[def.getHorizontalAlignment()]);
        pro.put("VerticalAlignment", EnumerationConstant.ALIGNMENT_VER_STR_NAMES[def.getVerticalAlignment()]);
        //Position
        pro.put("position", "static");

        title.setProperties(pro);
        return title;
    }

    /**
     * Starts from the cell's inner area (size minus borders and padding), caps each side at its
     * maximum, then shrinks one side to match the aspect ratio WH. With WH of 1.5, a 300 by 300
     * inner area (ratio 1.0) keeps width 300 and drops height to 200, while 600 by 300 (ratio 2.0)
     * keeps height 300 and narrows width to 450. A zero inner height makes the division
     * floating-point, so it ends in the else branch with width 0 rather than an exception.
     */
    private static void fitCellSize(JetRptTabularCell cell, Properties objectInfo) {
        int width = cell.width.getUnit() - cell.leftBorderWidth.getUnit() - cell.rightBorderWidth.getUnit() - cell.leftPadding.getUnit() - cell.rightPadding.getUnit();
        int height = cell.height.getUnit() - cell.topBorderWidth.getUnit() - cell.bottomBorderWidth.getUnit() - cell.topPadding.getUnit() - cell.bottomPadding.getUnit();

        int desWidth = width > MAX_CELL_WIDTH ? MAX_CELL_WIDTH : width;
        int desHeight = height > MAX_CELL_HEIGHT ? MAX_CELL_HEIGHT : height;

        double wh = (double) desWidth / desHeight;
        double WH = (double) MAX_CELL_WIDTH / MAX_CELL_HEIGHT;
        if (wh < WH) {
            desHeight = (int) (desWidth / WH);
        } else {
            desWidth = (int) (desHeight * WH);
        }

        objectInfo.setProperty("jrd_w", Integer.toString(desWidth));
        objectInfo.setProperty("jrd_h", Integer.toString(desHeight));
    }

    /**
     * Each scale is the new size divided by the platform's current size. With a platform 4000
     * units wide and a new width of 2000, wScale is 0.5, so a 1200-unit child becomes 600.
     */
    private static void resizeChart(JetRptChartPlatform platform, int newWidth, int newHeight) {
        Vector objects = platform.getChildren();
        double wScale = ((double) newWidth) / platform.width.getUnit();
        double hScale = ((double) newHeight) / platform.height.getUnit();

        JRObjectTemplate tpl;
        Object o;
        int width;
        int height;

        for (int i = 0; i < objects.size(); i++) {
            o = objects.get(i);
            if (o instanceof JRObjectTemplate) {
                tpl = (JRObjectTemplate) o;
                width = tpl.width.getUnit();
                height = tpl.height.getUnit();

                // A scale of exactly 1 leaves that dimension unchanged, and a negative scale is
                // applied as its absolute value.
                if (wScale != 1) {
                    width = (int) (wScale < 0 ? tpl.width.getUnit() * -wScale : tpl.width.getUnit() * wScale);
                }

                if (hScale != 1) {
                    height = (int) (hScale < 0 ? tpl.height.getUnit() * -hScale : tpl.height.getUnit() * hScale);
                }

                // Sizes are kept in units but resize takes pixels, so each one is converted first.
                tpl.resize(Unit.convertUnitToPixel(width), Unit.convertUnitToPixel(height));
            }
        }

        // The platform is resized last, after its children have been scaled against its old size.
        platform.resize(Unit.convertUnitToPixel(newWidth), Unit.convertUnitToPixel(newHeight));
    }

    /**
     * Returns null, creating nothing, when the catalog, data source, query or business name is
     * missing. Otherwise it builds the data set and adds it to the report set under a new name.
     */
    private static DataSet createDataSet(JetRptReportSet reportSet, Properties prop) {
        ComponentDef objectDef = (ComponentDef) prop.get("jrd_objdef");
        String catalog = (String) prop.get("jrd_catalog");
        String ds = objectDef.getDataSourceName();
        String query = objectDef.getQueryName();
        String sel = objectDef.getBusinessName();
        String type = String.valueOf(objectDef.getDataSourceType());

        String[] argu = new String[5];
        argu[0] = catalog;
        argu[1] = ds;
        argu[2] = query;
        argu[3] = sel;
        argu[4] = type;
        if (argu[0] == null || argu[1] == null || argu[2] == null || argu[3] == null) {
            return null;
        }

        JetRptDataSet wrDataSet;
        //build
        String dataSetInstName = "dataset1";
        int index = 1;
        // Picks the first free name in sequence: if dataset1 and dataset2 already exist, the loop
        // ends with dataset3.
        while (true) {
            if (reportSet.getDataSet(dataSetInstName) == null)
                break;
            dataSetInstName = "dataset" + (++index);
        }
        // With no security definition the data set is built with a null policy name.
        SecurityDef securityDef = objectDef.getSecurityDef();
        String policyName = null;
        if (securityDef != null) {
            policyName = securityDef.getPolicyName();
        }
        CreateDataSetActionBuilder builder = new CreateDataSetActionBuilder(1, argu, policyName);
        wrDataSet = (JetRptDataSet) builder.build().doAction().get(0);

        //add
        if (wrDataSet != null) {
            wrDataSet.setInstName(dataSetInstName);
            new AddDataSetActionBuilder(reportSet, wrDataSet).build().doAction();
        }
        return wrDataSet;
    }
}
