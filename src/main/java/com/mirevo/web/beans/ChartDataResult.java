/*
 * Turns a chart data model into JSON on top of the parent result's keys. toJSONObject writes the
 * category, series and value metadata. It then writes either one model or, for motion charts, the
 * motion values plus one model for each motion frame, each built by modelToJSON. modelToJSON emits
 * the categories, series, a nested values array for each cube, the group paths and the query-type
 * condition items. The helper methods convert chart values and condition objects into JSON and
 * attach each value's condition keys and controlled properties.
 */
package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jet.dataservice.api.adapter.ChartDataModel;
import jet.dataservice.api.adapter.ChartInfo;
import jet.dataservice.api.adapter.WMetaData;
import jet.dataservice.api.adapter.chart.ChartValueObject;
import jet.dataservice.api.adapter.chart.ConditionValueItem;
import jet.dataservice.api.adapter.chart.ConditionValueObject;
import jet.dataservice.api.adapter.chart.ConditionValueProperty;

public final class ChartDataResult extends DataResult implements ResultObject {

	private ChartDataModel model;
	
	private static final long serialVersionUID = 6164357141050663619L;
	
	public ChartDataResult(ChartDataModel model) {
		this.model = model;
	}
	
	public String getObjectClass() {
		return getClass().getName();
	}

	public Object toJSONObject() throws JSONException {
		JSONObject jobj = (JSONObject) super.toJSONObject();

		// With no model, only the parent's keys are returned.
		if (model == null)
			return jobj;
		ChartInfo cinfo = model.getChartInfo();
		// This is always true here, while the value cells built later pass false instead.
		boolean haveDV = true;

		WMetaData meta = cinfo.getCategory();
		
		jobj.put("categoryMeta", metaData2JSON(meta));
		WMetaData sermeta = cinfo.getSeries();

		if (sermeta != null) {
			jobj.put("seriesMeta", metaData2JSON(sermeta));
		}
		List<WMetaData> valuemetas = cinfo.getValues();
		// According to filter object to get the condition items map for query chart
		Map<Integer, ConditionValueObject> cValueMap = cinfo.getConditionValueObject();
		if (cinfo.isMotionChart()) {
			List<ChartDataModel> modelList = model.getMotions();
			WMetaData motionMeta = cinfo.getMotion();
			
			jobj.put("motionMeta", metaData2JSON(motionMeta));
			jobj.put("motions", values2JSONArray(modelList, motionMeta, true));

			List<ChartDataModel> dataModelArray = model.getMotionDataModels();
			// A null motion model list gives an empty motionModels array rather than a missing
			// key.
			int count = (dataModelArray == null) ? 0 : dataModelArray.size();
			JSONArray jdmodels = new JSONArray();

			for (int i = 0; i < count; i++) {
				// Every motion frame reuses the same category, series and value metadata as the
				// top-level model.
				jdmodels.put(modelToJSON((ChartDataModel) dataModelArray.get(i), meta, sermeta, valuemetas, cValueMap, haveDV));
			}
			jobj.put("motionModels", jdmodels);
		} else {
			jobj.put("model", modelToJSON(model, meta, sermeta, valuemetas, cValueMap, haveDV));
		}
		return jobj;
	}
	
	private JSONObject modelToJSON(ChartDataModel model, WMetaData catmeta, WMetaData sermeta, List valuemetas, Map<Integer, ConditionValueObject> conditionMap, boolean haveDV) {
		JSONObject jobj = new JSONObject();

		jobj.put("category", values2JSONArray(model.getCategories(), catmeta, haveDV));
		List sers = model.getSeries();

		if (sers != null) {
			jobj.put("series", values2JSONArray(sers, sermeta, haveDV));
		}
		List valueList = model.getCubes();

		JSONArray jvalues = new JSONArray();
		// Cubes and value metadata are matched by index, so the i-th cube is formatted with the
		// i-th metadata entry; the metadata list needs at least as many entries as there are
		// cubes.
		for (int i = 0, count = valueList.size(); i < count; i++) {
			WMetaData valuemeta = (WMetaData) valuemetas.get(i);
			List cube = (List) valueList.get(i);
			JSONArray jdarry = new JSONArray();
			
			for (int k = 0, j = cube.size(); k < j; k++) {
				// Each inner list holds ChartValueObjects, giving a three-level array: cube, inner
				// list, value.
				jdarry.put(chartValues2JSONArray((List) cube.get(k), valuemeta, false));
			}
			jvalues.put(jdarry);
		}
		jobj.put("values", jvalues);

		List groupPaths = model.getGroupPaths();
		
		if (groupPaths != null) {
			JSONArray jgpaths = new JSONArray();

			for (int i = 0, count = groupPaths.size(); i < count; i++) {
				List groupPath = (List) groupPaths.get(i);
				JSONArray jgpath = new JSONArray();
				
				for (int j = 0, k = groupPath.size(); j < k; j++) {
					// Each group path element is cast to String, so paths must hold only strings.
					jgpath.put((String) groupPath.get(j));
				}
				jgpaths.put(jgpath);
			}
			jobj.put("gPath", jgpaths);
		}
		// Merge query condition items into the data model
		List iconditions = new ArrayList();
		// A null condition map leaves conditionQItems as an empty object.
		if(conditionMap!=null){
			for(Iterator it = conditionMap.keySet().iterator();it.hasNext();){
				ConditionValueObject curCValueObject = (ConditionValueObject)conditionMap.get((Integer)it.next());
				// fill type 5: query condition
				if(curCValueObject.getFillType()== 5){
					iconditions.add(curCValueObject);
				}
			}
		}
		jobj.put("conditionQItems", chartValues2JSONArray(iconditions));
		return jobj;
	}

