/*
 * Dashboard container that holds Gadgets. It wraps Container's add, remove and get by id or
 * position with Gadget casts, and rebuilds its gadgets from JSON in parse.
 */
package com.mirevo.web.modules.dashboard;

import com.mirevo.web.ui.Container;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Panel extends Container {

    private static final long serialVersionUID = 4359906699697558164L;

    public Panel() {
    }

    public void addGadget(Gadget gadget) {
        super.add(gadget);
    }

    public void addGadget(int position, Gadget gadget) {
        super.add(position, gadget);
    }

    public Gadget delGadget(String gadgetId) {
        return (Gadget) super.remove(gadgetId);
    }

    public Gadget delGadget(int position) {
        return (Gadget) super.remove(position);
    }

    public Gadget getGadget(String gadgetId) {
        return (Gadget) get(gadgetId);
    }

    public Gadget getGadget(int position) {
        return (Gadget) get(position);
    }

    /**
     * The container's iterator yields child ids (cast to String), and each id is resolved back to
     * its gadget, so the result follows iteration order.
     */
    public List getAllGadgets() {
        List lst = new ArrayList(super.size());

        Iterator it = super.iterator();
        while (it.hasNext())
            lst.add(getGadget((String) it.next()));
        return lst;
    }

    /**
     * Mirrors Dashboard.parse: "children" lists gadget ids, and each gadget's JSON sits under that
     * id key in the same panel object.
     */
    public static Panel parse(JSONObject json) throws JSONException {
        Panel p = new Panel();
        Container.parse(p, json);
        JSONArray children = json.optJSONArray("children");
        if (children != null) {
            int j = children.length();
            for (int i = 0; i < j; i++) {
                p.add(Gadget.parse(json.optJSONObject(children.optString(i))));
            }
        }
        return p;
    }

    public String getObjectClass() {
        return Panel.class.getName();
    }


}
