/*
 * Converts database values and their column metadata into display strings and JSON arrays for
 * result objects built by subclasses. The format managers are created only by toJSONObject,
 * together with a fresh BinaryDataMap, so it must run before the conversion methods that read
 * them. Locale and time zone can be set beforehand. values2JSONArray turns each WDbValue into one
 * string per metadata pattern through value2StringArra, which picks value2FormattedString or
 * value2UnFormattedlString for each pattern. Binary columns become either a file path under the
 * VFile set by setVF or an ID in the binary data map.
 */
package com.mirevo.web.beans;

import com.mirevo.web.ErrorCodes;
import com.mirevo.web.ResultObject;
import com.mirevo.web.WRException;
import com.mirevo.web.util.BinaryDataMap;
import com.mirevo.web.util.BitFormatManager;
import com.mirevo.web.util.CharFormatManager;
import com.mirevo.web.util.DateTimeFormat;
import com.mirevo.web.util.DatetimeFormatManager;
import com.mirevo.web.util.NumberFormat;
import com.mirevo.web.util.NumberFormatManager;
import com.mirevo.web.util.StringUtil;
import com.mirevo.web.util.Tools;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;
import com.mirevo.web.vfs.InputStreamProvider;
import com.mirevo.web.vfs.StreamFile;
import com.mirevo.web.vfs.VFile;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Types;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import jet.dataservice.api.adapter.WDbValue;
import jet.dataservice.api.adapter.WMetaData;

public abstract class DataResult implements ResultObject{
	/**
	 * Locale and time zone start as the JVM defaults and are passed to the number and date format
	 * lookups on every conversion.
	 */
	protected Locale lc = Locale.getDefault();
	protected TimeZone tz = TimeZone.getDefault();
	/**
	 * Replaced by a new map each time toJSONObject runs, so a map set through setBinaryDataMap
	 * lasts only until then.
	 */
	protected BinaryDataMap dataMap;
	/**
	 * The four managers stay null until toJSONObject creates them; the formatted path and the
	 * unformatted date path dereference them.
	 */
	protected NumberFormatManager nFormatMgr;
	protected CharFormatManager cFormatMgr;
	protected DatetimeFormatManager dFormatMgr;
	protected BitFormatManager bFormatMgr;
	// when set, binary data is persisted as files under this VFile
	private VFile vFile = null;

	public final void setLocale(Locale locale) {
		this.lc = locale;
	}

	public final void setTimeZone(TimeZone tz) {
		this.tz = tz;
	}
	
	public final void setBinaryDataMap(BinaryDataMap map){
		this.dataMap = map;
	}

	public final BinaryDataMap getBinaryDataMap() {
		return this.dataMap;
	}

	/**
	 * Writes one column's name, its list of format patterns and its java.sql.Types code under
	 * "coln", "patterns" and "sqltype".
	 */
	protected JSONObject metaData2JSON(WMetaData metaData) throws JSONException {
		JSONObject obj = new JSONObject();
		obj.put("coln", metaData.getColumnName());
		obj.put("patterns", JSONArray.listToJSONArray(metaData.getPatterns()));
		obj.put("sqltype", Integer.valueOf(metaData.getSqlType()));
		return obj;
	}

	protected JSONArray metaDatas2JSON(List metaDatas) throws JSONException {
		JSONArray arr = new JSONArray();
		for (int i = 0, SIZE = metaDatas.size(); i < SIZE; i++) {
			arr.put(this.metaData2JSON((WMetaData) metaDatas.get(i)));
		}
		return arr;
	}

	/**
	 * The formatted path is taken only when formatting is requested and the pattern has
	 * non-whitespace text; for example, a pattern of two spaces falls back to the unformatted
	 * string.
	 */
	protected String value2String(WDbValue value, int sqlType, String pattern, boolean isFormated) {
		if (isFormated && (pattern != null)&&(pattern.trim().length() != 0)) {
			return this.value2FormattedString(value, sqlType, pattern);
		} else {
			return this.value2UnFormattedlString(value, sqlType);
		}
	}

