/*
 * Builds the property lists a component property dialog shows for report objects, and answers
 * related lookups about fields, charts and data containers. The two-argument
 * getComponentProperties picks a nested loader from the component's class. Each loader reads its
 * template list from a resource file through loadProperties once, when the loader class
 * initializes. buildProperties then resolves every template entry on the component, an ancestor or
 * a child, and fillProperty copies the live value into a fresh PropertyImpl. The static
 * initializer fills shared render-property, font-name and font-size collections that fillProperty
 * and FieldPropertiesLoader reuse. getFormatList and getFieldFormatList resolve a field to a
 * universe resource, either by column name or through a business-logic node, and ask for the
 * formats that fit it.
 */
package com.mirevo.web.modules.component.service.util;

import chart.ChartDefinition;
import chart.data.ChartDataSetInfo;

import com.mirevo.web.ErrorCodes;
import com.mirevo.web.FontSizes;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.Property;
import com.mirevo.web.beans.PropertyImpl;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.Tools;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Rectangle;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import jet.connect.DbChar;
import jet.controls.JetEnumeration;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetUnitNumber;
import jet.css.JCSSException;
import jet.report.JRObjectTemplate;
import jet.report.JRUnSupportedSpecialTypeException;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptField;
import jet.report.JetRptFilterControl;
import jet.report.JetRptGroupFooterPanel;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptObject;
import jet.report.JetRptParamForm;
import jet.report.JetRptParameterField;
import jet.report.JetRptPicture;
import jet.report.JetRptRefParameterField;
import jet.report.JetRptReportBody;
import jet.report.JetRptSystemField;
import jet.report.OnScreenFilter;
import jet.report.Renderable;
import jet.report.chart.JetRptChartLegend;
import jet.report.chart.JetRptChartPaper;
import jet.report.chart.JetRptChartPlatform;
import jet.report.mode.common.RptRenderer;
import jet.report.mode.renderer.JetRptBarCodeRender;
import jet.report.mode.renderer.JetRptButtonRender;
import jet.report.mode.renderer.JetRptChkBoxRender;
import jet.report.mode.renderer.JetRptDDListRender;
import jet.report.mode.renderer.JetRptHiddenRenderer;
import jet.report.mode.renderer.JetRptImageBtnRender;
import jet.report.mode.renderer.JetRptImageRender;
import jet.report.mode.renderer.JetRptListRender;
import jet.report.mode.renderer.JetRptRadioBtnRender;
import jet.report.mode.renderer.JetRptRankRender;
import jet.report.mode.renderer.JetRptResetBtnRender;
import jet.report.mode.renderer.JetRptSubmitBtnRender;
import jet.report.mode.renderer.JetRptTextAreaRender;
import jet.report.mode.renderer.JetRptTextFieldRender;
import jet.report.mode.renderer.JetRptTextRender;
import jet.report.navigation.JetRptNavigation;
import jet.report.navigation.JetRptNavigationItem;
import jet.report.ole.JetRptOLEObject;
import jet.report.ole.JetRptOLEParam;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.JetRptFlyMeasure;
import jet.report.onTheFlyFormula.Scope;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableFooter;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupFooter;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableHeader;
import jet.report.tabular.JetRptTabular;
import jet.report.tabular.JetRptTabularCell;
import jet.reportLogic.builder.ApplyCSSStyleActionBuilder;
import jet.reportLogic.objectInfo.MultiCompPropsParamInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.MeasureInfo;
import jet.util.FontSets;
import jet.util.ReportFormat;

public final class ComponentKit {
    /**
     * Union of the properties of every render type that the static block asks
     * getRenderProperties(int) for. Each entry carries the default values of a freshly created
     * renderer; FieldPropertiesLoader clones the set before adding to it, so this shared set stays
     * as built.
     */
    private static final HashSet CHAR_PROPERTIES = new HashSet();
    /**
     * Enumeration offered by fillProperty for FontFace and any property whose name ends in
     * TextFontName: "Default" first, then every font FontSets reports, in that order.
     */
    private static final Collection FONT_NAMES = new ArrayList();
    /**
     * Font sizes as strings, offered for properties whose lower-cased name is exactly "fontsize".
     */
    private static final Collection FONT_SIZES = new ArrayList();

    static {
        synchronized (ComponentKit.class) {
            //渲染相关的属性
            int size = RptRenderer.RENDER_DISPNAME.length;

            // Every index below RENDER_DISPNAME.length is passed as a render type code; an index
            // that the switch in getRenderProperties(int) does not map adds an empty list.
            for (int i = 0; i < size; i++) {
                CHAR_PROPERTIES.addAll(getRenderProperties(i));
            }

            //字体相关的属性
            String[] fontNames = FontSets.getAllFonts();
            int fontLen = fontNames.length;

            //加入默认字体
            FONT_NAMES.add("Default");

            for (int i = 0; i < fontLen; i++) {
                FONT_NAMES.add(fontNames[i]);
            }

            // Each size is stored through toString, so the enumeration holds strings rather than
            // numbers.
            List list = FontSizes.getSignificativeFontSizes();
            size = list.size();

            for (int i = 0; i < size; i++) {
                FONT_SIZES.add(list.get(i).toString());
            }
        }
    }


    /**
     * Asks the platform to recompute its paper's bounds for a shown or hidden legend, and records
     * them in map under the paper's instance name. The value is a MultiCompPropsParamInfo holding
     * X, Y, Width and Height as strings of unit values converted from pixels. Because Map.put is
     * used, an earlier entry for the same paper is replaced.
     */
    public static void reloadPaperBoundsByShowLegend(JetRptChartPlatform comp, Map map, boolean isShow) {
        String compName = comp.getPaper().getInstName();

        MultiCompPropsParamInfo temp = new MultiCompPropsParamInfo();
        temp.setCompName(compName);
        map.put(compName, temp);

        Rectangle rect = new Rectangle();
        rect = comp.reloadPaperBoundsByShowLegend(isShow);

        temp.putProperty("X", String.valueOf(Unit.convertPixelToUnit(rect.x)));
        temp.putProperty("Y", String.valueOf(Unit.convertPixelToUnit(rect.y)));
        temp.putProperty("Width", String.valueOf(Unit.convertPixelToUnit(rect.width)));
        temp.putProperty("Height", String.valueOf(Unit.convertPixelToUnit(rect.height)));
    }


    /**
     * Same recording as reloadPaperBoundsByShowLegend, but the bounds come from a legend placement
     * code. Both methods key the map by the paper's instance name, so calling one after the other
     * keeps only the later bounds.
     */
    public static void reloadPaperBoundsByLegendPlacement(JetRptChartPlatform comp, Map map, int legendPlacement) {
        String compName = comp.getPaper().getInstName();

        MultiCompPropsParamInfo temp = new MultiCompPropsParamInfo();
        temp.setCompName(compName);
        map.put(compName, temp);

        Rectangle rect = new Rectangle();
        rect = comp.reloadPaperBoundsByLegendPlacement(legendPlacement);

        temp.putProperty("X", String.valueOf(Unit.convertPixelToUnit(rect.x)));
        temp.putProperty("Y", String.valueOf(Unit.convertPixelToUnit(rect.y)));
        temp.putProperty("Width", String.valueOf(Unit.convertPixelToUnit(rect.width)));
        temp.putProperty("Height", String.valueOf(Unit.convertPixelToUnit(rect.height)));
    }


