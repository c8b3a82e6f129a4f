/*
 * Wraps a collection of result objects for JSON output under a "results" key; addResult keeps out
 * nulls and entries equal to one already held.
 */
package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;

public class ResultSet
    implements ResultObject {
  private Collection results = new ArrayList();

  public String getObjectClass() {
    return getClass().getName();
  }

  /**
   * The key is left out when listToJSONArray returns null.
   */
  public JSONObject toJSONObject() throws JSONException {
    JSONObject obj = new JSONObject();
    Object tmpObj = JSONArray.listToJSONArray(results);

    if (tmpObj != null) {
      obj.put("results", tmpObj);
    }
    return obj;
  }

 public Collection getResults() {
   return results;
 }

 public void setResults(Collection results) {
   this.results = results;
 }

 /**
  * Recreates the list if setResults passed null; the contains check makes each add a linear scan
  * of the collection.
  */
 public void addResult(ResultObject res) {
   if (results == null)
     results = new ArrayList();
   if (res == null)
     return;
   if (results.contains(res))
     return;
   results.add(res);
 }

 public boolean contains(ResultObject res) {
   if (results == null)
     return false;
   return results.contains(res);
 }

 private static final long serialVersionUID = 8421531383755760123L;

}