	protected String value2FormattedString(WDbValue value, int sqlType, String pattern) {
		// Null or SQL-null values give an empty string here, while the unformatted path returns
		// null for them.
		if (value == null)
			return "";
		if (value.isNull())
			return "";
		if (value.isArray()) {
			// Array values use their string form minus the first and last character, so "[x]"
			// becomes "x".
			String str = value.getString();
			return str.substring(1, str.length() - 1);
		}
		// For any type other than CHAR, VARCHAR and BIT whose string form is non-blank, that
		// string is returned as it is and the pattern is not applied; for example, an INTEGER
		// whose getString is "42" returns "42". The switch below is reached only for those three
		// types or for a null or blank string form.
		if(sqlType != Types.CHAR
				&& sqlType != Types.VARCHAR
				&& sqlType != Types.BIT
				&& !(value.getString() == null ||value.getString().trim().length() <= 0))
			return value.getString();
			
		DateTimeFormat sdf = null;
		NumberFormat nf = null;
		String retVal = null;
		switch (sqlType) {
		case Types.NVARCHAR:
		case Types.NCHAR:
		case Types.LONGNVARCHAR:
		case Types.CHAR:
		case Types.VARCHAR:
		case Types.LONGVARCHAR:
		case Types.CLOB:
			retVal = this.cFormatMgr.getFormat(pattern).format(value.getString());
			break;
		case Types.BIT:
			retVal = this.bFormatMgr.getFormat(pattern).format(value.getString());
			break;
		case Types.TINYINT:
		case Types.INTEGER:
		case Types.SMALLINT:
			nf = this.nFormatMgr.getFormat(this.lc, pattern, sqlType);
			retVal = nf.format(value.getInt());
			break;
		case Types.BIGINT:
			nf = this.nFormatMgr.getFormat(this.lc, pattern, sqlType);
			retVal = nf.format(value.getLong());
			break;
		case Types.REAL:
		case Types.FLOAT:
			// NaN is returned as the literal text before any number format is looked up.
			if (Float.isNaN(value.getFloat()))
				return "NaN";
			nf = this.nFormatMgr.getFormat(this.lc, pattern, sqlType);
			retVal = nf.format(value.getFloat());
			break;
		case Types.DOUBLE:
			if (Double.isNaN(value.getDouble()))
				return "NaN";
			nf = this.nFormatMgr.getFormat(this.lc, pattern, sqlType);
			retVal = nf.format(value.getDouble());
			break;
		case Types.NUMERIC:
		case Types.DECIMAL:
			nf = this.nFormatMgr.getFormat(this.lc, pattern, sqlType);
			// NUMERIC, DECIMAL and the date types give an empty string when the typed getter
			// returns null.
			retVal = (value.getBigDecimal() == null ? "" : nf.format(value.getBigDecimal()));
			break;
		case Types.DATE:
			sdf = this.dFormatMgr.getFormat(this.lc, this.tz, pattern, sqlType);
			retVal = (value.getDate() == null ? "" : sdf.format(value.getDate()));
			break;
		case Types.TIME:
			sdf = this.dFormatMgr.getFormat(this.lc, this.tz, pattern, sqlType);
			retVal = (value.getTime() == null ? "" : sdf.format(value.getTime()));
			break;
		case Types.TIMESTAMP:
			sdf = this.dFormatMgr.getFormat(this.lc, this.tz, pattern, sqlType);
			retVal = (value.getTimestamp() == null ? "" : sdf.format(value.getTimestamp()));
			break;
		case Types.BINARY:
		case Types.VARBINARY:
		case Types.LONGVARBINARY:
		case Types.BLOB:
			// With a VFile set, the bytes go to a new file and its path is returned; otherwise
			// they are registered in the binary data map and that entry's ID string is returned.
			if (vFile != null)
				retVal = storeAsFile(value.getBytes(), vFile);
			else
				retVal = this.dataMap.createBinaryData(value.getBytes()).getID().toString();
			break;
		// Unlisted SQL types leave retVal null.
		default:
			break;
		}
		return retVal;
	}

	/**
	 * Follows value2FormattedString but applies no pattern: numbers go through String.valueOf,
	 * dates use the StringUtil default pattern for their type, and null or SQL-null gives null.
	 */
	protected String value2UnFormattedlString(WDbValue value, int sqlType) {
		if (value == null)
			return null;
		if (value.isNull())
			return null;
		if (value.isArray()) {
			String str = value.getString();
			return str.substring(1, str.length() - 1);
		}
		if(sqlType != Types.CHAR
				&& sqlType != Types.VARCHAR
				&& sqlType != Types.BIT
				&& !(value.getString() == null ||value.getString().trim().length() <= 0))
			return value.getString();
			
		DateTimeFormat sdf = null;
		String retVal = null;

		switch (sqlType) {
			case Types.TINYINT:
			case Types.SMALLINT:
			case Types.INTEGER:
				retVal = String.valueOf(value.getInt());
				break;
			case Types.BIGINT:
				retVal = String.valueOf(value.getLong());
				break;
			case Types.FLOAT:
			case Types.REAL:
				retVal = String.valueOf(value.getFloat());
				break;
			case Types.DOUBLE:
				retVal = String.valueOf(value.getDouble());
				break;
			case Types.DECIMAL:
			case Types.NUMERIC:
				retVal = String.valueOf(value.getBigDecimal());
				break;
			case Types.DATE:
				// dFormatMgr is used here even though no pattern was given, so dates also depend
				// on toJSONObject having run.
				sdf = this.dFormatMgr.getFormat(this.lc, this.tz, StringUtil.getDefaultFormatPattern(Types.DATE), Types.DATE);
				retVal = (value.getDate() == null ? "" : sdf.format(value.getDate()));
				break;
			case Types.TIME:
				sdf = this.dFormatMgr.getFormat(this.lc, this.tz, StringUtil.getDefaultFormatPattern(Types.TIME), Types.TIME);
				retVal = (value.getTime() == null ? "" : sdf.format(value.getTime()));
				break;
			case Types.TIMESTAMP:
				sdf = this.dFormatMgr.getFormat(this.lc, this.tz, StringUtil.getDefaultFormatPattern(Types.TIMESTAMP), Types.TIMESTAMP);
				retVal = (value.getTimestamp() == null ? "" : sdf.format(value.getTimestamp()));
				break;
			case Types.NVARCHAR:
			case Types.NCHAR:
			case Types.LONGNVARCHAR:
			case Types.CHAR:
			case Types.VARCHAR:
			case Types.LONGVARCHAR:
			case Types.CLOB:
			case Types.BIT:
				retVal = value.getString();
				break;
			case Types.BINARY:
			case Types.VARBINARY:
			case Types.LONGVARBINARY:
			case Types.BLOB:
				// Binary handling matches the formatted path.
				if (vFile != null)
					retVal = storeAsFile(value.getBytes(), vFile);
				else
					retVal = this.dataMap.createBinaryData(value.getBytes()).getID().toString();
				break;
			default:
			    break;
		}
		return retVal;
	}