    /**
     * Container type codes returned by getContainerType and placed first in the list from
     * getComponentStructure; 0 stands for an unrecognized container.
     */
    public static final int TABLE = 1;
    public static final int GROUP = 2;
    public static final int CROSSTAB = 3;
    public static final int CHART = 4;
    public static final int GOOGLEMAP = 5;

    /**
     * 获取该容器的类型
     *
     * @param rptDataContainer
     * @return 容器的类型
     */
    public static int getContainerType(JetRptObject rptDataContainer) {
        // Stays 0 for any class not matched below.
        int type = 0;
        // Matching is by simple class name, not instanceof, so a subclass with another name yields
        // 0. A JetRptCTHdDBField counts as CROSSTAB as well, and only the JetRptGMap comparison
        // ignores case.
        String className = rptDataContainer.getClass().getSimpleName();

        if (className.equals("JetRptCTCrossTab")) {
            type = CROSSTAB;
        } else if (className.equals("JetRptChartPlatform")) {
            type = CHART;
        } else if (className.equals("JetRptGroupPanel")) {
            type = GROUP;
        } else if (className.equals("JetRptNewTable")) {
            type = TABLE;
        } else if (className.equals("JetRptCTHdDBField")) {
            type = CROSSTAB;
        } else if (className.equalsIgnoreCase("JetRptGMap")) {
            type = GOOGLEMAP;
        }

        return type;
    }

    /**
     * 根据属性名和组件名获取相应的可设置属性
     *
     * @param rptSet
     * @param compName
     */
    public static Collection getComponentProperties(JetRptReportSet rptSet, String compName, Property... propertyNames) {
        // A null or empty filter falls back to the full per-class list from the two-argument
        // overload.
        if (propertyNames == null || propertyNames.length == 0) {
            return getComponentProperties(rptSet, compName);
        }
        List temp = new ArrayList();

        // The component is resolved once; unlike buildProperties, each requested name is looked up
        // on this object only, never on its parents or children.
        JetRptObject rptObj = (JetRptObject) rptSet.nameToObject(compName);

        for (Property p : propertyNames) {
            if (p == null) {
                continue;
            }

            String name = p.getName();

            Object obj = null;

            if (p.isRenderProperty() || p.isOLEControlProperty()) {
                //渲染属性和OLE控制属性之间无法进行对照
                continue;
            }

            JetProperty property = rptObj.nameToProperty(name);

            // Names the component does not have are dropped silently, so the result can be shorter
            // than propertyNames.
            if (property == null) {
                continue;
            }

            // The PropertyImpl starts from the requested Property, then fillProperty overwrites
            // component name, component type, property type and value from the live JetProperty.
            PropertyImpl property_ = PropertyImpl.newInstance(p);

            fillProperty(property, property_, rptObj);

            temp.add(property_);
        }

        return temp;
    }

    /**
     * Dispatches on the component's class to the loader that knows its dialog template, and
     * returns null when no branch matches. The early branches compare exact classes, so subclasses
     * of those types fall through to the later instanceof tests. The instanceof tests are tried in
     * order, the first match wins, and the general JetRptField test comes last.
     */
    public static Collection getComponentProperties(JetRptReportSet rptSet, String compName) {
        Collection result = null;

        JetObject comp = rptSet.nameToObject(compName);

        Class compClass = comp.getClass();

        if (compClass.equals(JetRptCTCrossTab.class)) {
            result = CrosstabPropertiesLoader.getComponentProperties((JetRptCTCrossTab) comp);
        } else if (compClass.equals(JetRptChartPlatform.class)) {
            result = PlatformPropertiesLoader.getComponentProperties((JetRptChartPlatform) comp);
        } else if (compClass.equals(JetRptChartPaper.class)) {
            result = PaperPropertiesLoader.getComponentProperties((JetRptChartPaper) comp);
        } else if (compClass.equals(JetRptChartLegend.class)) {
            result = LegendPropertiesLoader.getComponentProperties((JetRptChartLegend) comp);
        } else if (compClass.equals(JetRptNewTable.class)
                || compClass.equals(JetRptTableHeader.class)
                || compClass.equals(JetRptTableFooter.class)
                || compClass.equals(JetRptTableDetail.class)) {
            // Table  TableHeader  TableFooter  TableDetail 属性对话框字段构造
            result = TablePropertiesLoader.getComponentProperties((JetRptObject) comp);

        } else if (compClass.equals(JetRptPicture.class)) {
            // Picture 属性对话框字段构造取配置文件
            result = PicturePropertiesLoader.getComponentProperties((JetRptPicture) comp);
        } else if (compClass.equals(JetRptTabular.class) || compClass.equals(JetRptTabularCell.class)) {
            // tabular 属性对话框字段构造取配置文件
            result = TabularPropertiesLoader.getComponentProperties((JetRptObject) comp);
        } else if (compClass.equals(JetRptOLEObject.class)) {
            result = OLEPropertiesLoader.getComponentProperties((JetRptOLEObject) comp);
        } else if (compClass.equals(JetRptGroupHeaderPanel.class)
                || compClass.equals(JetRptGroupFooterPanel.class)
                || compClass.equals(JetRptTableGroupHeader.class)
                || compClass.equals(JetRptTableGroupFooter.class)) {
            result = GroupHFPropertiesLoader.getComponentProperties((JetRptObject) comp);
        } else if (compClass.equals(JetRptTableCell.class)) {
            result = TableCellPropertiesLoader.getComponentProperties((JetRptObject) comp);
        } else if (compClass.equals(JetRptTableGroup.class)) {
            // A table group takes its properties from its first descendant JetRptSystemField whose
            // field type is 9, not from the group itself; if no such field exists, result stays
            // null.
            List children = new ArrayList();
            // Collects the group's descendants of class JetRptSystemField into children; the
            // instanceof check below re-tests each entry before casting.
            ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass((JetRptObject) comp, JetRptSystemField.class, children);
            JetRptObject obj = null;
            for (int i = 0, size = children.size(); i < size; i++) {
                obj = (JetRptObject) children.get(i);
                if (obj instanceof JetRptSystemField && ((JetRptSystemField) obj).getFieldType() == 9) {
                    result = GroupPropertiesLoader.getComponentProperties((JetRptSystemField) obj);
                    break;
                }
            }

        } else if (comp instanceof JetRptRefParameterField) {
            result = ParamControlPropertiesLoader.getComponentProperties((JetRptRefParameterField) comp);
        } else if (comp instanceof JetRptParamForm) {
            result = ParamFormControlPropertiesLoader.getComponentProperties((JetRptParamForm) comp);
        } else if (comp instanceof JetRptNavigation) {
            result = NavigatorPropertiesLoader.getComponentProperties((JetRptObject) comp);
        } else if (comp instanceof JetRptNavigationItem) {
            result = NavigationItemPropertiesLoader.getComponentProperties((JetRptObject) comp);
        } else if (comp instanceof JetRptFilterControl) {
            result = FilterControlPropertiesLoader.getComponentProperties((JetRptObject) comp);
        } else if (comp instanceof JetRptReportBody) {
            result = ReportBodyPropertiesLoader.getComponentProperties((JetRptObject) comp);
        } else if (comp instanceof JetRptField) {
            result = FieldPropertiesLoader.getComponentProperties((JetRptField) comp);
        }
        return result;
    }

