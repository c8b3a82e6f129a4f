/*
 * Two-way map between generated string keys and objects, with put keeping both directions in step.
 */
package com.mirevo.web.modules.pagereport.service.exporter;

import java.util.HashMap;
import java.util.Map;

public final class BidiHashMap {
    private Map koMap = new HashMap();
    private Map okMap = new HashMap();

    /**
     * A known object keeps its first key. Otherwise the key is prefix plus the current count, so
     * put("t", a), put("t", b), put("x", a) return "t0", "t1", "t0".
     */
    public String put(String prefix, Object object) {
        if (okMap.containsKey(object))
            return (String) okMap.get(object);
        String key = prefix + Integer.toString(koMap.size());
        koMap.put(key, object);
        okMap.put(object, key);
        return key;
    }

    public Object get(String key) {
        return koMap.get(key);
    }

    public String get(Object object) {
        return (String) okMap.get(object);
    }

    public void clear() {
        koMap.clear();
        okMap.clear();
    }

    public int size() {
        return koMap.size();
    }

    public Map getKOMap() {
        return koMap;
    }

    public Map getOKMap() {
        return okMap;
    }
}
