/*
 * Describes a table component: a layout type, three display flags and four ordered lists of
 * detail, group, header and footer definitions. Each list is created on its first add, so its
 * getter returns null until then. toJSONObject extends the ComponentDef JSON, leaving out "type"
 * while it is -1 and leaving out each list that was never created. parse reverses this: it fills
 * the inherited fields first, then the table fields, and skips array entries that are not JSON
 * objects.
 */
package com.mirevo.web.beans;

import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * TableDef describes the details of a Table Component.
 */
public final class TableDef extends ComponentDef {
    /**
     * Layout kinds accepted by setType; the field itself starts at -1, outside this range.
     */
    public static final int TYPE_GROUPABOVE = 0;
    public static final int TYPE_LEFTABOVE = 1;
    public static final int TYPE_GROUPLEFT = 2;
    public static final int TYPE_SUMMARY = 3;

    /**
     * -1 means no type chosen. toJSONObject does not write it, and parse restores -1 when "type"
     * is missing, so an unset type survives a round trip.
     */
    private int type = -1;
    private boolean hideDetail;
    private boolean createGroupColumn;
    private boolean combineGroupHeaders;
    /**
     * These four lists stay null until the matching add method runs. They are handed out directly
     * by the getters, so callers share them.
     */
    private List details;
    private List groups;
    private List headers;
    private List footers;

    private static final long serialVersionUID = 6953580771555356047L;

    /**
     * Constructor.
     */
    public TableDef() {
        super(TableDef.class.getName());
    }

    public int getType() {
        return type;
    }

    public void setType(int t) {
        type = t;
    }

    public boolean isCreateGroupColumn() {
        return createGroupColumn;
    }

    public void setCreateGroupColumn(boolean createGroupColumn) {
        this.createGroupColumn = createGroupColumn;
    }

    public boolean isCombineGroupHeaders() {
        return combineGroupHeaders;
    }

    public void setCombineGroupHeaders(boolean combineSame) {
        this.combineGroupHeaders = combineSame;
    }

    public List getDetails() {
        return details;
    }

    /**
     * The list is created on first use; duplicates are kept and order is preserved, which is the
     * order they are serialized in.
     */
    public void addDetail(DetailDef detail) {
        if (details == null) {
            details = new ArrayList();
        }
        details.add(detail);
    }

    public void addHeader(HeaderDef header) {
        if (headers == null) {
            headers = new ArrayList();
        }
        headers.add(header);
    }

    public void addFooter(FooterDef footer) {
        if (footers == null) {
            footers = new ArrayList();
        }
        footers.add(footer);
    }

    public List getGroups() {
        return groups;
    }

    public void addGroup(GroupDef group) {
        if (groups == null) {
            groups = new ArrayList();
        }
        groups.add(group);
    }

    public List getHeaders() {
        return headers;
    }

    public List getFooters() {
        return footers;
    }

    public boolean isHideDetail() {
        return hideDetail;
    }

    public void setHideDetail(boolean hideDetail) {
        this.hideDetail = hideDetail;
    }

    /**
     * @return String
     */
    public String toString() {
        try {
            return toJSONObject().toString();
        } catch (Exception e) {
            return getClass().getName() + "@" + Integer.toHexString(hashCode());
        }
    }

