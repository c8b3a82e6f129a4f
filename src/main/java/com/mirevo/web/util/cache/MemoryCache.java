package com.mirevo.web.util.cache;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * This class is used to cache the object in memory.
 * The caches objects are kept in memory,and they could be retrieved by
 * LRU algorithm(Least Recently Used).
 *
 * @see Cachable
 * @see Cache
 */
public final class MemoryCache implements Cache {

    /**
     * Contains the list of all cached entries .
     */
    private LinkedList entries;

    /**
     * Contains the map of all cached object.
     */

    private HashMap map;

    /**
     * max cache size
     */
    private long maxSize = 1024;

    /**
     * current cache size
     */
    private long currentSize = 0;

    /**
     * number of cache hits
     */
    private int hitCount = 0;

    /**
     * number of cache misses
     */
    private int missCount = 0;

    /**
     * measure cached object size
     */
    private boolean measureSize = false;

    /**
     * Creates a new instance of MemoryCache
     */
    public MemoryCache() {
        // entries holds CachedObject items in use order, oldest first, and map holds key to value.
        // Every change must update both together.
        entries = new LinkedList();
        map = new HashMap();
    }

    /**
     * Creates a new instance of memory based cached manager.
     *
     * @param maxSize The maxium cache size.
     */
    public MemoryCache(long maxSize) {
        this();
        // Without this call maxSize stays at 1024.
        setMaxSize(maxSize);
    }

    /**
     * Creates a new instance of memory based cached manager.
     *
     * @param maxSize      The maxium cache size.
     * @param measureSize count object size or not
     */
    public MemoryCache(long maxSize, boolean measureSize) {
        this(maxSize);
        this.measureSize = measureSize;
    }

    public void put(Object key, Object value) {
        put(new CachedObject(key, value));
    }

    public Object get(Object key) {
        Object obj = null;
        synchronized (this) {
            if (!map.containsKey(key)) {
                ++missCount;
            } else {
                ++hitCount;
                // A hit takes the entry out and puts it back at the tail, making it the most
                // recently used. Its time is reset and its size is counted again.
                CachedObject obj1 = extract(key);
                obj = obj1.value;
                put(obj1);
            }
        }
        return obj;
    }


    public void remove(Object key) {
        CachedObject cachedObject = extract(key);
        // The value is destroyed only when the key was present.
        if (cachedObject != null)
            destroyValue(cachedObject.value);
    }


    public boolean containsKey(Object key) {
        boolean flag = false;
        synchronized (this) {
            flag = map.containsKey(key);
        }
        return flag;
    }


    public int getCachedCount() {
        int count = 0;
        synchronized (this) {
            count = entries.size();
        }
        return count;
    }

    public int getHitCount() {

        return hitCount;
    }

    public int getMissCount() {
        return missCount;
    }

    public long getCurrentSize() {
        return currentSize;
    }


    public long getMaxSize() {
        return maxSize;
    }


    public void setMaxSize(long size) {

        synchronized (this) {
            maxSize = size;
        }
    }

    public void clear() {
        synchronized (this) {
            // Every Cachable value is destroyed, and the counters are reset along with the size.
            for (Iterator it = entries.iterator(); it.hasNext();) {
                CachedObject cObj = (CachedObject) it.next();

                destroyValue(cObj.value);
                it.remove();
            }
            map.clear();
            this.currentSize = 0L;
            this.hitCount = 0;
            this.missCount = 0;
        }
    }

    public void destroy() {
        clear();
        // After destroy both collections are null, so any further call on this cache throws
        // NullPointerException.
        entries = null;
        map = null;
    }

    public String toString() {
        StringBuilder s = new StringBuilder();
        s.append("{");
        synchronized (this) {
            s.append("maxSize:").append(maxSize).append(",");
            s.append("curSize:").append(currentSize).append(",");
            s.append("hit:").append(hitCount).append(",");
            s.append("miss:").append(missCount).append(",");
            s.append("count:").append(entries.size());
        }
        s.append("}");
        return s.toString();
    }

