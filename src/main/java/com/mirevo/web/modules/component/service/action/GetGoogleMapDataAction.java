/*
 * Fetches map data for one component and merges it with geographic information. The engine returns
 * a GMapDataModel through a map adapter, and the model's dictionary name is resolved to an XML
 * file. A GeoProxy for that file is taken from the LC set engine's manager. DataKit then merges
 * model, proxy and the report's catalog path into the result, which also gets the action's locale.
 */
package com.mirevo.web.modules.component.service.action;

import com.mirevo.util.gmap.api.GeoProxy;
import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.AdapterInfoImpl;
import com.mirevo.web.beans.GMapDataResult;
import com.mirevo.web.modules.component.service.ComponentKey;
import com.mirevo.web.modules.component.service.LCEngineImpl;
import com.mirevo.web.modules.component.service.LCSetEngineImpl;
import com.mirevo.web.modules.component.service.util.DataKit;
import com.mirevo.web.modules.resource.service.util.CatalogKeyImpl;
import com.mirevo.web.vfs.VFile;

import java.io.File;

import jet.Env;
import jet.dataservice.api.adapter.GMapDataModel;

public class GetGoogleMapDataAction
		extends AbstractAction {

	protected ActionResult _doAction(
			ActionParameter param) {
		ActionResultImpl result = new ActionResultImpl();
        String dshID = (String) param.getParameter("jrd_dsbid");
        String lcID = (String) param.getParameter("jrd_lcid");
        LCSetEngineImpl lcse = getLCSetEngine(dshID);
        LCEngineImpl engine = getLCEngine(dshID, lcID);
        GMapDataModel gMapDataModel = null;
        String compName = null;
        String subrpt = null;
		subrpt = (String) param.getParameter("jrd_subrpt");
		compName = (String) param.getParameter("jrd_comp");
        // The adapter is passed to the engine without any properties set.
        AdapterInfoImpl ai = new AdapterInfoImpl("GMapAdapter");
		try {
			gMapDataModel = engine.getGMapDataModel(subrpt, compName, ai);
		} catch (Exception ex) {
			throw new WRException(ErrorCodes.UNKNOWN, ex);
		} finally {
			// Clears the component's refresh entry even when fetching the map model fails.
			lcse.removeRefreshComp(new ComponentKey(lcID, compName));
		}
		// The dictionary name is trimmed and gets a ".xml" suffix unless it already ends with one,
		// compared without case. So "world" becomes "world.xml", while "World.XML" is kept as it
		// is.
		String xmlName = gMapDataModel.getGMapInfo().getDicName().trim();
        int length = xmlName.length();
		if (length < 4 || !xmlName.substring(length - 4, length).equalsIgnoreCase(".xml")) {
			xmlName += ".xml";
		}
		// A name without a path separator is prefixed with Env.gisinfoPath, and a name that
		// contains one is used as given.
		if (xmlName.indexOf(File.separatorChar) < 0) {
            xmlName = Env.gisinfoPath + xmlName;
		}
		GeoProxy geoProxy = lcse.getGeoProxyManager().get(xmlName);
		VFile dsbFile = super.getDshFile(dshID);
		CatalogKeyImpl catalogID = (CatalogKeyImpl)engine.getWebReport().getCatalogID();
		// The catalog path is the file "catalog/<catalog ID>" inside the dashboard file.
		String catalogPath = dsbFile.getFile("catalog/" + catalogID.getID().toString()).getPath();
		GMapDataResult data = DataKit.mergeGMapData(gMapDataModel, geoProxy, catalogPath);
		data.setLocale(locale);
		result.setResultObject(data);
		return result;
	}
}