    /**
     * Get render supported properties.
     */
    public static Collection getRenderProperties(RptRenderer renderer) {
        // The renderer is cast to JetRptObject, so it must also be a report object. Every key of
        // its property map that has a JetProperty becomes a PropertyImpl flagged as a render
        // property and filled by fillProperty. The order follows the map's key iteration.
        ArrayList list = new ArrayList();
        JetRptObject render = (JetRptObject) renderer;

        for (String name : (Set<String>) render.getProperties().keySet()) {
            JetProperty property = render.nameToProperty(name);
            if (property == null) continue;

            PropertyImpl propImp = new PropertyImpl(name);
            propImp.setIsRenderProperty(true);
            fillProperty(property, propImp, render);

            list.add(propImp);
        }

        return list;
    }

    /**
     * Get render supported properties.
     */
    public static Collection getRenderProperties(int type) {
        // Maps render type codes 0 to 14 to a new renderer of the matching class and returns that
        // renderer's properties. Any other code yields an empty list. Since the renderer is
        // freshly created, the values are that class's defaults rather than a field's settings.
        ArrayList list = new ArrayList();
        RptRenderer renderer = null;

        switch (type) {
            case 0:
                renderer = new JetRptTextRender();
                break;
            case 1:
                renderer = new JetRptRankRender();
                break;
            case 2:
                renderer = new JetRptBarCodeRender();
                break;
            case 3:
                renderer = new JetRptImageRender();
                break;
            case 4:
                renderer = new JetRptTextFieldRender();
                break;
            case 5:
                renderer = new JetRptTextAreaRender();
                break;
            case 6:
                renderer = new JetRptChkBoxRender();
                break;
            case 7:
                renderer = new JetRptRadioBtnRender();
                break;
            case 8:
                renderer = new JetRptListRender();
                break;
            case 9:
                renderer = new JetRptDDListRender();
                break;
            case 10:
                renderer = new JetRptImageBtnRender();
                break;
            case 11:
                renderer = new JetRptButtonRender();
                break;
            case 12:
                renderer = new JetRptSubmitBtnRender();
                break;
            case 13:
                renderer = new JetRptResetBtnRender();
                break;
            case 14:
                renderer = new JetRptHiddenRenderer();
                break;
            default:
                break;

        }
        return (renderer != null) ? getRenderProperties(renderer) : list;
    }

    /**
     * Copies one JetProperty into propImp: component instance name and simple class name, property
     * type, whether others may change it, and a value. An externally driven property gets the name
     * of its source as value and no enumeration set. A directly set property has its value
     * converted by type code and then receives an enumeration set chosen by property name.
     */
    private static void fillProperty(JetProperty property, PropertyImpl propImp, JetRptObject render) {
        propImp.setComponentName(render.getInstName());
        propImp.setComponentType(render.getClass().getSimpleName());

        // The type code chosen here selects the value conversion in the switch below;
        // buildProperties, OLEPropertiesLoader and PicturePropertiesLoader use the same codes (1
        // Boolean, 5 Number, 6 String).
        int type = property.getPropType();
        propImp.setType(type);

        propImp.setCanChangedByOther(property.canChangeByOthers());

        if (property.isChangeByOther()) {//此属性是通过外界改变的
            propImp.setIsChangedByOther(true);
            // The business-logic source is checked before the formatting source, and the object
            // name is the fallback.
            if (property.isChangeByBL()) {
                propImp.setValue(property.getChangeByBLName());
            } else if (property.isChagneByFmtt()) {
                propImp.setValue(property.getChangeByFmttName());
            } else {
                propImp.setValue(property.getChangeByObjectName());
            }//end if (property.isChangeByBL())
        } else {//此属性是直接设置值的
            Object value = property.getValue();
            String name = propImp.getName();
            Vector propertyChoice = property.getPropertyChoice();
            switch (type) {
                // Type 1 values are unboxed as Boolean.
                case 1:
                    propImp.setValue(((Boolean) value).booleanValue());
                    break;
                case 2:
                    // A value that is not a Color, null included, becomes new Color(0, true): all
                    // ARGB bits zero, which is black with alpha 0, so fully transparent.
                    if (value instanceof Color) {
                        propImp.setValue((Color) value);
                    } else {
                        propImp.setValue(new Color(0, true));
                    }
                    break;
                case 3:
                    // Type 3 properties must be JetEnumeration instances; the dialog gets the
                    // current key, not getValue.
                    propImp.setValue(((JetEnumeration) property).getCurKey());
                    break;
                case 4:
                    // Type 4 values are unit numbers. A name containing "FontSize" is converted by
                    // TemplateKit.Unit2Point and the case ends there. Other names are formatted by
                    // getInspValue(0, 2) and parsed back into a double.
                    if (name.indexOf("FontSize") != -1) {
                        propImp.setValue(TemplateKit.Unit2Point((Integer) value));
                        break;
                    }

                    String sValue = ((JetUnitNumber) property).getInspValue(0, 2);
                    double result = 0.0;
                    try {
                        // DecimalFormat.getInstance() follows the default locale, so sValue is
                        // read with that locale's separators, e.g. "1.25" gives 1.25 where '.' is
                        // the decimal mark. On ParseException the error is logged and no value is
                        // set.
                        result = DecimalFormat.getInstance().parse(sValue).doubleValue();
                        propImp.setValue(result);
                    } catch (ParseException e) {
                        Logger.logE(new WRException(ErrorCodes.JAVA_RUNTIMEEX, e));
                    }
                    break;
                case 5:
                    // Type 5 stores the Number as is; LabelTextRotation is then overwritten with
                    // its int part, so 45.7 becomes 45.
                    propImp.setValue((Number) value);
                    if ("LabelTextRotation".equals(name)) {
                        propImp.setValue(((Number) value).intValue());
                    }
                    break;
                case 6:
                    propImp.setValue((String) value);
                    // An empty or null DisplayName falls back to the component's instance name so
                    // the dialog never shows it blank.
                    if (name.equals("DisplayName")) {
                        String temp = (String) value;
                        if (temp == null || temp.equals("")) {
                            propImp.setValue(render.getInstName());
                        }
                    }
                    break;
                case 7:
                    propImp.setValue((String) value);
                    break;
                case 11:
                    // Type 11 re-parses the value's string form, so "12" becomes 12.0; a
                    // non-numeric string throws NumberFormatException out of this method.
                    Double d = new Double(value.toString());
                    propImp.setValue(d);
                    break;
                default:
                    // Any other type code shows the property's toString.
                    propImp.setValue(property.toString());
            }

            // The enumeration set is picked by name after the value is set: Format first, then
            // font faces, font sizes, chart paper label positions, and last the property's own
            // choice list.
            if ("Format".equals(name)) {
                try {
                    // render is cast to JRObjectTemplate, so a Format property assumes such a
                    // component. getFormatList returns a non-null list; when it is empty the
                    // current value is added so the choice list still holds it.
                    List list = getFormatList((JRObjectTemplate) render, null);

                    if (list.size() == 0) {
                        list.add((String) value);
                    }

                    propImp.setEnumerationSet(list);

                } catch (JRUnSupportedSpecialTypeException e) {
                    Logger.logE(new WRException(ErrorCodes.JENG_SPECIAL_TYPE, e));
                }

            } else if ("FontFace".equals(name) || name.endsWith("TextFontName")) {
                propImp.setEnumerationSet(FONT_NAMES);
            } else if ("fontsize".equals(name.toLowerCase())) {
                propImp.setEnumerationSet(FONT_SIZES);
            } else if (render instanceof JetRptChartPaper && "ValueLabelPositionList".equals(name)) {
                propImp.setEnumerationSet(getChartDataLabelPositionList((JetRptChartPaper) render));
            } else if (propertyChoice != null) {
                propImp.setEnumerationSet(propertyChoice);
            }
        }//end if (property.isChangeByOther())
    }


