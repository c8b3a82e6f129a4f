/*
 * Checks the JSON classes in four ways. Parsing and writing must round-trip exactly, and typed and
 * opt getters must read the parsed values. Lists, int arrays and a KVMapDef must be written as
 * JSON. Malformed text must throw JSONException.
 */
package com.mirevo.web.util.json;

import static org.junit.Assert.*;

import com.mirevo.web.beans.KVMapDef;

import java.util.Arrays;

import org.junit.Test;

public class JSONTest {

	@Test
	public void parseAndWriteRoundTrip() {
		String text = "{\"s\":\"a\\\"b\\n\",\"i\":3,\"d\":1.5,\"b\":true,\"n\":null,\"a\":[1,\"x\",{\"k\":[]}],\"o\":{}}";
		JSONObject o = new JSONObject(text);
		// Writing gives back the input character for character, so key order is kept and the quote
		// and newline escapes are restored.
		assertEquals(text, o.toString());
		assertEquals("a\"b\n", o.getString("s"));
		assertEquals(3, o.getInt("i"));
		assertEquals(1.5, o.getDouble("d"), 0);
		assertTrue(o.isNull("n"));
		assertEquals("x", o.getJSONArray("a").getString(1));
		assertEquals(7, o.optInt("missing", 7));
		// An opt getter gives null for a key whose value has another type; here "a" holds an
		// array.
		assertNull(o.optJSONObject("a"));
		assertEquals(new JSONObject(o.toString(2)), o);
	}

	@Test
	public void beansAndCollectionsAreWrittenAsJSON() {
		KVMapDef kv = new KVMapDef();
		kv.put("list", Arrays.asList(1, "two"));
		kv.put("ints", new int[] {1, 2});
		JSONObject o = new JSONObject();
		o.put("bean", kv);
		// A null value leaves its key out of the written object.
		o.put("gone", (Object) null);
		assertEquals("{\"bean\":{\"list\":[1,\"two\"],\"ints\":[1,2]}}", o.toString());
	}

	@Test
	public void malformedTextThrows() {
		// Each text must throw except "[1] ", where trailing whitespace is accepted; the catch
		// fails if "[1] " is the one that threw.
		for (String bad : new String[] {"{\"a\":}", "{\"a\" 1}", "[1,2", "{\"a\":\"x}", "{} x", "[1] ", "hello"}) {
			try {
				Object o = JSON.parse(bad);
				if (!bad.equals("[1] "))
					fail("parsed " + bad + " as " + o);
			} catch (JSONException expected) {
				assertNotEquals("[1] ", bad);
			}
		}
		try {
			new JSONObject("[1]");
			fail("an array is not an object");
		} catch (JSONException expected) {
		}
		try {
			new JSONObject().getString("none");
			fail("missing key");
		} catch (JSONException expected) {
		}
	}
}
