/*
 * Keeps a group of Property objects in one of two modes fixed by the constructor. The named
 * constructor stores them in a HashMap keyed by property name, so lookups are exact, order is lost
 * and a later property with the same name replaces the earlier one. The no-arg constructor keeps
 * them in an ArrayList in insertion order, searched by case-insensitive name, with duplicates
 * kept. toJSONObject and parse round-trip both modes through the "comp", "orderBy" and "props"
 * keys.
 */
package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class PropertiesDef implements ResultObject {
	private String name;
	/**
	 * Created only by the named constructor; the no-arg constructor leaves it null and uses
	 * orderedProperties instead.
	 */
	private HashMap propertyMap;

	private List orderedProperties;
	private boolean orderBy = false;

	private static final long serialVersionUID = -3137925842261853480L;

	/*
	 * Stores properties by name, without keeping their order.
	 */
	public PropertiesDef(String name) {
		orderBy = false;
		this.name = name;
		this.propertyMap = new HashMap();
	}
	
	/*
	 * Keeps properties in the order they are added.
	 */
	public PropertiesDef(){
		orderBy = true;
		orderedProperties = new ArrayList();
	}

	public String getName() {
		return name;
	}

	public void addProperty(final Property p) {
		if(orderBy) orderedProperties.add(p);
		else this.propertyMap.put(p.getName(), p);
	}

	/**
	 * In list mode this removes and returns the first case-insensitive match, or null if there is
	 * none; in map mode it removes by exact key.
	 */
	public Property removeProperty(final String key) {
		if(orderBy) {
			Property theProp;
			int noOfProps = orderedProperties.size();
			
			for(int i=0;i<noOfProps;i++){
				theProp = (Property)orderedProperties.get(i);
				if(theProp.getName().equalsIgnoreCase(key))
					return (Property)orderedProperties.remove(i);
			}
			
			return null;
		}
		else return (Property)this.propertyMap.remove(key);

	}

	/**
	 * Same matching rules as removeProperty, but leaves the property in place.
	 */
	public Property get(final String key) {
		if(orderBy) {
			Property theProp;
			int noOfProps = orderedProperties.size();
			
			for(int i=0;i<noOfProps;i++){
				theProp = (Property)orderedProperties.get(i);
				if(theProp.getName().equalsIgnoreCase(key))
					return theProp;
			}
			
			return null;
		}
		else return (Property)this.propertyMap.get(key);

	}

	public boolean isOrderBy() {
		return orderBy;
	}

	public void setOrderBy(boolean orderBy) {
		this.orderBy = orderBy;
	}

	public Iterator getAllPropertyNames() {
		return this.propertyMap.keySet().iterator();
	}

	/**
	 * Returns the live list or map view, so removals through it change this object.
	 */
	public Collection getAllProperties() {
		if(orderBy) return orderedProperties;
		else return this.propertyMap.values();
	}
	
	public String toString(){
		try{
			JSONObject json = toJSONObject();
			
			return json.toString();
		}catch(Exception exp){
			StringBuffer buff = new StringBuffer(getClass().getName());
			
			buff.append('@').append(Integer.toHexString(hashCode()));
			
			return buff.toString();
		}
		
	}

	/**
	 * In list mode "props" is an array in insertion order and "comp" is null, because the no-arg
	 * constructor never sets a name; in map mode "props" is an object keyed by each property's
	 * name.
	 */
	public JSONObject toJSONObject() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("comp", name);
		if(orderBy){
			JSONArray jsarr = new JSONArray();
			int size = orderedProperties.size();
			
			for(int i=0; i<size; i++) jsarr.put(((Property)orderedProperties.get(i)).toJSONObject());
			
			json.put("orderBy", true);
			json.put("props", jsarr);			
		}
		else{
			JSONObject props = new JSONObject();
			Set keyset = propertyMap.keySet();
			Property aProp;
			
			for(Object aKeyset : keyset) {
                aProp = (Property) propertyMap.get(aKeyset);
                props.put(aProp.getName(), aProp.toJSONObject());
            }
			
			json.put("props", props);
			json.put("orderBy", false);
		}
		
		return json;
	}
	
	/**
	 * orderBy is read first to choose the constructor, so a JSON object without it is parsed in
	 * map mode. In list mode "comp" is ignored, so a named ordered definition comes back without
	 * its name.
	 */
	public static PropertiesDef parse(final JSONObject json){
		PropertiesDef def = null;
		boolean orderBy = json.optBoolean("orderBy", false);
		
		if(json instanceof JSONObject){
			if(orderBy){
				def = new PropertiesDef();
				
				JSONArray arr = json.optJSONArray("props");
				int length = arr.length();
				
				for(int i=0;i<length;i++){
					def.addProperty(
							PropertyImpl.parse(arr.optJSONObject(i)));
				}				
			}
			else{				
				String name = json.optString("comp");

				def = new PropertiesDef(name);

				JSONObject props = json.optJSONObject("props");

				if(props!=null){
					Iterator keys = props.keys();

					while(keys.hasNext()) def.addProperty(
							PropertyImpl.parse(props.optJSONObject((String)keys.next())));
				}
			}
				
		}
		
		return def;
	}
	
	public static PropertiesDef parse(final String propString) throws JSONException{
		return parse(new JSONObject(propString));
	}

	public String getObjectClass() {
		return getClass().getName();
	}
	
	
}