    /**
     * Turns a template list from a .inf file into filled PropertyImpl objects for comp. Entries
     * marked as parent or child are looked up on the nearest ancestor or a direct child that has
     * the name, others on comp itself. OLE control entries and names found nowhere are dropped.
     * Renderable components get an extra "renderType" entry holding the current renderer's type,
     * or 0 when none is in use.
     */
    private static Collection buildProperties(List properties, JetRptObject comp) {
        List props = new ArrayList();
        Iterator iterator = properties.iterator();
        JetProperty property = null;
        PropertyImpl propTemp = null, pTemp = null;
        String name = null;

        JetObject parent = (JetObject) comp.getParent();

        while (iterator.hasNext()) {
            pTemp = (PropertyImpl) iterator.next();
            // Each entry is copied before filling, so the static template lists shared by every
            // call are not changed.
            propTemp = copyProperty(pTemp);
            name = pTemp.getName();

            if (pTemp.isParentProperty()) {
                property = findParentProperty(comp, name, propTemp);
            } else if (pTemp.isChildProperty()) {
                property = findChildProperty(comp, name, propTemp);
            } else if (pTemp.isOLEControlProperty()) {
                //OLE控制附加属性无法和对象相对照
                property = null;
            } else {
                property = comp.nameToProperty(name);
            }

            if (property == null) {
                continue;
            }

            fillProperty(property, propTemp, comp);
            props.add(propTemp);
        }


        if (comp instanceof Renderable) {
            RptRenderer renderer = ((Renderable) comp).getCurrentUsedRenderer();
            int type = (renderer == null) ? 0 : renderer.getRenderType();
            PropertyImpl renderType = new PropertyImpl("renderType");
            renderType.setValue(type);
            props.add(renderType);
        }

        return props;
    }

    /**
     * 从指定的对象开始遍历其父对象
     *
     * @param comp
     * @param name
     * @param property
     * @return
     */
    private static JetProperty findParentProperty(JetRptObject comp, String name, PropertyImpl property) {
        // Walks up from the parent; the first ancestor whose property map has the name wins. Its
        // instance name replaces the "-" placeholder on the copied PropertyImpl so callers know
        // which object owns the value. The walk ends with null once getParent returns something
        // that is not a JetRptObject, null included.
        JetRptObject temp = (JetRptObject) comp.getParent();
        JetRptObject oper = null;
        while (temp instanceof JetRptObject) {
            oper = temp;
            if (oper.getProperties().containsKey(name)) {//此父对象中包含此属性
                property.setParent(oper.getInstName());
                return oper.nameToProperty(name);
            }
            temp = (JetRptObject) oper.getParent();
        }
        return null;
    }

    /**
     * 从指定的对象开始遍历其子对象
     *
     * @param comp
     * @param name
     * @param property
     * @return
     */
    private static JetProperty findChildProperty(JetRptObject comp, String name, PropertyImpl property) {
        // Searches direct children only, in child order; the first child holding the name wins and
        // its instance name is recorded on the PropertyImpl. Grandchildren are not searched.
        Vector children = comp.getChildren();

        int size = children.size();
        for (int i = 0; i < size; i++) {
            JetRptObject child = (JetRptObject) children.get(i);
            if (child.getProperties().containsKey(name)) {//此子对象中包含此属性
                property.setChild(child.getInstName());
                return child.nameToProperty(name);
            }
        }

        return null;
    }

    /**
     * Carries over only name, parent and child markers and the render and OLE flags; everything
     * else, the disabled flag included, is left as the constructor sets it.
     */
    private static PropertyImpl copyProperty(PropertyImpl property) {
        PropertyImpl propTemp;
        propTemp = new PropertyImpl(property.getName());
        propTemp.setParent(property.getParent());
        propTemp.setChild(property.getChild());
        propTemp.setIsRenderProperty(property.isRenderProperty());
        propTemp.setIsOLEControlProperty(property.isOLEControlProperty());
        return propTemp;
    }

    /**
     * 加载可显示的属性列表
     *
     * @return
     */
    private static List loadProperties(String file) {
        // Reads a template resource line by line with the platform default charset. Lines starting
        // with * and blank lines are skipped. A leading ! marks the entry read-only and is
        // removed. The next character is a marker: ^ parent, @ child, & OLE control, anything else
        // plain. It is always cut off by substring(1), so a plain editable entry needs a
        // placeholder first character such as "-". On IOException the stack trace is printed and
        // the entries read so far are returned.
        List list = new ArrayList();
        BufferedReader reader = null;
        InputStream in = null;
        try {
            String str = null;
            PropertyImpl prop;
            in = Tools.getResourceAsStream(file);
            reader = new BufferedReader(new InputStreamReader(in));
            while ((str = reader.readLine()) != null) {
                if (str.startsWith("*") || str.trim().length() == 0) {//注释
                    continue;
                } else {
                    // Example traces: "!Width" becomes "-Width" and then the disabled name
                    // "Width"; "!^Border" stays "^Border" and becomes the disabled parent entry
                    // "Border"; "-Height" becomes the editable name "Height".
                    boolean editable = !str.startsWith("!");
                    if (!editable) {
                        str = str.substring(1);
                        if (!str.startsWith("~") && !str.startsWith("^") && !str.startsWith("@") && !str.startsWith("&")) {
                            str = "-" + str;
                        }
                    }
                    prop = new PropertyImpl(str.substring(1));

                    prop.setDisabled(!editable);
                    if (str.startsWith("^")) {//此属性是父属性
                        // "-" is only a marker; findParentProperty and findChildProperty put the
                        // real owner's instance name on the copy made for each call.
                        prop.setParent("-");
                    } else if (str.startsWith("@")) {//此属性是子属性
                        prop.setChild("-");
                    } else if (str.startsWith("&")) {
                        //OLE控制属性,需分开加载
                        prop.setIsOLEControlProperty(true);
                    }
                    list.add(prop);
                }
            }

        } catch (IOException e) {
            e.printStackTrace();

        } finally {
            try {
                if (in != null) {
                    in.close();
                    if (reader != null) {
                        reader.close();
                    }
                }
            } catch (IOException e) {
            }
        }

        return list;
    }

    /**
     * Each nested loader holds its template list in a static field, filled when the loader class
     * first initializes, that is, on the first call of its getComponentProperties. Every call then
     * builds new filled copies through buildProperties.
     */
    static class PlatformPropertiesLoader {
        private static List PROPERTIES = ComponentKit.loadProperties("dialog-chart-platform.inf");

        public static Collection getComponentProperties(JetRptChartPlatform platform) {
            return buildProperties(PROPERTIES, platform);
        }
    }

    static class PaperPropertiesLoader {
        private static List PROPERTIES = ComponentKit.loadProperties("dialog-chart-paper.inf");

        public static Collection getComponentProperties(JetRptChartPaper paper) {
            return buildProperties(PROPERTIES, (JetRptObject) paper);
        }
    }


    static class LegendPropertiesLoader {
        private static List PROPERTIES = ComponentKit.loadProperties("dialog-chart-legend.inf");

        public static Collection getComponentProperties(JetRptChartLegend legend) {
            return buildProperties(PROPERTIES, (JetRptObject) legend);
        }
    }

    static class CrosstabPropertiesLoader {
        private static List PROPERTIES = ComponentKit.loadProperties("dialog-crosstab.inf");

