/*
 * Each test writes a JSON bean, parses that text back and compares the two writes, then checks
 * chosen fields through getters or the written JSON. Every test builds its input from literal
 * strings, so the tests share no state and may run in any order. Besides round trips they check
 * the resource ID rule, keys marked null, colour text turned into ints, the slider type, report
 * info flags, default sizes, and that cut-off text throws JSONException.
 */
package com.mirevo.web.beans;

import static org.junit.Assert.*;

import com.mirevo.web.util.ID;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import org.junit.Test;

/** The JSON definitions the actions parse: written, parsed back, written the same; malformed text refused. */
public class BeansJSONTest {

	@Test
	public void resourceDefRoundTrip() throws Exception {
		// The input carries type, display name, permission and sheets as well, but only the path,
		// version and ID are checked one by one.
		ResourceDef rd = ResourceDef.parse("{\"name\":\"/SampleReports/sales.cls\",\"ver\":3,\"last\":1700000000000,"
				+ "\"type\":20,\"dname\":\"Sales\",\"permission\":7,\"sheets\":[\"Sheet1\",\"Sheet2\"]}");
		String json = rd.toJSONObject().toString();
		// JSON key order is not fixed, so the test compares two writes with each other instead of
		// comparing against the input text.
		assertEquals(json, ResourceDef.parse(json).toJSONObject().toString());
		assertEquals("/SampleReports/sales.cls", rd.getPath());
		assertEquals(3, rd.getVersion());
		// the ID is made from name, version and time: the same resource, the same ID
		assertEquals(ResourceDef.makeID("/SampleReports/sales.cls", 3, 1700000000000L), rd.getResourceID());
		// Changing only the version, from 3 to 4, must change the ID.
		assertNotEquals(ResourceDef.makeID("/SampleReports/sales.cls", 4, 1700000000000L), rd.getResourceID());
	}

	@Test
	public void linkDefRoundTripWithItsTarget() throws Exception {
		// params is a nested object whose values stay text, so "7" is read back as a string.
		LinkDef ld = LinkDef.parse("{\"field\":\"Customer\",\"type\":1,\"srcComp\":\"Table1\",\"desRptset\":\"/a/b.cls\","
				+ "\"desRptsheet\":\"Detail\",\"window_id\":\"w1\",\"params\":{\"p_id\":\"7\"},\"axis\":1}");
		String json = ld.toJSONObject().toString();
		assertEquals(json, LinkDef.parse(json).toJSONObject().toString());
		// These fields are checked on the written JSON rather than through getters.
		JSONObject jo = new JSONObject(json);
		assertEquals("Customer", jo.getString("field"));
		assertEquals("w1", jo.getString("window_id"));
		assertEquals("7", jo.getJSONObject("params").getString("p_id"));
	}

	@Test
	public void kvMapDefDropsNullMarkedKeys() throws Exception {
		// The value "__NULL__" marks a key as absent: of a, b and c only a and b remain, so the
		// size is 2.
		KVMapDef kv = KVMapDef.parse("{\"a\":1,\"b\":\"x\",\"c\":\"__NULL__\"}");
		assertEquals(2, kv.size());
		assertFalse(kv.containsKey("c"));
		assertEquals(kv.toJSONObject().toString(), KVMapDef.parse(kv.toJSONObject().toString()).toJSONObject().toString());
	}

