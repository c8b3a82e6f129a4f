/*
 * Implements a report window that owns a temporary folder under java.io.tmpdir named after its ID,
 * a HashManager of ObjectWrapper entries holding reports and other objects, a status map and a
 * heartbeat time. After construction, bindUserSession registers it as an expiry listener; close,
 * called directly or from expire, unregisters it, may delete the folder, closes each Report or
 * destroys other wrapped objects, and drops the object store. refresh asks the WebReportService to
 * refresh each report and discards the first one that fails. Localized text comes from an NLS
 * provider created lazily for the user's locale, and a JSON dictionary per language is cached
 * across all windows.
 */
package com.mirevo.web.modules.webreport.client;

import com.mirevo.web.ActionResult;
import com.mirevo.web.ErrorCodes;
import com.mirevo.web.ResultImpl;
import com.mirevo.web.UserInfo;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.beans.LinkPathDef;
import com.mirevo.web.service.Logger;
import com.mirevo.web.modules.webreport.WebReportService;
import com.mirevo.web.util.BinaryDataMap;
import com.mirevo.web.util.Discardable;
import com.mirevo.web.util.FileUtil;
import com.mirevo.web.util.HashManager;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.ObjectWrapper;
import com.mirevo.web.util.Tools;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import jet.server.api.UserSession;

public final class ReportWindowImpl implements ReportWindow, Discardable {

    private static final long serialVersionUID = 6217114197866383483L;

    private String name;

    /**
     * Temporary folder path: tmpdir plus the window ID, always ending in a separator; on Unix a
     * tmpdir of /tmp and ID abc give /tmp/abc/.
     */
    private String LINKPATH;

    private UserInfo userInfo;

    private ID windowId;

    private ID currentReportId;

    /**
     * Transient, so it is null after deserialization and getNLSProvider rebuilds it from the
     * user's locale.
     */
    private transient NLSProvider nlsProvider;

    /**
     * Reused by getNLSText and getNLSDesc, which clear it before building each lookup key.
     */
    private StringBuilder keyBuilder;

    private transient HashManager objects;

    private KVMapDef windowStatus;

    private transient UserSession userSession;

    /**
     * Millisecond time set at construction and by updateHeartbeat; isActiveWindow measures elapsed
     * time from it.
     */
    private long lastHeartbeat;

    public ReportWindowImpl(String name, ID windowId, UserInfo userInfo) {
        this.name = name;
        this.windowId = windowId;
        this.userInfo = userInfo;
        this.objects = new HashManager();
        String tempPath = System.getProperty("java.io.tmpdir");
        // Adds a separator only when tmpdir lacks a trailing one, so the window ID never follows a
        // doubled separator.
        this.LINKPATH = tempPath + ((tempPath.endsWith(File.separator)) ? "" : File.separator);
        this.LINKPATH += windowId.toString() + File.separator;
        File f = new File(LINKPATH);
        // Creates the folder and any missing parents when it does not exist yet.
        if (!f.exists()) {
            f.mkdirs();
        }
        this.keyBuilder = new StringBuilder();
        this.windowStatus = new KVMapDef();
        this.lastHeartbeat = System.currentTimeMillis();
    }

    /**
     * Must run before close or expire, since close dereferences userSession; registering makes
     * expire run when this session expires.
     */
    public void bindUserSession(UserSession userSession) {
        this.userSession = userSession;
        this.userSession.addExpiryListener(this);
    }

    /**
     * Shared by all windows, keyed by locale string such as en_US, and guarded by synchronizing on
     * the map itself.
     */
    private static HashMap dictionaryCache = new HashMap();

    public String getDictionary() {
        String lang = userInfo.getLocale().toString();
        String dict = null;
        // Building inside the lock means each language is built once, by the first window that
        // asks and with that window's NLS provider; later windows reuse the cached string.
        synchronized (dictionaryCache) {
            dict = (String)dictionaryCache.get(lang);
            if (dict == null) {
                dict = buildDictionary();
                dictionaryCache.put(lang, dict);
            }
        }
        return dict;
    }

    /**
     * Pairs a key's text and tip; a null part is left out of the JSON, so a key with no tip
     * becomes an object with only text.
     */
    private class DictItem {
        String text;
        String tip;

        public DictItem(String t, String s) {
            this.text = t;
            this.tip = s;
        }

