/*
 * Holds a printer name and optional media tray names and renders them as JSON, with "printer" and
 * "trays" each present only when set.
 */
package com.mirevo.web.beans;

import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

public final class PrinterInfoImpl implements PrinterInfo {
	private String printerName;
	private String[] mediaTrayNames;
	
	public PrinterInfoImpl(String printerName){
		this.printerName = printerName;
	}

	public String getPritnerName() {
		return printerName;
	}

	/**
	 * Returns the stored array itself, not a copy.
	 */
	public String[] getMediaTrayNames() {
		return mediaTrayNames;
	}

	/**
	 * Stores the given array without copying, so later edits by the caller show up here.
	 */
	public void setMediaTrayNames(String[] mediaTrayNames){
		this.mediaTrayNames = mediaTrayNames;
	}
	
	public String getObjectClass() {
		return getClass().getName();
	}
	/**
	 * Falls back to Object's identity string if JSON building throws.
	 */
	public String toString() {
		try{
			return toJSONObject().toString();
		}
		catch(JSONException e){
			e.printStackTrace();
			
			return super.toString();
		}
		

	}

	public JSONObject toJSONObject() throws JSONException {
		JSONObject json = new JSONObject();
		
		if(printerName!=null){
			json.put("printer", printerName);
		}
		
		if(mediaTrayNames!=null){
			JSONArray jsarr = new JSONArray();
            // Trays keep array order.
            for (String s : mediaTrayNames) jsarr.put(s);
			json.put("trays", jsarr);
		}
		return json;
	}
	private static final long serialVersionUID = 5932807511891744891L;
}
