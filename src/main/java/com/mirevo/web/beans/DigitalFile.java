package com.mirevo.web.beans;

import com.mirevo.web.util.StringUtil;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.io.Serializable;

/**
 * Digital File.
 * 
 */
public final class DigitalFile implements JSONObject.JSONObjectable, Serializable {
	public DigitalFile() {
	}

	/**
	 * The array is stored by reference, not copied, and getData returns that same instance.
	 */
	public DigitalFile(byte[] data, String pass) {
		this.data = data;
		this.password = pass;
	}

	/**
	 * Get data file.
	 * 
	 * @return <code>byte[]</code>
	 */
	public byte[] getData() {
		return data;
	}

	/**
	 * Get file's password.
	 * 
	 * @return <code>String</code>
	 */
	public String getPassword() {
		return password;
	}

	//////////////////////////////////////////////////////////////////////////////
	// Object Override Methods
	/**
	 * string rep of this object.
	 * 
	 * @return <code>String</code>
	 */
	public String toString() {
		try {
			return toJSONObject().toString();
		} catch(Exception e) {
			// ignore...
		}

		return (getClass().getName() + "@" + Integer.toHexString(hashCode()));
	}

	/**
	 * produce a json object to represent this object.
	 * 
	 * @return <code>JSONObject</code>
	 */
	public JSONObject toJSONObject() throws JSONException {
		JSONObject json = new JSONObject();
		if(null != password)
			json.put("pass", password);
		if(null != data) {
			// Bytes travel as a hex string under "data", and parse turns them back with
			// hexStringToBytes.
			String hex = StringUtil.bytesToHexString(data);
			json.put("data", hex);
		}
		return json;
	}

	/**
	 * create an digital file object from input json string.
	 * 
	 * @param json
	 *            <code>String</code>
	 * @return <code>DigitalFile</code>
	 */
	public static DigitalFile parse(String json) throws JSONException {
		return (parse(new JSONObject(json)));
	}

	/**
	 * create an digital file object from input json object.
	 * 
	 * @param json
	 *            <code>com.mirevo.web.util.json.JSONObject</code>
	 * @return <code>DigitalFile</code>
	 */
	public static DigitalFile parse(JSONObject json) {
		DigitalFile df = null;
		// A null json gives null rather than an empty file.
		if(json instanceof JSONObject) {
			df = new DigitalFile();
			df.data = StringUtil.hexStringToBytes(json.optString("data", null));
			df.password = json.optString("pass", null);
		}
		return df;
	}

	private byte[] data;

	private String password;

	private static final long serialVersionUID = -8564658602275104597L;
}
