/*
 * Holds one option's value, display content, selected mark and allValueStr, and turns the option
 * into a JSON object for output.
 */
package com.mirevo.web.modules.pagereport.service.exporter;

import com.mirevo.web.util.StringUtil;
import com.mirevo.web.util.json.JSONObject;

/**
 *<code> SelectOptionBean </code>
 * Select Option Bean, used to render OPTION tag
 */
public class SelectOptionBean {
    private String value;
    private String selected;
    private String content;
    private String allValueStr;

    public String getAllValueStr() {
        return allValueStr;
    }

    public void setAllValueStr(String allValueStr) {
        this.allValueStr = allValueStr;
    }

    public SelectOptionBean() {
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getSelected() {
        return selected;
    }

    public void setSelected(String selected) {
        this.selected = selected;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Builds a fresh JSONObject through toJSON on each call.
     */
    public String toString() {
        return this.toJSON().toString();
    }

    /**
     * Only two keys are written: dname, taken from content after StringUtil.decodeHTMLString, and
     * value as stored; selected and allValueStr are left out of the JSON.
     */
    public JSONObject toJSON() {
        JSONObject rstObj = new JSONObject();
        rstObj.put("dname", StringUtil.decodeHTMLString(content));
        rstObj.put("value", value);

        return rstObj;
    }
}
