/*
 * Static helpers that measure text and format data values for rendering. Fonts come either from a
 * ConditionStyle or from the JSON properties of a WebRptObject, and widths and heights come from
 * jet.util.TextBreaker. The property getters read a named property's "v" key or a key the caller
 * gives, and the padding and border helpers add those values up and convert them from units to
 * pixels. The value2 methods turn a value into text by its java.sql.Types code, using the shared
 * format managers and the locale and time zone in the static fields.
 */
package com.mirevo.web.modules.component.client.util;

import com.mirevo.web.beans.ConditionStyle;
import com.mirevo.web.beans.WebRptObject;
import com.mirevo.web.util.BitFormatManager;
import com.mirevo.web.util.CharFormatManager;
import com.mirevo.web.util.DatetimeFormatManager;
import com.mirevo.web.util.NumberFormatManager;
import com.mirevo.web.util.StringUtil;
import com.mirevo.web.util.json.JSONObject;

import guitools.toolkit.Unit;

import java.awt.Font;
import java.sql.Types;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import jet.dataservice.api.adapter.WDbValue;

public class RenderUtil {
	/**
	 * The format managers are shared by every caller of the value2 methods.
	 */
	public static NumberFormatManager nFormatMgr = new NumberFormatManager();
	public static CharFormatManager cFormatMgr = new CharFormatManager();
	public static DatetimeFormatManager dFormatMgr = new DatetimeFormatManager();
	public static BitFormatManager bFormatMgr = new BitFormatManager();
	/**
	 * Locale and time zone are read from the JVM defaults once, when the class loads. Because the
	 * fields are public, callers can reassign them for all later formatting.
	 */
	public static Locale lc = Locale.getDefault();
	public static TimeZone tz = TimeZone.getDefault();
	
	 public static int getCharWidth(String str, WebRptObject wrObj) {
		return getCharWidth(str, RenderUtil.getFont(wrObj));
	 }
	 
	 public static int getCharWidth(String str, ConditionStyle cs) {
			return getCharWidth(str, RenderUtil.getFont(cs));
	 }
	 
	 /**
	  * Unlike the WebRptObject overload, the size is used exactly as the style gives it, with no
	  * unit conversion. Bold and italic are OR'd together, so a style with both gives Font.BOLD |
	  * Font.ITALIC.
	  */
	 public static Font getFont(ConditionStyle cs) {
			
			String family = cs.getFontFamily();
			int fontSize = cs.getFontSize();
			int fontStyle = 0;
			if (cs.isItalic()) {
				fontStyle |= Font.ITALIC;
			}
			
			if (cs.isBold()) {
				fontStyle |= Font.BOLD;
			}
			
			Font f = new Font(family, fontStyle, fontSize);
			return f;
		}
	 
	 public static Font getFont(WebRptObject wrObj) {
		    String family = RenderUtil.getStringProperty(wrObj, "FontFace");
		    // A face named "Default", in any case, is drawn with Arial.
		    if (family.equalsIgnoreCase("Default")) {
		    	family = "Arial";
		    }
			// FontSize is stored in units and converted to pixels for the Font.
			int fontSize = Unit.convertUnitToPixel(RenderUtil.getIntProperty(wrObj, "FontSize"));
			int fontStyle = 0;
			if (RenderUtil.getBoolProperty(wrObj, "Bold")) {
				fontStyle |= Font.BOLD;
			}
			
			if (RenderUtil.getBoolProperty(wrObj, "Italic")) {
				fontStyle |= Font.ITALIC;
			}
			
			Font f = new Font(family, fontStyle, fontSize);
			return f;
		}
	 
	 // Converts a size in units to points (72 per inch), rounding half up.
	 public static int Unit2Point(int unitFontSize) {
			double inchFontSize = Unit.convertUnitToInch(unitFontSize);
			double f = 72.0 * inchFontSize;
	        // intValue truncates, so this holds floor(f) for positive f, and f2c holds floor(f +
	        // 0.5). Taking the larger gives 10 for f = 10.4 (10 and 10) and 11 for f = 10.5 (10
	        // and 11).
	        int ceilDouble = new Double(f).intValue();
	        int f2c = new Double(f + 0.5).intValue();
	        ceilDouble = ceilDouble < f2c ? f2c : ceilDouble;
			return ceilDouble;
	 }

	public static int getCharWidth(String str, Font font) {
		// A null string measures 0 pixels wide.
		if (str == null)
			return 0;
		return jet.util.TextBreaker.charsWidth(str, font);
	}
	
