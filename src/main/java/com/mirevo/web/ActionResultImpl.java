package com.mirevo.web;

import com.mirevo.web.util.ID;

import java.util.HashMap;

/**
 * Action result.
 * @see Action
 */
public final class ActionResultImpl extends ResultImpl implements ActionResult {

    /**
     * channelID, terminalID and memoryVersion are set only through setters; memoryVersion defaults
     * to 0.
     */
    private String pid;
    /**
     * Source application module name.
     */
    private String moduleName;
    private ID channelID;
    private ID terminalID;
    private int memoryVersion;
    /**
     * Transient, so result objects are dropped when this result is serialized. It is created on
     * the first setObject; null means nothing was stored.
     */
    private transient HashMap objects;
    private static final long serialVersionUID = -6099536813126587553L;

    /**
     * Constructor.
     */
    public ActionResultImpl() {
    }

    /**
     * Constructor.
     * @param pid  process id.
     * @param name module name.
     */
    public ActionResultImpl(String pid, String name) {
        this.pid = pid;
        this.moduleName = name;
    }

    /**
     * Constructor.
     * @param e an exception.
     */
    public ActionResultImpl(WRException e) {
        // Constructors without pid and name leave both null.
        super(e);
    }

    /**
     * Constructor.
     * @param pid  process id.
     * @param name module name.
     * @param e    an exception.
     */
    public ActionResultImpl(String pid, String name, WRException e) {
        super(e);
        this.pid = pid;
        this.moduleName = name;
    }

    /**
     * Constructor.
     * @param obj a result object.
     */
    public ActionResultImpl(ResultObject obj) {
        super(obj);
    }

    /**
     * Constructor.
     * @param pid  process id.
     * @param name module name.
     * @param obj  result object.
     */
    public ActionResultImpl(String pid, String name, ResultObject obj) {
        super(obj);
        this.pid = pid;
        this.moduleName = name;
    }

    /**
     * Get the source module name.
     * @return the module name.
     */
    public String getModuleName() {
        return moduleName;
    }

    /**
     * Get process id.
     * @return process id.
     */
    public String getPID() {
        return pid;
    }

    /**
     * Get result object.
     * @param key object key.
     * @return result object.
     */
    public Object getObject(String key) {
        // A missing map, a missing key and a stored null value all return null here.
        return objects != null ? objects.get(key) : null;
    }

    /**
     * Add a result object.
     * @param key object key.
     * @param obj object value.
     */
    public void setObject(String key, Object obj) {
        if (objects == null) {
            objects = new HashMap();
        }
        objects.put(key, obj);
    }

    /**
     * Remove a result object.
     * @param key object key.
     * @return result object.
     */
    public Object rmvObject(String key) {
        return objects != null ? objects.remove(key) : null;
    }

    /**
     * Empties the map before chaining to ResultImpl's finalize.
     */
    protected void finalize() throws Throwable {

        if (objects != null) {
            objects.clear();
            objects = null;
        }
        super.finalize();
    }

    public ID getChannelID() {
        return channelID;
    }

    public void setChannelID(ID channelID) {
        this.channelID = channelID;
    }

    public ID getTerminalID() {
        return terminalID;
    }

    public void setTerminalID(ID terminalID) {
        this.terminalID = terminalID;
    }

    public int getMemoryVersion() {
        return memoryVersion;
    }

    public void setMemoryVersion(int memoryVersion) {
        this.memoryVersion = memoryVersion;
    }
}
