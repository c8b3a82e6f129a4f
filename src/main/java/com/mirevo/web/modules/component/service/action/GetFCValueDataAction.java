/*
 * Returns the values of a filter control together with its current selection. The control is
 * looked up in the LC set engine's filter control engine. Its values come either from its
 * customized list or from the engine's value query. The result also carries the control's SQL
 * type, format, current values and the action's locale.
 */
package com.mirevo.web.modules.component.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.ValueDataResult;
import com.mirevo.web.modules.component.service.ComponentKey;
import com.mirevo.web.modules.component.service.FilterCtrlEngine;
import com.mirevo.web.modules.component.service.LCSetEngineImpl;
import com.mirevo.web.modules.component.service.util.filter.FilterCtrl;
import com.mirevo.web.modules.component.service.util.filter.FilterCtrlTool;

import jet.dataservice.api.adapter.ValuesDataModel;

public class GetFCValueDataAction
		extends AbstractAction {

	protected ActionResult _doAction(
			ActionParameter param) {
        String dsbID = (String) param.getParameter("jrd_dsbid");
        String lcID = (String) param.getParameter("jrd_lcid");
        LCSetEngineImpl lcse = getLCSetEngine(dsbID);
        FilterCtrlEngine fce = lcse.getFilterCtrlEngine();
		String compName = (String) param.getParameter("jrd_comp");
        // The control found here decides the value source and also supplies type, format and
        // current value after the try block.
        FilterCtrl fc = fce.getFilterCtrl(lcID, compName);
		ValuesDataModel dataModel = null;
		try {
			if (fc.isUseCustomizedValue()) {
				dataModel = FilterCtrlTool.getCustomizedValueList(fc);
			} else {
				dataModel = fce.getFCValueList(lcID, compName);
			}
		} catch (Exception e) {
			throw new WRException(ErrorCodes.UNKNOWN, e);
		} finally {
			// Clears the component's refresh entry whether or not reading the values succeeded.
			lcse.removeRefreshComp(new ComponentKey(lcID, compName));
		}
		ValueDataResult result = new ValueDataResult(dataModel);
		result.setSqlType(fc.getSQLType());
		result.setFormat(fc.getFormat());
		String[] currentValueArr = fc.getCurrentValue();
		// When the control holds no current value of its own, the engine's current value list is
		// converted to an array. Both paths then go through the same array-to-list conversion.
		if (currentValueArr == null) {
            currentValueArr = FilterCtrlTool.list2StrArra(fce.getCurrentValue(fc));
		}
        result.setCurValues(FilterCtrlTool.strArra2List(currentValueArr));
		result.setLocale(locale);
		return new ActionResultImpl(result);
	}
}
