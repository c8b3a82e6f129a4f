/*
 * Replaces every tabular component in the current report's body with a new one built from the JSON
 * definition in the "jrd_objdef" parameter, then returns that definition with instance names
 * filled in. doAction parses the definition and removes the existing tabulars. It then has
 * createTabularInfo and createCellInfo scale each cell against the first page panel's width and
 * its content height, where content height comes from computeContentHeight. The builders create
 * the tabular and insert it into the body. Last, bindInstanceNames copies the instance names of
 * the created cells back onto the matching cell definitions.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.TabularCellDef;
import com.mirevo.web.beans.TabularDef;
import com.mirevo.web.modules.component.service.WebReport;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.json.JSONException;

import guitools.toolkit.Unit;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import jet.controls.JetUnitNumber;
import jet.naming.EnumerationConstant;
import jet.report.JetRptObject;
import jet.report.JetRptPageFooterPanel;
import jet.report.JetRptPageHeaderPanel;
import jet.report.JetRptPagePanel;
import jet.report.JetRptReportBody;
import jet.report.tabular.JetRptTabular;
import jet.report.tabular.JetRptTabularCell;
import jet.reportLogic.builder.CreateTabulaActionBuilder;
import jet.reportLogic.builder.InsertOtherObjectActionBuilder;
import jet.reportLogic.objectInfo.TabularCellInfo;
import jet.reportLogic.objectInfo.TabularInfo;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;

public class WCreateTabularAction extends WRPTSAbstractAction {
    @Override
    public ActionResultImpl doAction(ActionParameter actionParameter) {
        TabularDef tabularDef = null;
        Properties properties = actionParameter.getAllParameters();
        WRException objErr;
        String jrd_objdef = properties.getProperty("jrd_objdef");
        // A parse failure returns an error result wrapping JSON_PARSE before anything in the
        // report is touched.
        try {
            tabularDef = TabularDef.parse(jrd_objdef);
        } catch (JSONException e) {
            objErr = new WRException(ErrorCodes.JSON_PARSE, e);
            Logger.logE(objErr);
            return new ActionResultImpl(objErr);
        }
        WebReport engine = structuredEngine.getWebReport();
        // The current report is looked up by the current sheet's name in the engine's report set.
        JetRptReport report = (JetRptReport) engine.getJetRptSet().nameToObject(engine.getCurrentReportSheet());
        JetRptReportBody body = report.getRptBody();
        BasicComponentLogic bcLogic = ObjectLogicFactory.getBasicComponentLogic();
        // All descendant tabulars are gathered into a list first and removed afterwards, so the
        // body ends up holding only the tabular inserted below.
        List removedtemps = new ArrayList();
        bcLogic.getAllPosterityComponentByClass(body, JetRptTabular.class, removedtemps);
        for (int i = 0, size = removedtemps.size(); i < size; i++) {
            bcLogic.remove((JetRptTabular) removedtemps.get(i));
        }
        // The first page panel is taken as the main panel, so the report must have at least one.
        JetRptPagePanel mainPanel = (JetRptPagePanel) ObjectLogicFactory.getPageLogic().getPagePanels(report).get(0);
        TabularInfo tabularInfo = createTabularInfo(tabularDef, computeContentHeight(mainPanel), mainPanel.getUnitPageWidth());
        CreateTabulaActionBuilder actionBuilder = new CreateTabulaActionBuilder(tabularInfo);
        // The builder's returned list is read by its first element, which is cast to the new
        // tabular component.
        List createTabulaActionReturnList = actionBuilder.build().doAction();
        InsertOtherObjectActionBuilder insertOtherObjectActionBuilder = new InsertOtherObjectActionBuilder(report, body, (JetRptTabular) createTabulaActionReturnList.get(0), 1, 0, 0);
        insertOtherObjectActionBuilder.build().doAction();
        // This runs after creation and insertion so that it reads the instance names carried by
        // the created cells.
        bindInstanceNames(tabularDef, (JetRptTabular) createTabulaActionReturnList.get(0));
        getCurrentStatus();
        return new ActionResultImpl(tabularDef);
    }

    private TabularCellInfo createCellInfo(TabularCellDef cellDef, int contentHeight, int pageWidth) {
        TabularCellInfo cell = null;
        // Width and height are scaled by page width and content height and truncated to int, so a
        // width of 0.333 on a page width of 1000 gives 333.
        cell = new TabularCellInfo(cellDef.getColIndex(), cellDef.getRowIndex(), cellDef.getColSpan(), cellDef.getRowSpan(), (int) (cellDef.getWidth() * pageWidth), (int) (cellDef.getHeight() * contentHeight));
        // getAlignment() is used as an index into the horizontal alignment names, so it must be
        // within that array's bounds.
        cell.setProperty("HorizontalAlignment", EnumerationConstant.ALIGNMENT_HOR_STR_NAMES[cellDef.getAlignment()], false);
        String zeroStr = "0";
        cell.setProperty("border-bottom-width", zeroStr, false);
        cell.setProperty("border-top-width", zeroStr, false);
        cell.setProperty("border-left-width", zeroStr, false);
        cell.setProperty("border-right-width", zeroStr, false);

        return cell;
    }

    /**
     * Computed once at class load by converting inches to layout units; the top padding is three
     * times each of the other three sides.
     */
    private static final String PADDING_TOP = Integer.toString(Unit.convertInchToUnit(0.15));
    private static final String PADDING_RIGHT = Integer.toString(Unit.convertInchToUnit(0.05));
    private static final String PADDING_BOTTOM = Integer.toString(Unit.convertInchToUnit(0.05));
    private static final String PADDING_LEFT = Integer.toString(Unit.convertInchToUnit(0.05));

    /**
     * Builds one cell info per definition, in list order, and gives each the fixed paddings above
     * on top of the zero borders set in createCellInfo.
     */
    private TabularInfo createTabularInfo(TabularDef tabularDef, int contentHeight, int pageWidth) {
        List cellDefs = tabularDef.getCells();
        List cells = new ArrayList();
        for (int i = 0, size = cellDefs.size(); i < size; i++) {
            TabularCellInfo c = createCellInfo((TabularCellDef) cellDefs.get(i), contentHeight, pageWidth);
            Hashtable properties = c.getProperties();
            properties.put("padding-top", PADDING_TOP);
            properties.put("padding-right", PADDING_RIGHT);
            properties.put("padding-bottom", PADDING_BOTTOM);
            properties.put("padding-left", PADDING_LEFT);
            cells.add(c);
        }
        TabularInfo tabularInfo = new TabularInfo(cells);
        // Sets both auto-size properties of the tabular to false.
        tabularInfo.getProperties().put("VerticalAutoSize", "false");
        tabularInfo.getProperties().put("HorizontalAutoSize", "false");

        return tabularInfo;
    }

    /**
     * Starts from the panel's page height and subtracts the Height of each page header and footer
     * child, so 11000 with a 1000 header and a 500 footer gives 9500.
     */
    private int computeContentHeight(JetRptPagePanel mainPanel) {
        int h = mainPanel.getUnitPageHeight();
        Vector children = mainPanel.getChildren();
        for (int i = 0, size = children.size(); i < size; i++) {
            JetRptObject o = (JetRptObject) children.get(i);
            if (o instanceof JetRptPageHeaderPanel || children.get(i) instanceof JetRptPageFooterPanel) {
                JetUnitNumber j = (JetUnitNumber) o.nameToProperty("Height");
                h -= j.getUnit();
            }
        }
        return h;
    }

    /**
     * For each created cell, the first definition with the same column and row start indexes gets
     * that cell's instance name; definitions with no matching cell keep their previous name.
     */
    private void bindInstanceNames(TabularDef tabular, JetRptTabular tabularComp)
    {
        JetRptTabularCell[] tabularCells = tabularComp.getTabularCells();
        List cells = tabular.getCells();
        for (JetRptTabularCell jetRptTabularCell : tabularCells) {
            for (int j = 0, size = cells.size(); j < size; j++) {
                TabularCellDef r = (TabularCellDef) cells.get(j);
                if (jetRptTabularCell.startX.intValue() == r.getColIndex() && jetRptTabularCell.startY.intValue() == r.getRowIndex()) {
                    r.setInstanceName(jetRptTabularCell.getInstName());
                    break;
                }
            }
        }
        tabular.setInstanceName(tabularComp.getInstName());
    }
}