	@Test
	public void chartDefRoundTripWithTitleFontAndFields() throws Exception {
		// Colours come as "#rrggbb" text, and the ints expected below carry a full alpha byte in
		// front. For example, "#0000ff" becomes 0xFF0000FF and "#ff0000" becomes 0xFFFF0000.
		String in = "{\"iname\":\"Chart1\",\"dname\":\"Sales chart\","
				+ "\"title\":{\"halign\":1,\"bgcolor\":\"#ff0000\","
				+ "\"font\":{\"name\":\"Arial\",\"size\":12,\"bold\":true,\"color\":\"#0000ff\"}},"
				+ "\"category\":{\"field\":{\"iname\":\"Region\",\"dname\":\"Region\"},\"sort\":1,\"label\":\"By region\","
				+ "\"attrs\":{\"catName\":\"/a.cat\"}},"
				+ "\"primary\":[{\"values\":[{\"field\":{\"iname\":\"Amount\"},\"func\":\"Sum\"}]}],\"realtime\":true}";
		ChartDef cd = ChartDef.parse(in);
		String json = cd.toJSONObject().toString();
		assertEquals(json, ChartDef.parse(json).toJSONObject().toString());

		FontDef font = cd.getTitle().getFontDef();
		assertEquals("Arial", font.getFontName());
		assertTrue(font.isFontBold());
		assertEquals(0xFF0000FF, font.getFontColor());
		assertEquals(0xFFFF0000, cd.getTitle().getBackColor());
		FieldDef cat = cd.getCategory();
		assertEquals("Region", cat.getField().getInstName());
		assertEquals(1, cat.getSort());
		assertEquals("By region", cat.getLabel());
		// The category's attrs object comes back as Properties, read with getProperty.
		assertEquals("/a.cat", cat.getAttributes().getProperty("catName"));
	}

	@Test
	public void sliderDefKeepsTheFilterControlAndItsOwnType() throws Exception {
		// Here "type" is the slider's own type, 1. The class name goes under a separate objType
		// key when the bean is written.
		String in = "{\"fields\":[{\"field\":{\"iname\":\"Year\"}}],\"applyAll\":false,"
				+ "\"applyInsts\":[{\"iname\":\"Table1\",\"lcid\":\"lc1\"}],\"paramType\":\"Integer\",\"allValue\":true,"
				+ "\"currentVal\":{\"real\":[\"2020\"]},\"func\":3,\"title\":\"Years\",\"type\":1,"
				+ "\"customizeValue\":{\"from\":\"2000\",\"to\":\"2020\"}}";
		SliderDef sd = SliderDef.parse(in);
		String json = sd.toJSONObject().toString();
		assertEquals(json, SliderDef.parse(json).toJSONObject().toString());
		// The input's type 1 must read back as TYPE_RANGE_VALUE.
		assertEquals(SliderDef.TYPE_RANGE_VALUE, sd.getSliderType());
		assertEquals("Year", ((FieldDef) sd.getFieldList().get(0)).getField().getInstName());
		// Each applyInsts entry comes back as a KVMapDef map, read by key.
		assertEquals("lc1", ((KVMapDef) sd.getApplyInsts().get(0)).get("lcid"));
		assertEquals("2020", sd.getCurrentVal().getRealValue()[0]);
		assertEquals(3, sd.getSpecialFunc());
		assertEquals("2000", sd.getCustomizeValue().getValueFrom());
		// The written JSON adds objType with the full class name, a key the input did not have.
		assertEquals(SliderDef.class.getName(), new JSONObject(json).getString("objType"));
	}

	@Test
	public void reportInfoNamesItsReportByTheResourceID() throws Exception {
		ReportInfoImpl info = new ReportInfoImpl();
		// Path, version 2 and time 5 of the reports resource produce the id checked below.
		info.setReportsResourceDef("/SampleReports/sales.cls", 2, false, 5L);
		info.setCatalogResourceDef("/SampleReports/sales.cat", 1, false, 0L);
		info.addSheetInfo(new SheetInfoImpl("Sheet1"));
		info.setCurrentSheetName("Sheet1");
		info.setIsNewReport(false); // a report info starts new and dirty: the flags are kept apart
		JSONObject jo = info.toJSONObject();
		assertEquals(ResourceDef.makeID("/SampleReports/sales.cls", 2, 5L).toString(), jo.getString("id"));
		assertEquals("/SampleReports/sales.cat", jo.getJSONObject("catdef").getString("name"));
		// dirty is still true even though isnew was set to false.
		assertTrue(jo.getBoolean("dirty"));
		assertFalse(jo.getBoolean("isnew"));
		assertEquals(1, jo.getJSONArray("sheets").length());
		// auto refresh is written only when enabled
		assertFalse(jo.has("refreshInterval"));
		// refreshInterval appears only once the flag is set as well; the interval 30 is read back
		// as a long.
		info.setEnableAutoRefresh(true);
		info.setInterval(30);
		assertEquals(30, info.toJSONObject().getLong("refreshInterval"));
	}

