/*
 * Checks MemoryCache with small limits: eviction of the least recently used entry when full, a
 * limit of 0, replacement of a key's value, hit and miss counts, and destroy calls on Cachable
 * entries when they are evicted or removed.
 */
package com.mirevo.web.util.cache;

import static org.junit.Assert.*;

import org.junit.Test;

/** The memory cache's rules: a size limit that drops the least recently used, hits and misses counted. */
public class MemoryCacheTest {

	/**
	 * A Cachable that only records whether the cache called destroy on it.
	 */
	static class Entry implements Cache.Cachable {
		Object object;
		boolean destroyed;

		public void setObject(Object object) {
			this.object = object;
		}

		public Object getObject() {
			return object;
		}

		public void destroy() {
			destroyed = true;
		}
	}

	@Test
	public void fullCacheDropsTheLeastRecentlyUsedAndDestroysIt() {
		MemoryCache cache = new MemoryCache(2);
		Entry a = new Entry(), b = new Entry(), c = new Entry();
		cache.put("a", a);
		cache.put("b", b);
		assertSame(a, cache.get("a")); // "a" is now the most recently used
		// With room for two, this put must evict "b", the only entry not touched since it was put.
		cache.put("c", c);

		assertFalse(cache.containsKey("b"));
		assertTrue(b.destroyed);
		assertTrue(cache.containsKey("a") && cache.containsKey("c"));
		assertEquals(2, cache.getCachedCount());
		assertEquals(2, cache.getCurrentSize());
	}

	@Test
	public void aCacheOfSizeNoughtTakesPuts() {
		MemoryCache cache = new MemoryCache(0);
		// Puts into a cache of size 0 must not throw, and they keep nothing.
		cache.put("a", "1");
		cache.put("b", "2");
		assertFalse(cache.containsKey("a"));
	}

	@Test
	public void countsHitsAndMissesAndTakesTheLastValueOfAKey() {
		MemoryCache cache = new MemoryCache(10);
		cache.put("k", "first");
		cache.put("k", "second");
		assertEquals("second", cache.get("k"));
		assertNull(cache.get("none"));
		// One hit comes from get("k") and one miss from get("none"); the two puts count as
		// neither.
		assertEquals(1, cache.getHitCount());
		assertEquals(1, cache.getMissCount());

		Entry e = new Entry();
		cache.put("e", e);
		cache.remove("e");
		assertTrue(e.destroyed);
		cache.clear();
		assertEquals(0, cache.getCachedCount());
		assertEquals(0, cache.getHitCount());
	}
}