	/**
	 * Pairs rawList and metaDatas by index, so metaDatas needs at least as many entries as
	 * rawList; each value becomes a nested array with one string per pattern.
	 */
	protected JSONArray values2JSONArray(List rawList, List metaDatas, boolean isFormated) throws JSONException {
		JSONArray arr = new JSONArray();
		WDbValue rawValue = null;
		int SIZE = rawList.size();
		WMetaData metaData = null;
		for (int i = 0; i < SIZE; i++) {
			rawValue = (WDbValue) rawList.get(i);
			metaData = (WMetaData) metaDatas.get(i);
			arr.put(JSONArray.arrayToJSONArray(this.value2StringArra(rawValue, metaData, isFormated)));
		}
		return arr;
	}

	/**
	 * Applies one column's metadata to every value and keeps only the first string of each, giving
	 * a flat array; with several patterns, the later strings are dropped.
	 */
	protected JSONArray values2JSONArray(List rawList, WMetaData metaData, boolean isFormated) throws JSONException {
		JSONArray arr = new JSONArray();
		WDbValue rawValue = null;
		int SIZE = rawList.size();
		for (int i = 0; i < SIZE; i++) {
			rawValue = (WDbValue) rawList.get(i);
			arr.put(this.value2StringArra(rawValue, metaData, isFormated)[0]);
		}
		return arr;
	}

	protected String[] value2StringArra(WDbValue value, WMetaData metaData, boolean isFormated) {
		String[] retVal = null;
		List patterns = metaData.getPatterns();
		int pcnt = patterns == null ? 0 : patterns.size();
		// With formatting requested and at least one pattern, the result has one slot per pattern,
		// and a blank pattern falls back to the unformatted string; for example, patterns ["0.00",
		// " "] give a formatted first entry and an unformatted second. Otherwise the result is a
		// single unformatted string.
		if (isFormated && pcnt > 0) {
			retVal = new String[pcnt];
			for (int i = 0, SIZE = patterns.size(); i < SIZE; i++) {
				String pattern = (String) patterns.get(i);
				if (pattern != null && pattern.trim().length() != 0) {
					retVal[i] = this.value2FormattedString(value, metaData.getSqlType(), (String) patterns.get(i));
				}else {
					retVal[i] = this.value2UnFormattedlString(value, metaData.getSqlType());
				}
			}
		} else {
			retVal = new String[1];
			retVal[0] = this.value2UnFormattedlString(value, metaData.getSqlType());
		}
		return retVal;
	}

	public Object toJSONObject() throws JSONException {
		// Each call replaces the binary data map and all four format managers with new instances.
		this.dataMap = new BinaryDataMap();
		this.nFormatMgr = new NumberFormatManager();
		this.cFormatMgr = new CharFormatManager();
		this.dFormatMgr = new DatetimeFormatManager();
		this.bFormatMgr = new BitFormatManager();
		return new JSONObject();
	}

	public VFile getVF() {
		return vFile;
	}

	/**
	 * A non-null VFile switches binary columns from data-map IDs to file paths under it.
	 */
	public void setVF(VFile file) {
		vFile = file;
	}

	// Persists the binary data as a StreamFile under the given VFile and
	// returns the path of that file.
	private String storeAsFile(byte[] bt, VFile dFile) {
		String id = Tools.getUniqueID().toString();
		MyInputStreamProvider mp = new MyInputStreamProvider(new ByteArrayInputStream(bt));
		StreamFile myf = new StreamFile(dFile, id, mp, null);
		return myf.getPath();
	}

	// Supplies a fixed input stream to a StreamFile.
	class MyInputStreamProvider implements InputStreamProvider {
		/**
		 * The same stream is handed out on every getInputStream call until destroy sets it to
		 * null.
		 */
		private InputStream stream = null;

		public MyInputStreamProvider(InputStream stream) {
			this.stream = stream;
		}

		/**
		 * An IOException on close is wrapped in a WRException with ErrorCodes.FILE_IO.
		 */
		public void destroy() {
			try {
				stream.close();
			} catch (IOException e) {
				throw new WRException(ErrorCodes.FILE_IO, e);
			}
			stream = null;
		}

		public InputStream getInputStream() throws WRException {
			return stream;
		}
	}

	private static final long serialVersionUID = 1640924751907012774L;
}