	public static int getCharHeight(Font font) {
		// Uses "A" as the sample string for one line's height.
		return getCharHeight("A", font);
	}
	
	public static int getCharHeight(String str, Font font) {
		if (str == null)
			return 0;
		return Math.round(jet.util.TextBreaker.charsHeight(str, font, false));
	}
	
	public static int getCharHeight(String str, Font font, int w) {
		// One line's height times the number of lines TextBreaker breaks the text into at width w;
		// for example, a 14-pixel line broken into 3 lines gives 42.
		return getCharHeight(str, font) * new jet.util.TextBreaker(str, font, w).process().size();
	}
	
	public static int getCharHeight(String str, WebRptObject wrObj, int w) {
		return getCharHeight(str, getFont(wrObj), w);
	}
	
	/**
	 * The property is read as a JSON object. Only the first extra key is used, and "v" is used
	 * when none is given. If no property has that name, the result is null.
	 */
	public static String getStringProperty(WebRptObject wrObj, String pname, String... pkey) {
		String ret = null;
		String key = "v";
		JSONObject pJObj = (JSONObject) wrObj.getPropertyByName(pname);
		if (pJObj != null) {
			if (pkey != null && pkey.length > 0) {
				key = pkey[0];
			}
			ret = pJObj.optString(key);
		}
		return ret;
	}
	
	/**
	 * Same lookup as getStringProperty; if no property has that name, the result is false.
	 */
	public static boolean getBoolProperty(WebRptObject wrObj, String pname, String... pkey) {
		boolean ret = false;
		String key = "v";
		JSONObject pJObj = (JSONObject) wrObj.getPropertyByName(pname);
		if (pJObj != null) {
			if (pkey != null && pkey.length > 0) {
				key = pkey[0];
			}
			ret = pJObj.optBoolean(key);
		}
		return ret;
	}
	
	/**
	 * Same lookup as getStringProperty; if no property has that name, the result is 0.
	 */
	public static int getIntProperty(WebRptObject wrObj, String pname, String... pkey) {
		int ret = 0;
		String key = "v";
		JSONObject pJObj = (JSONObject) wrObj.getPropertyByName(pname);
		if (pJObj != null) {
			if (pkey != null && pkey.length > 0) {
				key = pkey[0];
			}
			ret = pJObj.optInt(key);
		}
		return ret;
	}
	
	/**
	 * Both sides are added in units and converted to pixels once, so the conversion rounds only
	 * once.
	 */
	public static int getPaddingWidth(WebRptObject wro) {
		int w = 0;
		w += RenderUtil.getIntProperty(wro, "padding-left");
		w += RenderUtil.getIntProperty(wro, "padding-right");
		return Unit.convertUnitToPixel(w);
	}
	
	public static int getPaddingHeight(WebRptObject wro) {
		int h = 0;
		h += RenderUtil.getIntProperty(wro, "padding-top");
		h += RenderUtil.getIntProperty(wro, "padding-bottom");
		return Unit.convertUnitToPixel(h);
	}
	
	/**
	 * BorderWidth counts once for each side whose line style is present and not "None". With lines
	 * on both sides the width is twice BorderWidth, and a missing style counts as no line.
	 */
	public static int getBorderWidth(WebRptObject wro) {
		int w = 0;
		String e = RenderUtil.getStringProperty(wro, "LeftLine");
		if (e != null && !e.equals("None")) {
			w += RenderUtil.getIntProperty(wro, "BorderWidth");
		}
		e = RenderUtil.getStringProperty(wro, "RightLine");
		if (e != null && !e.equals("None")) {
			w += RenderUtil.getIntProperty(wro, "BorderWidth");
		}
		return Unit.convertUnitToPixel(w);
	}
	
	public static int getBorderHeight(WebRptObject wro) {
		int h = 0;
		String e = RenderUtil.getStringProperty(wro, "TopLine");
		if (e != null && !e.equals("None")) {
			h += RenderUtil.getIntProperty(wro, "BorderWidth");
		}
		e = RenderUtil.getStringProperty(wro, "BottomLine");
		if (e != null && !e.equals("None")) {
			h += RenderUtil.getIntProperty(wro, "BorderWidth");
		}
		return Unit.convertUnitToPixel(h);
	}
	
    /**
     * Returns a new object whose only key is className, set to an empty string.
     */
    public static JSONObject createStyle(WebRptObject wro) {
        JSONObject jso = new JSONObject();
        jso.put("className", "");
        return jso;
    }
    
