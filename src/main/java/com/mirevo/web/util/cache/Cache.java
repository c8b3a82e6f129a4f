package com.mirevo.web.util.cache;

import com.mirevo.web.util.Discardable;

/**
 * A keyed cache with a size limit and hit and miss counters. The unit of getCurrentSize and
 * getMaxSize is left to the implementation. MemoryCache counts one per entry, or serialized bytes
 * when measuring is on, and calls destroy on Cachable values it drops.
 */
public interface Cache extends Discardable {
    /**
     * Put the object into cache.
     *
     * @param key   that identifcates the object.
     * @param value object that waiting for add into the cache.
     */
    void put(Object key, Object value);

    /**
     * Get the cached object by the key.
     *
     * @param key the key to identify the object.
     * @return object that pull from cached.
     */
    Object get(Object key);

    /**
     * Remove the cached object by the object key.
     *
     * @param key the key to identify the object.
     */
    void remove(Object key);

    /**
     * Whether the cache has the object which is identified by the key.<br>
     *
     * @param key used for identify the object in the cache.
     * @return a boolean indicate whether the cache has the object
     *         which is identified by the key.
     */
    boolean containsKey(Object key);


    /**
     * Gets current total size of cache object
     */

    long getCurrentSize();

    /**
     * Sets maximum size of cache
     */

    void setMaxSize(long size);

    /**
     * Gets maximum size of cache
     */

    long getMaxSize();

    /**
     * Gets the number of cached objects in this cache.
     *
     * @return the number of cached objects in this cache
     */
    int getCachedCount();

    /**
     * Gets total number of cache hits to the current time
     */

    int getHitCount();

    /**
     * Gets total number of cache misses to the current time
     */

    int getMissCount();

    /**
     * clear all objects in the cache.
     */
    void clear();

    //// Nested Class ///////////////////////////////

    /**
     * Cachable interface indicates this object can be cached.
     */
    public interface Cachable {

        /**
         * Sets the object into this cachable object.
         *
         * @param object to be cached
         */

        void setObject(Object object);

        /**
         * Gets the object that cached.
         */

        Object getObject();

        /**
         * destroy method.
         */
        void destroy();

    }

}
