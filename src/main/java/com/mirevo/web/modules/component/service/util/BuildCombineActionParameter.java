/*
 * Builds report-engine actions from resize and property definitions. Each action is an
 * IActionParameterImpl holding an action code and a Hashtable of named arguments, appended to a
 * list the caller supplies. Resizing a table appends one action for the table, then one for each
 * dependent field. Resizing a component appends a single action. Property changes are grouped per
 * component by buildOrderMultiParams and wrapped into one action. The list's final order is the
 * order in which these methods append.
 */
package com.mirevo.web.modules.component.service.util;

import com.mirevo.web.WRException;
import com.mirevo.web.beans.PropertiesDef;
import com.mirevo.web.beans.Property;
import com.mirevo.web.beans.ResizeDef;
import com.mirevo.web.modules.component.service.WebReport;
import com.mirevo.web.modules.resource.service.util.ResourceKit;
import com.mirevo.web.modules.webreport.service.WRPTServiceContext;

import guitools.toolkit.Unit;

import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import jet.controls.JetUnitNumber;
import jet.report.JetRptField;
import jet.reportLogic.objectInfo.MultiCompPropsParamInfo;
import jet.reportset.JetRptReport;

public class BuildCombineActionParameter {


    public BuildCombineActionParameter() {
    }

    /**
     * Appends a table-resize action (code 58) for compName. It then appends one action (code 11)
     * per changed-field name, which grows that field's Width when a column index is set and its
     * Height when a row index is set. Here "increase container" defaults to "true", unlike
     * getResizeComponentParams, where it defaults to "false".
     */
    public static void buildResizeTableCR(ResizeDef resizeDef, String compName, List perActionParameters, JetRptReport rptObj) {

        Hashtable firstParas = new Hashtable();
        firstParas.put("comp_name", compName);

        String isIncreaseContainer = resizeDef.getIncrease() == null ? "true" : resizeDef.getIncrease();
        // new Boolean(String) is true only for "true" in any case, so any other text, such as
        // "yes", becomes false.
        firstParas.put("is_increase_container", new Boolean(isIncreaseContainer));

        String columnindex = resizeDef.getColIdx();
        // Optional keys are omitted when null because Hashtable rejects null values with a
        // NullPointerException.
        if (columnindex != null) {
            firstParas.put("column_index", columnindex);
        }

        firstParas.put("is_increase_table", resizeDef.isIncreaseTable());

        String rowindex = resizeDef.getRowIdx();
        if (rowindex != null) {
            firstParas.put("row_index", rowindex);
        }

        String size = resizeDef.getSize();
        if (size != null) {
            firstParas.put("size", size);
        }

        firstParas.put("auto_resize_children", resizeDef.isAutoResize());

        IActionParameterImpl firstAction = new IActionParameterImpl(58, firstParas);
        perActionParameters.add(firstAction);
        //set should resize field
        //判断是否有改变的字段
        List list = resizeDef.getChangedFields();
        // A null list means no dependent fields are adjusted, and only the table action is added.
        if (list != null) {
            for (int k = 0, len = list.size(); k < len; k++) {
                Hashtable hashtable = new Hashtable();
                String removeTableName = (String) list.get(k);
                hashtable.put("comp_name", removeTableName);
                Hashtable properties = new Hashtable();

                // When changed fields exist, getSize() must be a decimal integer of pixels. A null
                // or non-numeric size throws NumberFormatException. The same value is recomputed
                // on every pass.
                int convertTovalue = Unit.convertPixelToUnit(Integer.parseInt(resizeDef.getSize()));
                // Each changed-field name must resolve in rptObj to a JetRptField, or the cast or
                // property lookup fails.
                JetRptField jetRptField = (JetRptField) rptObj.nameToObject(removeTableName);
                if (resizeDef.getColIdx() != null) {
                    // The new width is the converted size plus the field's current width. For
                    // example, a size that converts to 30 units on a field 200 units wide stores
                    // the string "230".
                    properties.put("Width", Integer.toString(convertTovalue + ((JetUnitNumber) jetRptField.getPropertyByName("Width")).getUnit()));
                }
                if (resizeDef.getRowIdx() != null) {
                    properties.put("Height", Integer.toString(convertTovalue + ((JetUnitNumber) jetRptField.getPropertyByName("Height")).getUnit()));
                }

                hashtable.put("properties", properties);
                // The dependent-field actions pass the String "false" here, while the table action
                // above passes a Boolean.
                hashtable.put("is_increase_container", "false");
                IActionParameterImpl action = new IActionParameterImpl(11, hashtable);
                perActionParameters.add(action);
            }
        }
    }

    /**
     * Wraps all per-component property groups into one action (code 115) for rptName. The groups
     * are converted to a MultiCompPropsParamInfo array for the engine.
     */
    public static void buildMultiProperties(PropertiesDef propertiesDef, String sheetName, List perActionParameters,
                                            String rptName, WebReport webReport, WRPTServiceContext solutionContext, String reportFolder) {
        MultiCompPropsParamInfo[] mcParamInfoArr = (MultiCompPropsParamInfo[]) buildOrderMultiParams(sheetName, propertiesDef, webReport, solutionContext,
                reportFolder).toArray(new MultiCompPropsParamInfo[]{});
        Hashtable table = new Hashtable();
        table.put("rpt_name", rptName);
        table.put("multiple_component_properties_info", mcParamInfoArr);
        IActionParameterImpl action = new IActionParameterImpl(115, table);
        perActionParameters.add(action);
    }

