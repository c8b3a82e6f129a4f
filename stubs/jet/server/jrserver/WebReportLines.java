// Stand-in for the web tier's calls on the web report, file and help services (their client proxies): the example's
// lines "webreport-service <call> key=value ...", "webreport-file <call> ..." and "webreport-help <call> ...", each
// run on the service's remote object as the web tier calls it, the result printed as JSON.
package jet.server.jrserver;

import com.mirevo.web.ActionParameterImpl;
import com.mirevo.web.Result;
import com.mirevo.web.UserInfo;
import com.mirevo.web.beans.AdapterInfoImpl;
import com.mirevo.web.beans.DetailDef;
import com.mirevo.web.beans.Property;
import com.mirevo.web.beans.PropertyImpl;
import com.mirevo.web.beans.ResourceDef;
import com.mirevo.web.modules.webreport.FileHandle;
import com.mirevo.web.modules.webreport.FileService;
import com.mirevo.web.modules.webreport.HelpService;
import com.mirevo.web.modules.webreport.RemoteFileService;
import com.mirevo.web.modules.webreport.RemoteHelpService;
import com.mirevo.web.modules.webreport.RemoteWebReportService;
import com.mirevo.web.modules.webreport.WebReportService;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.Tools;
import com.mirevo.web.util.json.JSON;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import jet.dataservice.api.adapter.AdapterTypes;

public class WebReportLines {

	/** Keys naming a call's arguments; the others of a data call are the adapter's properties. */
	private static final List<String> ARGS = java.util.Arrays.asList("channel", "window", "report", "name", "catalog");

	private final JRRptServer server;

	private final UserInfo user;

	/** The web tier's window the channels are opened from. */
	private final ID window = Tools.getUniqueID();

	public WebReportLines(JRRptServer server, UserInfo user) {
		this.server = server;
		this.user = user;
	}

	/** Runs a line whose first word starts with "webreport-"; returns the JSON to print. */
	public String request(List<String> words) throws Exception {
		if (words.size() < 2)
			throw new IllegalArgumentException("A request is: " + words.get(0) + " call key=value ...");
		Properties p = JRRptServer.parameter(words).getAllParameters();
		String call = words.get(1);
		switch (words.get(0)) {
		case "webreport-service":
			return service(call, p);
		case "webreport-file":
			return file(call, p);
		case "webreport-help":
			RemoteHelpService help = (RemoteHelpService) remote(HelpService.class);
			if (call.equals("getHelpPath"))
				return "{\"path\":" + quote(help.getHelpPath(str(p, "id"))) + "}";
			if (call.equals("getRealPath"))
				return "{\"path\":" + quote(help.getRealPath(str(p, "path"))) + "}";
			throw new IllegalArgumentException("No help call " + call);
		default:
			throw new IllegalArgumentException("No module " + words.get(0));
		}
	}

