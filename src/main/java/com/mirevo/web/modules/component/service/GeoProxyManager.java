/*
 * Caches one GeoProxy per geospatial file path and hands out the cached proxy on later requests.
 * The static INSTANCE is shared, but the constructor is public, and LCSetEngineImpl builds its own
 * instance, so the two caches are separate. destroy() shuts down every cached proxy and nulls the
 * map, so get and put must not be called afterwards.
 */
package com.mirevo.web.modules.component.service;

import com.mirevo.util.gmap.api.GeoProxy;
import com.mirevo.util.gmap.impl.GeoProxyImpl;
import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.util.Discardable;

import java.io.File;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Creates and caches GeoProxy instances.
 * You can get proxy according to proxy data filePath String
 */
public class GeoProxyManager implements Discardable {
    private Map proxies = null;

    private static GeoProxyManager INSTANCE = new GeoProxyManager();

    public GeoProxyManager() {
        proxies = new HashMap();
    }

    public static GeoProxyManager getInstance() {
        return INSTANCE;
    }

    /**
     * Get GeoProxy through geospatial location file
     * @param filePath geospatial location file full path
     * @return com.mirevo.util.gmap.api.GeoProxy
     */
    public synchronized GeoProxy get(String filePath) {
        GeoProxy proxy = (GeoProxy) proxies.get(filePath);
        // The File is built on every call, but it is only used when the path is not yet cached.
        File f = new File(filePath);
        // On a miss, the proxy is created and stored under the same path. Later calls with that
        // exact string return the same object.
        if (proxy == null) {
            try {
                proxy = new GeoProxyImpl(f, null);
            } catch (UnknownHostException e) {
                // Both failures map to the same error code. Because nothing is stored on failure,
                // the next call for that path tries again.
                throw new WRException(ErrorCodes.SERV_UNKNOWN_RESOURCE, e);

            } catch (URISyntaxException e) {
                throw new WRException(ErrorCodes.SERV_UNKNOWN_RESOURCE, e);

            }
            proxies.put(filePath, proxy);
        }

        return proxy;
    }

    /**
     * Overwrites any proxy already cached for the path without destroying it.
     */
    public void put(String filePath, GeoProxy proxy) {
        proxies.put(filePath, proxy);
    }

    @Override
    public void destroy() {
        Iterator itr = proxies.keySet().iterator();
        while (itr.hasNext()) {
            String filePath = (String) itr.next();
            GeoProxy proxy = (GeoProxy) proxies.get(filePath);
            proxy.destroy();
        }
        proxies.clear();
        proxies = null;
    }
}
