/*
 * Mutable pair of strings set by the constructor; either part can be replaced later, and null is
 * accepted for both.
 */
package com.mirevo.web.modules.pagereport.service.exporter;

public class KeyValueBean {
    private String key;
    private String value;

    public KeyValueBean(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return this.key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return this.value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
