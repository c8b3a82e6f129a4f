/*
 * Describes a link target of a fixed int type, holding a URL and the names of a catalog, report
 * set, sheet and default component, with an optional chart axis and linked report definition.
 * toJSONObject starts from the object TargetDef produces and adds its own keys. parse fills its
 * own fields first, then hands the same JSON and instance to TargetDef.parse for the inherited
 * ones.
 */
package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

public final class SimpleLinkDef
    extends TargetDef implements ResultObject {
  /**
   * The type has no setter, so it can only be chosen here or read from the "type" key by parse.
   */
  public SimpleLinkDef(int type) {
    this.type = type;
  }

  public int getType() {
    return type;
  }

  public final void setChartAxis(int i){
    this.chartAxis = i;
  }

  public final int getChartAxis(){
    return this.chartAxis;
  }

  public String getLinkedURL() {
    return linkedURL;
  }

  public void setLinkedURL(String linkedURL) {
    this.linkedURL = linkedURL;
  }

  public String getLinkedReportName() {
    return linkedReportName;
  }

  public void setLinkedReportName(String linkedReportName) {
    this.linkedReportName = linkedReportName;
  }

  public String getLinkedCatalogName() {
    return linkedCatalogName;
  }

  public void setLinkedCatalogName(String name) {
    this.linkedCatalogName = name;
  }

  public String getLinkedSheetName() {
    return linkedSheetName;
  }

  public void setLinkedSheetName(String linkedSheetName) {
    this.linkedSheetName = linkedSheetName;
  }

  public String getDefaultLinkedComponent() {
    return defaultLinkedComponent;
  }

  public void setDefaultLinkedComponent(String defaultLinkedComponent) {
    this.defaultLinkedComponent = defaultLinkedComponent;
  }

  public ResourceDef getLinkReportDef(){
      return this.linkReportDef;
  }

  public void setLinkReportDef(ResourceDef rd){
      this.linkReportDef = rd;
  }

  private int type = 0;
  /**
   * -1 doubles as a sentinel in JSON: toJSONObject omits "axis" when the value is -1 and parse
   * restores -1 when the key is absent, so setChartAxis(-1) and never setting an axis serialize
   * alike.
   */
  private int chartAxis = -1; // -1 means no axis set
  private String linkedURL;
  private String linkedReportName;
  private String linkedSheetName;
  private String defaultLinkedComponent;
  private String linkedCatalogName;
  private ResourceDef linkReportDef;

  // Implements ResultObject
  public String getObjectClass() {
    return getClass().getName();
  }

  public String toString() {
    try {
      return toJSONObject().toString();
    } catch (Exception e) {
      return getClass().getName() + "@" + Integer.toHexString(hashCode());
    }
  }

  /**
   * Keys are written only for set fields, and each matches the key parse reads, e.g.
   * linkedSheetName goes out as "desRptsheet".
   */
  public JSONObject toJSONObject() throws JSONException {
    JSONObject obj = super.toJSONObject();
    obj.put("type", Integer.valueOf(type));
    if (linkedURL != null)
      obj.put("url", linkedURL);
    if(chartAxis!= -1){
      obj.put("axis", Integer.valueOf(chartAxis));
    }
    if (this.linkedCatalogName!=null)
      obj.put("desCatalog", this.linkedCatalogName);
    if (this.linkedReportName!=null)
      obj.put("desRptset", linkedReportName);
    if (linkedSheetName != null)
      obj.put("desRptsheet",linkedSheetName);
    if (defaultLinkedComponent != null)
      obj.put("desComp",this.defaultLinkedComponent);
    if(linkReportDef!=null)
      obj.put("linkrpt", linkReportDef);
    return obj;

  }

  public static SimpleLinkDef parse(String objStr) throws JSONException {
    return parse(new JSONObject(objStr));
  }

  /**
   * A null argument fails the instanceof test and yields null.
   */
  public static SimpleLinkDef parse(JSONObject obj) throws JSONException {
    SimpleLinkDef rl = null;
    if (obj instanceof JSONObject) {
      rl = new SimpleLinkDef(obj.optInt("type"));
      rl.chartAxis  = obj.optInt("axis", -1);
      rl.linkedURL = obj.optString("url", null);
      rl.linkedReportName = obj.optString("desRptset", null);
      rl.linkedSheetName = obj.optString("desRptsheet", null);
      rl.defaultLinkedComponent = obj.optString("desComp", null);
      rl.linkedCatalogName = obj.optString("desCatalog",null);
      // The linked report definition is read back as text and handed to ResourceDef.parse; it is
      // skipped when the key is absent.
      String linkStr = obj.optString("linkrpt", null);
      if(linkStr!=null)
        rl.setLinkReportDef(ResourceDef.parse(linkStr));

      TargetDef.parse(obj, rl);

    }
    return rl;
  }

  private static final long serialVersionUID = -5445537533631947209L;

}
