/*
 * Implements SheetInfo as a mutable holder whose sheet name is fixed at construction and whose
 * other parts are set through setters. toJSONObject writes the sheet with its data container infos
 * keyed by instance name. destroy releases the collections and calls destroy on any container info
 * that is itself Discardable. The setters store the collections they are given, so a caller
 * holding the same collection sees destroy empty it.
 */
package com.mirevo.web.beans;

import com.mirevo.web.util.Discardable;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.Collection;
import java.util.Iterator;

public final class SheetInfoImpl
    implements SheetInfo, Discardable {
  /**
   * Rejecting null keeps the getDisplayName fallback and the "sheet" and "dname" keys of
   * toJSONObject non-null.
   */
  public SheetInfoImpl(String sheetName) {
    if (sheetName == null) {
      throw new IllegalArgumentException("sheetName can not be null");
    }
    this.sheetName = sheetName;
  }

  public String getSheetName() {
    return sheetName;
  }

  public String  getDisplayName(){
    return  displayName == null?sheetName:displayName;
  }

  public void  setDisplayName(String  name){
    this.displayName = name;
  }

  public String  getDescription(){
    return  description;
  }

  public void  setDescription(String  description){
    this.description = description;
  }

  public String getStyle() {
    return style;
  }

  public void setStyle(String style) {
    this.style = style;
  }

  /**
   * Until setOpened or setActive is called the status is 0, which equals SHEET_STATUS_CLOSED.
   */
  public int  getStatus(){
    return  status;
  }

  public void  setOpened(){
    status = SHEET_STATUS_OPENED;
  }

  public void  setClosed(){
    status = SHEET_STATUS_CLOSED;
  }

  public void  setActive(){
    status = SHEET_STATUS_ACTIVE;
  }

  public  PageSizeInfo  getPageSizeInfo(){
    return  pageSizeInfo;
  }

  public void  setPageSizeInfo(PageSizeInfo  sizeInfo){
    pageSizeInfo = sizeInfo;
  }

  public  Collection  getParameterInfos(){
    return  parameterInfos;
  }

  public void  setParameterInfos(Collection  infos){
    parameterInfos = infos;
  }

  public  Collection  getDataContainerInfos(){
    return  dataContainerInfos;
  }

  public void  setDataContainerInfos(Collection  infos){
    dataContainerInfos = infos;
  }

  /**
   * Linear scan that returns the first info whose instance name equals the argument, or null when
   * none does or the collection is null. Each stored info must have a non-null instance name,
   * since equals is called on it.
   */
  public  DContainerInfo  getDataContainerInfo(String  instName){
    if(dataContainerInfos == null )
      return  null;

    for(Iterator  it = dataContainerInfos.iterator(); it.hasNext();) {
      DContainerInfo  info = (DContainerInfo)it.next();
      if(info.getInstName().equals(instName))
        return  info;
    }
    return  null;
  }

  /**
   * Logs the stack trace and falls back to Object's default text if serialization fails.
   */
  public String toString(){
    try{
      return  toJSONObject().toString();
    }catch(Exception  ex){
      ex.printStackTrace();
      return  super.toString();
    }
  }

  // Implements ResultObject interface.
  public String getObjectClass() {
    return getClass().getName();
  }

  public JSONObject toJSONObject() throws JSONException {
    JSONObject obj = new JSONObject();

    obj.put("sheet", sheetName);
    obj.put("dname", getDisplayName());
    if(description!=null)
      obj.put("desc", description);
    if(style!=null)
      obj.put("style", style);

    obj.put("status", Integer.valueOf(status));

    if(pageSizeInfo != null)
      obj.put("page", pageSizeInfo.toJSONObject());

    Object  tmpObj = JSONArray.listToJSONArray(parameterInfos);
    if(tmpObj != null)
      obj.put("params", tmpObj);

    // Written as an object keyed by each info's instance name, unlike the parameter infos, which
    // go out as an array.
    if(dataContainerInfos != null){
      JSONObject  infos = new JSONObject();
      for(Iterator  it = dataContainerInfos.iterator(); it.hasNext();){
        DContainerInfo  info  = (DContainerInfo)it.next();
        infos.put(info.getInstName(), info.toJSONObject());
      }
      obj.put("dcinfos", infos);
    }

    return obj;
  }

  /**
   * Both collections must support clear or Iterator.remove, since the setters accept any
   * Collection; afterwards the getters return null and getDataContainerInfo finds nothing.
   */
  public void destroy() {
    pageSizeInfo = null;
    if (parameterInfos != null) {
      parameterInfos.clear();
      parameterInfos = null;
    }
    if (dataContainerInfos != null) {
      Iterator it = dataContainerInfos.iterator();
      while (it.hasNext()) {
        DContainerInfo info = (DContainerInfo) it.next();
        if (info instanceof Discardable) {
          ( (Discardable) info).destroy();
        }
        it.remove();
      }
      dataContainerInfos = null;
    }
  }

  private static final long serialVersionUID = -1252013021164641485L;

  private String sheetName;
  private String  displayName;
  private String  description;
  private int status;
  private PageSizeInfo pageSizeInfo;
  private Collection parameterInfos;
  private Collection dataContainerInfos;
  private String style;
}
