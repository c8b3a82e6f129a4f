/*
 * Keeps the state of one open report and turns it into JSON. Ten yes/no states are packed as bits
 * in one int. The report and catalog locations live in two ResourceDef objects, and the report ID
 * is re-read from the report definition whenever that definition is replaced. Sheets are held in
 * an ordered list whose names are mirrored into the report definition, and the resource tree is
 * indexed into a map each time it is set. toJSONObject gathers all of this, adding the resource
 * tree only in full-info mode, and destroy releases it all.
 */
package com.mirevo.web.beans;

import com.mirevo.web.UserInfo;
import com.mirevo.web.util.Discardable;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class ReportInfoImpl implements ReportInfo, Discardable {

  /**
   * Masks for the flags field, one bit each: bits 0 to 3 hold the report's state and bits 4 to 7
   * its undo, redo and navigation abilities.
   */
  public static final transient int FLAG_NEW = 1;
  public static final transient int FLAG_DIRTY = 1 << 1;
  public static final transient int FLAG_LINKED = 1 << 2;
  public static final transient int FLAG_DETAIL = 1 << 3;

  public static final transient int FLAG_UNDO = 1 << 4;
  public static final transient int FLAG_REDO = 1 << 5;
  public static final transient int FLAG_FORWARD = 1 << 6;
  public static final transient int FLAG_BCKWARD = 1 << 7;

  /**
   * Bits 8 and 9, read by canForwardBIn and canBckwardBIn.
   */
  public static final transient int FLAG_FORWARD_BUILDIN = 1 << 8;
  public static final transient int FLAG_BCKWARD_BUILDIN = 1 << 9;

  /**
   * A new instance starts as new and dirty (value 3), with every other flag clear.
   */
  private int flags = FLAG_NEW | FLAG_DIRTY;

  private ID reportID;
  private ResourceDef reportDef;
  private ResourceDef catalogDef;
  private String currentSheetName;
  private List sheetInfos;
  private JNode availableResource;
  private UserInfo owner;
  /**
   * Created lazily by putAttachedObject, so the get and remove methods treat null as an empty map;
   * transient, like resourceMap, so Java serialization skips both.
   */
  private transient Map attachedObjects;
  private transient JNodeImpl.ResourceMap resourceMap;

  private boolean printable;

  private String author;
  private String email;
  private String buildinDescription;
  private boolean enableAutoRefresh = false;
  private int autoRefreshType;
  private long interval;
  private List styles;

  /**
   * reportID is taken from the freshly made report definition, so the two agree until
   * setReportsResourceDef replaces the definition.
   */
  public ReportInfoImpl() {
    reportDef = new ResourceDef();
    reportID = reportDef.getResourceID();
    catalogDef = new ResourceDef();
    sheetInfos = new ArrayList();
  }

  /* (non-Javadoc)
   * @see com.mirevo.web.ResultObject#getObjectClass()
   */
  public String getObjectClass() {
    return getClass().getName();
  }

  public ID getReportID() {
    return reportID;
  }

  public int getReportType() {
    return reportDef.getType();
  }

  public void setReportType(int type) {
    reportDef.setType(type);
  }

  /**
   * Clearing ANDs with the complement cut to the low 24 bits, so any bit above 23 is cleared too;
   * all defined flags are below bit 10. Example: clearing FLAG_DIRTY (2) on 3 gives 3 & 0xFFFFFD =
   * 1.
   */
  private void setFlag(int f, boolean v) {
    if (v)
      flags |= f;
    else
      flags &= (~f & 0xFFFFFF);
  }

  public boolean isNewReport() {
    return (flags & FLAG_NEW) != 0;
  }

  public void setIsNewReport(boolean v) {
    setFlag(FLAG_NEW, v);
  }

  public boolean isDirtyReport() {
    return (flags & FLAG_DIRTY) != 0;
  }

  public void setIsDirtyReport(boolean v) {
    setFlag(FLAG_DIRTY, v);
  }

  public boolean isDetailReport() {
    return (flags & FLAG_DETAIL) != 0;
  }

  public void setIsDetailReport(boolean v) {
    setFlag(FLAG_DETAIL, v);
  }

  public boolean isLinkedReport() {
    return (flags & FLAG_LINKED) != 0;
  }

  public void setIsLinkedReport(boolean v) {
    setFlag(FLAG_LINKED, v);
  }

  public boolean canUndo() {
    return (flags & FLAG_UNDO) != 0;
  }

  public void setCanUndo(boolean v) {
    setFlag(FLAG_UNDO, v);
  }

  public List getStyles() {
    return styles;
  }

  public void setStyles(List styles) {
    this.styles = styles;
  }

  public boolean canRedo() {
    return (flags & FLAG_REDO) != 0;
  }

  public void setCanRedo(boolean v) {
    setFlag(FLAG_REDO, v);
  }

  public boolean canForward() {
    return (flags & FLAG_FORWARD) != 0;
  }

  public void setCanForward(boolean v) {
    setFlag(FLAG_FORWARD, v);
  }

  public boolean canBckward() {
    return (flags & FLAG_BCKWARD) != 0;
  }

  public void setCanBckward(boolean v) {
    setFlag(FLAG_BCKWARD, v);
  }
  
  public String getDisplayName() {
    return reportDef.getDisplayName();
  }

  public void setDisplayName(String name) {
    reportDef.setDisplayName(name);
  }

  public String getDescription() {
    return reportDef.getDescription();
  }

  public void setDescription(String description) {
    reportDef.setDescription(description);
  }

  public String getReportName() {
    return reportDef.getPath();
  }

  public boolean isRealPathReports() {
    return reportDef.isRealPath();
  }

  public int getReportVersion() {
    return reportDef.getVersion();
  }

  /**
   * Updates the current report definition in place, then passes it to the other overload so
   * reportID is read from it again.
   */
  public void setReportsResourceDef(String path, int version, boolean isRealPath, long lastModify) {
    reportDef.setPath(path);
    reportDef.setVersion(version);
    reportDef.setIsRealPath(isRealPath);
    reportDef.setLastModify(lastModify);
    setReportsResourceDef(reportDef);
  }

  /**
   * Copying the ID here keeps getReportID in step with getReportsResourceDef.
   */
  public void setReportsResourceDef(ResourceDef resourceDef) {
    this.reportDef = resourceDef;
    reportID = resourceDef.getResourceID();
  }

  public ResourceDef getReportsResourceDef() {
    return reportDef;
  }

  public String getCatalogName() {
    return catalogDef.getPath();
  }

  public boolean isRealPathCatalog() {
    return catalogDef.isRealPath();
  }

  public int getCatalogVersion() {
    return catalogDef.getVersion();
  }

  /**
   * Same steps as the report variant, but the catalog has no separate ID to refresh.
   */
  public void setCatalogResourceDef(String path, int version, boolean isRealPath, long lastModify) {
    catalogDef.setPath(path);
    catalogDef.setVersion(version);
    catalogDef.setIsRealPath(isRealPath);
    catalogDef.setLastModify(lastModify);
    setCatalogResourceDef(catalogDef);
  }

  public void setCatalogResourceDef(ResourceDef resourceDef) {
    this.catalogDef = resourceDef;
  }

  public ResourceDef getCatalogResourceDef() {
    return catalogDef;
  }

  public Collection getSheetInfos() {
    return sheetInfos;
  }

  /**
   * Returns the first sheet whose name equals sheetName, or null if none matches; a null argument
   * never matches.
   */
  public SheetInfo getSheetInfo(String sheetName) {
    for (Iterator it = sheetInfos.iterator(); it.hasNext(); ) {
      SheetInfo si = (SheetInfo) it.next();
      if (si.getSheetName().equals(sheetName))
        return si;
    }
    return null;
  }

  /**
   * Destroys each Discardable sheet and removes it through the iterator, which avoids a
   * ConcurrentModificationException, then empties the sheet names kept in the report definition.
   */
  public void clearSheetInfos() {
    for (Iterator it = sheetInfos.iterator(); it.hasNext(); ) {
      SheetInfo si = (SheetInfo) it.next();
      if (si instanceof Discardable)
        ((Discardable) si).destroy();

      it.remove();
    }
    // destroy nulls reportDef before calling this method, so this check lets the sheet list still
    // be cleared in that case.
    if (reportDef == null)
      return;

    if (reportDef.getReportSheets() != null) {
      reportDef.getReportSheets().clear();
    }
  }

  /**
   * Keeps sheetInfos and the report definition's sheet names in the same order; duplicate names
   * are not checked.
   */
  public void addSheetInfo(SheetInfo sheetInfo) {
    sheetInfos.add(sheetInfo);
    reportDef.addSheet(sheetInfo.getSheetName());
  }

  public JNode getAvailableResource() {
    return availableResource;
  }

  /**
   * The lookup map is rebuilt from the new tree on every call, after the old one is cleared.
   */
  public void setAvailableResource(JNode root) {
    availableResource = root;

    //update resource map
    if (resourceMap != null) {
      resourceMap.clear();
      resourceMap = null;
    }
    resourceMap = JNodeImpl.toMap(root);
  }

  public JNodeImpl.ResourceMap getResourceMap() {
    return resourceMap;
  }

  public Object getAttachedObject(String key) {
    return attachedObjects != null ? attachedObjects.get(key) : null;
  }

  public Object rmvAttachedObject(String key) {
    return attachedObjects != null ? attachedObjects.remove(key) : null;
  }

  public void putAttachedObject(String key, Object value) {
    if (attachedObjects == null)
      attachedObjects = new HashMap();

    attachedObjects.put(key, value);
  }

  public String getCurrentSheetName() {
    return currentSheetName;
  }

  public void setCurrentSheetName(String sheetName) {
    currentSheetName = sheetName;
  }

  /**
   * Names come back in list order; with no sheets the result is an empty array.
   */
  public String[] getAllSheetsName() {
    String[] results = new String[sheetInfos.size()];
    for (int i = 0; i < results.length; i++) {
      results[i] = ((SheetInfo) sheetInfos.get(i)).getSheetName();
    }
    return results;
  }

  public UserInfo getOwner() {
    return owner;
  }

  public void setOwner(UserInfo owner) {
    this.owner = owner;
  }

  /**
   * When true, toJSONObject also writes the resource tree.
   */
  private boolean fullInfo = false;

  public void setFullInfo(boolean b) {
    fullInfo = b;
  }

  /**
   * Turns full mode on for this one call only, then sets it to false whatever it was before.
   */
  public String toFullInfoString() {
    fullInfo = true;
    String str = toString();
    fullInfo = false;
    return str;
  }

  /**
   * Leaves full mode off afterwards, unlike toFullInfoString, which only clears it after its call.
   */
  public String toPartInfoString() {
    fullInfo = false;
    return toString();
  }

  /**
   * On a JSON failure it prints the stack trace and falls back to Object's class-name-and-hash
   * text.
   */
  public String toString() {
    try {
      return toJSONObject().toString();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return super.toString();
  }

  public JSONObject toJSONObject() throws JSONException {

    JSONObject obj = new JSONObject();

    // The ten flags and the print flag are always written as booleans; author, email and build
    // description below appear only when set.
    obj.put("id", reportID.toString());
    obj.put("isnew", isNewReport());
    obj.put("dirty", isDirtyReport());
    obj.put("detail", isDetailReport());
    obj.put("linked", isLinkedReport());
    obj.put("undo", canUndo());
    obj.put("redo", canRedo());
    obj.put("forward", canForward());
    obj.put("bckward", canBckward());
    obj.put("print", canPrint());
    obj.put("forwardbIn", canForwardBIn());
    obj.put("bckwardbIn", canBckwardBIn());
    obj.put("rptdef", reportDef.toJSONObject());
    obj.put("catdef", catalogDef.toJSONObject());
    obj.put("active", currentSheetName);

    if (author != null)
      obj.put("author", author);

    if (email != null)
      obj.put("email", email);

    if (buildinDescription != null)
      obj.put("buildDesc", buildinDescription);

    // The refresh type and interval are written only when auto refresh is on.
    if (enableAutoRefresh) {
      obj.put("autoRefresh", true);
      obj.put("refreshType", autoRefreshType);
      obj.put("refreshInterval", interval);
    }

    if (styles != null) {
      obj.put("styles", JSONArray.listToJSONArray(styles));
    }

    // The sheets key is left out when listToJSONArray returns null.
    JSONArray array = JSONArray.listToJSONArray(sheetInfos);
    if (array != null)
      obj.put("sheets", array);

    // Before the tree is written, its catReal attribute is set to the catalog's real path, so each
    // full serialization also changes the tree.
    if (fullInfo && availableResource != null) {
      availableResource.setAttribute("catReal", catalogDef.getRealPath());
      obj.put("res", availableResource.toJSONObject());
    }

    return obj;
  }

  /**
   * The definitions are nulled before clearSheetInfos, whose null check then skips the report
   * definition's sheet names; the sheets themselves are still destroyed. Most getters read the
   * nulled fields afterwards, so the object must not be used after this.
   */
  public void destroy() {
    catalogDef = null;
    reportDef = null;

    clearSheetInfos();
    sheetInfos = null;

    if (availableResource != null) {
      availableResource.destroy();
      availableResource = null;
    }
    if (resourceMap != null) {
      resourceMap.clear();
      resourceMap = null;
    }
  }
  
  public boolean canBckwardBIn() {
      return (flags & FLAG_BCKWARD_BUILDIN) != 0;
  }
  
  public void setCanBackwardBIn(boolean v) {
      setFlag(FLAG_BCKWARD_BUILDIN, v);
  }
  
  public boolean canForwardBIn() {
      return (flags & FLAG_FORWARD_BUILDIN) != 0;
  }
  
  public void setCanForwardBIn(boolean v) {
      setFlag(FLAG_FORWARD_BUILDIN, v);
  }
  
  /**
   * Kept in its own field rather than in flags.
   */
  public boolean canPrint() {
      return printable;
  }
  
  public void setCanPrint(boolean v) {
      printable=v;
  }

  public String getAuthor() {
    return author;
  }

  public void setAuthor(String author) {
    this.author = author;
  }

  public String getEmail() {
    return email;
  }

  public void setEmail(String email) {
    this.email = email;
  }

  public String getBuildinDescription() {
    return buildinDescription;
  }

  public void setBuildinDescription(String buildinDescription) {
    this.buildinDescription = buildinDescription;
  }

  /**
   * Only affects what toJSONObject writes; the type and interval keep their values while refresh
   * is off.
   */
  public void setEnableAutoRefresh(boolean enableAutoRefresh) {
    this.enableAutoRefresh = enableAutoRefresh;
  }

  public void setAutoRefreshType(int autoRefreshType) {
    this.autoRefreshType = autoRefreshType;
  }

  public void setInterval(long interval) {
    this.interval = interval;
  }

  public boolean isEnableAutoRefresh() {
    return enableAutoRefresh;
  }

  public int getAutoRefreshType() {
    return autoRefreshType;
  }

  public long getInterval() {
    return interval;
  }

  private static final long serialVersionUID = -8294777252419785216L;

}
