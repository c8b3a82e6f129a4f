/*
 * Checks DataKit's conversion of engine values into web values. Each engine type must read back
 * through the getter for its type, and null or empty values must become NULL values. Arrays must
 * become text, and int group paths must be written as text.
 */
package jet.dataservice.impl.adapter;

import static org.junit.Assert.*;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

import org.junit.Test;

import jet.connect.*;
import jet.dataservice.api.adapter.WDbValue;

public class DataKitTest {
	@Test
	public void engineValuesBecomeWebValuesInTheGetterOfTheirType() {
		assertEquals(7, DataKit.createWDbValue(new DbTinyInt(7)).getInt());
		assertEquals(-3, DataKit.createWDbValue(new DbInteger(-3)).getInt());
		assertEquals(1L << 40, DataKit.createWDbValue(new DbBigInt(1L << 40)).getLong());
		assertEquals(1.5f, DataKit.createWDbValue(new DbReal(1.5f)).getFloat(), 0);
		assertEquals(2.25, DataKit.createWDbValue(new DbDouble(2.25)).getDouble(), 0);
		// The scale of 12.30 must survive, since BigDecimal equals compares scale too.
		assertEquals(new BigDecimal("12.30"), DataKit.createWDbValue(new DbDecimal(new BigDecimal("12.30"))).getBigDecimal());
		assertEquals("true", DataKit.createWDbValue(new DbBit(true)).getString());
		assertEquals("Pen", DataKit.createWDbValue(new DbChar("Pen")).getString());
		assertEquals(Date.valueOf("2024-02-29"), DataKit.createWDbValue(new DbDate(Date.valueOf("2024-02-29"))).getDate());
		assertEquals(Time.valueOf("10:30:00"), DataKit.createWDbValue(new DbTime(Time.valueOf("10:30:00"))).getTime());
		Timestamp ts = Timestamp.valueOf("2024-02-29 10:30:00");
		assertEquals(ts, DataKit.createWDbValue(new DbTimestamp(ts)).getTimestamp());
		assertArrayEquals(new byte[] { 1, 2 }, DataKit.createWDbValue(new DbBinary(new byte[] { 1, 2 })).getBytes());
		// a value holds only its own type's getter
		assertNull(DataKit.createWDbValue(new DbInteger(5)).getString());
	}

	@Test
	public void missingAndNullValuesAreNullAndArraysAreText() {
		assertTrue(DataKit.createWDbValue(null).isNull());
		// A DbInteger made without a value gives a NULL web value, not zero.
		assertTrue(DataKit.createWDbValue(new DbInteger()).isNull());
		WDbValue array = DataKit.createWDbValue(new DbArray(new Object[] { "a", "b" }));
		assertTrue(array.isArray());
		// Array values are flagged and also written as text in list form, "[a, b]".
		assertEquals("[a, b]", array.getString());
	}

	@Test
	public void groupPathsAreWrittenRowByRow() {
		// Entries are joined by "," and rows by ";"; a single empty row gives the empty string.
		assertEquals("0,1;2,3", DataKit.intArrayToString(new int[][] { { 0, 1 }, { 2, 3 } }));
		assertEquals("", DataKit.intArrayToString(new int[1][0]));
	}
}
