/*
 * Defines a fixed catalogue of resource type constants, each with a distinct int code and a
 * distinct string key. It also keeps two lookup tables that are filled once, when the class
 * initializes. The static block reflects over every public field and records each Type under
 * intType() and strType(), so either getType overload can resolve it. A new public static Type
 * field is picked up without further registration.
 */
package com.mirevo.web.beans;

import com.mirevo.web.Types;

import java.lang.reflect.Field;
import java.util.HashMap;

public final class ResourceTypes extends Types {
  // system types
  public static final Type UNKNOWN   = new T(-1,    "UNKNOWN");
  public static final Type CONSTANT  = new T(1,   "constant");
  public static final Type SPECIAL   = new T(2,    "special");
  public static final Type REFERENCE = new T(3,  "reference");
  public static final Type PARAMETER = new T(4,  "parameter");
  public static final Type FORMULA   = new T(5,    "formula");
  public static final Type GROUP     = new T(6,      "group");
  public static final Type AGGREGATION = new T(7, "agg");
  public static final Type DETAIL    = new T(8,     "detail");
  public static final Type DATASOURCE= new T(9, "ds");
  public static final Type QUERY     = new T(10,      "query");
  public static final Type BUSINESS  = new T(11, "bv");
  public static final Type CATEGORY  = new T(12,   "category");
  public static final Type FORMULASET  = new T(13,   "formulaset");
  public static final Type AGGREGASET  = new T(14,   "aggregaset");
  public static final Type PARAMETERS  = new T(15,   "parameters");
  public static final Type DYNAMIC  = new T(16,        "dynamic");
  public static final Type ADDFORMULA= new T(17,   "addformula");
  public static final Type ADDAGGREGA= new T(18,   "addaggrega");

  // other types
  public static final Type CATALOG   = new T(19,     "catalog");
  public static final Type RPTSET    = new T(20,     "pagereport");
  public static final Type RESULT    = new T(21,     "result");
  public static final Type FOLDER    = new T(22,     "folder");
  public static final Type FILE      = new T(23,       "file");
  public static final Type LABEL     = new T(24,      "lable");
  public static final Type IMAGE     = new T(25,      "image");
  public static final Type TITLE     = new T(26,      "title");
  public static final Type WEBRPT    = new T(27,  "webreport");
  public static final Type AVG       = new T(28,        "avg");
  public static final Type CTCOL        = new T(29,         "ctcol");
  public static final Type CTROW        = new T(30,         "ctrow");
  public static final Type SERIES        = new T(31,        "series");
  public static final Type OTHERS        = new T(32,        "others");
  public static final Type REPORT     = new T(33,        "report");
  public static final Type COMPONENT  = new T(34,    "component");

  // UI types
  public static final Type DASHBOARD  = new T(40,    "dashboard");
  public static final Type NEWDASHBD  = new T(41, "newdashdb");
  public static final Type URLDASHBD  = new T(42, "urldashdb");
  public static final Type MONITORDSH = new T(43,   "monitor");

  public static final Type RES_GADGET = new T(50,   "resgadget");
  public static final Type DEF_GADGET = new T(60,   "defgadget");
  public static final Type SLIDER     = new T(61,       "slider");
  public static final Type FILTERCTRL = new T(62,   "filterctrl");
  public static final Type URLFRAME   = new T(63,     "urlframe");
  public static final Type HTML       = new T(64,         "html");
  public static final Type USR_GADGET = new T(70,   "usrgadget");
  
  public static final Type CHART			= new T(100,         "chart");
  public static final Type TABLE			= new T(101,         "table");
  public static final Type CROSSTAB		= new T(102,      "crosstab");
  public static final Type GOOGLEMAP        = new T(103,      "googlemap");

  /**
   * Returns null for any code not among the constants, e.g. 35 or 99.
   */
  public static Type getType(int intType) {
    return (Type)typesByInt.get(intType);
  }

  /**
   * Tries the text as a number first and uses the name table only when parsing throws, so "10"
   * resolves to QUERY by code and "query" resolves by name. A key made only of digits is never
   * looked up by name, and a null argument takes the fallback path.
   */
  public static Type getType(String nameType) {
    try {
      return (Type)typesByInt.get(Integer.parseInt(nameType));
    } catch (Exception e) {
      return (Type)typesByName.get(nameType);
    }
  }

  /**
   * These maps must stay above the static block because static initializers run in text order;
   * declared below it, both maps would end up empty after registration.
   */
  private static HashMap typesByInt  = new HashMap();
  private static HashMap typesByName = new HashMap();

  // registers every public type constant by its int and string keys
  static {
    Field[] fields =
        ResourceTypes.class.getFields();
    Type rt = null;

    for (Field field : fields) {
      try {
        // Field.get(null) reads the static value; a public field that is not a Type fails the cast
        // and is only logged, and the loop goes on. If two constants shared a key, the one visited
        // later would win, and getFields gives no fixed order.
        rt = (Type)field.get(null);
        typesByInt.put(rt.intType(), rt);
        typesByName.put(rt.strType(), rt);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  private static final long serialVersionUID = 1556851497088534685L;
}