        static Collection getComponentProperties(JetRptCTCrossTab comp) {
            return buildProperties(PROPERTIES, comp);
        }
    }

    static class TablePropertiesLoader {
        private static List PROPERTIES = ComponentKit.loadProperties("dialog-table.inf");

        static Collection getComponentProperties(JetRptObject comp) {
            return buildProperties(PROPERTIES, comp);
        }
    }

    static class GroupHFPropertiesLoader {
        private static List PROPERTIES = ComponentKit.loadProperties("dialog-grouphf.inf");

        static Collection getComponentProperties(JetRptObject comp) {
            return buildProperties(PROPERTIES, comp);
        }
    }

    static class GroupPropertiesLoader {
        private static List PROPERTIES = ComponentKit.loadProperties("dialog-group.inf");

        static Collection getComponentProperties(JetRptObject comp) {
            return buildProperties(PROPERTIES, comp);
        }
    }

    static class TableCellPropertiesLoader {
        private static List PROPERTIES = ComponentKit.loadProperties("dialog-tablecell.inf");

        static Collection getComponentProperties(JetRptObject comp) {
            return buildProperties(PROPERTIES, comp);
        }
    }

    static class PicturePropertiesLoader {
        private static List PROPERTIES = ComponentKit.loadProperties("dialog-picture.inf");

        /**
         * Adds a derived OriginalSize entry of type 1 (Boolean), true when the first ScalingMode
         * entry's value equals "ActualSize" and false otherwise. Without a ScalingMode entry in
         * the result, no OriginalSize entry is added.
         */
        static Collection getComponentProperties(JetRptPicture comp) {
            Collection result = buildProperties(PROPERTIES, (JetRptObject) comp);
            PropertyImpl actualSize = null;
            Property property;

            Iterator iterator = result.iterator();

            while (iterator.hasNext()) {
                property = (Property) iterator.next();
                if (!"ScalingMode".equals(property.getName())) {
                    continue;
                }
                actualSize = new PropertyImpl("OriginalSize");
                actualSize.setType(1);
                if (property.getValue().equals("ActualSize")) {
                    actualSize.setValue(Boolean.TRUE);
                } else {
                    actualSize.setValue(Boolean.FALSE);
                }
                break;
            }
            if (actualSize != null) {
                result.add(actualSize);
            }
            return result;
        }
    }

    static class FieldPropertiesLoader {
        private static List PROPERTIES = ComponentKit.loadProperties("dialog-field.inf");

        /**
         * Appends render properties to the field's dialog list. The clone keeps CHAR_PROPERTIES
         * unchanged; it contributes the default values of every render type, while the current
         * renderer's entries carry this field's live values.
         */
        static Collection getComponentProperties(JetRptField comp) {
            Collection result = buildProperties(PROPERTIES, comp);

            HashSet ht = (HashSet) CHAR_PROPERTIES.clone();

            ht.addAll(getRenderProperties(comp.getJetRptMode().getCurrentRender()));
            result.addAll(ht);

            return result;
        }
    }

    static class TableGroupLoader {
        private static List PROPERTIES = ComponentKit.loadProperties("dialog-field.inf");
    }

    static class TabularPropertiesLoader {
        private static List PROPERTIES = ComponentKit.loadProperties("dialog-tabular.inf");

        static Collection getComponentProperties(JetRptObject comp) {
            return buildProperties(PROPERTIES, comp);
        }
    }

    static class OLEPropertiesLoader {
        private static List PROPERTIES = ComponentKit.loadProperties("dialog-ole.inf");

        /**
         * buildProperties drops the & entries, so they are added here from the template, each
         * valued from the object's extra parameters by name. NumLoop and PlayCount become type 5
         * integers, defaulting to 3. Quality becomes a type 6 string defaulting to "Medium", with
         * six fixed choices. All others become type 1 booleans defaulting to false, and new
         * Boolean(String) is true only for "true" in any case, so "yes" gives false.
         */
        static Collection getComponentProperties(JetRptOLEObject comp) {
            Collection result = buildProperties(PROPERTIES, comp);
            String name;
            HashMap map = new HashMap();

            Vector oleExtraParams = comp.getExtraParams();

            // With no extra parameter vector at all, the OLE control entries are left out rather
            // than given defaults.
            if (oleExtraParams == null) {
                return result;
            }

            for (int i = 0, size = oleExtraParams.size(); i < size; i++) {
                JetRptOLEParam param = (JetRptOLEParam) oleExtraParams.get(i);
                // If two parameters share a name, the later one wins.
                map.put(param.getParamName(), param.getParamValue());
            }

            PropertyImpl temp = null;
            Object o = null;

            for (PropertyImpl prop : (List<PropertyImpl>) PROPERTIES) {
                if (prop.isOLEControlProperty()) {
                    name = prop.getName();
                    o = map.get(name);

                    temp = copyProperty(prop);

                    if ("NumLoop".equals(name) || "PlayCount".equals(name)) {
                        temp.setType(5);
                        // A stored value that is not an integer string makes new Integer throw
                        // NumberFormatException.
                        temp.setValue((o == null) ? new Integer(3) : (new Integer(o.toString())));
                    } else if ("Quality".equals(name)) {
                        temp.setType(6);
                        temp.setValue((o == null) ? "Medium" : o);
                        temp.setEnumerationSet(Arrays.asList(new String[]{"Low", "AutoLow", "AutoHigh", "Medium", "High", "Best"}));
                    } else {
                        temp.setType(1);
                        temp.setValue((o == null) ? Boolean.FALSE : (new Boolean(o.toString())));
                    }
                    result.add(temp);
                }
            }
            return result;
        }
    }

