/*
 * Holds the settings for one named data source and converts them to and from JSON. Each public
 * constructor chains to the private one, which rejects a null name. It then sets a type code and
 * the fields that type uses: a JDBC URL and driver, a JNDI name kept in key, or a key alone. parse
 * rebuilds an instance from the keys toJSONObject writes, and it also accepts plain uid and pwd
 * keys.
 */
package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.StringUtil;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

public final class DataSourceDef implements ResultObject {
	/**
	 * Type codes held in type. The three-argument constructor and parse store any int unchecked,
	 * and parse falls back to DB_JDBC_URL (0) when "type" is missing.
	 */
	public static final transient int       DB_JDBC_URL                     = 0;
	public static final transient int       DB_JNDI_DATASOURCE              = 1;
	public static final transient int       DB_OBJECT_DATASOURCE            = 2;
	public static final transient int       DB_OBJECT_CONNECTION            = 3;
	public static final transient int       DB_OBJECT_RESULTSET             = 4;
	public static final transient int       DB_OBJECT_CONNECTION_PROVIDER   = 5;
	public static final transient int       DB_OBJECT_EXTERNAL_RUNNER       = 6;
	public static final transient int       DB_OBJECT_RST_PROVIDER          = 7;

	private String dataSourceName;

	private String uid;

	private String pwd;

	private String url;

	private String driver;

	/**
	 * Holds the JNDI name for DB_JNDI_DATASOURCE, or the caller's key for the other object types.
	 */
	private String key;

	private int type;

	private KVMapDef whereName;

	private KVMapDef wherePortion;

	private static final long serialVersionUID = -2742791083629187254L;

	/**
	 * Builds a DB_JDBC_URL source, so key stays null.
	 */
	public DataSourceDef(String dsName, String uid, String pwd, String url, String driver) {
		this(dsName);
		this.uid = uid;
		this.pwd = pwd;
		this.driver = driver;
		this.url = url;
		this.type = DB_JDBC_URL;
	}

	public DataSourceDef(String dsName, String uid, String pwd, String jndiName) {
		this(dsName);
		this.uid = uid;
		this.pwd = pwd;
		this.key = jndiName;
		this.type = DB_JNDI_DATASOURCE;
	}

	public DataSourceDef(String dsName, String key, int type) {
		this(dsName);
		this.type = type;
		this.key = key;
	}

	/**
	 * Every constructor and parse pass through here, so JSON input without "ds" fails with
	 * IllegalArgumentException.
	 */
	private DataSourceDef(String dsName) {
		if(null == dsName) {
			throw new IllegalArgumentException("The dsName can not be null.");
		}

		this.dataSourceName = dsName;
	}

	public String getDataSourceName() {
		return dataSourceName;
	}

	public String getUid() {
		return uid;
	}

	public String getPwd() {
		return pwd;
	}

	public int getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}

	public String getKey() {
		return key;
	}

	public String getDriver() {
		return driver;
	}

	public KVMapDef getWhereName() {
		return this.whereName;
	}

	public void setWhereName(KVMapDef whereName) {
		this.whereName = whereName;
	}

	public KVMapDef getWherePortion() {
		return this.wherePortion;
	}

	public void setWherePortion(KVMapDef wherePortion) {
		this.wherePortion = wherePortion;
	}

	/////////////////////////////////////////////////////////////////////////////
	// ResultObject Implementation
	/**
	 * class name of this object.
	 * 
	 * @return <code>String</code>
	 */
	public String getObjectClass() {
		return this.getClass().getName();
	}

	public String toString() {
		try {
			return toJSONObject().toString();
		} catch(JSONException e) {}

		// Reached only when toJSONObject throws, giving the default class-name-and-hash form
		// instead.
		return (getClass().getName() + "@" + Integer.toHexString(hashCode()));
	}

	public JSONObject toJSONObject() throws JSONException {
		JSONObject json = new JSONObject();

		json.put("ds", dataSourceName);

		// Credentials are written only as a base64-encoded JSON object under "encrypt". When uid
		// is null, pwd is not written at all, even if it is set.
		if(null != uid) {
			JSONObject encrypt = new JSONObject();
			encrypt.put("uid", uid);

			if(null != pwd) {
				encrypt.put("pwd", pwd);
			}

			json.put("encrypt", StringUtil.base64Encode(encrypt.toString()));
		}

		json.put("type", Integer.valueOf(type));

		if(null != url)
			json.put("url", url);

		if(null != driver)
			json.put("driver", driver);

		if(null != key)
			json.put("key", key);

		if(null != whereName)
			json.put("whereName", whereName);

		if(null != wherePortion)
			json.put("wherePortion", wherePortion);

		return json;
	}

	public static DataSourceDef parse(String json) throws JSONException {
		return parse(new JSONObject(json));
	}

	public static DataSourceDef parse(JSONObject json) throws JSONException {
		DataSourceDef dsDef = null;
		// A null argument fails this test, so parse returns null instead of throwing.
		if(json instanceof JSONObject) {
			dsDef = new DataSourceDef(json.optString("ds", null));
			dsDef.uid = json.optString("uid", null);
			dsDef.pwd = json.optString("pwd", null);
			dsDef.type = json.optInt("type", 0);
			dsDef.url = json.optString("url", null);
			dsDef.driver = json.optString("driver", null);
			dsDef.key = json.optString("key", null);

			// When "encrypt" is present, it replaces any plain uid and pwd read above, including
			// with null. For example, uid "a", pwd "b" and an encrypt object holding only uid "c"
			// yield uid c and pwd null.
			String encrypt = json.optString("encrypt", null);
			if(null != encrypt) {
				JSONObject jsonEcrypt = new JSONObject(StringUtil.base64Decode(encrypt));
				dsDef.uid = jsonEcrypt.optString("uid", null);
				dsDef.pwd = jsonEcrypt.optString("pwd", null);
			}

			// A non-object value under this key, or the same for "wherePortion", is ignored and
			// leaves the field null.
			JSONObject joTemp = json.optJSONObject("whereName");
			if(null != joTemp) {
				dsDef.setWhereName(KVMapDef.parse(joTemp));
			}

			joTemp = json.optJSONObject("wherePortion");
			if(null != joTemp) {
				dsDef.setWherePortion(KVMapDef.parse(joTemp));
			}
		}

		return dsDef;
	}

}