	// Convert ChartValueObject to JSONArray and merge the condition items
	// to pass them to the client side with the chart data model
	protected JSONArray chartValues2JSONArray(List chartValues, WMetaData meta,
			boolean haveDV) throws JSONException {
		JSONArray jvalues = new JSONArray();

		for (int i = 0, count = chartValues.size(); i < count; i++) {
			ChartValueObject cvo = (ChartValueObject) chartValues.get(i);
			JSONObject jvalue = new JSONObject();
			
			// value2StringArra returns an array, and only its first entry becomes v.
			jvalue.put("v", value2StringArra(cvo.getValue(), meta, haveDV)[0]);
    		List<ConditionValueItem> citems = cvo.getConditionValueItems();
    		if(citems!=null){
    			// All condition instance names go into conditionKeys, but only query items also
    			// add a key, named after the instance, that holds their controlled properties.
    			List ckeys = new ArrayList();
    			for(Iterator curIt = citems.iterator();curIt.hasNext();){
    				ConditionValueItem cvitem = (ConditionValueItem) curIt.next();
    				String ckey = cvitem.getInstance();
    				ckeys.add(ckey);
    				if(cvitem.isQuery()){
    					jvalue.put(ckey, add(cvitem.getControlledProperties()));
    				}
    			}
    			jvalue.put("conditionKeys", JSONArray.listToJSONArray(ckeys));
    		}
			jvalues.put(jvalue);
		}
		return jvalues;
	}
	private JSONObject add(List<ConditionValueProperty> cprops) throws JSONException{
		JSONObject jobj = new JSONObject();
		if(cprops!=null){
			for(Iterator curIt = cprops.iterator();curIt.hasNext();){
				ConditionValueProperty cprop = (ConditionValueProperty) curIt.next();
				// Maps each property name to its unit string value.
				jobj.put(cprop.getPropertyName(), cprop.getUnitStringValue());
			}
		}
		return jobj;
	}
	/**
	 * This overload builds an object keyed by condition instance, each entry holding the filtered
	 * items that get returns.
	 */
	private JSONObject chartValues2JSONArray(List<ConditionValueObject> cValueObjectList) throws JSONException{
		JSONObject jobj = new JSONObject();
		if(cValueObjectList!=null){
			for(Iterator curIt = cValueObjectList.iterator();curIt.hasNext();){
				ConditionValueObject curCValue = (ConditionValueObject) curIt.next();
				jobj.put(curCValue.getInstance(), get(curCValue));
			}
		}
		return jobj;
	}
	private JSONArray get(ConditionValueObject cvObject) throws JSONException {
    	JSONArray jItems = new JSONArray();
    	List<String> fiNames = cvObject.getFilteredItemNames();
    	if(fiNames!=null){
    		List<ConditionValueItem> cvList = cvObject.getAllItems();
    		// Items are indexed by instance name so each filtered name can be looked up directly;
    		// a later item with the same instance replaces an earlier one in the map.
    		Map<String, ConditionValueItem> cvMap = new HashMap<String, ConditionValueItem>();
    		if(cvList!=null){
    			for(ConditionValueItem cv:cvList){
    				cvMap.put(cv.getInstance(), cv);
    			}
    		}
    		for(String fiName:fiNames){
    			ConditionValueItem cIitem = (ConditionValueItem)cvMap.get(fiName);
    			// Every filtered name must match an item's instance, since the lookup result is
    			// used without a null check.
    			JSONObject dataItem  = add(cIitem.getControlledProperties());
    			
    			// Each entry combines the item's controlled properties with its label and
    			// instance.
    			dataItem.put("label", cIitem.getExpressionStr());
    			dataItem.put("instance", cIitem.getInstance());
    			jItems.add(dataItem);
    		}
    	}
    	return jItems;
    }
}