    /**
     * 根据字段获取字段的格式列表
     *
     * @param renderer
     * @param universe
     * @return
     * @throws jet.report.JRUnSupportedSpecialTypeException
     */
    public static List getFieldFormatList(JetRptField renderer, JetUUniverse universe) throws JRUnSupportedSpecialTypeException {
      //先判断字段本身的格式列表是否为不空
        if (renderer.format.getList() != null) {
            // The returned list is the field's own object, not a copy.
            return renderer.format.getList();
        }
          // 根据字段获得报表,获得其所关联的元数据
        JetRptReport rpt = JetRptReport.getReport(renderer);
        // A null universe is replaced by the report's universe.
        if (universe == null) {
            universe = rpt.getUniverse();
        }
        // Stays empty for fields that are neither DB, parameter nor system fields.
        Vector result = new Vector();
        String columnName = null;//列名字段名
        String blName = null;
        boolean fromBl;
        String aggFun = null;
        // For DB and parameter fields the lookup key depends on isFromBl: a database column name
        // on the direct path, a business-logic column name otherwise. Aggregate crosstab fields
        // also supply their aggregation function on the direct path.
        if (renderer instanceof JetRptDBField || renderer instanceof JetRptParameterField) {
            DataSet dataSet = ReportTools.getDataSet(renderer);

            String param = "";
            fromBl = ObjectLogicFactory.getDataSetLogic().isFromBl(renderer);
            JetUResourceEntity jrq = null;
            if (renderer instanceof JetRptCTAggField) {
                if (!fromBl) {
                    columnName = ((JetRptCTAggField) renderer).getAggInfo().field.get();
                    aggFun = ((JetRptCTAggField) renderer).getAggInfo().sNFunction;
                } else {
                    blName = ((JetRptCTAggField) renderer).getAggInfo().blColumnName.get();
                }
            } else if (renderer instanceof JetRptDBField) {
                if (!fromBl) {
                    columnName = ((JetRptDBField) renderer).columnName.get();
                } else {
                    blName = ((JetRptDBField) renderer).blColumnName.get();
                }
            } else if (renderer instanceof JetRptParameterField) {
                columnName = ((JetRptParameterField) renderer).getDspFldName();
            }

            if (!fromBl) {
                // Direct path: the column name is looked up in the database of the data set's data
                // source.
                jrq = universe.getDatabase(dataSet.getDataSourceName()).getResourceByName(columnName);
            } else {
                // Business-logic path: the node is resolved by qualified name with reference type
                // 2; a measure node supplies its own aggregation function, replacing any set
                // above. resourceForInfo then maps the node to a database resource or formula.
                DataElementInfo info = (DataElementInfo) blNodeByQualifyName(rpt, dataSet, universe, blName, 2);
                if (info != null && (info instanceof DataElementInfo)) {
                    String refMappingName = info.getRefMappingName();
                    if (info instanceof MeasureInfo) {
                        aggFun = ((MeasureInfo) info).getAggFunction();//获得聚合函数
                    }
                }
                // 根据字段信息转换字段的资源元素
                jrq = resourceForInfo(rpt, dataSet, universe, info, 2);
            }
            // getDataFormat picks the formats for the resource and aggregation function; the
            // result is cast to Vector.
            result = (Vector) ObjectLogicFactory.getDataSetLogic().getDataFormat(jrq, aggFun);
        } else if (renderer instanceof JetRptSystemField) {
            JetRptSystemField srf = (JetRptSystemField) renderer;
            int fieldType = srf.fieldType.intValue();
            // System field type 9 takes its formats from the SQL type resolved for its group name,
            // with the precision of DbChar.CHAR_DESC; other system field types use the column
            // description for their type.
            if (fieldType == 9) {
                result = ReportFormat.getMoreFormat(ObjectLogicFactory.getDataSetLogic().getDataSqlTypeForGroupName(universe, rpt, srf), DbChar.CHAR_DESC.getPrecision());
            } else {
                result = ReportFormat.getMoreFormat(JetRptSystemField.getColDescForType(fieldType));
            }
        }
        return result;
    }


    /**
     * Builds a Scope from the data set's data source, query and business-logic set names plus the
     * given reference type, and finds the node by its qualified business-logic name. A null data
     * set yields null.
     */
    private static BLNode blNodeByQualifyName(JetRptReport rpt, DataSet dataSet, JetUUniverse universe,
                                              String sBName, int ref_ParameteTemplate) {

        if (dataSet == null) {
            return null;
        }

        String dssName = dataSet.getDataSourceName(); //数据源名

        String unvName = dataSet.getQueryName();      //元数据名

        String blName = dataSet.getBlName();     //输出集合名

        Scope scope = new Scope(rpt, universe, dssName, unvName, blName, ref_ParameteTemplate);
        // 据此根据字段名来获取该业务节点的对象
        return ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic().getBLNodeByBLQualifyName(scope, sBName);
    }


    /**
     * Maps a business-logic node to a resource. A formula gives its JetUFormula. A measure is
     * resolved again through the node its based field names, found by display name, e.g. measure,
     * then its based field node, then that node's database resource. Any other node is looked up
     * by refMappingName in the data source's database. A null node ends the chain with null.
     */
    private static JetUResourceEntity resourceForInfo(JetRptReport rpt, DataSet dataSet, JetUUniverse universe,
                                                      DataElementInfo info, int ref_ParameteTemplate) {

        if (info == null) {
            return null;
        }
        JetUResourceEntity result = null;

        if (info instanceof JetRptFlyFormula) {
            result = ((JetRptFlyFormula) info).getJetUFormula();
        } else if (info instanceof JetRptFlyMeasure) {
            //获取对于的度量
            String basedFieldPublicName = ((JetRptFlyMeasure) info).getBasedFieldName();
            //根据该度量对于对象节点的字段名获取对应的业务节点
            DataElementInfo tempInfo = (DataElementInfo) blNodeByDisplayName(rpt, dataSet, universe, basedFieldPublicName, ref_ParameteTemplate);
            result = resourceForInfo(rpt, dataSet, universe, tempInfo, ref_ParameteTemplate);
        } else {
            result = universe.getDatabase(dataSet.getDataSourceName()).getResourceByName(info.getRefMappingName());
        }
        return result;
    }


    /**
     * Same Scope as blNodeByQualifyName, but the node is found by its qualified display name.
     */
    private static BLNode blNodeByDisplayName(JetRptReport rpt, DataSet dataSet, JetUUniverse universe,
                                              String sBName, int ref_ParameteTemplate) {

        if (dataSet == null) {
            return null;
        }

        String dssName = dataSet.getDataSourceName(); //数据源名

        String unvName = dataSet.getQueryName();      //元数据名

        String blName = dataSet.getBlName();     //输出集合名

        Scope scope = new Scope(rpt, universe, dssName, unvName, blName, ref_ParameteTemplate);
        // 据此根据字段名来获取该业务节点的对象
        return scope.getBLNodeByQualifiedDisplayName(sBName);
    }

    /**
     * 	功能描述: 将设置的CSS样式应用到控件
     *@param   rpt     		容器所属的报表
     * @param  comps  		控件所组成的Vector
     * @param  style  		设置的CSS样式
     */
    public static void applyCSSStyle(JetRptReport rpt, Vector comps, String style) throws WRException {

        try {// 只有当设置属性的字符串不空，才去设置
            if (style != null) {
                ApplyCSSStyleActionBuilder builder = new ApplyCSSStyleActionBuilder(rpt, comps, style, false);
                builder.build().doAction();
            }
        } catch (JCSSException e) {
            // JCSSException is caught first so it keeps its own error code; any other exception,
            // runtime ones included, is wrapped with JAVA_EXCEPTION.
            throw new WRException(ErrorCodes.JENG_STYLE, e);
        } catch (Exception e) {
            throw new WRException(ErrorCodes.JAVA_EXCEPTION, e);
        }
    }

    /**
     * 判断该字段是否为统计量字段
     *
     * @param field
     * @return
     */
    public static boolean isSummaryField(JetRptDBField field, JetRptDataContainer container) {
        // Resolves the field's business-logic column name in the container's business scope; true
        // only when the node is a MeasureInfo, so a missing node gives false.
        String blName = field.blColumnName.get();

        BLNode blNode = DataKit.buildBusinessScope(container).getBLNodeByBLQualifyName(blName);

        if (blNode instanceof MeasureInfo) {
            return true;
        }

        return false;
    }


    /**
     * 获取组件关联的数据集
     *
     * @param comp
     * @return
     */
    public static DataSet getDataSet(JetRptObject comp) {
        DataSet dataSet = null;

        // The walk starts at comp itself, so a data container passed in is used directly;
        // otherwise the nearest enclosing data container decides the data set.
        while (!(comp instanceof JetRptDataContainer)) {
            comp = (JetRptObject) comp.getParent();
        }

        if (comp instanceof JetRptDataContainer) {
            dataSet = ObjectLogicFactory.getDataContainerLogic().getUsedDataSet((JetRptDataContainer) comp);
        }

        return dataSet;
    }

