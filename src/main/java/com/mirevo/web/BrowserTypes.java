/*
 * Registry of browser types that can be looked up by integer code or by name. The static block
 * reads the public Type fields by reflection and fills two lookup maps and an ordered list. The
 * list holds every type except UNKNOWN.
 */
package com.mirevo.web;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Browser type UNKNOWN = -1, IE = 0, FIREFOX = 1, SAFARI = 2, CHROME = 3.
 */
public final class BrowserTypes extends Types {

    public final static Type
            UNKNOWN = new T(-1, "UNKNOWN"),
            IE = new T(0, "IE"),
            FIREFOX = new T(1, "Firefox"),
            SAFARI = new T(2, "Safari"),
            CHROME = new T(3, "Chrome");

    /**
     * @param intType integer type.
     * @return type.
     */
    public static Type getType(int intType) {
        // The code is autoboxed as the map key, so a code with no entry, such as 7, returns null.
        return (Type) typesByInt.get(intType);
    }

    /**
     * @param strType string type.
     * @return type.
     */
    public static Type getType(String strType) {
        try {
            // "3" parses and yields CHROME; "Firefox" fails to parse and falls through to the
            // exact, case-sensitive name lookup.
            return (Type) typesByInt.get(Integer.parseInt(strType));
        } catch (Exception exc) {
            return (Type) typesByStr.get(strType);
        }
    }

    public static List getAllBrowserTypes() {
        return allTypes;
    }

    /**
     * These are declared without initializers, so the static block's later assignments are kept.
     */
    private static HashMap typesByInt;
    private static HashMap typesByStr;
    private static List allTypes;
    private static final long serialVersionUID = -5060542452804216172L;

    static {
        typesByInt = new HashMap();
        typesByStr = new HashMap();
        allTypes = new ArrayList(7);
        Field[] fields = BrowserTypes.class.getFields();
        for (Field field : fields) {
            try {
                // A field that is not a Type fails the cast; the error is printed and that field
                // is skipped.
                Type type = (Type) field.get(null);
                typesByInt.put(type.intType(), type);
                typesByStr.put(type.strType(), type);
                if (type.intType() != UNKNOWN.intType()) {
                    // Each type is inserted at the list position given by its int code, so list
                    // index 1 holds FIREFOX.
                    allTypes.add(type.intType(), type);
                }
            } catch (Exception exc) {
                exc.printStackTrace();
            }
        }
    }
}
