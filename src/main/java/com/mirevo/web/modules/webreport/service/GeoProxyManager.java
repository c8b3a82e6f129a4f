/*
 * Process-wide cache of GeoProxy objects keyed by a string that is used as a file path. get builds
 * a GeoProxyImpl from that file the first time a key is asked for and reuses it afterwards. put
 * stores a proxy supplied by the caller, and destroy destroys every cached proxy and drops the
 * map.
 */
package com.mirevo.web.modules.webreport.service;

import com.mirevo.util.gmap.api.GeoProxy;
import com.mirevo.util.gmap.impl.GeoProxyImpl;
import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;

import java.io.File;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class GeoProxyManager {

    private Map proxies = null;

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static GeoProxyManager instance = new GeoProxyManager();

    private GeoProxyManager () {
        proxies = new HashMap();

    }

    public static GeoProxyManager getInstance () {
        return GeoProxyManager.instance;
    }

    /**
     * Synchronized so two callers asking for the same new key do not both build a proxy.
     */
    public synchronized GeoProxy get (String key) {

        GeoProxy proxy = (GeoProxy) proxies.get(key);
        File file = new File(key);

        if (proxy == null) {

            try {
                proxy = new GeoProxyImpl(file, null);
            }
            catch (UnknownHostException uhe) {
                // Both construction failures are wrapped in a WRException with the same
                // unknown-resource code, and nothing is cached for the key.
                throw new WRException(ErrorCodes.SERV_UNKNOWN_RESOURCE, uhe);
            }
            catch (URISyntaxException use) {
                throw new WRException(ErrorCodes.SERV_UNKNOWN_RESOURCE, use);
            }

            proxies.put(key, proxy);
        }

        return proxy;

    }

    public void put (String key, GeoProxy proxy) {
        proxies.put(key, proxy);
    }

    public void destroy () {
        Iterator it = proxies.keySet().iterator();

        while (it.hasNext()) {
            String key = (String) it.next();
            GeoProxy proxy = (GeoProxy) proxies.get(key);
            // Every stored value is destroyed, including proxies added through put, before the map
            // is cleared and released.
            proxy.destroy();
        }

        proxies.clear();
        proxies = null;
    }
}
