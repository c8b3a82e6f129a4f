/*
 * Implements a tree node on top of Atom, with children in a LinkedList, string attributes in a
 * Properties object, and a slash-separated path that insertChild recomputes for the whole inserted
 * subtree. getID derives an id from that path and the attributes. toJSONObject extends Atom's JSON
 * with the attributes and nested "nodes". toMap walks a tree and collects leaf nodes of types 4 to
 * 8 by their "key" attribute into a ResourceMap, which is looked up by a three-part, upper-cased
 * key.
 */
package com.mirevo.web.beans;

import com.mirevo.web.util.Tools;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public final class JNodeImpl extends Atom implements JNode {
    public static final transient String UUID = "id";
    public static final transient String DESC = "desc";
    public static final transient String DEM = ".";
    public static final transient String KEY = "key";
    /**
     * Starts as "/" for a root node. A child's path is the parent's path, then its name, then "/",
     * so a child named "a" under the root gets "/a/", and its child "b" gets "/a/b/".
     */
    private String path = "/";
    /**
     * Created lazily by insertChild and may stay null.
     */
    private List children;
    private Properties attributes;
    private static final long serialVersionUID = 5046506202823480972L;

    public JNodeImpl(int type, String name) {
        this.setResourceType(type);
        this.setInstName(name);
        this.attributes = new Properties();
    }

    public JNodeImpl(int type) {
        this(type, "");
    }

    public int getType() {
        return this.getResourceType();
    }

    /**
     * Removing "id" first keeps an earlier id out of the input, so the id depends only on the path
     * and the other attributes. The result is then stored back as the "id" attribute, so calling
     * this method changes the attributes.
     */
    public String getID() {
        this.attributes.remove("id");
        String id = Tools.getUniqueID(new String[]{this.path, this.attributes.toString()}).toString();
        this.setAttribute("id", id);
        return id;
    }

    public String getAttribute(String name) {
        return this.attributes.getProperty(name);
    }

    public void setAttribute(String name, String value) {
        this.attributes.setProperty(name, value);
    }

    public Properties getAttributes() {
        return this.attributes;
    }

    public String getDescription() {
        return this.getAttribute("desc");
    }

    public void setDescription(String desc) {
        this.setAttribute("desc", desc);
    }

    public String getName() {
        return super.getInstName();
    }

    public void setName(String name) {
        super.setInstName(name);
    }

    public String getValue() {
        return super.getDispName();
    }

    public void setValue(String value) {
        super.setDispName(value);
    }

    /**
     * pos must lie between 0 and size(), otherwise the list throws IndexOutOfBoundsException. The
     * node is cast to JNodeImpl, so any other JNode implementation throws ClassCastException. The
     * child's subtree paths are then rebuilt from this node's path.
     */
    public void insertChild(int pos, JNode node) {
        if (this.children == null) {
            this.children = new LinkedList();
        }

        this.children.add(pos, node);
        ((JNodeImpl)node).updatePath(this.path);
    }

    /**
     * Recursive: each descendant's path is rebuilt from its freshly updated parent path.
     */
    private void updatePath(String parentPath) {
        this.path = parentPath + this.getName() + "/";
        if (this.children != null && this.children.size() > 0) {
            Iterator it = this.children.iterator();

            while(it.hasNext()) {
                JNode node = (JNode)it.next();
                ((JNodeImpl)node).updatePath(this.path);
            }
        }

    }

    public void insertChild(JNode node) {
        // Appends the node at the end by inserting at the current child count.
        this.insertChild(this.size(), node);
    }

    public JNode removeChild(int pos) {
        // Returns null when no child was ever inserted. The removed node keeps the path it had.
        return this.children != null ? (JNode)this.children.remove(pos) : null;
    }

    public JNode getChild(int pos) {
        return this.children != null ? (JNode)this.children.get(pos) : null;
    }

    /**
     * Returns the live child list, or null when no child was ever inserted.
     */
    public Collection getChildren() {
        return this.children;
    }

    public int size() {
        return this.children != null ? this.children.size() : 0;
    }

    public String getObjectClass() {
        return this.getClass().getName();
    }

    public String toString() {
        try {
            return this.toJSONObject().toString();
        } catch (Exception e) {
            // If serialization fails, the stack trace is printed and Atom's toString is used
            // instead.
            e.printStackTrace();
            return super.toString();
        }
    }

    public JSONObject toJSONObject() throws JSONException {
        JSONObject jobj = super.toJSONObject();
        Enumeration pks = this.attributes.keys();

        while(pks.hasMoreElements()) {
            String pk = (String)pks.nextElement();
            // Every attribute except "key" (in any case) becomes a top-level JSON key and can
            // overwrite a key of the same name that Atom wrote.
            if (!pk.equalsIgnoreCase("key")) {
                jobj.put(pk, this.attributes.getProperty(pk));
            }
        }

        // "nodes" is written only when there is at least one child, and each child is serialized
        // recursively.
        if (this.children != null && this.children.size() > 0) {
            JSONArray childs = new JSONArray();
            Iterator it = this.children.iterator();

            while(it.hasNext()) {
                JNode node = (JNode)it.next();
                childs.put(node.toJSONObject());
            }

            jobj.put("nodes", childs);
        }

        return jobj;
    }

    /**
     * Destroys children depth-first and removes each one from the list. Afterwards both attributes
     * and children are null.
     */
    public void destroy() {
        if (this.attributes != null) {
            this.attributes.clear();
            this.attributes = null;
        }

        if (this.children == null) {
            return;
        }

        Iterator i = this.children.iterator();

        while(i.hasNext()) {
            JNode n = (JNode)i.next();
            n.destroy();
            i.remove();
        }

        this.children = null;
    }

    public static ResourceMap toMap(JNode node) {
        StringBuilder buffer = new StringBuilder();
        Map map = collectAtoms(node, new HashMap(), buffer);
        // ResourceMap is an inner class, so it needs an enclosing instance, which is why the node
        // is cast to JNodeImpl.
        return ((JNodeImpl)node).new ResourceMap(map);
    }

    // Leaf resource nodes are mapped by their "key" attribute; other nodes are searched recursively.
    private static Map collectAtoms(JNode node, Map map, StringBuilder buffer) {
        if (map == null) {
            map = new HashMap();
        }

        // Types 4 to 8 are treated as leaves and their children are not visited. Every other type
        // only recurses into its children.
        switch(node.getType()) {
        case 4:
        case 5:
        case 6:
        case 7:
        case 8:
            // The key is stored exactly as the attribute holds it, and a later node with the same
            // key replaces an earlier one. ResourceMap.get looks up an upper-cased
            // "first.second.third" key, so only keys stored in that form are found.
            String key = node.getAttribute("key");
            if (key != null) {
                map.put(key, (Atom)node);
            }
            break;
        default:
            if (node.size() > 0) {
                Iterator it = node.getChildren().iterator();

                while(it.hasNext()) {
                    JNode child = (JNode)it.next();
                    collectAtoms(child, map, buffer);
                }
            }
        }

        return map;
    }

    public static JNodeImpl createNode(int type, String name) {
        JNodeImpl node = new JNodeImpl(type, name);
        // Nodes built through this factory start with a data source type of -1.
        node.setDataSourceType(-1);
        return node;
    }

    /**
     * Clears the given buffer and reuses it. Null first or second parts become empty strings,
     * while a null third part is appended as "null" by StringBuilder. For example, ("a", null,
     * "x") gives "A..X".
     */
    public static String buildNodeKey(String first, String second, String third, StringBuilder buffer) {
        buffer.delete(0, buffer.length());
        buffer.append(first == null ? "" : first).append(".").append(second == null ? "" : second).append(".").append(third);
        return buffer.toString().toUpperCase();
    }

    /**
     * Wraps the map collected by toMap. Each lookup reuses this instance's own StringBuilder to
     * build the key.
     */
    public class ResourceMap {
        private Map map = null;
        private StringBuilder buildNodeKey = new StringBuilder();

        public ResourceMap(Map data) {
            this.map = data;
        }

        public Atom get(String first, String second, String third) {
            String key = JNodeImpl.buildNodeKey(first, second, third, this.buildNodeKey);
            return (Atom)this.map.get(key);
        }

        public void clear() {
            // Empties the map built by collectAtoms, which this object shares.
            this.map.clear();
        }
    }
}
