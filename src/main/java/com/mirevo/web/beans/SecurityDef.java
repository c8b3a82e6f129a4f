/*
 * Carries a security policy name and description and converts them to and from JSON under the keys
 * "name" and "desc".
 */
package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

public final class SecurityDef
    implements ResultObject {
  public SecurityDef() {
  }

  public String getPolicyName() {
    return policyName;
  }

  public void setPolicyName(String policyName) {
    this.policyName = policyName;
  }

  public String getPolicyDescription() {
    return policyDescription;
  }

  public void setPolicyDescription(String policyDescription) {
    this.policyDescription = policyDescription;
  }

  private String policyName;
  private String policyDescription;

  public String toString() {
    try {
      return toJSONObject().toString();
    } catch (Exception e) {
      return getClass().getName() + "@" + Integer.toHexString(hashCode());
    }
  }

  /**
   * Null fields are left out, so an instance with neither value set serializes as an empty object.
   */
  public JSONObject toJSONObject() throws JSONException {
    JSONObject obj = new JSONObject();
    if (policyName != null)
      obj.put("name", getPolicyName());
    if (policyDescription != null)
      obj.put("desc", getPolicyDescription());
    return obj;
  }

  /**
   * Throws JSONException when the text is not a valid JSON object.
   */
  public static SecurityDef parse(String objStr) throws JSONException {
    return parse(new JSONObject(objStr));
  }

  /**
   * The instanceof test is false for null, so parse(null) returns null rather than throwing;
   * missing keys leave the fields null, matching how toJSONObject omits them.
   */
  public static SecurityDef parse(JSONObject obj) {
    SecurityDef sd = null;
    if (obj instanceof JSONObject) {
      sd = new SecurityDef();

      sd.setPolicyName(obj.optString("name", null));
      sd.setPolicyDescription(obj.optString("desc", null));
    }
    return sd;
  }

  private static final long serialVersionUID = -7833086485180169371L;

  //implements ResultObject
  public String getObjectClass(){return getClass().getName();}

}
