/*
 * Sends a group-move request for a pivot table component. The "jrd_objdef" parameter is parsed
 * into a ColumnsDef, and a property table is filled with the current sheet, the component, a
 * direction value and the source and destination group header names. The table goes to
 * ReportAction.doAction0 with operation code 51.
 */
package com.mirevo.web.modules.component.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.ColumnsDef;
import com.mirevo.web.modules.component.service.LCEngineImpl;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.Hashtable;

public class PivotTableGroupAction extends ReportAction {
	@Override
	protected ActionResult _doAction(ActionParameter para) {
		Object jrd_objdef = para.getParameter("jrd_objdef");
		// A missing definition returns a DHTM_PARAMS error result.
		if (jrd_objdef == null)
			return new ActionResultImpl(new WRException(ErrorCodes.DHTM_PARAMS,
					"jrd_objdef" + "is null."));
		ColumnsDef cdef;
		try{
	      if (jrd_objdef instanceof JSONObject){
	        cdef = ColumnsDef.parse((JSONObject) jrd_objdef);
	      }else if (jrd_objdef instanceof String){
	        cdef = ColumnsDef.parse((String)jrd_objdef);
	      }else{
	    	  cdef = (ColumnsDef) jrd_objdef;
	      }
	    }catch(JSONException e){
	      WRException we = new WRException(ErrorCodes.JSON_PARSE, e);
	      Logger.logE(we);
	      return new ActionResultImpl(we);
	    }
	    
	    
		String name = (String) para.getParameter("jrd_comp");
		String dshid = (String) para.getParameter("jrd_dsbid");
		String lcid = (String) para.getParameter("jrd_lcid");
		// The engine comes from the dashboard and gadget ids, and it supplies the sheet name.
		LCEngineImpl lce = getLCEngine(dshid, lcid);
		Hashtable prop = new Hashtable();
		prop.put("rpt_name", lce.getCurrentReportSheet());

		prop.put("comp_name", name);
		
		// The direction string is parsed as an integer: "1" gives "97", and any other number, such
		// as "0", gives "96". A non-numeric value throws NumberFormatException.
		prop.put("direction", Integer.parseInt(cdef.getDirection()) == 1 ? String.valueOf(97)
				: String.valueOf(96));
		// Header names are taken from getGroupPanel and getIndentGroup.
		prop.put("source_group_header_name", cdef.getGroupPanel());
		prop.put("destination_group_header_name", cdef.getIndentGroup());
	    prop.put("OP", Integer.valueOf(51));
	    
	    return super.doAction0(para, prop);
	}
}
