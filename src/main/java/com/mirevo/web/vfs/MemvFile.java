/*
 * Base in-memory node of the virtual file tree, holding name, owner, timestamps, a parent link and
 * a lazily created attribute map. Constructing a node with a parent registers it in that parent
 * through addFile, so the tree is built by construction alone. The directory operations here
 * return false or null and are overridden by MemvDir. Attribute writes refresh the modification
 * time, and destroy disposes any Discardable attribute values and unlinks the parent.
 */
package com.mirevo.web.vfs;

import com.mirevo.web.util.Discardable;
import com.mirevo.web.util.json.JSONException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class MemvFile implements VFile {
    private String name;
    private long createTime;
    private long lastModified;
    private String owner;
    private VFile parent;
    private HashMap attributes;
    protected int type;

    public MemvFile(VFile parent, String name) {
        // A non-directory parent is rejected up front, since a plain file returns false from
        // addFile and the child would never be registered.
        if (parent != null && !parent.isDir()) throw new IllegalArgumentException("The parent must be a dir");
        this.parent = parent;
        this.name = name;
        // New nodes start owned by "root"; lastModified stays 0 until an attribute or child change
        // sets it.
        this.owner = "root";
        this.createTime = System.currentTimeMillis();
        this.type = FileTypes.MEMV_FILE;
        // Registration happens at the end of this constructor, before subclass constructors set
        // their type and fields, so the parent receives the node before those are set.
        if (this.parent != null) {
            this.parent.addFile(this);
        }
    }

    @Override
    public final int getType() {
        return this.type;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public long createTime() {
        return this.createTime;
    }

    @Override
    public long lastModified() {
        return this.lastModified;
    }

    @Override
    public void setLastModified(long time) {
        this.lastModified = time;
    }

    @Override
    public VFile getParent() {
        return this.parent;
    }

    @Override
    public String getPath() {
        // Walks up the parents, prepending each name; the root's own name is never included. A
        // child "u" of "home" under the root gives "/home/u", and the root itself gives the empty
        // string.
        List list = new ArrayList();
        VFile f = this;
        while (f.getParent() != null) {
            list.add(0, f.getName());
            f = f.getParent();
        }

        StringBuilder sb = new StringBuilder();
        for (Iterator it = list.iterator(); it.hasNext(); ) {
            sb.append("/").append((String) it.next());
        }
        return sb.toString();
    }

    public boolean addFile(VFile file) {
        return false;
    }

    @Override
    public VFile delete(String file) {
        return null;
    }

    @Override
    public VFile getFile(String path) {
        return null;
    }

    @Override
    public List listFiles(VFileFilter filter) {
        return null;
    }

    @Override
    public Object getAttribute(String key) {
        return this.attributes == null ? null : this.attributes.get(key);
    }

    @Override
    public void setAttribute(String key, Object attr) {
        if (this.attributes == null) this.attributes = new HashMap();
        // Setting null removes the key, so getAttribute cannot tell a null value from an absent
        // one.
        if (attr == null) {
            this.attributes.remove(key);
        } else {
            this.attributes.put(key, attr);
        }
        setLastModified(System.currentTimeMillis());
    }

    @Override
    public boolean isDir() {
        return false;
    }

    @Override
    public Object toJSONObject() throws JSONException {
        return null;
    }

    @Override
    public void destroy() {
        if (this.attributes != null) {
            Object key = null;
            Object value = null;
            for (Iterator it = this.attributes.keySet().iterator(); it.hasNext(); ) {
                key = it.next();
                value = this.attributes.get(key);
                // Values that are Discardable are destroyed with the node; other values are just
                // dropped.
                if (value instanceof Discardable) ((Discardable) value).destroy();
                it.remove();
            }
            this.attributes = null;
        }
        // Clearing the parent detaches this side only and leaves the node in the parent's child
        // map; MemvDir.destroy removes its children itself.
        this.parent = null;
    }

    @Override
    public String getOwner() {
        return this.owner;
    }

    @Override
    public void setOwner(String owner) {
        this.owner = owner;
    }

    @Override
    public String toString() {
        return getPath();
    }
}
