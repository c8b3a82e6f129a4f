package com.mirevo.web.beans;

import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Bean for storing the chart specific data,
 * including secondary axis values
 * and grid data.
 */
public final class ChartDef extends ComponentDef {

	/**
	 * Optional parts. Each one is written to JSON only when it is non-null, and parse leaves it
	 * null when its key is absent.
	 */
	private FieldDef category;
	private FieldDef series;
	private FieldDef motionField;
	private List primaryValues;

	public FieldDef getMotionFiled() {
		return motionField;
	}

	public void setMotionFiled(FieldDef motionField) {
		this.motionField = motionField;
	}

	/**
	 * Secondary axis properties
	 */
	private boolean secondaryAxis = false;
	private List secondaryValues;

	/**
	 * Grid property
	 */
	private boolean detail = false;

	/**
	 * Written as "realtime" and "interval". When the keys are absent, parse sets false and 0.
	 */
	private boolean realTime = false;
	private int rtInterval = 0;
	/**
	 * Starts at 20 only for a new instance. parse always overwrites it.
	 */
	private int displayValueNumber = 20;

	public int getDisplayValueNumber() {
		return displayValueNumber;
	}

	public void setDisplayValueNumber(int displayValueNumber) {
		this.displayValueNumber = displayValueNumber;
	}

	// class UID for Serializable
	private static final long serialVersionUID = -307112856626531453L;

	/**
	 * Creates a new instance of ChartDef
	 */
	public ChartDef() {
		super(ChartDef.class.getName());
	}

	/**
	 * Gets the value of category
	 *
	 */
	public FieldDef getCategory() {
		return category;
	}

	/**
	 * Sets the value of category
	 *
	 */
	public void setCategory(FieldDef category) {
		this.category = category;
	}

	/**
	 * Gets the value of series
	 *
	 */
	public FieldDef getSeries() {
		return series;
	}

	/**
	 * Sets the value of series
	 *
	 */
	public void setSeries(FieldDef series) {
		this.series = series;
	}

	/**
	 * Gets the list of primary chart values
	 * @return List of ChartValueDef objects
	 */
	public List getPrimaryChartValues() {
		// Returns the stored list itself, not a copy. It is null if no value was ever added.
		return primaryValues;
	}

	/**
	 * Adds a value to a list of primary chart values
	 * @param value ChartValueDef object
	 */
	public void addPrimaryChartValue(ChartValueDef value) {
		// The list is created lazily, so a chart with no primary values has a null list and
		// toJSONObject omits "primary".
		if (primaryValues == null) primaryValues = new ArrayList();
		primaryValues.add(value);
	}

	/**
	 * checks whether calculated values should be displayed at secondary axis
	 * @return true if chart has secondary axis or false
	 */
	public boolean hasSecondaryAxis() {
		return secondaryAxis;
	}

	/**
	 * sets secondary axis property
	 * @param secondary true or false
	 */
	public void setHasSecondaryAxis(boolean secondary) {
		secondaryAxis = secondary;
	}

	/**
	 * Gets the list of secondary chart values
	 * @return List of ChartValueDef objects
	 */
	public List getSecondaryChartValues() {
		return secondaryValues;
	}

	/**
	 * Adds a value to a list of secondary chart values
	 * @param value ChartValueDef object
	 */
	public void addSecondaryChartValue(ChartValueDef value) {
		if (secondaryValues == null) secondaryValues = new ArrayList();
		secondaryValues.add(value);
	}

	/**
	 * Checks whether grid-detail representation should be used
	 * @return true if grid-detail representation should be used or false
	 */

	public boolean isDetail() {
		return detail;
	}

	/**
	 * Sets the detail value
	 * @param detail true or false
	 */
	public void setDetail(boolean detail) {
		this.detail = detail;
	}

	public boolean isRealTime() {
		return realTime;
	}

	public void setRealTime(boolean realTime) {
		this.realTime = realTime;
	}

	public int getRtInterval() {
		return rtInterval;
	}

	public void setRtInterval(int rtInterval) {
		this.rtInterval = rtInterval;
	}

