/*
 * Tests the values adapter, which lists the values of one column taken from a group tree or from
 * record buffers. It can page them with the "index" and "num" properties or rank them with top or
 * bottom N. For buffers, it also splits them by the availability flag in the last column.
 */
package jet.dataservice.impl.adapter;

import static jet.dataservice.impl.adapter.AdapterKit.*;
import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbValue;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataservice.api.adapter.AdapterInfo;
import jet.dataservice.api.adapter.AdapterTypes;
import jet.dataservice.api.adapter.ValuesDataModel;

public class ValuesAdapterTest {
	/**
	 * Passes the property name/value pairs into the adapter info and gives no container info.
	 */
	private static ValuesDataModel extract(Object data, String... properties) throws Exception {
		AdapterInfo info = info(AdapterTypes.ADAPTER_VALUES, null, properties);
		return (ValuesDataModel) AdapterFactory.createAdapter(info).extract(data, info);
	}

	/** Products with an availability flag in the last column. */
	private static JDbBufferData products(String... namesAndFlags) {
		List<DbValue[]> rows = new ArrayList<>();
		// Steps through the arguments two at a time: each name is followed by its flag, and "y"
		// marks the product as available.
		for (int i = 0; i < namesAndFlags.length; i += 2)
			rows.add(new DbValue[] { new DbChar(namesAndFlags[i]), new DbBit(namesAndFlags[i + 1].equals("y")) });
		return new JDbBufferData(new String[] { "PRODUCT", "AVAILABLE" }, rows);
	}

	@Test
	public void listsAColumnsDistinctValuesOfAGroupPageByPage() throws Exception {
		// The distinct products across both regions come out sorted: Cup, Ink, Pen. With index 2
		// and num 1, the page holds only the second value, Ink, so index counts from one.
		assertEquals("Cup,Ink,Pen", texts(extract(sales("REGION"), ValuesAdapter.COLUMN, "PRODUCT").getValues()));
		assertEquals("Ink", texts(extract(sales("REGION"), ValuesAdapter.COLUMN, "PRODUCT", "index", "2", "num", "1")
				.getValues()));
	}

	@Test
	public void ranksTheTopOrBottomValues() throws Exception {
		// TOPN takes the two largest amounts, largest first, and BOTTOMN takes the two smallest,
		// smallest first.
		assertEquals("50,40", texts(extract(sales(), ValuesAdapter.COLUMN, "AMOUNT", ValuesAdapter.TOPN, "2").getValues()));
		assertEquals("10,20", texts(extract(sales(), ValuesAdapter.COLUMN, "AMOUNT", ValuesAdapter.BOTTOMN, "2").getValues()));
	}

	@Test
	public void bufferValuesTellWhichAreAvailable() throws Exception {
		ValuesDataModel model = extract(products("Pen", "y", "Ink", "n", "Cup", "y"), ValuesAdapter.COLUMN, "PRODUCT",
				"index", "2", "num", "5");
		// The page starts at the second row and gives Ink and Cup in buffer order, not sorted.
		// Only Cup is flagged available, at position 1 of the page.
		assertEquals("Ink,Cup", texts(model.getValues()));
		assertEquals(Arrays.asList(1), model.getAvailableIndexs());

		// With an array of buffers, available values go to getValues and unavailable ones to
		// getUnAvailableValues.
		model = extract(new JDbBufferData[] { products("Pen", "y"), products("Ink", "n", "Cup", "n") },
				ValuesAdapter.COLUMN, "PRODUCT");
		assertEquals("Pen", texts(model.getValues()));
		assertEquals("Ink,Cup", texts(model.getUnAvailableValues()));
	}

	@Test
	public void anEmptyBufferGivesNoValuesAndUnknownDataIsRefused() throws Exception {
		// Two empty buffers give an empty list, not null.
		assertEquals(0, extract(new JDbBufferData[] { products(), products() }, ValuesAdapter.COLUMN, "PRODUCT")
				.getValues().size());
		try {
			// A plain string is neither a group nor a buffer, so the adapter throws a runtime
			// exception that names its class.
			extract("text", ValuesAdapter.COLUMN, "PRODUCT");
			fail();
		} catch (RuntimeException e) {
			assertEquals("Unknown value object [class java.lang.String].", e.getMessage());
		}
	}
}
