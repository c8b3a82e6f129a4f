/*
 * Top-level dashboard container whose children are Panels, each of which holds Gadgets. The gadget
 * methods find a panel by id and delegate to it, and the lookups by gadget id alone search every
 * panel. An alias map keeps a "__keys__" list that records alias names in the order they were
 * first added, alongside one value list per name. toJSONObject writes the container, resource,
 * alias map, serial and shared array, and parse rebuilds them, sending aliases back through
 * setAliasMapping so the key list is recreated.
 */
package com.mirevo.web.modules.dashboard;

import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.beans.ResourceDef;
import com.mirevo.web.ui.Component;
import com.mirevo.web.ui.Container;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Dashboard extends Container {

    /**
     * Constant format marker written to JSON as "serial"; parse does not read it back.
     */
    private final int serial = 0x10100;

    private ResourceDef resourceDef;
    private KVMapDef aliasMap;
    private JSONArray shared;

    private static final long serialVersionUID = -1643901935625158897L;

    public final int getSerial() {
        return serial;
    }

    public ResourceDef getResourceDef() {
        return resourceDef;
    }

    public JSONArray getShared() {
        return shared;
    }

    public void setShared(JSONArray shared) {
        this.shared = shared;
    }

    public void setResourceDef(ResourceDef def) {
        this.resourceDef = def;
    }

    /**
     * Casts the child registered under panelId, so every child of a dashboard must be a Panel. The
     * add, delete and get gadget methods below all go through this lookup.
     */
    public Panel getPanel(String panelId) {
        return (Panel) get(panelId);
    }

    public void addGadget(String panelId, Gadget gadget) {
        getPanel(panelId).addGadget(gadget);
    }

    public void addGadget(String panelId, int position, Gadget gadget) {
        getPanel(panelId).addGadget(position, gadget);
    }

    public Gadget delGadget(String panelId, String panelComponentId) {
        return getPanel(panelId).delGadget(panelComponentId);
    }

    public Gadget delGadget(String panelId, int position) {
        return getPanel(panelId).delGadget(position);
    }

    public Gadget getGadget(String panelId, String panelComponentId) {
        return getPanel(panelId).getGadget(panelComponentId);
    }

    /**
     * Scans panels in getAllComponents order and returns the first gadget found under that id, or
     * null after checking every panel.
     */
    public Gadget getGadget(String compoentId) {
        Panel panel;
        Gadget gadget = null;
        List coms = getAllComponents();
        for (Component com : (List<Component>) coms) {
            panel = (Panel) com;
            gadget = panel.getGadget(compoentId);
            if (gadget != null) {
                return gadget;
            }
        }
        return gadget;
    }

    /**
     * Collects each panel's gadgets into one list, panel by panel, keeping each panel's own gadget
     * order.
     */
    public List getAllGadgets() {
        List lst = new ArrayList();
        Panel panel;
        List coms = getAllComponents();
        for (Component com : (List<Component>) coms) {
            panel = (Panel) com;
            lst.addAll(panel.getAllGadgets());
        }
        return lst;
    }

    /**
     * Creates the alias map on first use with an empty "__keys__" list. A name is added to that
     * list only once, and later calls for the same name append to its existing value list. For
     * example, ("k",[a]) followed by ("k",[b]) leaves __keys__ = [k] and k -> [a,b].
     */
    public void setAliasMapping(String name, List alias) {
        if (aliasMap == null) {
            aliasMap = new KVMapDef();
            aliasMap.put("__keys__", new ArrayList());
        }
        ArrayList list = (ArrayList) aliasMap.get("__keys__");
        // put key
        if (!list.contains(name)) {
            list.add(name);
        }
        // put value
        List lst = (List) aliasMap.get(name);
        if (lst == null) {
            aliasMap.put(name, alias);
        } else {
            lst.addAll(alias);
        }
    }

    public List getGadgets(String filter) {
        return null;
    }

    /**
     * Output always contains "alias" because the map is created here if it is missing. "res" and
     * "shared" are written only when they are set.
     */
    public Object toJSONObject() throws JSONException {
        JSONObject json = (JSONObject) super.toJSONObject();
        if (resourceDef != null) {
            json.put("res", resourceDef.toJSONObject());
        }
        if (aliasMap == null) {
            aliasMap = new KVMapDef();
            aliasMap.put("__keys__", new ArrayList());
        }
        json.put("alias", aliasMap.toJSONObject());
        json.put("serial", serial);
        if (shared != null) {
            json.put("shared", shared);
        }
        return json;
    }

    /**
     * Rebuilds the dashboard from JSON written in the same layout: each entry of "children" is an
     * id, and that panel's JSON sits under the same id key in this object.
     */
    public static Dashboard parse(JSONObject json) throws JSONException {
        Dashboard d = new Dashboard();
        Component.parse(d, json);
        d.setResourceDef(ResourceDef.parse(json.optJSONObject("res")));
        JSONArray children = json.optJSONArray("children");
        if (children != null) {
            int j = children.length();
            for (int i = 0; i < j; i++) {
                d.add(Panel.parse(json.optJSONObject(children.optString(i))));
            }
        }
        // The casts below require the alias JSON to hold a "__keys__" array and one array of
        // objects per key. Each object becomes a KVMapDef, and the lists are re-added through
        // setAliasMapping, which restores the key order.
        KVMapDef alias = KVMapDef.parse(json.optJSONObject("alias"));
        if (alias != null) {
            JSONArray keys = (JSONArray) alias.get("__keys__");
            int size = keys.length();
            for (int i = 0; i < size; i++) {
                String key = (String) keys.get(i);
                JSONArray vals = (JSONArray) alias.get(key);
                int vsize = vals.length();
                ArrayList tmp = new ArrayList();
                for (int j = 0; j < vsize; j++) {
                    tmp.add(KVMapDef.parse(vals.optJSONObject(j)));
                }
                d.setAliasMapping(key, tmp);
            }
        }
        d.setShared(json.optJSONArray("shared"));
        return d;
    }


    public String getObjectClass() {
        return Dashboard.class.getName();
    }

    // test
    public static void main(String args[]) throws JSONException {
        // Round-trip check: builds a dashboard, adds a two-entry alias under "key1", prints the
        // JSON and parses it again.
        Dashboard dsh = DesignerAPI.createDashboard();
        dsh.setId("test");
        ArrayList lst = new ArrayList();
        KVMapDef kv = new KVMapDef();
        kv.put("name", "name1");
        kv.put("enable", true);
        lst.add(kv);

        KVMapDef kv2 = new KVMapDef();
        kv2.put("name", "name2");
        kv2.put("enable", false);
        lst.add(kv2);

        dsh.setAliasMapping("key1", lst);

        String str = dsh.toJSONObject().toString();

        System.err.println(str);

        Dashboard.parse(new JSONObject(str));
        System.err.println(str);
    }
}
