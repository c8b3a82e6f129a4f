package com.mirevo.web.modules.pagereport;

import static org.junit.Assert.*;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import jet.web.dhtml.DHTMLService;

import org.junit.BeforeClass;
import org.junit.Test;

/** Page export: the page report service stand-in runs ExporterExt on a page of result objects. */
public class ExporterExtTest {

	static Path home;

	/**
	 * Customer is a visible field and Secret an invisible one; Orders has a header row and one
	 * detail row; Sums is a two-by-two crosstab grid.
	 */
	static final String PAGE = String.join("\n",
			"session s9 rptset rs9 report Sheet1",
			"page Page1 x=0 y=0 w=9600 h=12000",
			"  body Body1 x=0 y=0 w=9600 h=11000",
			"    label Title x=120 y=120 w=2400 h=240 text=\"Sales <2024>\" Bold=true Foreground=#ff0000 TransWhileToHtml=true",
			"    field Customer x=120 y=480 w=2400 h=240 text=Alice",
			"    field Secret x=120 y=720 w=2400 h=240 text=Hidden Invisible=true",
			"    table Orders x=120 y=960 w=4800 h=480 columns=Product,Amount",
			"      row Header x=0 y=0 w=4800 h=240",
			"        cell HeadProduct grid=0,0 x=0 y=0 w=2400 h=240",
			"          label ProductLabel x=0 y=0 w=2400 h=240 text=Product",
			"        cell HeadAmount grid=1,0 x=2400 y=0 w=2400 h=240",
			"          label AmountLabel x=0 y=0 w=2400 h=240 text=Amount",
			"      row Detail detail=true x=0 y=240 w=4800 h=240",
			"        cell Product grid=0,1 x=0 y=0 w=2400 h=240",
			"          field ProductField x=0 y=0 w=2400 h=240 text=Pen",
			"        cell Amount grid=1,1 x=2400 y=0 w=2400 h=240",
			"          field AmountField x=0 y=0 w=2400 h=240 text=12",
			"    crosstab Sums x=120 y=1680 w=4800 h=480 rowDepth=1",
			"      ctrow",
			"        ctcell CtCorner type=1 x=0 y=0 w=2400 h=240 text=Region",
			"        ctcell CtYear type=1 x=2400 y=0 w=2400 h=240 text=2024",
			"      ctrow",
			"        ctcell CtEast type=2 x=0 y=240 w=2400 h=240 text=East",
			"        ctcell CtSum type=0 x=2400 y=240 w=2400 h=240 text=120");

	@BeforeClass
	public static void write() throws Exception {
		home = Files.createTempDirectory("reporthome");
		Files.write(home.resolve("sales.page"), PAGE.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void exportsThePageAsTheHostAsks() throws Exception {
		String out = DHTMLService.getInstance().request(home.toString(), Arrays.asList("pagereport-export", "sales.page"));
		// indexOf gives -1 when the marker is missing, and substring then throws, so a reply
		// without the CSS part fails here.
		String html = out.substring(0, out.indexOf("/* CSS */"));
		// text fields, at their place in pixels (1200 units an inch, 96 pixels)
		assertTrue(html.contains(">Alice</div>"));
		// Customer's y=480 gives 480 / 1200 × 96 = 38.4, shown as 38px, and x=120 gives 9.6, shown
		// as 10px.
		assertTrue(html.contains("top:38px; left:10px;"));
		assertTrue("translated to HTML, the text is escaped", html.contains(">Sales &lt;2024&gt;</div>"));
		assertFalse("invisible objects are left out", html.contains("Hidden"));
		// the table: two rows of two cells
		String table = html.substring(html.indexOf("<table", html.indexOf("id=\"Orders\"")), html.indexOf("</table>") + 8);
		// With limit -1, split keeps trailing empty pieces, so the piece count minus one is the
		// number of matches: two rows, header and detail, holding four cells.
		assertEquals(2, table.split("<tr>", -1).length - 1);
		assertEquals(4, table.split("<td ", -1).length - 1);
		// Header texts come before the detail text, in row order.
		assertTrue(table.indexOf(">Product</div>") < table.indexOf(">Amount</div>") && table.indexOf(">Amount</div>") < table.indexOf(">Pen</div>"));
		// the crosstab grid
		String ct = html.substring(html.indexOf("id=\"Sums\""));
		// The crosstab's rowDepth=1 must appear as its rowDim attribute.
		assertTrue(ct.contains("rowDim=\"1\""));
		assertEquals(4, ct.split("<td ", -1).length - 1);
		// The cells come out row by row: the corner, then the row header, then the sum.
		assertTrue(ct.indexOf(">Region</div>") < ct.indexOf(">East</div>") && ct.indexOf(">East</div>") < ct.indexOf(">120</div>"));
		// the CSS: a class a template, the label's bold red font
		String css = out.substring(out.indexOf("/* CSS */"));
		// The regex finds the class "c" plus digits on the first element after instName="Title";
		// (?s) lets the dots cross lines. If nothing matches, replaceAll returns the whole HTML
		// and the CSS lookup below fails.
		String titleClass = html.replaceAll("(?s).*instName=\"Title\".*?class=\"(c\\d+)\".*", "$1");
		String rule = css.substring(css.indexOf("." + titleClass + " {"));
		// The rule is cut at its first closing brace, so only the Title class's own declarations
		// are checked.
		rule = rule.substring(0, rule.indexOf('}'));
		assertTrue(rule.contains("font-weight:bold;") && rule.contains("color:#ff0000;"));
		assertTrue(css.endsWith(".pageStyle{display:block;}"));
		assertTrue("the page holds its CSS", html.contains("<style type=\"text/css\">." ));
		// The export opens the report set named on the page's first line as a side effect.
		assertTrue("exporting opened the report set", DHTMLService.getInstance().isOpen("s9", "rs9"));
	}

	@Test
	public void hiddenTableRowsAreLeftOut() throws Exception {
		// The extra Invisible=true on the detail row leaves just the header row and drops the Pen
		// text.
		Files.write(home.resolve("hidden.page"), PAGE.replace("row Detail detail=true", "row Detail detail=true Invisible=true")
				.getBytes(StandardCharsets.UTF_8));
		String html = DHTMLService.getInstance().request(home.toString(), Arrays.asList("pagereport-export", "hidden.page"));
		String table = html.substring(html.indexOf("<table", html.indexOf("id=\"Orders\"")), html.indexOf("</table>") + 8);
		assertEquals(1, table.split("<tr>", -1).length - 1);
		assertFalse(table.contains(">Pen</div>"));
	}

	@Test
	public void aFieldsTextIsEscapedWithoutTransWhileToHtml() throws Exception {
		// Customer gets a quoted text holding & and <; a field has no TransWhileToHtml, yet its
		// text must still come back escaped.
		Files.write(home.resolve("amp.page"), PAGE.replace("text=Alice", "text=\"R&D <East>\"").getBytes(StandardCharsets.UTF_8));
		String html = DHTMLService.getInstance().request(home.toString(), Arrays.asList("pagereport-export", "amp.page"));
		assertTrue(html.contains(">R&amp;D &lt;East&gt;</div>"));
	}
}
