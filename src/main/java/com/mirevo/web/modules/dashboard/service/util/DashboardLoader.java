package com.mirevo.web.modules.dashboard.service.util;

import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.modules.dashboard.Dashboard;
import com.mirevo.web.modules.dashboard.DesignerAPI;
import com.mirevo.web.modules.dashboard.Panel;
import com.mirevo.web.ui.LayoutManager;
import com.mirevo.web.util.Tools;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

/**
 * Turns dashboard JSON into Dashboard objects and reports I/O and parse failures as WRException.
 */
public class DashboardLoader {

	private String filePath = null;

	public DashboardLoader(String file_path) {
		this.filePath = file_path;
	}

	public DashboardLoader() {
	}

	/**
	 * Loads from the path given to the constructor, using the static file overload.
	 */
	public Dashboard load() {
		return load(filePath);
	}

	/**
	 * Takes ownership of the stream and closes it whether or not parsing succeeds; errors from
	 * closing are ignored.
	 */
	public Dashboard load(InputStream in) {
		Dashboard result = null;
		try {
			result = Dashboard.parse(readJson(in, DashboardPreserver.encoding));
		}
		catch (JSONException e) {
			throw new WRException(ErrorCodes.JSON_PARSE, e);
		}
		finally {
			if (in != null) {
				try {
					in.close();
				}
				catch (Exception ignored) {
				}
			}
		}
		return result;
	}

	public static final String TEST_FILE_PATH = "d:/temp/demo.dsh";
	/**
	 * Unlike the stream and default overloads, this one also gives the header and body panels a
	 * default layout manager when they lack one.
	 */
	public static Dashboard load(String file_path) {
		File source_file = new File(file_path);
		Dashboard result = null;
		FileInputStream in = null;

		try {
			in = new FileInputStream(source_file);
			result = Dashboard.parse(readJson(in, DashboardPreserver.encoding));

			// Panels without a layout manager get a default one
			Panel header = result.getPanel("header");
			if (header != null && header.getLayoutManager() == null) {
				LayoutManager lm = new LayoutManager();
				lm.setClassType(DesignerAPI.CT_LM);
				lm.setSetting(new KVMapDef());
				header.setLayoutManager(lm);
			}

			Panel body = result.getPanel("body");
			if (body != null && body.getLayoutManager() == null) {
				LayoutManager lm = new LayoutManager();
				lm.setClassType(DesignerAPI.CT_LM);
				lm.setSetting(new KVMapDef());
				body.setLayoutManager(lm);
			}
		}
		catch (IOException e) {
			throw new WRException(ErrorCodes.FILE_IO, e);
		}
		catch (JSONException e) {
			throw new WRException(ErrorCodes.JSON_PARSE, e);
		}
		finally {
			if (in != null) {
				try {
					in.close();
				}
				catch (Exception ignored) {
				}
			}
		}

		return result;

	}

	/**
	 * Reads the bundled defaultDashboard.dsh resource with no layout-manager defaults applied.
	 */
	public static Dashboard loadDefault() throws WRException {
		Dashboard result = null;
		InputStream in = null;

		try {
			in = Tools.getResourceAsStream("defaultDashboard.dsh");
			result = Dashboard.parse(readJson(in, DashboardPreserver.encoding));
		}
		catch (IOException e) {
			throw new WRException(ErrorCodes.FILE_IO, e);
		}
		catch (JSONException e) {
			throw new WRException(ErrorCodes.JSON_PARSE, e);
		}
		finally {
			if (in != null) {
				try {
					in.close();
				}
				catch (Exception ignored) {
				}
			}
		}

		return result;

	}

	/**
	 * Reads the whole stream as text in the given encoding, 1024 chars at a time, and parses it as
	 * one JSON object. The stream is left open for the caller to close. An unsupported encoding is
	 * only printed, and null is returned.
	 */
	private static JSONObject readJson(InputStream file_in, String encoding)
			throws WRException {
		JSONObject result = null;
		InputStream in = null;

		try {
			in = file_in;
			Reader reader = new InputStreamReader(in, encoding);
			StringBuilder content = new StringBuilder();
			char[] buffer = new char[1024];
			int count;
			while ((count = reader.read(buffer)) != -1)
				content.append(buffer, 0, count);
			result = new JSONObject(content.toString());
		}
		catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		catch (IOException e) {
			throw new WRException(ErrorCodes.FILE_IO, e);
		}
		catch (JSONException e) {
			throw new WRException(ErrorCodes.JSON_PARSE, e);
		}

		return result;
	}

}
