/*
 * Pairs a sort target reference with an Expression and converts both to and from JSON under the
 * keys "target" and "exp".
 */
package com.mirevo.web.beans;

import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.io.Serializable;

public class SortDef
		implements JSONObject.JSONObjectable,Serializable {
  private String target = null;  // Ref to the objRef of a formula,group,aggregation 
  private Expression exp;
  
  public SortDef() {
  }
  public String getTarget() {
    return target;
  }
  public void setTarget(String target) {
    this.target  = target;
  }
  public Expression getExp() {
    return exp;
  }
  public void setExp(Expression exp) {
    this.exp  = exp;
  }
  public static SortDef parse(String objStr) throws JSONException {
    return parse(new JSONObject(objStr));
  }

  /**
   * An absent "exp" key passes null on to Expression.parse, so the result then depends on how that
   * method treats null.
   */
  public static SortDef parse(JSONObject obj) throws JSONException {
	SortDef sortDef = new SortDef();	
	sortDef.setTarget(obj.optString("target"));
    sortDef.setExp(Expression.parse(obj.optJSONObject("exp")));
    return sortDef;
  }

  /**
   * exp must be set first: a null exp throws a NullPointerException here, which toString does not
   * catch since it handles only JSONException.
   */
  public Object toJSONObject() throws JSONException {
    JSONObject obj = new JSONObject();
    obj.put("target",target);
    obj.put("exp",exp.toJSONObject());
    return obj;
  }
	
  private static final long serialVersionUID = 6738408593418567835L;

  public String toString() {
    try {
      return toJSONObject().toString();
    } catch (JSONException e) {
      return getClass().getName() + "@" + Integer.toHexString(hashCode());
    }
  }
}