	private String service(String call, Properties p) throws Exception {
		RemoteWebReportService s = (RemoteWebReportService) remote(WebReportService.class);
		ID w = p.containsKey("window") ? Tools.parseID(str(p, "window")) : window;
		ID c = p.containsKey("channel") ? Tools.parseID(str(p, "channel")) : null;
		String report = str(p, "report"), name = str(p, "name");
		switch (call) {
		case "sayHello":
			return json(s.sayHello());
		case "openReport":
		case "createReport": {
			ActionParameterImpl a = new ActionParameterImpl(call.equals("openReport") ? "OpenReportAction"
					: "CreateReportAction");
			for (Map.Entry<Object, Object> e : p.entrySet())
				if (!ARGS.contains(e.getKey()))
					a.setParameter((String) e.getKey(), e.getValue());
			if (report != null)
				a.setParameter("jrd_report", new ResourceDef(report, -1, false).toJSONObject().toString());
			a.setParameter("jrd_catalog", new ResourceDef(str(p, "catalog"), -1, false).toJSONObject().toString());
			return json(call.equals("openReport") ? s.openReport(w, user, a) : s.createReport(w, user, a));
		}
		case "doAction": {
			ActionParameterImpl a = new ActionParameterImpl(str(p, "action"));
			for (Map.Entry<Object, Object> e : p.entrySet())
				if (!ARGS.contains(e.getKey()) && !e.getKey().equals("action"))
					a.setParameter((String) e.getKey(), e.getValue());
			a.setParameter("jrd_userinfo", user);
			a.setParameter("jrd_channel", c);
			a.setParameter("jrd_window", w);
			return json(s.doAction(w, c, a));
		}
		case "refresh":
			return json(s.refresh(w, c));
		case "closeReportChannel":
			return json(s.closeReportChannel(w, c));
		case "getReportInfo":
			if (c == null)
				return json(s.getReportInfo(new ResourceDef(report, -1, false),
						new ResourceDef(str(p, "catalog"), -1, false), user));
			return json(s.getReportInfo(w, c, new Properties()));
		case "getResourceRealPath":
			return json(s.getResourceRealPath(w, c, name, num(p, "type", -1)));
		case "getParameters":
			return json(s.getParameters(w, c, report));
		case "setParameter":
			return json(s.setParameter(w, c, report, name, strings(p.get("values"))));
		case "getComponent":
			return json(s.getComponent(w, c, report, name));
		case "getComponentProperties": {
			List<Property> props = new ArrayList<>();
			for (String n : strings(p.get("props")))
				props.add(new PropertyImpl(n));
			return json(s.getComponentProperties(w, c, report, name, props.toArray(new Property[0])));
		}
		case "getTableData":
			return json(s.getTableData(w, c, report, name, adapter(AdapterTypes.ADAPTER_TABLE, p)));
		case "getChartData":
			return json(s.getChartData(w, c, report, name, adapter(AdapterTypes.ADAPTER_CHART, p)));
		case "getCrosstabData":
			return json(s.getCrosstabData(w, c, report, name, adapter(AdapterTypes.ADAPTER_CROSSTAB, p)));
		case "getGoogleMapData":
			return json(s.getGoogleMapData(w, c, report, name, adapter(AdapterTypes.ADAPTER_GMAP, p)));
		case "getColumnValues":
			return json(s.getColumnValues(w, c, report, name, adapter(AdapterTypes.ADAPTER_VALUES, p)));
		case "getReportResource":
			return json(s.getReportResource(w, c, report, num(p, "type", -1)));
		case "getComponentUsedResource":
			return json(s.getComponentUsedResource(w, c, report, name));
		case "getDataContainerInfo":
			return json(s.getDataContainerInfo(w, c, report, name));
		case "getDataContainerInfos":
			return json(s.getDataContainerInfos(w, c));
		case "getDocumentInfos":
			return json(s.getDocumentInfos(p.containsKey("user") ? str(p, "user") : user.getUserID()));
		case "getDocumentTag":
			return json(s.getDocumentTag(w, str(p, "path")));
		case "getSupportedReportStyles":
			return json(s.getSupportedReportStyles());
		case "getSupportedFontNames":
			return json(s.getSupportedFontNames());
		case "getAvailablePrinters":
			return json(s.getAvailablePrinters());
		case "getServerResourceTree":
			return json(s.getServerResourceTree(p.containsKey("user") ? str(p, "user") : user.getUserID(),
					str(p, "path"), str(p, "ext"), Boolean.TRUE.equals(p.get("recursive")), num(p, "depth", -1)));
		case "getSecurityPolicies":
			return json(s.getSecurityPolicies(w, c, name));
		case "getFilterComponents":
			return json(s.getFilterComponents(w, c));
		case "getSortableComponents":
			return json(s.getSortableComponents(w, c));
		case "getLinkDef": {
			String[] codes = strings(p.get("codes"));
			int[] ints = new int[codes.length];
			for (int i = 0; i < codes.length; i++)
				ints[i] = Integer.parseInt(codes[i]);
			return json(s.getLinkDef(w, c, name, ints));
		}
		case "getLinkAnchorDef":
			return json(s.getLinkAnchorDef(w, c, name));
		case "getServerSideDisplayMode":
			return json(s.getServerSideDisplayMode());
		case "getDetailDef":
			return json(s.getDetailDef(w, c, name, p.get("def") instanceof JSONObject
					? DetailDef.parse((JSONObject) p.get("def")) : new DetailDef()));
		case "getChannelRelations":
			return json(s.getChannelRelations(w, c));
		case "getSystemFieldValue":
			return json(s.getSystemFieldValue(w, c, name));
		case "getParamFieldValue":
			return json(s.getParamFieldValue(w, c, name));
		case "getAllChannelInfo":
			return json(s.getAllChannelInfo());
		case "getLicenseInfo":
			return json(s.getLicenseInfo());
		default:
			throw new IllegalArgumentException("No web report service call " + call);
		}
	}