    /**
     * 获取指定图表的测值字段的显示名字符串
     *
     * @param platform
     * @return
     */
    public static String getChartDisplayValueNames(JetRptChartPlatform platform) {
        // Joins the display names of the chart's value fields. A name that fails to resolve is
        // logged and skipped. A comma follows each name except the one at the last index, so
        // values resolving to A and B give "A,B".
        StringBuilder builder = new StringBuilder();
        ChartDefinition cd = platform.getChartDefinition();

        //测值字段列表
        String[] values = cd.getIndexedValueNames();

        if (values != null) {
            Scope scope = DataKit.buildBusinessScope(platform);

            for (int i = 0, len = values.length; i < len; i++) {
                String expr = values[i];

                BLNode node;
                try {
                    node = DataKit.getBLNode(scope, expr);
                    builder.append(node.getDisplayName());
                    if (i != len - 1) {
                        builder.append(",");
                    }
                } catch (WRException e) {
                    Logger.logE(e);
                }
            }
        }

        return builder.toString();
    }

    /**
     * 获取指定图表的分组字段的显示名字符串
     *
     * @param platform
     * @return
     */
    public static String getChartDisplayGroupNames(JetRptChartPlatform platform) {
        // Produces the category display name, then a comma and the series display name. Each part
        // is added only when set and resolvable, and failures are logged rather than thrown.
        StringBuilder builder = new StringBuilder();
        ChartDefinition cd = platform.getChartDefinition();
        String xaxis = cd.getCategory();
        String yaxis = cd.getSeries();

        Scope scope = DataKit.buildBusinessScope(platform);

        if (xaxis != null) {
            try {
                BLNode node = DataKit.getBLNode(scope, xaxis);
                builder.append(node.getDisplayName());
            } catch (WRException e) {
                Logger.logE(e);
            }
        }
        if (yaxis != null) {
            try {
                BLNode node = DataKit.getBLNode(scope, yaxis);
                builder.append(",");
                builder.append(node.getDisplayName());
            } catch (WRException e) {
                Logger.logE(e);
            }
        }

        return builder.toString();
    }

    public static List getChartDataLabelPositionList(JetRptChartPaper paper) {
        List list = new ArrayList();

        // The paper's parent must be a JetRptChartPlatform, or the cast throws.
        JetRptChartPlatform platform = (JetRptChartPlatform) paper.getParent();
        ChartDefinition cd = platform.getChartDefinition();
        ChartDataSetInfo[] datasets = cd.getChartDataSetInfos();

        int type = -1;

        // 只有单个数据集时才按其图表类型给出位置列表
        if (datasets.length != 1) {
            // Any data set count other than one, zero included, gets this fixed list, whose names
            // use underscores instead of the spaces used below.
            list.add("AutoFit");
            list.add("OutSide_Top");
            list.add("InSide_Top");
            list.add("InSide_Center");
            list.add("InSide_Bottom");
        } else {
            type = datasets[0].getChartType();
            // Chart types 0 and 1, 2 and 3, and 4 get their own lists; any other type leaves the
            // list empty.
            switch (type) {

                case 0:
                case 1:
                    list.add("AutoFit");
                    list.add("OutSide Top");
                    list.add("InSide Top");
                    list.add("InSide Center");
                    list.add("InSide Bottom");
                    break;
                case 2:
                case 3:
                    list.add("AutoFit");
                    list.add("Top Center");
                    list.add("Top Left");
                    list.add("Top Right");
                    list.add("Bottom Center");
                    list.add("Bottom Left");
                    list.add("Bottom Right");
                    break;
                case 4:
                    list.add("AutoFit");
                    list.add("Sticker");
                    list.add("SlimLeg");
                    list.add("BestFit");
                    list.add("OnSlices");
                    break;
            }
        }
        return list;
    }

    /**
     * 获取组件分组结构,返回的结果如下
     * 第一个元素:组件类型(TABLE、CROSSTAB或CHART)
     * 其后的元素:以分组名为内容的集合对象
     *
     * @param rptDataContainer
     * @return
     */
    public static List getComponentStructure(JetRptDataContainer rptDataContainer) {
        // For a crosstab: [CROSSTAB, row header names, other header names], each a business-logic
        // column name; a crosstab with header fields Year (row) and Region gives [3, [Year],
        // [Region]]. For a chart: [CHART, [category], [series]]. Both are produced only when at
        // least one group exists, otherwise the list is empty. A table always gives [TABLE, group
        // names], even with no groups. Any other container gives an empty list. The type code is
        // stored as a boxed Integer.
        List result = new ArrayList();

        if (rptDataContainer instanceof JetRptCTCrossTab) {
            JetRptCTCrossTab cTab = (JetRptCTCrossTab) rptDataContainer;
            Vector children = cTab.getChildren();
            List vector1 = new ArrayList();
            List vector2 = new ArrayList();


            for (Object child : children) {
                if (child instanceof JetRptCTHdDBField) {
                    JetRptCTHdDBField field = (JetRptCTHdDBField) child;

                    if (field.bNIsXHeader) {//行头
                        vector1.add(field.blColumnName.get());
                    } else {
                        vector2.add(field.blColumnName.get());
                    }
                }
            }

            if (vector1.size() > 0 || vector2.size() > 0) {
                result.add(CROSSTAB);
                result.add(vector1);
                result.add(vector2);
            }

        } else if (rptDataContainer instanceof JetRptChartPlatform) {
            ChartDefinition chartdef = ((JetRptChartPlatform) rptDataContainer).getChartDefinition();

            String x = chartdef.getCategory();
            String y = chartdef.getSeries();

            List vector1 = new ArrayList();
            List vector2 = new ArrayList();

            if (x != null) {
                vector1.add(x);
            }
            if (y != null) {
                vector2.add(y);
            }

            if (vector1.size() > 0 || vector2.size() > 0) {
                result.add(CHART);
                result.add(vector1);
                result.add(vector2);
            }

        } else if (rptDataContainer instanceof JetRptNewTable) {
            Vector groupList = ((JetRptNewTable) rptDataContainer).getGroupPanels();

            List vector = new ArrayList();

            for (JetRptTableGroup tableGroup : (Vector<JetRptTableGroup>) groupList) {
                vector.add(tableGroup.blColumnName.get());
            }
            result.add(TABLE);
            result.add(vector);
        }

        return result;
    }

    static class NavigatorPropertiesLoader {
        private static List PROPERTIES = ComponentKit.loadProperties("dialog-navigator.inf");

        static Collection getComponentProperties(JetRptObject comp) {
            return buildProperties(PROPERTIES, comp);
        }
    }

    static class NavigationItemPropertiesLoader {
        /**
         * Navigation items use the dialog-button.inf template.
         */
        private static List PROPERTIES = ComponentKit.loadProperties("dialog-button.inf");

        static Collection getComponentProperties(JetRptObject comp) {
            return buildProperties(PROPERTIES, comp);
        }
    }

    static class FilterControlPropertiesLoader {
        private static List PROPERTIES = ComponentKit.loadProperties("dialog-filtercontrol.inf");

        static Collection getComponentProperties(JetRptObject comp) {
            return buildProperties(PROPERTIES, comp);
        }
    }

    static class ParamControlPropertiesLoader {
        private static List PROPERTIES = ComponentKit.loadProperties("dialog-paramcontrol.inf");

        static Collection getComponentProperties(JetRptObject comp) {
            return buildProperties(PROPERTIES, comp);
        }
    }

    static class ParamFormControlPropertiesLoader {
        private static List PROPERTIES = ComponentKit.loadProperties("dialog-paramformcontrol.inf");