        public String toString() {
            return toJSONObject().toString();
        }
        
        public JSONObject toJSONObject() {
            JSONObject json = new JSONObject();
            try {
                if (text != null) {
                    json.put("text", text);
                }
                if (tip != null) {
                    json.put("tip", tip);
                }
            }
            catch (JSONException ex) {
                ex.printStackTrace();
            }
            return json;
        }
    }

    /**
     * Maps each dictionary key from WRPTClientContext to a text and tip object; for key save, text
     * comes from nls_save_value and tip from nls_save_descs.
     */
    private String buildDictionary() {
        HashSet keys = WRPTClientContext.getDictKeys();
        String key;
        JSONObject json = new JSONObject();
        DictItem item;
        for (Iterator it=keys.iterator(); it.hasNext(); ) {
            key = (String)it.next();
            item = new DictItem(getNLSText(key), getNLSDesc(key));
            // A key that fails to serialize is printed and skipped, so the other keys are still
            // added.
            try {
                json.put(key, item.toJSONObject());
            }
            catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        return json.toString();
    }
    
    /**
     * Message key is nls_<key>_value for text and nls_<key>_descs for the description, e.g. open
     * gives nls_open_value.
     */
    public String getNLSText(String key) {
        keyBuilder.delete(0, keyBuilder.length());
        keyBuilder.append("nls_").append(key).append("_value");
        return getNLSProvider().getNLSValue(keyBuilder.toString());
    }

    public String getNLSDesc(String key) {
        keyBuilder.delete(0, keyBuilder.length());
        keyBuilder.append("nls_").append(key).append("_descs");
        return getNLSProvider().getNLSValue(keyBuilder.toString());
    }
    
    public ID getID() {
        return windowId;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * Created on first use from the user's locale unless one was set through setNLSProvider.
     */
    public NLSProvider getNLSProvider() {
        if (nlsProvider == null) {
            nlsProvider = WRPTClientContext.getNLSProvider(userInfo.getLocale());
        }
        return nlsProvider;
    }

    public void setNLSProvider(NLSProvider nlsProvider) {
        this.nlsProvider = nlsProvider;
    }

    /**
     * Entries are stored as ObjectWrapper under their ID; null is returned both for an absent key
     * and for a wrapper holding null.
     */
    public Object getObject(ID key) {
        ObjectWrapper ow = (ObjectWrapper) objects.get(key);
        return (ow != null) ? ow.getObject() : null;
    }

    /**
     * The key travels inside the wrapper, since HashManager.put takes only the wrapper.
     */
    public void putObject(ID key, Object object) {
        objects.put(new ObjectWrapper(key, object));
    }

    public void rmvObject(ID key) {
        objects.remove(key);
    }

    public String getTemporaryPath() {
        return LINKPATH;
    }

    /**
     * Needs a bound session and runs once: userSession is dereferenced first and cleared right
     * after, and the object store is set to null at the end.
     */
    public void close(boolean clearTmpFiles) {
        userSession.removeExpiryListener(this);
        userSession = null;
        if (clearTmpFiles) {
            FileUtil.deletePath(LINKPATH);
        }
        // Reports are closed through Report.close, other objects through their wrapper's destroy,
        // and each entry is removed as it is handled.
        Iterator iterator = objects.iteratorOfManageables();
        if (iterator != null) {
            while (iterator.hasNext()) {
                ObjectWrapper ow = (ObjectWrapper) iterator.next();
                Object object = ow.getObject();
                if (object instanceof Report) {
                    ((Report) object).close();
                } else {
                    ow.destroy();
                }
                iterator.remove();
            }
        }
        objects = null;

        // The frame from Tools.getCaller(2) supplies the caller shown in the info log, as in
        // A-*-closeWindow window=<id> caller=<class>.<method>.
        StackTraceElement ste = Tools.getCaller(2);
        if (Logger.infoEnabled) {
            StringBuilder sb = new StringBuilder("A-*-closeWindow");
            sb.append(" window=").append(getID());
            sb.append(" caller=").append(ste.getClassName()).append(".").append(ste.getMethodName());
            Logger.logI(sb.toString());
        }
    }
    
    /**
     * Looks up the ID last passed to setCurrentReportAs.
     */
    public Report getReport() {
        return getReport(currentReportId);
    }

    public Report getReport(ID id) {
        return (Report) getObject(id);
    }

    public void setCurrentReportAs(ID id) {
        currentReportId = id;
    }

    public void updateHeartbeat() {
    	lastHeartbeat = System.currentTimeMillis();
    }
    
    // active until three heartbeat periods pass without a heartbeat
    public boolean isActiveWindow() {
    	// Example: with a 10000 ms period, a window whose last heartbeat was 30000 ms ago is still
    	// active, and at 30001 ms it is not.
    	return (System.currentTimeMillis() - lastHeartbeat) <= (3L * WRPTClientContext.getHeartbeatPeriod());
    }
    
    /**
     * Holds the object store's lock for the whole pass; the first report whose refresh is not OK
     * is closed and removed and the loop stops, so reports after it are not refreshed in this
     * call.
     */
    public void refresh() {
    	WebReportService ws = WRPTClientContext.getWebReportService();
        synchronized (objects) {
            Iterator iterator = objects.iteratorOfManageables();
            if (iterator != null) {
                while (iterator.hasNext()) {
                    ObjectWrapper w = (ObjectWrapper) iterator.next();
                    Object object = w.getObject();
                    if (object instanceof Report) {
                        ID reportId = ((Report) object).getID();
                        ActionResult r = ws.refresh(this.windowId, reportId);
                        if (!r.isOK()) {
                        	((Report)object).close();
                        	iterator.remove();
                        	break;
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Releases only the binary data map when one is set; stored objects and the temporary folder
     * are handled by close.
     */
    public void destroy() {
        if (dataMap != null) {
        	dataMap.destroy();
        }
    }

    /**
     * When the expiring session differs from the bound one, the window unregisters from it here,
     * because close only unregisters from the bound session. Under the window manager's lock the
     * window is then closed there and a session-expired error result is stored under its ID.
     */
    public void expire(UserSession userSession) {
        if (!userSession.equals(this.userSession)) {
            userSession.removeExpiryListener(this);	
        }
        close(true);
        WindowManager wm = WRPTClientContext.getWindowManager();
        synchronized (wm) {
            wm.closeWindow(this.windowId);
            wm.putExpiredWindow(windowId, new ResultImpl(new WRException(ErrorCodes.DHTM_SESSION_EXPIRED)));
        }
    }
    
    /**
     * Returns null after logging when the current report throws WRException.
     */
    public LinkPathDef getLinkPathDef() {
    	LinkPathDef lpd = null;
		try {
			lpd = getReport().getLinkPathDef();
		}
		catch (WRException ignore) {
			Logger.logE(ignore);
		}
    	return lpd;
    }
    
    public String toString() {
    	try {
    		return toJSONObject().toString();
    	}
    	catch (JSONException ex) {
    		ex.printStackTrace();
    		return super.toString();
    	}
    }

    /**
     * terminal holds the window ID, channel the current report ID, user and status nested objects,
     * and the link paths array is added only when a LinkPathDef is available.
     */
    public JSONObject toJSONObject() throws JSONException {
    	JSONObject json = new JSONObject();
    	json.put("terminal", windowId.toString());
    	json.put("channel", currentReportId.toString());
    	json.put("user", userInfo.toJSONObject());
    	json.put("status", windowStatus.toJSONObject());
    	LinkPathDef lpd = getLinkPathDef();
    	if (lpd != null) {
    		json.put(LinkPathDef.LINKPATH, JSONArray.listToJSONArray(lpd.getLinkPaths()));
    	}
    	return json;
    }

	public KVMapDef getWindowStatus() {
		return windowStatus;
	}

	/**
	 * Merges ext into the stored status through putAll; a null ext leaves it unchanged, and the
	 * stored map itself is returned.
	 */
	public KVMapDef setWindowStatus(KVMapDef ext) throws WRException {
		if (ext != null) {
			windowStatus.putAll(ext);
		}
		return windowStatus;
	}
    public String getObjectClass() {
        return this.getClass().getName();
    }
 
    /**
     * Set from outside through setBinaryDataMap and released by destroy.
     */
    protected BinaryDataMap dataMap;

    public final void setBinaryDataMap(BinaryDataMap value) {
		dataMap = value;
    }

	public final BinaryDataMap getBinaryDataMap() {
    	return dataMap;
    }
}
