/*
 * Builds a JSON object that maps engine keys to resource trees, either for the one engine named by
 * jrd_lcid or for every entry in the dashboard's "gadget" folder. When jrd_full_res is present,
 * each engine contributes the available-resource node from its report info. Otherwise it
 * contributes a tree built from the data containers its current sheet uses. Engines whose node has
 * size zero are left out of the JSON. A JSONException is logged and rethrown as a WRException with
 * code JSON_BUILD.
 */
package com.mirevo.web.modules.component.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ErrorCodes;
import com.mirevo.web.ResultObjectImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.JNode;
import com.mirevo.web.beans.JNodeImpl;
import com.mirevo.web.beans.ResourceTypes;
import com.mirevo.web.service.Logger;
import com.mirevo.web.modules.component.service.LCEngineImpl;
import com.mirevo.web.modules.component.service.LCSetEngineImpl;
import com.mirevo.web.modules.component.service.WebReport;
import com.mirevo.web.modules.component.service.util.DataKit;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;
import com.mirevo.web.vfs.VFile;

import java.util.Collection;
import java.util.List;

import jet.rptservice.api.RptSetDirectInfo;
import jet.universe.JetUUniverse;

public class GetLCUsedResourceAction extends AbstractAction {

	@Override
	protected ActionResult _doAction(ActionParameter actionParameter) {
		String dshId = (String) actionParameter.getParameter(
				"jrd_dsbid");
		String lcId = (String) actionParameter.getParameter(
				"jrd_lcid");
		String fullRes = (String) actionParameter.getParameter(
				"jrd_full_res");

		LCSetEngineImpl lcSet = getLCSetEngine(dshId);

		ActionResultImpl ret = new ActionResultImpl();
		JSONObject json = new JSONObject();
		// With no set engine for the dashboard id, the result is returned without any result
		// object, not with an empty JSON object.
		if (lcSet == null) {
			return ret;
		}

		LCEngineImpl lc = null;
		JNode node = null;
		if (lcId != null) {
			lc = getLCEngine(dshId, lcId);

			try {
				// Only the presence of jrd_full_res matters, not its value, so even the string
				// "false" selects the available resources.
				node = (fullRes != null) ? getAvailableResource(lc) : getUsedResource(lc);
				// A node of size zero is skipped, so its key is absent from the JSON rather than
				// mapped to an empty object.
				if (node.size() > 0) {
					json.put(lcId, node.toJSONObject());
				}
			} catch (JSONException e) {
				WRException wre = new WRException(ErrorCodes.JSON_BUILD, e);
				Logger.logE(wre);
				throw wre;
			}

		} else {
			// Each file name in the gadget folder is used as an engine key.
			VFile gadget = getDshFile(dshId).getFile("gadget");
			List<VFile> files = gadget.listFiles(null);
			for (VFile file : files) {
				String engineKey = file.getName();
				try {
					lc = getLCEngine(dshId, engineKey);

					// Names that resolve to no engine are skipped without error.
					if (lc != null) {
						node = (fullRes != null) ? getAvailableResource(lc) : getUsedResource(lc);
						if (node.size() > 0) {
							json.put(engineKey, node.toJSONObject());
						}
					}
				} catch (JSONException e) {
					WRException wre = new WRException(ErrorCodes.JSON_BUILD, e);
					Logger.logE(wre);
					throw wre;
				}
			}
		}
		ret.setResultObject(new ResultObjectImpl(json));

		return ret;
	}

	/**
	 * Creates a gadget-type node named after the engine key, with "cat" set to the catalog's full
	 * file name. It adds one child per data container name that DataKit finds for the current
	 * report sheet, and each child is built with the current user's info.
	 */
	private JNode getUsedResource(LCEngineImpl lc) {
		WebReport rpt = lc.getWebReport();
		JetUUniverse universe = rpt.getCatalog();
		RptSetDirectInfo rptSetInfo = rpt.getRptSetDirectInfo();
		String key = lc.getCurrentReportSheet();

		Collection<String> usedDataContainerNames = DataKit.getAllDataContainerNames(rptSetInfo, key);

		JNode lcResourceNode = new JNodeImpl(ResourceTypes.RES_GADGET.intType());
		lcResourceNode.setInstName(lc.getEngineKey());
		lcResourceNode.setAttribute("cat", universe.getFullFileName());

		JNode tmpNode = null;
		for (String name : usedDataContainerNames) {
			tmpNode = DataKit.getComponentUsedResource(universe, rptSetInfo, key, name, env.getUserInfo());
			lcResourceNode.insertChild(tmpNode);
		}

		return lcResourceNode;
	}

	/**
	 * The available resources come straight from the report info and are not narrowed to the
	 * current sheet.
	 */
	private JNode getAvailableResource(LCEngineImpl lc) {
		WebReport rpt = lc.getWebReport();

		return rpt.getReportInfo().getAvailableResource();
	}
}
