// Stand-in for the page report service's stored page: a page of result objects, each with its template, read
// from a file in the stand-in's plain form (the engine's own result files are not rebuilt). One object a line,
//   kind name key=value ...
// indented two spaces a level under the object that holds it. Kinds: page, body, label, field, table, row
// (header or detail=true), cell (grid=x,y), crosstab (rowDepth=n), ctrow, ctcell (type=0|1|2 text=...).
// x, y, w, h are the bounds in engine units; text is what a label or field shows; every other key is a
// property: an int, true/false, #rrggbb (a color) or a string. Properties not given take the defaults below.
// The first line may be "session <id> rptset <id> report <name>".
package jet.web.dhtml;

import java.awt.Color;
import java.awt.Rectangle;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.JDException;
import jet.controls.JetObject;
import jet.datastream.CTGridInfo;
import jet.datastream.DSBody;
import jet.datastream.DSContainer;
import jet.datastream.DSCrossTab;
import jet.datastream.DSField;
import jet.datastream.DSPage;
import jet.datastream.DSTableCell;
import jet.datastream.DSTableObject;
import jet.datastream.DSTableRow;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.render.RenderText;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptObject;
import jet.report.JetRptPageStart;
import jet.report.JetRptPagePanel;
import jet.report.JetRptReportBody;
import jet.report.JetRptTextObject;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableHeader;

public class PageFile {

	/** The properties every template has unless the file gives them. */
	static final Object[] DEFAULTS = { "Invisible", Boolean.FALSE, "Suppressed", Boolean.FALSE, "Shadow", Boolean.FALSE,
			"BorderWidth", 0, "TopLine", 0, "LeftLine", 0, "BottomLine", 0, "RightLine", 0, "BorderColor", Color.BLACK,
			"Foreground", Color.BLACK, "FontFace", "Arial", "FontSize", 120, "Bold", Boolean.FALSE, "Italic", Boolean.FALSE,
			"Underline", Boolean.FALSE, "StrikeOut", Boolean.FALSE, "HorizontalAlignment", 0, "VerticalAlignment", 0,
			"ValueFromDB", Boolean.TRUE, "TransWhileToHtml", Boolean.FALSE, "WordWrap", Boolean.FALSE, "AutoExpands", Boolean.FALSE,
			"Hasborder", Boolean.FALSE, "border-top-width", 0, "border-left-width", 0, "border-bottom-width", 0, "border-right-width", 0 };

	public String session = "", rptset = "", report = "";
	public DSPage page;
	public JetRptReportBody report_body;
	private final Map<String, JRObjectResult> results = new HashMap<>();

	public JRObjectResult getResult(String name) throws JDException {
		JRObjectResult r = results.get(name);
		if (r == null)
			throw new JDException("No object " + name + " on the page");
		return r;
	}

	public static PageFile read(Path file) throws IOException, JDException {
		PageFile pf = new PageFile();
		List<Object[]> stack = new ArrayList<>(); // {indent, result}
		for (String raw : Files.readAllLines(file, StandardCharsets.UTF_8)) {
			String line = raw.replaceAll("\\s+$", "");
			if (line.trim().isEmpty() || line.trim().startsWith("#"))
				continue;
			int indent = line.length() - line.trim().length();
			List<String> words = split(line.trim());
			if (words.get(0).equals("session")) {
				pf.session = words.get(1);
				pf.rptset = words.get(3);
				pf.report = words.size() > 5 ? words.get(5) : "";
				continue;
			}
			while (!stack.isEmpty() && (Integer) stack.get(stack.size() - 1)[0] >= indent)
				stack.remove(stack.size() - 1);
			Object parent = stack.isEmpty() ? null : stack.get(stack.size() - 1)[1];
			Object made = pf.make(words, parent);
			stack.add(new Object[] { indent, made });
		}
		if (pf.page == null)
			throw new JDException("No page in " + file);
		pf.page.setPageArea(pf.page.getBounds());
		pf.page.setPrintableArea(pf.page.getBounds());
		return pf;
	}

	private static List<String> split(String line) {
		List<String> words = new ArrayList<>();
		StringBuilder w = new StringBuilder();
		boolean quoted = false;
		for (char c : line.toCharArray()) {
			if (c == '"')
				quoted = !quoted;
			else if (c == ' ' && !quoted) {
				if (w.length() > 0)
					words.add(w.toString());
				w.setLength(0);
			} else
				w.append(c);
		}
		if (w.length() > 0)
			words.add(w.toString());
		return words;
	}

	private static Object value(String v) {
		if (v.matches("-?\\d+"))
			return Integer.valueOf(v);
		if (v.equals("true") || v.equals("false"))
			return Boolean.valueOf(v);
		if (v.matches("#[0-9a-fA-F]{6}"))
			return new Color(Integer.parseInt(v.substring(1), 16));
		return v;
	}

