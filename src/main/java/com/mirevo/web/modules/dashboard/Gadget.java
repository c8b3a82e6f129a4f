/*
 * Dashboard component that wraps a Module together with config, user data and action-state maps,
 * and round-trips them through JSON. For URL modules, the "jrd_lcres" and "jrd_lcdef" parameters
 * may arrive as raw JSONObjects. The getters turn these into ResourceDef or LCDef objects on first
 * access and store the result back into the module, so later calls return the same object.
 */
package com.mirevo.web.modules.dashboard;

import com.mirevo.web.beans.FilterControlDef;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.beans.LCDef;
import com.mirevo.web.beans.ResourceDef;
import com.mirevo.web.beans.SliderDef;
import com.mirevo.web.ui.Component;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

public class Gadget extends Component {
    private Module module = null;
    private KVMapDef config = null;
    private KVMapDef userData = null;
    /**
     * Null until putActionState creates it on first use; parse always sets it to a map, empty when
     * the JSON has no "actions".
     */
    private KVMapDef actions = null; // actions' state

    private static final long serialVersionUID = -4784235810128140007L;

    public Module getModule() {
        return module;
    }

    public void setModule(Module module) {
        this.module = module;
    }

    public KVMapDef getConfig() {
        return config;
    }

    public KVMapDef getUserData() {
        return userData;
    }

    public KVMapDef getActionState() {
        return actions;
    }

    public void putActionState(String key, Object state) {
        if (actions == null) {
            actions = new KVMapDef();
        }
        actions.put(key, state);
    }

    public Object getActionState(String key) {
        if (actions != null) {
            return actions.get(key);
        }
        return null;
    }

    /**
     * Requires a module that has a parameter map; a gadget with no module cannot be checked.
     */
    public boolean isResGadget() {
        return module.isUrl() && module.hasParameter("jrd_lcres");
    }

    /**
     * When the parameter is a JSONObject it is parsed and written back over the JSON, so it is
     * parsed only once. Any other type, or an absent parameter, returns null.
     */
    public ResourceDef getLCRes() {
        Object res = module.getParameter("jrd_lcres");
        if (res instanceof ResourceDef) {
            return (ResourceDef) res;
        } else if (res instanceof JSONObject) {
            ResourceDef def = ResourceDef.parse((JSONObject) res);
            this.module.addParameter("jrd_lcres", def);
            return def;
        }
        return null;
    }

    public boolean isDefGadget() {
        return module.isUrl() && module.hasParameter("jrd_lcdef");
    }

    /**
     * Picks the parser from the "objType" class name, compared ignoring case: FilterControlDef,
     * then SliderDef, else a plain LCDef. If parsing throws, the stack trace is printed, null is
     * returned and the raw JSON stays in the module.
     */
    public LCDef getLCDef() {
        Object def = module.getParameter("jrd_lcdef");
        LCDef d = null;
        if (def instanceof LCDef) {
            d = (LCDef) def;
        } else if (def instanceof JSONObject) {
            JSONObject jso = (JSONObject) def;
            try {
                String clzName = jso.optString("objType");
                if (clzName.equalsIgnoreCase(FilterControlDef.class.getName())) {
                    d = FilterControlDef.parse(jso);
                } else if (clzName.equalsIgnoreCase(SliderDef.class.getName())) {
                    d = SliderDef.parse(jso);
                } else {
                    d = LCDef.parse(new LCDef(), jso);
                }
                // Stores the parsed definition over the JSON, so later calls take the instanceof
                // LCDef branch.
                this.module.addParameter("jrd_lcdef", d);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        return d;
    }

    @Override
    public Object toJSONObject() throws JSONException {
        JSONObject json = (JSONObject) super.toJSONObject();
        if (module != null) {
            json.put("module", module.toJSONObject());
        }
        if (config != null) {
            json.put("config", config.toJSONObject());
        }
        if (actions != null) {
            json.put("actions", actions.toJSONObject());
        }
        if (userData != null) {
            json.put("userdata", userData.toJSONObject());
        }
        return json;
    }

    /**
     * A null argument fails the instanceof test and yields null. Otherwise config, userData and
     * actions are always non-null, using empty maps for sections missing from the JSON.
     */
    public static Gadget parse(JSONObject json) throws JSONException {
        Gadget g = null;
        if (json instanceof JSONObject) {
            g = new Gadget();
            Component.parse(g, json);
            g.module = Module.parse(json.optJSONObject("module"));
            JSONObject cfg = json.optJSONObject("config");
            if (cfg != null) {
                g.config = KVMapDef.parse(cfg);
            } else {
                g.config = new KVMapDef();
            }
            JSONObject ud = json.optJSONObject("userdata");
            if (ud != null) {
                g.userData = KVMapDef.parse(ud);
            } else {
                g.userData = new KVMapDef();
            }

            JSONObject act = json.optJSONObject("actions");
            if (act != null) {
                g.actions = KVMapDef.parse(act);
            } else {
                g.actions = new KVMapDef();
            }
        }
        return g;
    }

    public String getObjectClass() {
        return Gadget.class.getName();
    }

}