	@Test
	public void keysWrittenAreReadBack() throws Exception {
		// Each line writes a parsed or built bean, parses the text again and checks that one key
		// survives: the id, topN and bottomN, defaultCond, the real path, the linked URL and the
		// enumeration set.
		assertEquals("f1", Atom.parse(Atom.parse("{\"iname\":\"Amount\",\"id\":\"f1\"}").toJSONObject().toString()).getID());
		ColumnValuesDef cv = ColumnValuesDef.parse(ColumnValuesDef.parse("{\"column\":\"Region\",\"topN\":5,\"bottomN\":2}").toJSONObject().toString());
		assertEquals(5, cv.getTopN());
		assertEquals(2, cv.getBottomN());
		String cf = ConditionFormatDef.parse("{\"conditions\":[],\"defaultCond\":{\"bgColor\":\"#ff0000\"}}").toJSONObject().toString();
		// Passing cf as the message shows the written JSON when the check fails.
		assertTrue(cf, new JSONObject(cf).has("defaultCond"));
		ResourceDef rd = new ResourceDef("/SampleReports/sales.cls", 1, false);
		rd.setRealPath("/home/SampleReports/sales.cls");
		assertEquals("/home/SampleReports/sales.cls", ResourceDef.parse(rd.toJSONObject().toString()).getRealPath());
		SimpleLinkDef sl = new SimpleLinkDef(1);
		sl.setLinkedURL("http://host/detail");
		assertEquals("http://host/detail", SimpleLinkDef.parse(sl.toJSONObject().toString()).getLinkedURL());
		PropertyImpl p = new PropertyImpl(3, "Align", "Left");
		p.setEnumerationSet(java.util.Arrays.asList("Left", "Right"));
		// PropertyImpl.parse takes a JSONObject, not text.
		assertEquals(p.getEnumerationSet(), PropertyImpl.parse(p.toJSONObject()).getEnumerationSet());
	}

	@Test
	public void sizesAreKeptAndWrittenTheSameEachTime() throws Exception {
		MultiMediaDef mm = MultiMediaDef.parse("{\"type\":\"flash\",\"fileName\":\"a.swf\",\"attrs\":{\"width\":640}}");
		// The number 640 in attrs is read back as the string "640".
		assertEquals("640", mm.get("width").getStringValue());
		assertEquals(240, ((Number) mm.get("height").getValue()).intValue()); // the default fills in
		// Defaults are not written: with no width given, attrs has no width key.
		assertFalse(MultiMediaDef.parse("{\"fileName\":\"a.swf\"}").toJSONObject().getJSONObject("attrs").has("width"));
		WebRptWrapper w = new WebRptWrapper();
		w.setWidth(100);
		w.setPaddingWidth(4);
		w.setBorderWidth(2);
		// The written width is the set width less padding and border once each: 100 − 4 − 2 = 94.
		assertEquals(94, ((JSONObject) w.toJSONObject()).getInt("width"));
		// Writing a second time shows that toJSONObject does not subtract again from the stored
		// width.
		assertEquals(94, ((JSONObject) w.toJSONObject()).getInt("width"));
	}

	@Test
	public void malformedJSONIsRefused() {
		// Each text is cut off or broken, such as an unclosed object or an array closed by a
		// brace. Index i picks the parser in the switch below.
		String[] bad = { "{\"name\":", "{\"field\":\"x\",", "{\"a\":1", "{\"iname\":[}", "{\"fields\":" };
		for (int i = 0; i < bad.length; i++) {
			try {
				switch (i) {
				case 0: ResourceDef.parse(bad[i]); break;
				case 1: LinkDef.parse(bad[i]); break;
				case 2: KVMapDef.parse(bad[i]); break;
				case 3: ChartDef.parse(bad[i]); break;
				default: SliderDef.parse(bad[i]); break;
				}
				// Reaching this line means the parser accepted the text, which fails the test; the
				// JSONException caught below is the expected path.
				fail("parsed " + bad[i]);
			} catch (JSONException e) {
				// refused
			}
		}
	}
}