	/**
	 * Returns a String representing this object
	 */
	public String toString() {
		String json;
		try {
			json = toJSONObject().toString();
		} catch (Exception e) {
			// Same text as Object.toString. It is used when building the JSON fails, so the
			// exception does not propagate out of toString.
			json = getClass().getName() + '@' + Integer.toHexString(hashCode());
		}

		return json;
	}

	/**
	 * Returns a json object representing this object
	 * @throws JSONException
	 */
	public JSONObject toJSONObject() throws JSONException {
		// Base-class keys come first, and the chart keys are added to the same object.
		JSONObject result = super.toJSONObject();
		// Object-valued keys are written only when set. Booleans and ints are always written.
		if (category != null) {
			result.put("category", getCategory().toJSONObject());
		}
		if (series != null) {
			result.put("series", getSeries().toJSONObject());
		}

		if (motionField != null) {
			result.put("motionField", getMotionFiled().toJSONObject());
		}

		if (primaryValues != null) {
			JSONArray valDefs = new JSONArray();
			int size = primaryValues.size();
			for (int i = 0; i < size; i++) {
				// Every element must be a ChartValueDef, or the cast throws ClassCastException.
				ChartValueDef cvd = (ChartValueDef)primaryValues.get(i);
				valDefs.put(cvd.toJSONObject());
			}
			result.put("primary", valDefs);
		}

		// secondaryAxis is serialized as "has2axis", and parse reads the same key.
		result.put("has2axis", Boolean.valueOf(secondaryAxis));
		result.put("detail", Boolean.valueOf(detail));

		if (secondaryValues != null) {
			JSONArray valDefs = new JSONArray();
			int size = secondaryValues.size();
			for (int i = 0; i < size; i++) {
				ChartValueDef cvd = (ChartValueDef)secondaryValues.get(i);
				valDefs.put(cvd.toJSONObject());
			}
			result.put("secondary", valDefs);
		}

		result.put("realtime", Boolean.valueOf(realTime));
		result.put("interval", Integer.valueOf(rtInterval));
		result.put("disNum", Integer.valueOf(displayValueNumber));

		return result;
	}

	/**
	 * Parses the JSON string and constructs <code>ChartDef</code>
	 * @param sql
	 * @return <code>ChartDef</code> object
	 * @throws JSONException
	 */
	public static ChartDef parse(String sql) throws JSONException {
		return parse(new JSONObject(sql));
	}

	/**
	 * Reads the keys written by toJSONObject, so a definition survives a round trip.
	 */
	public static ChartDef parse(JSONObject sql) throws JSONException {
		ChartDef result = null;

		if (sql instanceof JSONObject) {
			JSONObject json = sql;
			result = new ChartDef();
			// Base-class fields are read from the same JSON object before the chart-specific keys.
			ComponentDef.parse(json, result);

			JSONObject category = json.optJSONObject("category");
			if (category != null) {
				result.setCategory(FieldDef.parse(category));
			}

			JSONObject series = json.optJSONObject("series");
			if (series != null) {
				result.setSeries(FieldDef.parse(series));
			}

			JSONArray primary = json.optJSONArray("primary");
			if (primary != null) {
				int size = primary.length();
				for (int i = 0; i < size; i++) {
					result.addPrimaryChartValue(ChartValueDef.parse(primary.optJSONObject(i)));
				}
			}

			// Missing flags default to false, matching a newly constructed instance.
			result.setHasSecondaryAxis(json.optBoolean("has2axis", false));
			result.setDetail(json.optBoolean("detail", false));

			JSONArray secondary = json.optJSONArray("secondary");
			if (secondary != null) {
				int size = secondary.length();
				for (int i = 0; i < size; i++) {
					result.addSecondaryChartValue(ChartValueDef.parse(secondary.optJSONObject(i)));
				}
			}
		}

		result.setRealTime(sql.optBoolean("realtime", false));
		result.setRtInterval(sql.optInt("interval", 0));
		// An absent "disNum" gives 0 here, not the field default of 20.
		result.setDisplayValueNumber(sql.optInt("disNum", 0));

		JSONObject motionfield = sql.optJSONObject("motionField");
		if (motionfield != null) {
			result.setMotionFiled(FieldDef.parse(motionfield));
		}
		return result;
	}

	public String getObjectClass() {
		return this.getClass().getName();
	}
}
