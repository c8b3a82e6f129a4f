/*
 * Loads dashboards and extracts the resources they reference. A lazily created singleton returns
 * dashboards either from a server resource, whose real path comes from refreshing its ResourceDef,
 * or from the bundled urldashboard.dsh stream. Static helpers load a .dsh file and scan every
 * gadget of its header panel. From these they gather image URLs, and the font families named in
 * label CSS that also appear in the TrueType font list.
 */
package com.mirevo.web.modules.dashboard.service.util;

import com.mirevo.web.ErrorCodes;
import com.mirevo.web.FontNames;
import com.mirevo.web.UserInfo;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.ResourceDef;
import com.mirevo.web.modules.dashboard.Dashboard;
import com.mirevo.web.modules.dashboard.Gadget;
import com.mirevo.web.modules.dashboard.Module;
import com.mirevo.web.modules.dashboard.Panel;
import com.mirevo.web.modules.resource.service.util.ResourceKit;
import com.mirevo.web.util.Tools;
import com.mirevo.web.util.css.CssParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jet.server.api.RptServerException;

public class DashboardProvider {

	/**
	 * a provider used to retrieve a dashboard instance.
	 */

	private static DashboardProvider instance = null;
	/**
	 * Only the panel with this name is scanned by the static resource helpers.
	 */
	private static String panelName = "header";
	private static String fontFamilyProperty = "font-family";

	private DashboardProvider() {
	}

	/**
	 * synchronized covers the null check, so concurrent first calls create only one instance.
	 */
	public static synchronized DashboardProvider getInstance() {
		if (instance == null)
			instance = new DashboardProvider();
		return instance;
	}

	public Dashboard getDashboard(UserInfo user, ResourceDef res) throws WRException {
		Dashboard result = null;
		String dptPath = null;
		try{
			ResourceDef vres= ResourceKit.updateResourceDef(user, res);
			dptPath = vres.getRealPath();
		} catch (RptServerException e) {
			throw new WRException(ErrorCodes.SERV_EXCEPTION, e);
		}
		// The loader gets the real path from the refreshed definition, not from the one passed in.
		result = new DashboardLoader(dptPath).load();
		return result;
	}

	public Dashboard getUrlDashboard() throws WRException {
		Dashboard result = null;
		InputStream source = null;
		try {
			source = Tools.getResourceAsStream("urldashboard.dsh");
		}
		catch (IOException e) {
			throw new WRException(ErrorCodes.FILE_IO, e);
		}
		result = new DashboardLoader().load(source);
		return result;
	}

	/* 
	 * get Dashboard Resource
	 * return List : image urls
	 * */
	public static List getDashboardResource(String dptFile) throws WRException {
		Dashboard db = DashboardLoader.load(dptFile);
		Panel body = db.getPanel(panelName);
		List images = collectImageUrls(body.getAllGadgets());
		return images;
	}

	private static List collectImageUrls(List gds) throws WRException {
		List images = new ArrayList();
		Module module = null;
		for (Iterator it = gds.iterator(); it.hasNext();) {
			Gadget gd = (Gadget) it.next();
			module = gd.getModule();
			// Only image modules count, and those whose type parameter equals 1 are skipped; for
			// example, a module with type 2 adds its URL.
			if ("image".equals(module.getParameter("contentType"))) {
				int type = 
					((Integer)module.getParameter("type")).intValue();
				if (type != 1) {
					images.add(module.getUrl());
				}
			}
		}
		return images;
	}

	public static List getTTF(String dptFile) throws WRException {
		List ttfs = FontNames.getTTFonts();
		// With no TrueType fonts listed, the empty list is returned without loading the dashboard.
		if (ttfs.size() > 0) {
			Dashboard db = DashboardLoader.load(dptFile);
			Panel body = db.getPanel(panelName);
			ttfs = collectTtFonts(body.getAllGadgets());
		}
		return ttfs;
	}

	private static List collectTtFonts(List gds) throws WRException {
		List existTTFs = new ArrayList();
		List usedFamilies = new ArrayList();
		List usedFonts = FontNames.getTTFonts();
		Module module = null;
		for (Iterator it = gds.iterator(); it.hasNext();) {
			Gadget gd = (Gadget) it.next();
			module = gd.getModule();
			if ("com.mirevo.ui.Label".equals(module.getParameter("classType"))) {
				String css = (String) module.getParameter("css");
				String fontFamily = (String) CssParser.parseDeclaration(css).get(fontFamilyProperty);
				// usedFamilies keeps each font-family value once, in the order it is first seen.
				if(fontFamily!=null && !usedFamilies.contains(fontFamily)) {
					usedFamilies.add(fontFamily);
				}
			}
		}
		if(usedFamilies.size()>0) {
			for(Iterator it = usedFamilies.iterator(); it.hasNext();) {
				String usedFamily = (String) it.next();
				// A family is kept only when it equals an entry of the TrueType font list exactly.
				if(usedFonts.contains(usedFamily))
					existTTFs.add(usedFamily);
			}
		}
		return existTTFs;
	}

	/* 
	 * get Dashboard All RelatedRes
	 * return List : {images array , ttf fonts array}
	 * */
	public static List getDashboardRelatedRes(String dptFile) throws WRException {
		// The file is loaded once and its gadget list is reused for both scans; index 0 holds
		// image URLs and index 1 holds font families.
		List allRes = new ArrayList();
		Dashboard db = DashboardLoader.load(dptFile);
		Panel body = db.getPanel(panelName);
		List gds = body.getAllGadgets();
		allRes.add(collectImageUrls(gds));
		allRes.add(collectTtFonts(gds));
		return allRes;
	}

}
