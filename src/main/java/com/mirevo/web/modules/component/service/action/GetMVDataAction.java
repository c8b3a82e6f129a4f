/*
 * Gathers data for the multi-value container named jrd_comp. The container data comes from the
 * engine through a "MVContainerAdapter" adapter. Value and display lists come from the container's
 * children, in child order. Parameter fields add their parameter's available values and display
 * values. Text fields add their text and display text, and database fields add nothing. The four
 * lists are set on the result before the loop fills them.
 */
package com.mirevo.web.modules.component.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.beans.AdapterInfoImpl;
import com.mirevo.web.beans.MVDataResult;
import com.mirevo.web.beans.ReportParameter;
import com.mirevo.web.modules.component.service.LCEngineImpl;
import com.mirevo.web.modules.component.service.ParameterEngineImpl;
import com.mirevo.web.modules.component.service.util.ExpressionKit;

import java.util.ArrayList;
import java.util.List;

import jet.controls.JetObject;
import jet.report.JetRptDBField;
import jet.report.JetRptMultiValueContainer;
import jet.report.JetRptParameterField;
import jet.report.JetRptTextField;
import jet.report.mode.renderer.JetRptTextRender;

public class GetMVDataAction extends AbstractAction {
	@Override
	protected ActionResult _doAction(ActionParameter param) {
		ActionResultImpl retVal = new ActionResultImpl();

		String dshId = (String) param.getParameter("jrd_dsbid");
		String lcId = (String) param.getParameter("jrd_lcid");
		String mvContainerName = (String) param.getParameter("jrd_comp");

		LCEngineImpl lc = getLCEngine(dshId, lcId);
		ParameterEngineImpl paramEng = (ParameterEngineImpl) lc.getParameterEngine();
		JetRptMultiValueContainer mvContainer = (JetRptMultiValueContainer) lc.getWebReport().
				getJetRptSet().getCurReport().nameToObject(mvContainerName);

		MVDataResult mvDataResult = new MVDataResult();
		String subRpt = (String) param.getParameter("jrd_subrpt");
		// jrd_subrpt is passed to the engine as is, including when it is absent.
		mvDataResult.setData(lc.getMVContainerData(subRpt, mvContainerName, new AdapterInfoImpl("MVContainerAdapter")));

		List childrenList = mvContainer.getChildren();
		// A null child list counts as zero children, so all four lists stay empty.
		int cnt = childrenList == null ? 0 : childrenList.size();

		List textValueList = new ArrayList();
		List textDispValueList = new ArrayList();
		mvDataResult.setTextDispValue(textDispValueList);
		mvDataResult.setTextValue(textValueList);

		List paramValueList = new ArrayList();
		List paramDispValueList = new ArrayList();
		mvDataResult.setParamDispValue(paramDispValueList);
		mvDataResult.setParamValue(paramValueList);

		for (int i = 0; i < cnt; ++i) {
			JetObject obj = (JetObject) childrenList.get(i);

			// Database fields are skipped, so they add no entries to any list.
			if (obj instanceof JetRptDBField)
				continue;
			else if (obj instanceof JetRptParameterField) {
				// The parameter is looked up by the name held in the field's param property. All
				// of its available display values and values are appended, so the two parameter
				// lists grow by the same call each time.
				ReportParameter reportParameter = paramEng.getParameter(((JetRptParameterField) obj).param.get());
				List dispValue = reportParameter.getAvailableDispValues();
				List value = reportParameter.getAvailableValues();

				paramDispValueList.addAll(dispValue);
				paramValueList.addAll(value);
			} else if (obj instanceof JetRptTextField) {
				JetRptTextField reportElement = (JetRptTextField) obj;
				String text = (String)((JetRptTextField) obj).getPropertyByName("Text").getObject();
				String disp = (String)((JetRptTextRender) ((JetRptTextField) obj).getCurrentUsedRenderer()).getPropertyByName("DispTextInfo").getObject();
                // A blank or whitespace-only display text falls back to the raw text: text "Q1"
                // with display "  " gives display "Q1".
                if (disp == null || disp.trim().length() == 0) {
                    disp = text;
                }
				Boolean isMVSpecial = (Boolean) reportElement.getPropertyByName("IsMVSpecial").getObject();
				// A field flagged IsMVSpecial keeps its display text, but its value is replaced by
				// ExpressionKit.ALL.
				if (isMVSpecial.booleanValue()) {
					text = ExpressionKit.ALL;
				}

				// Text and display are appended together, so index i of each list refers to the
				// same field.
				textValueList.add(text);
				textDispValueList.add(disp);
			}
		}

		retVal.setResultObject(mvDataResult);
		return retVal;
	}
}