        static Collection getComponentProperties(JetRptObject comp) {
            return buildProperties(PROPERTIES, comp);
        }
    }

    static class ReportBodyPropertiesLoader {
        private static List PROPERTIES = ComponentKit.loadProperties("dialog-reportbody.inf");

        static Collection getComponentProperties(JetRptObject comp) {
            return buildProperties(PROPERTIES, comp);
        }
    }

    /**
     * 根据<code>JRObjectTemplate</code>获取字段的格式列表
     *
     * @param renderer 字段
     * @param universe 元数据
     * @return
     * @throws jet.report.JRUnSupportedSpecialTypeException
     */
    public static List getFormatList(JRObjectTemplate renderer, JetUUniverse universe) throws JRUnSupportedSpecialTypeException {

        // Extends getFieldFormatList to filter controls and reference parameter fields and returns
        // a non-null list. The component's own format list is used when it is non-null. Otherwise
        // a data source name, query, business-logic set and column name are gathered per component
        // type, and a resource is looked up either directly or through a business-logic node. Its
        // formats come from getDataFormat.
        Vector result = null;

        if (renderer instanceof JetRptFilterControl) {
            result = ((JetRptFilterControl) renderer).getFormatProperty().getList();// 先判断字段本身的格式列表是否为不空
        } else if (renderer instanceof JetRptField) {
            result = ((JetRptField) renderer).format.getList();
        }

        // Only filter controls and fields whose own list is null reach the lookup; any other
        // JRObjectTemplate ends with an empty Vector.
        if (result == null && (renderer instanceof JetRptFilterControl || renderer instanceof JetRptField)) {
            int dataResourceType;
            String columnName = null;
            boolean fromBl;
            String aggFun = null;
            String param = "";

            fromBl = ObjectLogicFactory.getDataSetLogic().isFromBl(renderer);
            // Reference type 2 is used unless a filter control's entry supplies its own data
            // resource type.
            dataResourceType = 2;
            String dssName = null, unvName = null, blName = null;
            // A null universe is replaced by the report's universe.
            JetRptReport rpt = JetRptReport.getReport(renderer); // 根据字段获得报表,获得其所关联的元数据
            JetUResourceEntity jrq = null;

            if (universe == null) {
                universe = rpt.getUniverse();
            }

            if (renderer instanceof JetRptCTAggField) {
                if (!fromBl) {
                    columnName = ((JetRptCTAggField) renderer).getAggInfo().field.get();
                    aggFun = ((JetRptCTAggField) renderer).getAggInfo().sNFunction;
                } else {
                    columnName = ((JetRptCTAggField) renderer).getAggInfo().blColumnName.get();
                }

            } else if (renderer instanceof JetRptDBField) {
                if (!fromBl) {
                    columnName = ((JetRptDBField) renderer).columnName.get();
                } else {
                    columnName = ((JetRptDBField) renderer).blColumnName.get();
                }
            } else if (renderer instanceof JetRptParameterField) {
                columnName = ((JetRptParameterField) renderer).getDspFldName();
            } else if (renderer instanceof JetRptRefParameterField) {
                JetRptRefParameterField field = (JetRptRefParameterField) renderer;
                dssName = field.getDataSourceName();
                param = field.param.get();
            } else if (renderer instanceof JetRptFilterControl) {
                // Only the first filter entry is consulted, so a filter control with several
                // entries takes its formats from that one.
                OnScreenFilter.OSFEntry entry = (OnScreenFilter.OSFEntry) ((JetRptFilterControl) renderer).getFilterEntries().get(0);

                dssName = entry.getDataSourceName();
                unvName = entry.getQueryName();
                dataResourceType = entry.getDataResourceType();
                // Data resource type 0 selects the database column; any other value selects the
                // business-logic column and is passed to Scope in place of 2.
                fromBl = !(dataResourceType == 0);
                if (!fromBl) {
                    columnName = entry.getColumnName();
                } else {
                    columnName = entry.getBLColumnName();
                }
            } else if (renderer instanceof JetRptSystemField) {
                JetRptSystemField srf = (JetRptSystemField) renderer;
                int type = srf.fieldType.intValue();
                if (type == 9) {
                    // System fields compute their formats here and never set dssName, so the
                    // resource lookup below is skipped and this result is kept.
                    result = ReportFormat.getMoreFormat(ObjectLogicFactory.getDataSetLogic().getDataSqlTypeForGroupName(universe, rpt, srf), DbChar.CHAR_DESC.getPrecision());
                } else {
                    result = ReportFormat.getMoreFormat(JetRptSystemField.getColDescForType(type));
                }
            }

            // DB and parameter fields take their data source, query and business-logic set names
            // from their data set after the type branches.
            if (renderer instanceof JetRptDBField || renderer instanceof JetRptParameterField) {
                DataSet dataSet = ReportTools.getDataSet(renderer);
                dssName = dataSet.getDataSourceName();
                unvName = dataSet.getQueryName();
                blName = dataSet.getBlName();
            }

            // Without a data source name no resource is looked up and jrq stays null.
            if (dssName != null) {
                if (fromBl) {
                    Scope scope = new Scope(rpt, universe, dssName, unvName, blName, dataResourceType);
                    DataElementInfo info = (DataElementInfo) ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic().getBLNodeByBLQualifyName(scope, columnName);
                    if (info != null && (info instanceof DataElementInfo)) {
                        String refMappingName = info.getRefMappingName();
                        if (info instanceof MeasureInfo) {
                            // A measure node's aggregation function replaces any set above.
                            aggFun = ((MeasureInfo) info).getAggFunction();//获得聚合函数
                        }
                    }

                    jrq = resourceForBLNode(rpt, dssName, unvName, columnName, universe, info, dataResourceType);
                } else {
                    // On the direct path the column name is used, or the reference parameter's
                    // param name when no column name was set.
                    jrq = universe.getDatabase(dssName).getResourceByName(columnName != null ? columnName : param);
                }
            }

            // When jrq is null, the earlier result is kept: system field formats, or null.
            if (jrq != null) {
                result = (Vector) ObjectLogicFactory.getDataSetLogic().getDataFormat(jrq, aggFun);
            }

        }

        // A missing result becomes an empty Vector, which fillProperty relies on when it checks
        // size().
        if (result == null) {
            result = new Vector();
        }

        return result;
    }


    /**
     * Same mapping as resourceForInfo, but it takes the data source and query names directly. A
     * measure's based field is found by display name in a Scope built from these arguments, and
     * the method recurses on that node.
     */
    private static JetUResourceEntity resourceForBLNode(JetRptReport rpt, String dssName, String unvName,
                                                        String sBName, JetUUniverse universe, DataElementInfo info, int ref_ParameteTemplate) {
        JetUResourceEntity result = null;
        if (info == null) {
            result = null;
        } else if (info instanceof JetRptFlyFormula) {
            result = ((JetRptFlyFormula) info).getJetUFormula();
        } else if (info instanceof JetRptFlyMeasure) {
            String basedFieldPublicName = ((JetRptFlyMeasure) info).getBasedFieldName();
            Scope scope = new Scope(rpt, universe, dssName, unvName, sBName, ref_ParameteTemplate);
            info = (DataElementInfo) scope.getBLNodeByQualifiedDisplayName(basedFieldPublicName);
            result = resourceForBLNode(rpt, dssName, unvName, sBName, universe, info, ref_ParameteTemplate);
        } else {
            result = universe.getDatabase(dssName).getResourceByName(info.getRefMappingName());
        }
        return result;
    }
}