	private Object make(List<String> words, Object parent) throws JDException {
		String kind = words.get(0), name = words.size() > 1 ? words.get(1) : kind;
		Map<String, String> attrs = new LinkedHashMap<>();
		for (String w : words.subList(Math.min(2, words.size()), words.size())) {
			int eq = w.indexOf('=');
			if (eq <= 0)
				throw new JDException("Not key=value: " + w);
			attrs.put(w.substring(0, eq), w.substring(eq + 1));
		}
		JetRptObject t;
		JRObjectResult r;
		switch (kind) {
		case "page":
			t = report_body = new JetRptReportBody(name, 1);
			JetRptPageStart start = new JetRptPageStart(name + "_start", 2);
			JetRptPagePanel panel = new JetRptPagePanel(name + "_panel", 3);
			start.setPagePanel(panel);
			report_body.add(start);
			report_body.add(panel);
			r = page = new DSPage(t);
			break;
		case "body":
			t = new JetRptReportBody(name, 4);
			r = new DSBody(t);
			break;
		case "label":
		case "field":
			t = new JetRptTextObject(name, kind.equals("label") ? 256 : 257);
			DSField f = new DSField(t);
			String text = attrs.getOrDefault("text", "");
			f.setText(text);
			RenderText render = new RenderText(0, num(attrs, "x"), num(attrs, "y"), num(attrs, "w"), num(attrs, "h"));
			render.setLines(Arrays.asList(text.split("\\\\n")), num(attrs, "h") / Math.max(1, text.split("\\\\n").length));
			f.setRender(render);
			t.setProperty("WebValue", text);
			r = f;
			break;
		case "table":
			JetRptNewTable table = new JetRptNewTable(name, 50);
			for (String c : attrs.getOrDefault("columns", "").split(","))
				if (!c.isEmpty())
					table.addColumn(c, false);
			t = table;
			r = new DSTableObject(t);
			break;
		case "row":
			t = "true".equals(attrs.get("detail")) ? new JetRptTableDetail(name, 52) : new JetRptTableHeader(name, 51);
			r = new DSTableRow(t);
			break;
		case "cell":
			String[] grid = attrs.getOrDefault("grid", "0,0").split(",");
			t = new JetRptTableCell(name, 53, Integer.parseInt(grid[0]), Integer.parseInt(grid[1]), 1);
			DSTableCell cell = new DSTableCell(t);
			cell.setGrid(Integer.parseInt(grid[0]), Integer.parseInt(grid[1]), 1, 1);
			r = cell;
			break;
		case "crosstab":
			t = new JetRptCTCrossTab(name, 60);
			DSCrossTab ct = new DSCrossTab(t);
			ct.setRowDepth(num(attrs, "rowDepth"));
			r = ct;
			break;
		case "ctrow":
			((DSCrossTab) parent).getGridInfos().add(new Vector());
			return parent;
		case "ctcell":
			DSCrossTab owner = (DSCrossTab) parent;
			Vector rows = owner.getGridInfos();
			CTGridInfo info = new CTGridInfo(num(attrs, "type"), new Rectangle(num(attrs, "x"), num(attrs, "y"), num(attrs, "w"), num(attrs, "h")),
					attrs.containsKey("fill") ? (Color) value(attrs.get("fill")) : null, 1, 1, num(attrs, "type") != 0, true);
			JetRptTextObject ft = new JetRptTextObject(name, 257);
			defaults(ft);
			((JetObject) owner.getTemplate()).add(ft);
			DSField cf = new DSField(ft);
			cf.setText(attrs.getOrDefault("text", ""));
			cf.setBounds(num(attrs, "x"), num(attrs, "y"), num(attrs, "w"), num(attrs, "h"));
			RenderText cr = new RenderText(0, num(attrs, "x"), num(attrs, "y"), num(attrs, "w"), num(attrs, "h"));
			cr.setLines(Arrays.asList(cf.getText()), num(attrs, "h"));
			cf.setRender(cr);
			ft.setProperty("WebValue", cf.getText());
			cf.setParent(owner);
			info.getChildren().add(cf);
			((Vector) rows.lastElement()).add(info);
			results.put(name, cf);
			return parent;
		default:
			throw new JDException("Unknown kind " + kind);
		}
		defaults(t);
		for (Map.Entry<String, String> e : attrs.entrySet())
			if (!Arrays.asList("x", "y", "w", "h", "text", "columns", "grid", "detail", "rowDepth").contains(e.getKey()))
				t.setProperty(e.getKey(), value(e.getValue()));
		if (r instanceof JRVisiableResult)
			((JRVisiableResult) r).setBounds(num(attrs, "x"), num(attrs, "y"), num(attrs, "w"), num(attrs, "h"));
		if (parent instanceof DSContainer) {
			((DSContainer) parent).add(r);
			((JetObject) ((JRObjectResult) parent).getTemplate()).add(t);
		}
		results.put(name, r);
		return r;
	}

	private static void defaults(JetRptObject t) {
		for (int i = 0; i < DEFAULTS.length; i += 2)
			t.setProperty((String) DEFAULTS[i], DEFAULTS[i + 1]);
	}

	private static int num(Map<String, String> attrs, String key) {
		return Integer.parseInt(attrs.getOrDefault(key, "0"));
	}
}