    /**
     * Any value other than "transparent" (in any case) loses its first two characters and gets "#"
     * in front, so "xy123456" becomes "#123456".
     */
    public static String getColor(String color) {
    	if (!color.equalsIgnoreCase("transparent")) {
    		return "#" + color.substring(2);
    	}
    	return color;
    }
    
	/**
	 * Maps the condition-format border codes 0 to 5 to style names; any other code gives "None".
	 */
	public static String getConditonFormatBorder(int type) {
		switch(type) {
		case 0:
			return "None";
		case 1:
			return "Solid";
		case 2:
			return "Dashed";
		case 3:
			return "Dotted";
		case 4:
			return "dotted";
		case 5:
			return "Double";
		default:
			return "None";
		}
	}

	/**
	 * A missing value and an SQL NULL both give an empty string.
	 */
	public static String value2UnFormattedlString(WDbValue value, int type) {
		if (value == null) {
			return "";
		}
		if (value.isNull()) {
			return "";
		}
		if (value.isArray()) {
			String str = value.getString();
			// An array's text loses its first and last characters, so "[1,2]" gives "1,2".
			return str.substring(1, str.length() - 1);
		}
		// Other types that already carry a non-blank string are returned as is.
		if ((type == Types.CHAR || type == Types.VARCHAR || type == Types.BIT)
				|| value.getString() == null || value.getString().trim().length() <= 0) {
			String str = null;

			// A type with no case here, such as BINARY, leaves str null, and null is returned.
			// Date, time and timestamp values use the default pattern for their type.
			switch (type) {
			case Types.TINYINT:
			case Types.SMALLINT:
			case Types.INTEGER:
				str = String.valueOf(value.getInt());
				break;
			case Types.BIGINT:
				str = String.valueOf(value.getLong());
				break;
			case Types.FLOAT:
			case Types.REAL:
				str = String.valueOf(value.getFloat());
				break;
			case Types.DOUBLE:
				str = String.valueOf(value.getDouble());
				break;
			case Types.NUMERIC:
			case Types.DECIMAL:
				str = String.valueOf(value.getBigDecimal());
				break;
			case Types.BIT:
				str = value.getString();
				break;
			case Types.LONGNVARCHAR:
			case Types.NCHAR:
			case Types.NVARCHAR:
			case Types.LONGVARCHAR:
			case Types.CHAR:
			case Types.VARCHAR:
			case Types.CLOB:
				str = value.getString();
				break;
			case Types.DATE:
				str = dFormatMgr.getFormat(lc, tz, StringUtil.getDefaultFormatPattern(type), type)
						.format(value.getDate());
				break;
			case Types.TIME:
				str = dFormatMgr.getFormat(lc, tz, StringUtil.getDefaultFormatPattern(type), type)
						.format(value.getTime());
				break;
			case Types.TIMESTAMP:
				str = dFormatMgr.getFormat(lc, tz, StringUtil.getDefaultFormatPattern(type), type)
						.format(value.getTimestamp());
				break;
			}
			return str;
		} else {
			return value.getString();
		}
	}
	
