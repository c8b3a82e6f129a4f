/*
 * Holds a crosstab's template and data, and sorts the template's child objects into lists by their
 * object type and by whether their IsXHeader flag puts them on the column or the row side. Setting
 * the template parses it at once, and parse can run again to rebuild every list from scratch. The
 * header lists are ordered by their Depth property. The lookup methods then find items by Depth,
 * Index or position in those lists. The suppress-depth lists are built lazily from the text fields
 * the first time they are asked for.
 */
package com.mirevo.web.beans.crosstab;

import com.mirevo.web.beans.WebRptObject;
import com.mirevo.web.modules.component.client.util.RenderUtil;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CrosstabDef {
  /**
   * Source of every list below; each of its children is expected to be a WebRptObject.
   */
  private WebRptObject template;
  private JSONObject data;

  private List colDBFields;
  private List rowDBFields;
  private List colTitles;
  private List rowTitles;
  private List colTexts;
  private List rowTexts;
  private List colLabels;
  private List rowLabels;
  private List aggDBFields;
  private List aggInfo;
  private List aggTitles;

  public WebRptObject getTemplate() {
    return template;
  }

  public void setTemplate(WebRptObject template) {
    this.template = template;
    parse();
  }

  public JSONObject getData() {
    return data;
  }

  public void setData(JSONObject data) {
    this.data = data;
  }

  /**
   * Replaces all lists with new empty ones before scanning, so a repeat call never keeps items
   * from an earlier template. Children with an object type not tested below are ignored.
   */
  public void parse() {
    colDBFields = new ArrayList();
    rowDBFields = new ArrayList();
    colTitles = new ArrayList();
    rowTitles = new ArrayList();
    colTexts = new ArrayList();
    rowTexts = new ArrayList();
    colLabels = new ArrayList();
    rowLabels = new ArrayList();
    aggDBFields = new ArrayList();
    aggInfo = new ArrayList();
    aggTitles = new ArrayList();

    for (Object o : template.getChildren()) {
      WebRptObject obj = (WebRptObject) o;
      String objectType = obj.getObjectType();
      boolean isXHeader = false;
      // A child without an IsXHeader property counts as row side.
      if (obj.getProperties().containsKey("IsXHeader")) {
        isXHeader = ((JSONObject) obj.getPropertyByName("IsXHeader")).getBoolean("v");
      }
      if (objectType.equals("jet.report.JetRptCTHdDBField")) {
        if (isXHeader) {
          colDBFields.add(obj);
        } else {
          rowDBFields.add(obj);
        }
      } else if (objectType.equals("jet.report.JetRptCTHdDBTitleField")) {
        if (isXHeader) {
          colTitles.add(obj);
        } else {
          rowTitles.add(obj);
        }
      } else if (objectType.equals("jet.report.JetRptCTHdTextField")) {
        if (isXHeader) {
          colTexts.add(obj);
        } else {
          rowTexts.add(obj);
        }
      } else if (objectType.equals("jet.report.JetRptCTHdLabelField")) {
        aggTitles.add(obj);
      } else if (objectType.equals("jet.report.JetRptCTAggField")) {
        aggDBFields.add(obj);
      } else if (objectType.equals("jet.report.JetRptCTAggInfo")) {
        aggInfo.add(obj);
      }
    }

    // Orders by the int in each object's Depth property ("v"), ascending, so each sorted list must
    // hold only objects that carry Depth.
    Comparator comparator = new Comparator() {
      @Override
      public int compare(Object o1, Object o2) {
        JSONObject p1 = ((JSONObject) ((WebRptObject) o1).getPropertyByName("Depth"));
        JSONObject p2 = ((JSONObject) ((WebRptObject) o2).getPropertyByName("Depth"));
        return p1.getInt("v") - p2.getInt("v");
      }
    };
    // Only the header lists are sorted; aggTitles, aggDBFields and aggInfo keep template order.
    Collections.sort(colDBFields, comparator);
    Collections.sort(rowDBFields, comparator);
    Collections.sort(colTitles, comparator);
    Collections.sort(rowTitles, comparator);
    Collections.sort(colTexts, comparator);
    Collections.sort(rowTexts, comparator);
    Collections.sort(colLabels, comparator);
    Collections.sort(rowLabels, comparator);
  }

  public List getColDBFields() {
    return colDBFields;
  }

  public List getRowDBFields() {
    return rowDBFields;
  }

  public List getColTitles() {
    return colTitles;
  }

  public List getRowTitles() {
    return rowTitles;
  }

  public List getColTexts() {
    return colTexts;
  }

  public List getRowTexts() {
    return rowTexts;
  }

  public List getColLabels() {
    return colLabels;
  }

  public List getRowLabels() {
    return rowLabels;
  }

  public List getAggDBFields() {
    return aggDBFields;
  }

  public List getAggTitles() {
    return aggTitles;
  }

  /**
   * Linear search on the Index property, not list position; gives null when no title has that
   * index.
   */
  public WebRptObject getAggTitle(int index) {
    for (WebRptObject p : (List<WebRptObject>) aggTitles) {
      if (RenderUtil.getIntProperty(p, "Index") == index)
        return p;
    }

    return null;
  }

  /**
   * Matches on the Depth value rather than list position, so gaps in depth still resolve; null if
   * none matches.
   */
  public WebRptObject getColTitle(int depth) {
    for (WebRptObject p : (List<WebRptObject>) colTitles) {
      if (depth == RenderUtil.getIntProperty(p, "Depth"))
        return p;
    }

    return null;
  }

  public WebRptObject getRowTitle(int depth) {
    for (WebRptObject p : (List<WebRptObject>) rowTitles) {
      if (depth == RenderUtil.getIntProperty(p, "Depth"))
        return p;
    }

    return null;
  }

  /**
   * Returns the first aggregate field whose XDepth, YDepth and Index all match, or null.
   */
  public WebRptObject getAggDBField(int xDepth, int yDepth, int index) {
    for (WebRptObject p : (List<WebRptObject>) aggDBFields) {
      int x = RenderUtil.getIntProperty(p, "XDepth");
      int y = RenderUtil.getIntProperty(p, "YDepth");
      int i = RenderUtil.getIntProperty(p, "Index");
      if (x == xDepth && y == yDepth && i == index)
        return p;
    }

    return null;
  }

  /**
   * Index is the position in the depth-sorted list, so 0 is the shallowest column field.
   */
  public WebRptObject getColDBField(int index) {
    return (WebRptObject) colDBFields.get(index);
  }

  public WebRptObject getRowDBField(int index) {
    return (WebRptObject) rowDBFields.get(index);
  }

  /**
   * Column totals are the column-side text fields; with texts at depths 0 and 1, index 1 returns
   * the depth-1 text.
   */
  public WebRptObject getColTotalField(int index) {
    return (WebRptObject) colTexts.get(index);
  }

  public WebRptObject getRowTotalField(int index) {
    return (WebRptObject) rowTexts.get(index);
  }

  public List getAggInfo() {
    return aggInfo;
  }

  /**
   * Number of column-side DB fields, which is the number of grouping levels on that axis.
   */
  public int getColTotalDepth() {
    return colDBFields.size();
  }

  public int getRowTotalDepth() {
    return rowDBFields.size();
  }

  /**
   * Built on first call to the getter below and then reused as is.
   */
  List colSuppressDepths = null;

  /**
   * Records list positions in the depth-sorted colTexts whose SuppressAggreate flag is true; if
   * only the second text sets it, the result is [1].
   */
  public List getColumnSuppressTotalDepthes() {
    if (colSuppressDepths == null) {
      colSuppressDepths = new ArrayList();
      for (int i = 0; i < colTexts.size(); i++) {
        boolean sup = RenderUtil.getBoolProperty((WebRptObject) colTexts.get(i), "SuppressAggreate");
        if (sup) {
          colSuppressDepths.add(i);
        }
      }
    }

    return colSuppressDepths;
  }
  
  List rowSuppressDepths = null;
  
  /**
   * Same as the column version, over rowTexts; CrosstabModel compares these positions with the
   * depth values found in the data.
   */
  public List getRowSuppressTotalDepthes() {
    if (rowSuppressDepths == null) {
      rowSuppressDepths = new ArrayList();
      for (int i = 0; i < rowTexts.size(); i++) {
        boolean sup = RenderUtil.getBoolProperty((WebRptObject) rowTexts.get(i), "SuppressAggreate");
        if (sup) {
          rowSuppressDepths.add(i);
        }
      }
    }

    return rowSuppressDepths;
  }

}
