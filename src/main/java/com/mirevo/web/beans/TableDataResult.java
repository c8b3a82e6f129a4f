/*
 * Turns a TableDataModel into a JSON tree for the client. toJSONObject starts from the superclass
 * JSON and adds a "group" tree, a "model" description and record counts and positions.
 * groupToJSONObject recurses through the group tree and the WGroupModel chain in step, moving one
 * model level down with getNext each time it enters sub-groups. Each record becomes an object with
 * its index, its values and its position in its parent group. Extra properties are kept in a
 * KVMapDef through addProperty and getProperty.
 */
package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.StringUtil;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.List;

import jet.dataservice.api.adapter.TableDataModel;
import jet.dataservice.api.adapter.TableInfo;
import jet.dataservice.api.adapter.WDbValue;
import jet.dataservice.api.adapter.WGroup;
import jet.dataservice.api.adapter.WGroupModel;
import jet.dataservice.api.adapter.WMetaData;
import jet.dataservice.api.adapter.WRecord;

public final class TableDataResult extends DataResult implements ResultObject {
    private TableDataModel dataModel;
    public static final String PARAM_FIELDS = "ParameterFields";
    public static final String SYSTEM_FIELDS = "SystemFields";

    private KVMapDef properties;

    private static final long serialVersionUID = -3377731896073356714L;

    /**
     * The model may be null; toJSONObject then writes empty placeholders.
     */
    public TableDataResult(TableDataModel dataModel) {
        this.dataModel = dataModel;
        this.properties = new KVMapDef();
    }

    /**
     * @return the class name of this result object
     */
    public String getObjectClass() {
        return this.getClass().getName();
    }

    public TableDataModel getDataModel() {
        return dataModel;
    }

    public void addProperty(String key, Object value) {
        properties.put(key, value);
    }

    public Object getProperty(String key) {
        return properties.get(key);
    }

    /**
     * To json object
     *
     * @return the JSON representation of the table data
     * @throws JSONException
     */
    public Object toJSONObject() throws JSONException {
        JSONObject result = (JSONObject) super.toJSONObject();
        // With no model, "model" and "group" are empty objects, and "total", "curPos", "recNum"
        // and "totalLeafGroup" are left out entirely.
        if (dataModel == null) {
            result.put("model", new JSONObject());
            result.put("group", new JSONObject());
        } else {
            WGroup root = dataModel.getGroup();
            TableInfo tableInfo = dataModel.getTableInfo();
            WGroupModel groupModel = tableInfo.getGroupModel();
            // The root group is paired with the top WGroupModel; deeper levels get their models
            // from getNext inside the recursion.
            JSONObject jsonGroup = groupToJSONObject(root, groupModel, true);
            result.put("group", jsonGroup);
            JSONObject jsonObj = modelToJSONObject(groupModel);

            result.put("model", jsonObj);
            result.put("total", dataModel.getTotalRecordCount());
            result.put("curPos", tableInfo.getCurRecordPosition());
            result.put("recNum", tableInfo.getRecordCount());
            result.put("totalLeafGroup", dataModel.getTotalLeafGroupCnt());

        }
        return result;
    }

    /**
     * Keys written: "n" for the group name values, "start" and "end" for block positions, "group"
     * for the group's own record, "groupPath", "groupIndex", "childrenNum", "d" for detail records
     * and "subs" for child groups. "group", "d" and "subs" are written only when their source is
     * non-null.
     */
    private JSONObject groupToJSONObject(WGroup group, WGroupModel model, boolean isJSON) throws JSONException {
        JSONObject jsonObj = new JSONObject();

        WRecord record = group.getGroupRecord();
        WDbValue gp = group.getGroupName();
        WMetaData gpModel = model.getGroupMetaData();
        String[] tmpn = null;
        // A null group name leaves tmpn null. A name with no group metadata becomes a one-element
        // array holding its plain string.
        if (gp != null) {
            if (gpModel != null) {
                tmpn = value2StringArra(gp, gpModel, true);
            } else {
                tmpn = new String[]{gp.getString()};
            }
        }

        jsonObj.put("n", JSONArray.arrayToJSONArray(tmpn));
        jsonObj.put("start", group.getFirstPosInBlock());
        jsonObj.put("end", group.getLastPosInBlock());
        if (record != null) {
            // The group's own record is formatted with the group metadata list, while detail
            // records below use the detail metadata list.
            List metas = model.getGroupMetaDatas();
            JSONObject jsonRecord = recordToJSONObject(record, metas, isJSON);
            jsonObj.put("group", jsonRecord);
        }
        jsonObj.put("groupPath", groupPathToString(group.getGroupPath()));
        jsonObj.put("groupIndex", group.getGroupIndex());
        jsonObj.put("childrenNum", group.getChidrenNumber());

        List records = group.getDetailRecords();
        if (records != null) {
            List detailMetas = model.getDetailMetaDatas();
            JSONArray jsonRecords = new JSONArray();
            int size = records.size();
            for (int i = 0; i < size; i++) {
                WRecord rec = (WRecord) records.get(i);
                JSONObject jsonRecord = recordToJSONObject(rec, detailMetas, isJSON);
                jsonRecords.put(jsonRecord);
            }
            jsonObj.put("d", jsonRecords);
        }

        List subGroups = group.getSubGroups();
        if (subGroups != null) {
            JSONArray sub = new JSONArray();
            // The next model level is fetched once and shared by every child, so all sibling
            // groups at one depth are described by the same model.
            WGroupModel submodel = model.getNext();
            int size = subGroups.size();
            for (int i = 0; i < size; i++) {
                WGroup subgroup = (WGroup) subGroups.get(i);
                JSONObject json = groupToJSONObject(subgroup, submodel, isJSON);
                sub.put(json);
            }
            jsonObj.put("subs", sub);
        }

        return jsonObj;
    }

    /**
     * Recurses into "sub" only when this level has no detail metadata, so the chain stops at the
     * first level that has details. For example, a top level with group metadata only and a next
     * level with detail metadata gives {"group":[...], "sub":{"d":[...]}}.
     */
    private JSONObject modelToJSONObject(WGroupModel model) throws JSONException {
        JSONObject jsonObj = new JSONObject();
        List detailMetas = model.getDetailMetaDatas();
        List groupMetas = model.getGroupMetaDatas();
        if (groupMetas != null && groupMetas.size() > 0)
            jsonObj.put("group", metaDatas2JSON(groupMetas));
        if (detailMetas != null && detailMetas.size() > 0) {
            JSONArray array = metaDatas2JSON(detailMetas);
            jsonObj.put("d", array);
        } else {
            WGroupModel subModel = model.getNext();
            if (subModel != null)
                jsonObj.put("sub", modelToJSONObject(subModel));
        }
        return jsonObj;
    }

    private JSONObject recordToJSONObject(WRecord record, List metas, boolean isJSON) throws JSONException {
        JSONObject jsonObj = new JSONObject();
        WDbValue[] values = record.getValues();
        // The value array is wrapped as a list so it can go through the same value-to-JSON helper,
        // together with the metadata list chosen by the caller.
        JSONArray jsonValues = values2JSONArray(java.util.Arrays.asList(values), metas, isJSON);

        jsonObj.put("reci", record.getRecordIndex());
        jsonObj.put("vs", jsonValues);
        jsonObj.put("recPos", record.getPosInParentGroup());
        return jsonObj;
    }

    /**
     * A null path gives null. Otherwise the nested int arrays are flattened to a string by
     * StringUtil.
     */
    private String groupPathToString(int[][] values) {
        if (values == null)
            return null;

        return StringUtil.intArrayToString(values);
    }
}