	/**
	 * A missing value and an SQL NULL both give an empty string, and an array loses its outer
	 * characters as in value2UnFormattedlString.
	 */
	public static String value2FormattedString(WDbValue value, int type, String fmtString) {
		if (value == null) {
			return "";
		}
		if (value.isNull()) {
			return "";
		}
		if (value.isArray()) {
			String str = value.getString();
			return str.substring(1, str.length() - 1);
		}
		// Other types that already carry a non-blank string are returned as is.
		if ((type == Types.CHAR || type == Types.VARCHAR || type == Types.BIT)
				|| value.getString() == null || value.getString().trim().length() <= 0) {
			String ret = null;
			// The format string picks the pattern within the manager chosen by the type. Types
			// with no case here return null.
			switch (type) {
			case Types.LONGNVARCHAR:
			case Types.NCHAR:
			case Types.NVARCHAR:
			case Types.LONGVARCHAR:
			case Types.CHAR:
			case Types.VARCHAR:
			case Types.CLOB:
				ret = cFormatMgr.getFormat(fmtString).format(value.getString());
				break;
			case Types.BIT:
			case Types.LONGVARBINARY:
			case Types.VARBINARY:
			case Types.BINARY:
			case Types.BLOB:
				ret = bFormatMgr.getFormat(fmtString).format(value.getString());
				break;
			case Types.TINYINT:
				ret = nFormatMgr.getFormat(lc, fmtString, type).format(value.getInt());
				break;
			case Types.SMALLINT:
				ret = nFormatMgr.getFormat(lc, fmtString, type).format(value.getInt());
				break;
			case Types.INTEGER:
				ret = nFormatMgr.getFormat(lc, fmtString, type).format(value.getInt());
				break;
			case Types.BIGINT:
				ret = nFormatMgr.getFormat(lc, fmtString, type).format(value.getLong());
				break;
			case Types.FLOAT:
			case Types.REAL:
				// NaN returns the literal "NaN" without going through the number format.
				if (Float.isNaN(value.getFloat())) {
					return "NaN";
				}
				ret = nFormatMgr.getFormat(lc, fmtString, type).format(value.getFloat());
				break;
			case Types.DOUBLE:
				if (Double.isNaN(value.getDouble())) {
					return "NaN";
				}
				ret = nFormatMgr.getFormat(lc, fmtString, type).format(value.getDouble());
				break;
			case Types.NUMERIC:
			case Types.DECIMAL:
				ret = nFormatMgr.getFormat(lc, fmtString, type).format(value.getBigDecimal());
				break;
			case Types.DATE:
				ret = dFormatMgr.getFormat(lc, tz, fmtString, type).format(value.getDate());
				break;
			case Types.TIME:
				ret = dFormatMgr.getFormat(lc, tz, fmtString, type).format(value.getTime());
				break;
			case Types.TIMESTAMP:
				ret = dFormatMgr.getFormat(lc, tz, fmtString, type).format(value.getTimestamp());
				break;
			}
			return ret;
		} else {
			return value.getString();
		}
	}
	
	/**
	 * Works on a value already held as text, so numeric types are parsed first. Text that does not
	 * parse as the type's number throws NumberFormatException. A null or blank value gives an
	 * empty string, and a type with no case here gives null.
	 */
	public static String value2FormattedString(String value, int type, String fmtString) {
		if (value == null || value.trim().length() == 0) {
			return "";
		}

		String ret = null;
		switch (type) {
		case Types.LONGNVARCHAR:
		case Types.NCHAR:
		case Types.NVARCHAR:
		case Types.LONGVARCHAR:
		case Types.CHAR:
		case Types.VARCHAR:
		case Types.CLOB:
			ret = cFormatMgr.getFormat(fmtString).format(value);
			break;
		case Types.BIT:
		case Types.LONGVARBINARY:
		case Types.VARBINARY:
		case Types.BINARY:
		case Types.BLOB:
			ret = bFormatMgr.getFormat(fmtString).format(value);
			break;
		case Types.TINYINT:
			ret = nFormatMgr.getFormat(lc, fmtString, type).format(Integer.parseInt(value));
			break;
		case Types.SMALLINT:
			ret = nFormatMgr.getFormat(lc, fmtString, type).format(Integer.parseInt(value));
			break;
		case Types.INTEGER:
			ret = nFormatMgr.getFormat(lc, fmtString, type).format(Integer.parseInt(value));
			break;
		case Types.BIGINT:
			ret = nFormatMgr.getFormat(lc, fmtString, type).format(Long.parseLong(value));
			break;
		case Types.FLOAT:
		case Types.REAL:
			if (Float.isNaN(Float.parseFloat(value))) {
				return "NaN";
			}
			ret = nFormatMgr.getFormat(lc, fmtString, type).format(Float.parseFloat(value));
			break;
		case Types.DOUBLE:
			if (Double.isNaN(Double.parseDouble(value))) {
				return "NaN";
			}
			ret = nFormatMgr.getFormat(lc, fmtString, type).format(Double.parseDouble(value));
			break;
		case Types.NUMERIC:
		case Types.DECIMAL:
			// The text goes to the number format unparsed, so the manager's format handles the
			// string itself.
			ret = nFormatMgr.getFormat(lc, fmtString, type).format(value);
			break;
		case Types.DATE:
			// Date, time and timestamp text must be epoch milliseconds; for example, "0" formats
			// the instant 1970-01-01T00:00:00Z in the time zone tz.
			ret = dFormatMgr.getFormat(lc, tz, fmtString, type).format(new Date(Long.parseLong(value)));
			break;
		case Types.TIME:
			ret = dFormatMgr.getFormat(lc, tz, fmtString, type).format(new java.sql.Time(Long.parseLong(value)));
			break;
		case Types.TIMESTAMP:
			ret = dFormatMgr.getFormat(lc, tz, fmtString, type).format(new java.sql.Timestamp(Long.parseLong(value)));
			break;
		}
		return ret;
	}
	
}