	/** The file calls; a relative path is in the report home, a handle is the id open gave. */
	private String file(String call, Properties p) throws Exception {
		RemoteFileService f = (RemoteFileService) remote(FileService.class);
		String path = str(p, "path");
		if (path != null && !new File(path).isAbsolute())
			path = new File(server.getReportHome(), path).getPath();
		FileService.Handle h = p.containsKey("handle") ? new FileHandle(Tools.parseID(str(p, "handle"))) : null;
		switch (call) {
		case "exists":
			return "{\"exists\":" + f.exists(path) + "}";
		case "open":
			return "{\"handle\":" + JSON.quote(f.open(path, mode(p)).toString()) + "}";
		case "openEx": { // a stream of the service's own (not remote): the whole file read through it, or text
			// written; the service closes its streams when it stops
			FileService.FileStream stream = ((FileService) server.getService(FileService.class.getName()))
					.openEx(path, mode(p));
			if (!p.containsKey("text"))
				return "{\"text\":" + JSON.quote(new String(stream.read((int) stream.length()), StandardCharsets.UTF_8))
						+ "}";
			stream.write(str(p, "text").getBytes(StandardCharsets.UTF_8));
			return "{\"length\":" + stream.length() + "}";
		}
		case "read":
			return "{\"text\":" + JSON.quote(new String(f.read(h, num(p, "count", Integer.MAX_VALUE)),
					StandardCharsets.UTF_8)) + "}";
		case "write":
			f.write(h, str(p, "text").getBytes(StandardCharsets.UTF_8));
			return "{\"pos\":" + f.getpos(h) + "}";
		case "seek":
			f.seek(h, num(p, "pos", 0));
			return "{\"pos\":" + f.getpos(h) + "}";
		case "getpos":
			return "{\"pos\":" + f.getpos(h) + "}";
		case "length":
			return "{\"length\":" + f.length(h) + "}";
		case "close":
			f.close(h);
			return "{}";
		default:
			throw new IllegalArgumentException("No file call " + call);
		}
	}

	/** @return the remote object of the service of a type, as the web tier finds it. */
	private Object remote(Class type) {
		Object remote = server.getRemoteService(type.getName());
		if (remote == null)
			throw new IllegalStateException("The " + type.getSimpleName() + " is not started");
		return remote;
	}

	private static String mode(Properties p) {
		return p.containsKey("mode") ? str(p, "mode") : FileService.MODE_RD;
	}

	/** A data call's adapter: its type, and the line's other keys as its properties (rowPos, rowCnt ...). */
	private static AdapterInfoImpl adapter(String type, Properties p) {
		AdapterInfoImpl info = new AdapterInfoImpl(type);
		for (Map.Entry<Object, Object> e : p.entrySet())
			if (!ARGS.contains(e.getKey()))
				info.setProperty((String) e.getKey(), String.valueOf(e.getValue()));
		return info;
	}

	/** @return the JSON of a result: the channel and window it names and its object, or its error code and message. */
	public static String json(Result result) throws Exception {
		if (!result.isOK())
			return JRRptServer.toJSON(result);
		JSONObject o = new JSONObject();
		if (result instanceof com.mirevo.web.ActionResult && ((com.mirevo.web.ActionResult) result).getChannelID() != null)
			o.put("channel", ((com.mirevo.web.ActionResult) result).getChannelID().toString());
		if (result instanceof com.mirevo.web.ActionResult && ((com.mirevo.web.ActionResult) result).getTerminalID() != null)
			o.put("window", ((com.mirevo.web.ActionResult) result).getTerminalID().toString());
		if (result.getResultObject() != null)
			o.put("result", result.getResultObject().toJSONObject());
		return o.toString();
	}

	private static String quote(String s) {
		return s == null ? "null" : JSON.quote(s);
	}

	private static String str(Properties p, String key) {
		Object v = p.get(key);
		return v == null ? null : v.toString();
	}

	private static int num(Properties p, String key, int def) {
		Object v = p.get(key);
		return v == null ? def : Integer.parseInt(v.toString());
	}

	/** @return the strings of a JSON array, or the one value. */
	private static String[] strings(Object v) {
		if (v == null)
			return new String[0];
		if (v instanceof JSONArray) {
			String[] s = new String[((JSONArray) v).size()];
			for (int i = 0; i < s.length; i++)
				s[i] = String.valueOf(((JSONArray) v).get(i));
			return s;
		}
		return new String[] { v.toString() };
	}
}
