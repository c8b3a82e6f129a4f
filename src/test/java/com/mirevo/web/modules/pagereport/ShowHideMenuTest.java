/*
 * Writes one page and a messages file into a temporary report home, asks DHTMLService for
 * "pagereport-menu" on named objects and parses the JSON reply. The page holds a label, a table
 * with a visible header row and an invisible detail row, and a crosstab with Suppressed=true, so
 * both checked states appear in the menus. A reply holds a count and a menu whose items carry ids,
 * texts, checked flags and script actions; item walks one level of items at a time. The assertions
 * expect the texts "Show" and "Hide" from the two entries written to
 * pagereport/messages.properties. The last test calls TemplateHidden.Is directly on a
 * JetRptObject.
 */
package com.mirevo.web.modules.pagereport;

import static org.junit.Assert.*;

import com.mirevo.web.modules.pagereport.service.profile.configuration.report.sheet.template.properties.InvisibleSuppressed.TemplateHidden;
import com.mirevo.web.modules.pagereport.service.profile.configuration.report.sheet.template.properties.exceptions.PropertyControlByOther;
import com.mirevo.web.util.json.JSON;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import jet.report.JetRptObject;
import jet.web.dhtml.DHTMLService;

import org.junit.BeforeClass;
import org.junit.Test;

/** The profile configuration's show/hide context menus, as the page report service asks for them. */
public class ShowHideMenuTest {

	static Path home;

	@BeforeClass
	public static void write() throws Exception {
		home = Files.createTempDirectory("reporthome");
		Files.write(home.resolve("p.page"), String.join("\n",
				"session s1 rptset rs1",
				"page Page1 x=0 y=0 w=9600 h=12000",
				"  body Body1 x=0 y=0 w=9600 h=11000",
				"    label Title x=0 y=0 w=100 h=100 text=T",
				"    table Orders x=0 y=0 w=4800 h=480 columns=Product,Amount",
				"      row Header x=0 y=0 w=4800 h=240",
				"        cell HeadProduct grid=0,0 x=0 y=0 w=2400 h=240",
				"          label ProductLabel x=0 y=0 w=2400 h=240 text=Product",
				"      row Detail detail=true Invisible=true x=0 y=240 w=4800 h=240",
				"    crosstab Sums x=0 y=0 w=10 h=10 Suppressed=true").getBytes(StandardCharsets.UTF_8));
		// The messages file must sit in the home's pagereport folder for the menu texts to
		// resolve.
		Files.createDirectories(home.resolve("pagereport"));
		Files.write(home.resolve("pagereport/messages.properties"), "31012693=Show\n31012694=Hide\n".getBytes(StandardCharsets.UTF_8));
	}

	static JSONObject menu(String object) throws Exception {
		// The parsed reply is cast to JSONObject, so a reply that is not a JSON object throws
		// ClassCastException.
		return (JSONObject) JSON.parse(DHTMLService.getInstance().request(home.toString(), Arrays.asList("pagereport-menu", "p.page", object)));
	}

	static JSONObject item(JSONObject menu, String id) {
		// Scans only the direct items of the given menu and returns the first one with the id, or
		// null when there is no items array or no match; nested entries need a further call on the
		// returned item.
		JSONArray items = menu.optJSONArray("items");
		for (int i = 0; items != null && i < items.size(); i++)
			if (id.equals(((JSONObject) items.get(i)).optString("id")))
				return (JSONObject) items.get(i);
		return null;
	}

	@Test
	public void tableMenuShowsRowsAndColumnsAndHidesTheTable() throws Exception {
		JSONObject m = menu("Orders");
		// The table's root menu has three entries, looked up below by the ids show, showColumn and
		// hide.
		assertEquals(3, m.optInt("count"));
		JSONObject root = m.optJSONObject("menu");
		JSONObject show = item(root, "show");
		assertEquals("Show", show.optString("text"));
		assertEquals("true", item(show, "Header").optString("checked"));
		JSONObject detail = item(show, "Detail");
		assertEquals("a hidden row is offered unchecked, to show it", "false", detail.optString("checked"));
		// The action passes the session, the row's current state and the row name.
		assertEquals("ShowHideComponent(\"s1\", \"false\", \"Detail\");", detail.optString("action"));
		JSONObject columns = item(root, "showColumn");
		// Two column entries come from columns=Product,Amount, although the header row has only
		// one cell.
		assertEquals(2, columns.optJSONArray("items").size());
		// Amount is column index 1 of Orders.
		assertEquals("hidenTableColumn(\"Orders\",\"report\",\"false\",1, 1);", item(columns, "Amount").optString("action"));
		assertEquals("Hide", item(root, "hide").optString("text"));
	}

	@Test
	public void childrenAndColumnHeaders() throws Exception {
		// Body1's show submenu lists the objects that hold others; Sums is unchecked because of
		// its Suppressed=true.
		JSONObject show = item(menu("Body1").optJSONObject("menu"), "show");
		assertNotNull("the body lists its containers", item(show, "Orders"));
		assertNull("but not its fields", item(show, "Title"));
		assertEquals("false", item(show, "Sums").optString("checked"));

		JSONObject header = menu("ProductLabel").optJSONObject("menu");
		// A label inside a header cell gets a "hide column" entry for column 0 of its table; this
		// action carries the session id where the table menu's column actions carry "report".
		assertEquals("hidenTableColumn(\"Orders\",\"s1\",\"false\",0,1);", item(header, "hide column").optString("action"));
		// Title sits directly in the body, so its reply counts no entries.
		assertEquals("a field of the body has no menu", 0, menu("Title").optInt("count"));
	}

	@Test
	public void templateHiddenReadsInvisibleAndSuppressed() throws Exception {
		// The new object has neither Invisible nor Suppressed set.
		JetRptObject t = new JetRptObject("T", 256);
		try {
			// With both properties unset, Is throws PropertyControlByOther instead of returning a
			// value.
			TemplateHidden.Is(t);
			fail("without both properties another control decides");
		} catch (PropertyControlByOther e) {
			// expected
		}
		t.setProperty("Invisible", Boolean.FALSE);
		t.setProperty("Suppressed", Boolean.FALSE);
		// Both false: not hidden.
		assertFalse(TemplateHidden.Is(t));
		t.setProperty("Suppressed", Boolean.TRUE);
		// Suppressed alone set to true is enough to count as hidden.
		assertTrue(TemplateHidden.Is(t));
		t.setProperty("Suppressed", "yes");
		assertTrue("a value that is no boolean counts as hidden", TemplateHidden.Is(t));
	}
}
