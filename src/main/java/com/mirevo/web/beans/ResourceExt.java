/*
 * Keeps a resource list and an active index in one JSONObject, which can also carry other
 * attributes and is itself what toJSONObject returns. A new instance starts with an empty list and
 * index -1. The String parse wraps incoming JSON and swaps its RESLIST array for a list of parsed
 * ResourceDef objects, so getResources and addResource can then work on it.
 */
package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class ResourceExt implements ResultObject {
	/** key of the resource list */
	static public final transient String RESLIST = "reslst";
	/** current active resource index */
	static public final transient String ACTIVE = "active";
	
	private JSONObject json;

	private static final long serialVersionUID = 5494924476825130413L;

	public ResourceExt() {
		json = new JSONObject();
		List list = new ArrayList();
		setAttribute(RESLIST, list);
		setAttribute(ACTIVE, -1);
	}
	
	/**
	 * Wraps the given object as it is; unlike parse, it leaves any RESLIST value unconverted, and
	 * getResources casts whatever is stored there.
	 */
	public ResourceExt(JSONObject json){
		this.json = json;
	}

	public List getResources(){
		return(List)json.get(RESLIST);
	}
	
	public void addResource(ResourceDef rd){
		getResources().add(rd);
	}
	
	/**
	 * Unboxes the stored Integer; the constructor's -1 is boxed when passed to setAttribute.
	 */
	public int getActiveIndex(){
		return (Integer)json.get(ACTIVE);
	}
	
	public void setActiveIndex(int index){
		json.put(ACTIVE, Integer.valueOf(index));
	}
	
	public Object getAttribute(String key){
		return json.get(key);
	}
	
	public void setAttribute(String key, Object value){
		json.put(key, value);
	}
	
	/* (non-Javadoc)
	 * @see com.mirevo.web.ResultObject#getObjectClass()
	 */
	public String getObjectClass() {
		return getClass().getName();
	}
	
	public String toString(){
		try {
			return toJSONObject().toString();
		} catch (JSONException e) {
			return super.toString();
		}		
	}
	
	/**
	 * Returns the live backing object, so changes made to it also change this instance.
	 */
	public Object toJSONObject() throws JSONException{
		return json;
	}
	
	public static ResourceExt parse(String json) throws JSONException {
		return parse(new JSONObject(json));
	}
	
	public static ResourceExt parse(JSONObject obj){
		ResourceExt ext = new ResourceExt(obj);
		List resList = new ArrayList();
		JSONArray resArr = (JSONArray) ext.json.get(RESLIST);
		if(resArr instanceof JSONArray){
			int resCount = resArr.length();
			for(int i = 0 ; i < resCount ; i++){
				resList.add(ResourceDef.parse(resArr.optJSONObject(i)));
			}
		}
		ext.setAttribute(RESLIST, resList);
		return ext;
	}

}