    /**
     * cache the objects which is going to be cached.
     *
     * @param cObj going to be cached.
     */
    private void put(CachedObject cObj) {
        synchronized (this) {
            // Replacing a key removes the old entry first so its size is subtracted. The old value
            // is not destroyed.
            if (map.containsKey(cObj.key))
                extract(cObj.key);

            // Eviction frees at least the new object's size, not just the shortfall. With max
            // 1024, current 1020 and size 10, ten unit-size entries go. An object larger than
            // maxSize empties the cache and is still stored.
            if (maxSize - currentSize < cObj.size)
                evict(cObj.size);

            cObj.time = System.currentTimeMillis();
            entries.addLast(cObj);
            map.put(cObj.key, cObj.value);
            currentSize += (long) cObj.size;
        }
    }

    private void destroyValue(Object value) {
        if (value instanceof Cachable)
            ((Cachable) value).destroy();
    }

    /**
     * remove the cached object by the specified key.
     *
     * @param key indicate the object to remove.
     */
    private CachedObject extract(Object key) {
        CachedObject cObj = null;
        synchronized (this) {
            // The lookup is a linear scan of entries comparing keys with equals. It returns null
            // when the key is absent.
            if (map.containsKey(key)) {
                int size = entries.size();
                CachedObject tObj = null;
                for (int i = 0; i < size; i++) {
                    tObj = (CachedObject) entries.get(i);
                    if (tObj.key.equals(key)) {
                        cObj = tObj;
                        break;
                    }
                }

                if (cObj != null) {
                    entries.remove(cObj);
                    map.remove(key);
                    currentSize -= (long) cObj.size;
                }
            }
        }

        return cObj;
    }


    /**
     * evict the objects from cache to cache a new object.
     *
     * @param size the size of the object caching.
     */
    private void evict(int size) {
        int evicted = 0;
        synchronized (this) {
            // Entries leave from the head, oldest first, and their values are destroyed until the
            // freed units reach size or the list is empty.
            while (evicted < size && !entries.isEmpty()) {
                CachedObject cObj = (CachedObject) entries.remove(0);
                destroyValue(cObj.value);
                evicted += cObj.size;
                map.remove(cObj.key);
            }

            currentSize -= evicted;
        }
    }

    /**
     * A nested class to wrap all cached object.
     */
    private class CachedObject {
        /**
         * key name of the cached object
         */
        Object key;

        /**
         * cached object
         */
        Object value;

        /**
         * The cached object's number of bytes.
         */
        int size;

        /**
         * The time that this object cached
         */

        long time;

        /**
         * total number of hits of this object
         */
        int count;

        /**
         * Creates a new instance of CachedObject.
         */
        public CachedObject(Object key, Object value) {
            this.key = key;
            this.value = value;

            // One non-Serializable value turns measuring off for the whole cache. Later entries
            // then count 1 each, while earlier entries keep their measured sizes.
            if (measureSize && !(value instanceof Serializable))
                measureSize = false;

            // Without measuring every entry counts 1, so maxSize acts as an entry count.
            size = (measureSize) ? SizeCalculator.calcObjectSize((Serializable) value) : 1;
        }

        public String toString() {
            StringBuilder s = new StringBuilder();
            s.append("{");
            s.append("key:").append(key.toString()).append(",");
            s.append("obj:").append(value.toString()).append(",");
            s.append("size:").append(size).append(",");
            s.append("time:").append(time).append(",");
            s.append("count:").append(count);
            s.append("}");

            return s.toString();
        }
    }

    ////Nested Classes ///////////////////////////////////////////////////////////

    public static class SizeCalculator {

        /**
         * Counts the bytes Java serialization would write, stream header included, without keeping
         * them. Returns 1 if writing fails.
         */
        public static int calcObjectSize(Serializable ser) {
            DumbBytesOutputStream os = new DumbBytesOutputStream();

            ObjectOutputStream oos = null;
            try {
                oos = new ObjectOutputStream(os);
                oos.writeObject(ser);
            } catch (IOException e) {
                e.printStackTrace();
                return 1; // arbitrary value
            } finally {
                try {
                    oos.close();
                } catch (IOException ignored) {
                }

            }

            return os.size();
        }


        //===============================================================================
        // Nested Classes
        //===============================================================================

        public static class DumbBytesOutputStream extends OutputStream {

            private int count = 0;

            /**
             * Bytes are counted and discarded. OutputStream's array writes call this once per
             * byte, so every byte is counted.
             */
            public void write(int b) throws IOException {
                ++count;
            }

            public int size() {
                return count;
            }
        }
    }
}
