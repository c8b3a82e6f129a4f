/*
 * Holds the state of one set of LiveContent engines: a map from lcid to LCEngineImpl, a
 * FilterCtrlEngine, a GeoProxyManager, shared parameters and a list of components still waiting to
 * refresh. As the ExternalEnv, it answers slider lookups by wrapping the lcid and instance into a
 * ComponentKey and delegating to the FilterCtrlEngine. The FilterCtrlEngine calls back into
 * getLCEngine while refreshing data containers, so engines must be registered with putLCEngine
 * before filter values change.
 */
package com.mirevo.web.modules.component.service;

import com.mirevo.web.UserInfo;
import com.mirevo.web.service.Logger;
import com.mirevo.web.service.ServiceContext;
import com.mirevo.web.util.Discardable;
import com.mirevo.web.util.concurrent.Critical;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jet.dataengine.api.expression.IExpression;
import jet.rptservice.api.ExternalEnv;

/**
 * a set of context engine
 * main method include getFilterConrtol, sharedParameter, Wrpt,LCEngine.
 */
public class LCSetEngineImpl implements Discardable, ExternalEnv {
    private String sessionId = null;
    private String setId = null;
    private FilterCtrlEngine filterCtrlEngine = null;
    private UserInfo userInfo;
    /**
     * Looked up case-sensitively by getLCEngine, while removeLCEngine matches pending refresh keys
     * ignoring case.
     */
    private Map lcEngines = null; // key is the lcid and value is the LCEngineImpl.
    private GeoProxyManager geoProxyManager = null;
    private ServiceContext serviceContext = null;
    private List refreshComps = new ArrayList();
    private List sharedParameter = null;
    protected Critical critical;

    public LCSetEngineImpl(ServiceContext serviceContext) {
        this.serviceContext = serviceContext;
        lcEngines = new HashMap();

        // Passing this lets the filter engine resolve lcids to LCEngineImpl instances through
        // getLCEngine.
        filterCtrlEngine = new FilterCtrlEngine(this, serviceContext
                .getDataService());
        geoProxyManager = new GeoProxyManager();
        critical = new Critical();
    }

    @Override
    public void destroy() {
        // Filter state and geo proxies are released before the engine map is dropped. Once
        // lcEngines is null, getLCEngine and removeLCEngine would throw, while putLCEngine would
        // recreate the map.
        filterCtrlEngine.destroy();
        geoProxyManager.destroy();

        if (lcEngines != null) {
            lcEngines.clear();
        }
        lcEngines = null;
        refreshComps.clear();
        refreshComps = null;
        sharedParameter = null;
        Logger.logT("LCSetEngine " + setId + " is closed");
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSetId() {
        return setId;
    }

    public void setSetId(String setId) {
        this.setId = setId;

    }

    @Override
    public List getSliderBLQualifyNames(Object lcid, String inst) {

        // The lcid arrives as Object and is cast, so a non-String lcid fails here with a
        // ClassCastException.
        ComponentKey key = new ComponentKey((String) lcid, inst);
        List names = filterCtrlEngine.getFilterCtrlQualifiedNames(key);

        return names;
    }

    @Override
    public IExpression getSliderExpression(Object lcid, String inst) {

        ComponentKey key = new ComponentKey((String) lcid, inst);
        return filterCtrlEngine.getFilterCtrlExpression(key);
    }

    public FilterCtrlEngine getFilterCtrlEngine() {
        return filterCtrlEngine;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public Map getWrptMap() {
        // Builds a fresh snapshot from lcid to report on each call, unlike getLCEngineMap, which
        // returns the live map.
        Map wrptMap = new HashMap();
        if (lcEngines != null) {
            Iterator itr = lcEngines.keySet().iterator();
            while (itr.hasNext()) {
                String lcid = (String) itr.next();

                LCEngineImpl lcEngine = (LCEngineImpl) lcEngines.get(lcid);
                wrptMap.put(lcid, lcEngine.getWebReport());
            }
        }

        return wrptMap;
    }

    public Map getLCEngineMap() {
        return lcEngines;
    }

    /**
     * put the LiveContent engine under its key.
     *
     * @param docKey
     * @param engine
     */
    public void putLCEngine(String docKey, LCEngineImpl engine) {
        if (lcEngines == null) {
            lcEngines = new HashMap();
        }

        lcEngines.put(docKey, engine);
    }

    public void removeLCEngine(String lcid) {
        lcEngines.remove(lcid);
        // Iterating backward keeps the indexes not yet visited valid while matching keys are
        // removed.
        for (int i = refreshComps.size() - 1; i >= 0; i--) {
            ComponentKey compKey = (ComponentKey) refreshComps.get(i);
            if (compKey.getLcid().equalsIgnoreCase(lcid)) {
                refreshComps.remove(compKey);
            }
        }
    }

    public LCEngineImpl getLCEngine(String docKey) {
        return (LCEngineImpl) lcEngines.get(docKey);
    }

    public GeoProxyManager getGeoProxyManager() {
        return geoProxyManager;
    }

    public ServiceContext getServiceContext() {
        return serviceContext;
    }

    @Override
    public IExpression getLinkExpression(Object lcid, String inst) {
        // Link expressions are not supplied by this environment; callers always get null.
        return null;
    }

    /**
     * Duplicates are allowed. A key added twice needs two removeRefreshComp calls before
     * canRefresh returns true, because List.remove drops only one occurrence.
     */
    public void addRefreshComp(ComponentKey docKey) {
        refreshComps.add(docKey);
    }

    public boolean canRefresh() {
        return refreshComps.size() == 0;
    }

    public void removeRefreshComp(ComponentKey docKey) {
        refreshComps.remove(docKey);
    }

    public void setSharedParameter(List sharedParamers) {
        this.sharedParameter = sharedParamers;
    }

    public List getSharedParameter() {
        return sharedParameter;
    }

    public Critical getCritical() {
        return critical;
    }
}
