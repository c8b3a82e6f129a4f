/*
 * Applies a property edit from the client to one report component and to any related components
 * the edit reaches, then re-syncs the edited object. doAction parses the JSON definition and asks
 * buildMultiCompPropsParamInfo for one MultiCompPropsParamInfo per affected component. That
 * builder groups each property under the component it targets, converts units, copies referenced
 * resources into the user's catalog folder, and adjusts chart paper bounds for legend changes. The
 * array of infos is sent to the engine through doAction0, and ReportSynTool runs only when that
 * call reports OK.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.PropertiesDef;
import com.mirevo.web.beans.Property;
import com.mirevo.web.beans.PropertyImpl;
import com.mirevo.web.beans.ResourceDef;
import com.mirevo.web.modules.component.service.WebReport;
import com.mirevo.web.modules.component.service.util.ComponentKit;
import com.mirevo.web.modules.component.service.util.ReportSynTool;
import com.mirevo.web.modules.component.service.util.TemplateKit;
import com.mirevo.web.modules.resource.service.util.ResourceKit;
import com.mirevo.web.modules.webreport.service.WRPTServiceContext;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.FileUtil;
import com.mirevo.web.util.json.JSONException;

import guitools.toolkit.Unit;

import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import jet.report.JetRptObject;
import jet.report.chart.JetRptChartLegend;
import jet.report.chart.JetRptChartPlatform;
import jet.reportLogic.objectInfo.MultiCompPropsParamInfo;
import jet.reportset.JetRptReport;
import jet.server.intf.resource.AdhocResourceManager;
import jet.server.jrc.security.UserDataToolkit;

public class ChangePropertiesAction extends WRPTSAbstractAction
{
  /**
   * A JSON parse failure or a WRException from the builder is logged and returned as an error
   * result before the engine is called.
   */
  public ActionResultImpl doAction(ActionParameter actionParam) {
    Hashtable param = new Hashtable();
    Properties props = actionParam.getAllParameters();

    String strObjDef = props.getProperty("jrd_objdef");

    PropertiesDef objDef = null;
    try {
      objDef = PropertiesDef.parse(strObjDef);
    }
    catch (JSONException jsone) {
      WRException wrex = new WRException(ErrorCodes.JSON_PARSE, jsone);
      Logger.logE(wrex);
      return new ActionResultImpl(wrex);
    }

    param.put("rpt_name", structuredEngine.getWebReport().getCurrentReportSheet());
    String compName = objDef.getName();
    props.setProperty("jrd_comp", compName);
    MultiCompPropsParamInfo[] multiComPropsParamInfo = null;
    try {
      // Only WRException is caught here, so any other runtime exception from the builder leaves
      // this method uncaught.
      multiComPropsParamInfo = (MultiCompPropsParamInfo[])buildMultiCompPropsParamInfo(objDef, compName).toArray(new MultiCompPropsParamInfo[0]);
    }
    catch (WRException wre) {
      Logger.logE(wre);
      return new ActionResultImpl(wre);
    }
    param.put("multiple_component_properties_info", multiComPropsParamInfo);
    param.put("is_increase_container", "false");
    param.put("OP", new Integer(115));
    ActionResultImpl result = super.doAction0(param);

    // The sync step runs only after the engine reports OK; if it throws, the result becomes an
    // UNKNOWN error even though doAction0 already succeeded.
    if (result.getErrorCode() == ErrorCodes.OK) {
      String compname = actionParam.getAllParameters().getProperty("jrd_comp");
      WebReport wr = structuredEngine.getWebReport();
      try {
        ReportSynTool.synEditReportObject(wr, compname);
      }
      catch (Exception ex) {
        WRException wre = new WRException(ErrorCodes.UNKNOWN, ex);
        Logger.logE(wre);
        return new ActionResultImpl(wre);
      }
    }

    return result;
  }

  /**
   * Returns the values of a map keyed by component name: the info for compName is always present,
   * and infos for parent or child components are added as their properties appear. Properties
   * already removed from def (renderType, Src and FromURL) are not seen again by the main loop.
   */
  protected Collection buildMultiCompPropsParamInfo(PropertiesDef def, String compName) throws WRException
  {
    Map multiProp = new HashMap();
    MultiCompPropsParamInfo mcInfo = new MultiCompPropsParamInfo();
    mcInfo.setCompName(compName);
    multiProp.put(compName, mcInfo);
    // renderType is removed from def so the loop below does not send it as an ordinary property. A
    // value that is not an integer makes parseInt throw NumberFormatException.
    if (def.get("renderType") != null) {
      int renderType = Integer.parseInt(
        def.removeProperty("renderType").getStringValue());
      mcInfo.setRenderType(renderType);
      if ((renderType == 10) || (renderType == 3)) {
        // Src is handled only for render types 10 and 3, and it is removed so the loop does not
        // process it twice.
        Property prop = def.removeProperty("Src");
        String value = prop != null ? prop.stringValue() : null;
        if (prop != null) {
          Property fromUrlProp = def.get("fromURL");
          // The catalog copy runs only when a fromURL property is present and false; when fromURL
          // is absent or true, Src is forwarded without copying. fromURL itself is not removed, so
          // the loop still visits it.
          if ((fromUrlProp != null) && (!fromUrlProp.booleanValue())) {
            AdhocResourceManager resManager = UserDataToolkit.getAdhocResourceManager(
            		env.getServiceContext().getJRRptServer());
            String userId = env.getReportChannel().getUserInfo().getUserID();
            ResourceDef rescDef = structuredEngine.getWebReport().getReportInfo().getCatalogResourceDef();

            try {
              // A WRException from the copy is rethrown unchanged, and any other exception is
              // wrapped as SERV_USERRES, so the whole edit stops.
              resManager.copyTo(userId, "", value, 
                getCatalogFilePath(rescDef, userId));
            } catch (WRException wre) {
              throw wre;
            }catch (Exception ex) {
              throw new WRException(ErrorCodes.SERV_USERRES, ex);
            }

            if (prop.isChangedByOther()) {
              mcInfo.putRender_mark(prop.getName(), "true");
              mcInfo.putRenderChangeByFlag(prop.getName(), prop.getOtherType());
            }
          }
          // Src is recorded as a render property whether or not the copy branch ran.
          mcInfo.putRender_property(prop.getName(), prop.getStringValue());
          if (def.get("FromURL") != null) {
            Property propfromurl = def.removeProperty("FromURL");
            mcInfo.putRender_property(propfromurl.getName(), propfromurl.getStringValue());
          }
        }
      }
    }
    JetRptReport rpt = structuredEngine.getWebReport().getJetRptSet().getCurReport();
    // If no object has this name, nameToObject may return null; both instanceof checks are then
    // false and the chart steps are skipped.
    JetRptObject obj = (JetRptObject)rpt.nameToObject(compName);
    if (obj instanceof JetRptChartPlatform) {
      // ShowLegend stays in def, so it is also sent as an ordinary property by the loop. The
      // bounds update writes into multiProp.
      PropertyImpl showProImpl = (PropertyImpl)def.get("ShowLegend");
      if (showProImpl != null) {
        boolean showLegend = Boolean.parseBoolean(showProImpl.getStringValue());
        ComponentKit.reloadPaperBoundsByShowLegend((JetRptChartPlatform)obj, 
          multiProp, showLegend);
      }
    }

    // For a legend, the paper bounds belong to its parent, which is cast to JetRptChartPlatform.
    if ((obj instanceof JetRptChartLegend) && 
      (def.get("Placement") != null)) {
      PropertyImpl placementProImpl = (PropertyImpl)def.get("Placement");
      // Auto causes no bounds update. Matching ignores case, so "right" gives 2. A value that
      // matches no case keeps placement 0 and still triggers the reload.
      if (!placementProImpl.getValue().toString().equalsIgnoreCase("Auto")) {
        int placement = 0;
        String value = placementProImpl.getValue().toString();
        if (value.equalsIgnoreCase("Top"))
          placement = 1;
        else if (value.equalsIgnoreCase("Right"))
          placement = 2;
        else if (value.equalsIgnoreCase("Bottom"))
          placement = 3;
        else if (value.equalsIgnoreCase("Left")) {
          placement = 4;
        }

        ComponentKit.reloadPaperBoundsByLegendPlacement(
          (JetRptChartPlatform)obj.getParent(), multiProp, placement);
      }
    }
    Iterator itProp = def.getAllPropertyNames();
    while (itProp.hasNext()) {
      String strProp = (String)itProp.next();
      PropertyImpl prop = (PropertyImpl)def.get(strProp);
      int type = prop.getType();
      Object val = prop.getValue();
      // Type 4 values are converted in place before they are grouped. FontSize values are treated
      // as points; all other type 4 values must be Doubles in inches, or the cast fails.
      if (type == 4) {
        if (strProp.indexOf("FontSize") != -1) {
           String value = prop.getStringValue();
           int pointSize = 0;
           // A null or blank FontSize becomes 0 points; a non-numeric one throws
           // NumberFormatException.
           if ((value != null) && (value.trim().length() > 0)) {
             pointSize = Integer.parseInt(value);
           }
          prop.setValue(TemplateKit.Point2Unit(pointSize));
        } else {
        prop.setValue(Unit.convertInchToUnit(
          ((Double)val).doubleValue()));
        }
      }

      // For type 7 the value is treated as a resource path and copied into the catalog folder. The
      // property is still grouped below as usual.
      if (type == 7) {

        WebReport wr = structuredEngine.getWebReport();
        WRPTServiceContext ct = env.getServiceContext();
        String userId = env.getReportChannel().getUserInfo().getUserID();
        ResourceKit.copyResource2CatalogFolder(ct, 
          wr.getReportInfo().getCatalogResourceDef(), 
          userId, (String)val);
      }

      // Parent and child properties go to the info for the named component, which is created the
      // first time it is needed. Properties that fail TemplateKit.validateProperty against the
      // current report are skipped by continue, after any unit conversion or copy has already run.
      if (prop.isParentProperty()) {
        String parentName = prop.getParent();

        if (!TemplateKit.validateProperty(prop.getName(), parentName, rpt)) continue;
        MultiCompPropsParamInfo temp = (MultiCompPropsParamInfo)multiProp.get(parentName);
        if (temp == null) {
          temp = new MultiCompPropsParamInfo();
          temp.setCompName(parentName);
          multiProp.put(parentName, temp);
        }
        temp.putProperty(prop.getName(), prop.getStringValue());
        if (prop.isChangedByOther()) {
          temp.putMark(prop.getName(), "true");
          temp.putChangeByFlag(prop.getName(), prop.getOtherType());
        }
      }
      else if (prop.isChildProperty()) {
        String childName = prop.getChild();

        if (!TemplateKit.validateProperty(prop.getName(), childName, rpt)) continue;
        MultiCompPropsParamInfo temp = (MultiCompPropsParamInfo)multiProp.get(childName);
        if (temp == null) {
          temp = new MultiCompPropsParamInfo();
          temp.setCompName(childName);
          multiProp.put(childName, temp);
        }
        temp.putProperty(prop.getName(), prop.getStringValue());
        if (prop.isChangedByOther()) {
          temp.putMark(prop.getName(), "true");
          temp.putChangeByFlag(prop.getName(), prop.getOtherType());
        }
      }
      else if (prop.isRenderProperty()) {
        // Render properties go onto the main component without validation.
        mcInfo.putRender_property(prop.getName(), prop.getStringValue());
        if (prop.isChangedByOther()) {
          mcInfo.putRender_mark(prop.getName(), "true");
          mcInfo.putRenderChangeByFlag(prop.getName(), prop.getOtherType());
        }
      } else {
        // Ordinary properties are validated against compName itself before they are stored.
        if (!TemplateKit.validateProperty(prop.getName(), compName, rpt)) continue;
        mcInfo.putProperty(prop.getName(), prop.getStringValue());

        if (prop.getName().equalsIgnoreCase("Invisible"))
        {
          // Invisible is also sent as Suppressed, with the same value.
          mcInfo.putProperty("Suppressed", prop.getStringValue());
        }
        if (prop.getName().equalsIgnoreCase("Format"))
        {
          // formattedField and ctInst are superclass fields, set to this component's name when
          // Format or a crosstab total position is edited.
          this.formattedField = compName;
        }
        if (prop.getName().equalsIgnoreCase("RowTotalOnTop"))
        {
          this.ctInst = compName;
        }
        if (prop.getName().equalsIgnoreCase("ColumnTotalOnLeft")) {
          this.ctInst = compName;
        }
        if (prop.isChangedByOther()) {
          mcInfo.putMark(prop.getName(), "true");
          mcInfo.putChangeByFlag(prop.getName(), prop.getOtherType());
        }
      }
    }

    // The values come from a HashMap, so their order is not defined.
    return multiProp.values();
  }

  /**
   * Resolves the user's real catalog path and passes it through FileUtil.getFilePath; the result
   * is the copy destination for Src.
   */
  private String getCatalogFilePath(ResourceDef catalog, String userId) throws WRException
  {
    String sFilePath = ResourceKit.getCatalogRealPath(catalog, userId);
    return FileUtil.getFilePath(sFilePath);
  }
  
}