    /**
     * Walks every property in the definition and skips any that TemplateKit.validateProperty
     * rejects. Unit values are converted in place and image resources are copied into the report
     * folder. The remaining properties are merged into one MultiCompPropsParamInfo per component
     * name. A HashMap keeps no insertion order, so the groups come back in no defined order.
     */
    public static Collection buildOrderMultiParams(String rptName, PropertiesDef propertiesDef,
                                                   WebReport webReport, WRPTServiceContext solutionContext, String reportFolder) throws WRException {

        JetRptReport rptObj = webReport.getJetRptSet().getCurReport();
        List list = (List) propertiesDef.getAllProperties();

        Map ordered_mc_params = new HashMap();
        int len = list.size();
        for (int k = 0; k < len; k++) {
            Property property = (Property) list.get(k);
            String propertyName = property.getName();
            String compName = property.getComponentName();

            //base properties can not transmit
            if (!TemplateKit.validateProperty(propertyName, compName, rptObj)) {
                continue;
            }

            int propertyType = property.getType();
            Object propertyVal = property.getValue();
            //handle unit property
            if (propertyType == 4) {
                // Font sizes are stored as point text: empty or blank text gives 0, and anything
                // else must parse as an integer. All other unit properties must hold a Double in
                // inches, or the cast fails.
                if (propertyName.indexOf("FontSize") != -1) {
                    //font
                    String fontStr = property.getStringValue();
                    int unit = 0;
                    if (fontStr != null && fontStr.trim().length() > 0) {
                        unit = Integer.parseInt(fontStr);
                    }
                    // The converted value replaces the original in the caller's Property object,
                    // so the definition itself is changed.
                    property.setValue(TemplateKit.Point2Unit(unit));
                } else {
                    // inch double, convent it to unit
                    property.setValue(Unit.convertInchToUnit(((Double) (propertyVal)).doubleValue()));
                }
            }

            //handle image property
            if (propertyType == 7) {
                //copy resource to report resource folder
                ResourceKit.copyResource2CatalogFolder(solutionContext, webReport.getReportInfo().getCatalogResourceDef(), reportFolder, (String) propertyVal);
            }

            MultiCompPropsParamInfo mcParamInfo = (MultiCompPropsParamInfo) ordered_mc_params.get(compName);
            // The first property for a component creates its group. Later properties with the same
            // component name are added to that same group.
            if (mcParamInfo == null) {
                mcParamInfo = new MultiCompPropsParamInfo();

                ordered_mc_params.put(compName, mcParamInfo);
                mcParamInfo.setCompName(compName);
            }

            // Render properties and ordinary properties go into separate maps of the same group.
            // Each records a "true" mark and the other property's type when another property
            // changed it.
            if (property.isRenderProperty()) {
                mcParamInfo.putRender_property(propertyName, property.getStringValue());
                if (property.isChangedByOther()) {
                    mcParamInfo.putRender_mark(property.getName(), "true");
                    mcParamInfo.putRenderChangeByFlag(property.getName(), property.getOtherType());
                }

            } else {
                if (property.getName().equalsIgnoreCase("Format")) {
                    String compKey = compName;//for dateformat is not common field.
                }
                mcParamInfo.putProperty(property.getName(), property.getStringValue());
                if (property.isChangedByOther()) {
                    mcParamInfo.putMark(property.getName(), "true");
                    mcParamInfo.putChangeByFlag(property.getName(), property.getOtherType());
                }
            }
        }
        // Returns the map's values view rather than a separate copy.
        Collection multi_comp_infos = ordered_mc_params.values();
        return multi_comp_infos;
    }

    /**
     * Appends a single component-resize action (code 57) built from getResizeComponentParams.
     */
    public static void buildResizeComponent(ResizeDef resizeDef, String compName, List perActionParameters, String rptName) {
        Hashtable paras = getResizeComponentParams(resizeDef, compName, rptName);
        IActionParameterImpl action = new IActionParameterImpl(57, paras);
        perActionParameters.add(action);
    }

    /**
     * comp_name is passed as a one-element array. "Increase container" defaults to "false" and
     * reference_point defaults to "1". The four size values are put in unchanged, so each getter
     * must return non-null, because Hashtable rejects nulls.
     */
    public static Hashtable getResizeComponentParams(ResizeDef resizeDef, String compName, String rptName) {
        Hashtable paras = new Hashtable();
        paras.put("rpt_name", rptName);
        String[] compNameKeys = new String[1];
        compNameKeys[0] = compName;
        paras.put("comp_name", compNameKeys);

        //is_increase_container defaults to false
        String isIncrease = resizeDef.getIncrease() == null ? "false" : resizeDef.getIncrease();
        paras.put("is_increase_container", new Boolean(isIncrease));

        String referencePoint = resizeDef.getReferPoint();
        if (referencePoint != null) {
            paras.put("reference_point", referencePoint);
        } else {
            paras.put("reference_point", String.valueOf(1));
        }

        paras.put("horizontal_size", resizeDef.getSize());
        paras.put("vertical_size", resizeDef.getVerticalSize());

        paras.put("horizontal_old_size", resizeDef.getOriginalSize());
        paras.put("vertical_old_size", resizeDef.getOriVerSize());
        // resize_tabular is stored as the String "true" or "false", not as a Boolean.
        paras.put("resize_tabular", Boolean.toString(resizeDef.isResizeTabular()));
        return paras;
    }
}
