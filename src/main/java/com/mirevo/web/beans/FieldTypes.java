/*
 * Keeps the field kinds that can be looked up, each a Type with an int code and a string name. The
 * static block collects every public Type constant of the class into two maps, one keyed by code
 * and one by name. getType then resolves a kind from either key.
 */
package com.mirevo.web.beans;

import com.mirevo.web.Types;

import java.lang.reflect.Field;
import java.util.HashMap;

/**
 * The kinds of field an atom is.
 */
public final class FieldTypes extends Types {
  public static final Type UNKNOWN = new T(-1, "UNKNOWN");
  public static final Type DBFIELD = new T(1,  "dbfield");

  public static Type getType(int intType) {
    return (Type)typesByInt.get(intType);
  }

  /**
   * A numeric string is looked up by code first, so "1" finds DBFIELD; any other string falls back
   * to the name map, so "dbfield" also finds DBFIELD.
   */
  public static Type getType(String nameType) {
    try {
      return (Type)typesByInt.get(Integer.parseInt(nameType));
    } catch (Exception e) {
      return (Type)typesByName.get(nameType);
    }
  }

  /**
   * These maps must be declared above the static block, because static initializers run in textual
   * order and the block needs the maps to exist.
   */
  private static HashMap typesByInt  = new HashMap();
  private static HashMap typesByName = new HashMap();

  // registers every public type constant by its int and string keys
  static {
    for (Field field : FieldTypes.class.getFields()) {
      try {
        // A public field that is not a Type fails this cast; the exception is printed and that
        // field is skipped.
        Type ft = (Type)field.get(null);
        typesByInt.put(ft.intType(), ft);
        typesByName.put(ft.strType(), ft);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  private static final long serialVersionUID = 4113542377105720364L;
}