    public JSONObject toJSONObject() throws JSONException {
        // The ComponentDef fields are written first; the table keys are added to the same object.
        JSONObject json = super.toJSONObject();
        if (type != -1) {
            json.put("type", type);
        }
        json.put("hideDetail", hideDetail);
        json.put("createGroupColumn", createGroupColumn);
        json.put("combineGroupHeaders", combineGroupHeaders);
        // Each list is written only if it exists, as an array in insertion order. Every entry must
        // be the matching Def type, or the cast throws ClassCastException.
        if (details != null) {
            JSONArray detailArr = new JSONArray();
            Iterator itr = details.iterator();
            DetailDef detail = null;
            while (itr.hasNext()) {
                detail = (DetailDef) itr.next();
                detailArr.put(detail.toJSONObject());
            }
            json.put("details", detailArr);
        }
        if (groups != null) {
            JSONArray groupArr = new JSONArray();
            Iterator itr = groups.iterator();
            GroupDef group = null;
            while (itr.hasNext()) {
                group = (GroupDef) itr.next();
                groupArr.put(group.toJSONObject());
            }
            json.put("groups", groupArr);
        }
        if (headers != null) {
            JSONArray headerArr = new JSONArray();
            Iterator itr = headers.iterator();
            HeaderDef header = null;
            while (itr.hasNext()) {
                header = (HeaderDef) itr.next();
                headerArr.put(header.toJSONObject());
            }
            json.put("headers", headerArr);
        }
        if (footers != null) {
            JSONArray footerArr = new JSONArray();
            Iterator itr = footers.iterator();
            FooterDef footer = null;
            while (itr.hasNext()) {
                footer = (FooterDef) itr.next();
                footerArr.put(footer.toJSONObject());
            }
            json.put("footers", footerArr);
        }
        return json;
    }

    public static TableDef parse(String jsonStr) throws JSONException {
        JSONObject json = new JSONObject(jsonStr);
        return parse(json);
    }

    /**
     * instanceof is false for null, so parse(null) returns null rather than an empty table.
     */
    public static TableDef parse(JSONObject obj) throws JSONException {
        TableDef tableDef = null;
        if (obj instanceof JSONObject) {
            tableDef = new TableDef();
            // Fills the fields inherited from ComponentDef before the table-specific keys are
            // read.
            ComponentDef.parse(obj, tableDef);
            tableDef.setType(obj.optInt("type", -1));
            tableDef.setHideDetail(obj.optBoolean("hideDetail", false));
            tableDef.setCreateGroupColumn(obj.optBoolean("createGroupColumn", false));
            tableDef.setCombineGroupHeaders(obj.optBoolean("combineGroupHeaders", false));
            JSONArray detailArr = obj.optJSONArray("details");
            JSONObject detailJson = null;
            DetailDef detail = null;
            if (null != detailArr) {
                int arrLen = detailArr.length();
                for (int i = 0; i < arrLen; i++) {
                    // The null check skips array elements that are not objects; for example,
                    // [{...}, 5] yields one DetailDef.
                    detailJson = detailArr.optJSONObject(i);
                    if (null != detailJson) {
                        detail = DetailDef.parse(detailJson);
                        tableDef.addDetail(detail);
                    }
                }
            }
            // Groups, headers and footers follow the same pattern as details. A missing key leaves
            // that list null, exactly as toJSONObject expects.
            JSONArray groupArr = obj.optJSONArray("groups");
            JSONObject groupJson = null;
            GroupDef group = null;
            if (null != groupArr) {
                int arrLen = groupArr.length();
                for (int i = 0; i < arrLen; i++) {
                    groupJson = groupArr.optJSONObject(i);
                    if (null != groupJson) {
                        group = GroupDef.parse(groupJson);
                        tableDef.addGroup(group);
                    }
                }
            }
            JSONArray headerArr = obj.optJSONArray("headers");
            JSONObject headerJson = null;
            HeaderDef header = null;
            if (null != headerArr) {
                int arrLen = headerArr.length();
                for (int i = 0; i < arrLen; i++) {
                    headerJson = headerArr.optJSONObject(i);
                    if (null != headerJson) {
                        header = HeaderDef.parse(headerJson);
                        tableDef.addHeader(header);
                    }
                }
            }
            JSONArray footerArr = obj.optJSONArray("footers");
            JSONObject footerJson = null;
            FooterDef footer = null;
            if (null != footerArr) {
                int arrLen = footerArr.length();
                for (int i = 0; i < arrLen; i++) {
                    footerJson = footerArr.optJSONObject(i);
                    if (null != footerJson) {
                        footer = FooterDef.parse(footerJson);
                        tableDef.addFooter(footer);
                    }
                }
            }
        }
        return tableDef;
    }

    public String getObjectClass() {
        return this.getClass().getName();
    }
}
