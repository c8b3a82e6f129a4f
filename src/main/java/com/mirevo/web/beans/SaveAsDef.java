/*
 * Holds the settings of a save-as request: target folder, file name, description, a status code,
 * an overwrite flag and an optional attached JSON object. toJSONObject and parse use the same keys
 * ("folder", "name", "desc", "status", "wover", "attached"), so an instance written out can be
 * read back.
 */
package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

public class SaveAsDef
    implements ResultObject {
  public SaveAsDef() {
  }

  public boolean isWriteOver() {
    return writeOver;
  }

  public void setWriteOver(boolean writeOver) {
    this.writeOver = writeOver;
  }

  public int getStatus() {
    return status;
  }

  public void setStatus(int status) {
    this.status = status;
  }

  public String getTargetFolder() {
    return targetFolder;
  }

  public void setTargetFolder(String targetFolder) {
    this.targetFolder = targetFolder;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  /**
   * Inserts a slash only when the folder lacks a trailing one: folder "/rpts" or "/rpts/" with
   * name "a.dsh" both give "/rpts/a.dsh". targetFolder has no default, so it must be set before
   * this is called.
   */
  public String getFullName() {
    String fn = targetFolder.endsWith("/") ? targetFolder : targetFolder + "/";
    fn += name;
    return fn;
  }

  public JSONObject getAttachedObject() {
    return attachedObject;
  }

  public void setAttachedObject(JSONObject attachedObject) {
    this.attachedObject = attachedObject;
  }

  private boolean writeOver = true;  // Default true
  private int status;
  private String targetFolder;
  private String description;
  /**
   * This default applies only to instances built with the constructor; parse always overwrites it
   * from the "name" key.
   */
  private String name = "Dashboard1.dsh";
  private JSONObject attachedObject;

  // Implements ResultObject interface.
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
   * desc and attached are written only when set; folder, name, status and wover are always put.
   */
  public JSONObject toJSONObject() throws JSONException {
    JSONObject obj = new JSONObject();
    obj.put("folder", targetFolder);
    obj.put("name", name);
    if (description != null)
      obj.put("desc", description);
    obj.put("status", Integer.valueOf(status));
    obj.put("wover", Boolean.valueOf(writeOver));

    if(attachedObject != null){
      obj.put("attached", attachedObject);
    }

    return obj;
  } // End toJSONObject().

  /**
   * A status absent from the JSON becomes 1, whereas a freshly constructed instance starts at 0;
   * wover defaults to true on both paths.
   */
  public static SaveAsDef parse(JSONObject obj) {
    SaveAsDef saveAsDef = new SaveAsDef();
    saveAsDef.targetFolder = obj.optString("folder");
    saveAsDef.name = obj.optString("name");
    saveAsDef.description = obj.optString("desc", null);
    saveAsDef.status = obj.optInt("status", 1);
    saveAsDef.writeOver = obj.optBoolean("wover", true); // Default is true
    saveAsDef.attachedObject = obj.optJSONObject("attached");
    return saveAsDef;
  } // End parse().

  public static SaveAsDef parse(String objStr) throws JSONException {
    return parse(new JSONObject(objStr));
  }

  private static final long serialVersionUID = 577073664740626223L;

}
