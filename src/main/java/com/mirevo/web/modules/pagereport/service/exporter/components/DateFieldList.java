package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;
import com.mirevo.web.modules.pagereport.service.exporter.SelectOptionBean;
import com.mirevo.web.util.DatetimeFormatManager;

import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import jet.datastream.DSParameterField;
import jet.datastream.JRObjectResult;
import jet.datastream.render.Render;
import jet.datastream.render.RenderDateInputDropdown;
import jet.report.JetRptRefParameterField;
import jet.report.mode.JetRptMode;
import jet.report.mode.common.RptRenderer;
import jet.server.util.ServerUtil;
import jet.util.ReportFormat;
import jet.web.dhtml.ExportRuntimeInfo;
import jet.webreport.beans.FieldValue;
import jet.webreport.beans.Parameter;

public class DateFieldList extends TextField {

	public DateFieldList(JRObjectResult objResult, RuntimeInfo info) {
		super(objResult, info);
	}

	public void render(RenderBuffer out) throws WRException {
		super.beforeRender();
		try {
			// set parameter of the base template
			initialize(ExportHelper.getTemplatePath(DateFieldList.class.getName()));
			
			// get template instance (DSParameterField instance) in JRObjectResult 
			// and initialize the necessary value
			DSParameterField dsItem = (DSParameterField) dsObj; 
	
			Render render = dsItem.getRender();
		    JetRptRefParameterField template = (JetRptRefParameterField) dsItem.getTemplate();
			String inst = template.getInstName();
			String dispNm = template.param.getDispName();
			ExportRuntimeInfo info = (ExportRuntimeInfo) ctx;
			Parameter paramInfo = (Parameter) info.getParameter(dispNm);
			int w = unit2pixel(render.getWidth());
			int h = unit2pixel(render.getHeight());
			boolean isAllowTypeIn = dsItem.isAllowTypeIn();
			setProperty("rect", ExportHelper.wrapRectangle(0, 0, w, h));
			setProperty("inputRect", ExportHelper.wrapRectangle(0, 0, isAllowTypeIn ? w-32 : w-16, geom.getH()));
			setProperty("iconDRect", ExportHelper.wrapRectangle(isAllowTypeIn ? w - 32 : w - 16, 1, 16, 16));
			setProperty("boxRect",	ExportHelper.wrapRectangle(0, h, w, 115));
			setProperty("iconRect", ExportHelper.wrapRectangle(w-16, 0, 16, 16));
			setProperty("dropdownarrow",	ctx.getDhtmlImgPath() + "dropdownlist_arrow.gif");
			setProperty("dropdownHovArrow",	ctx.getDhtmlImgPath() + "dropdownlist_arrow_hov.gif");
			setProperty("calendarImage", ctx.getDhtmlImgPath() + "calendar.gif");
			setProperty("isAllowTypeIn", dsItem.isAllowTypeIn() ? "": "readOnly='readOnly'");
			setProperty("isShowCalendar", isAllowTypeIn ? "" : "display:none;");
			
			//Set up property for calendar control
			String country = ctx.getCountry().toString();
			String language = ctx.getLanguage().toString();
			setProperty("country", country);
			setProperty("language", language);
			Locale locale = null;
			if(language != null) {
				if (country != null) {
					locale = new Locale(language, country);
				} else {
					locale = ServerUtil.getLocale(language);
				}
			}else{
				locale = Locale.getDefault();
			}
			int sqlType = dsItem.getValue().getSqlType();
			String flag = (sqlType == Types.TIMESTAMP) ? "true" : "false";
			String none = (sqlType == Types.TIME) ? "true" : "false";
			setProperty("sqlType", Integer.toString(sqlType));
			setProperty("isDateTime", flag);
			setProperty("isTime", none);
			
	        String dateFormat = (String) template.getPropertyByName("Format").toString();
	        String submitFormat = (paramInfo == null) ? dsItem.getUserFormat() : paramInfo.getUserFormat();
	        if (submitFormat == null || submitFormat.trim().length() == 0) {
		    	submitFormat = DatetimeFormatManager.getDefaultPattern(submitFormat, sqlType, locale);
	        }
	        ReportFormat.getOneFormat(sqlType, submitFormat, locale, dsItem.getTimeZone());
		    setProperty("format", dateFormat);
		    setProperty("submitFormat", submitFormat);
			// render
			List texts = ((RenderDateInputDropdown)render).getTexts();
			List values = null;
			String[] selectValue = null;
			if (paramInfo == null) {
				values = ((RenderDateInputDropdown) render).getValues();
				if (dsItem.getSelectedValues() != null) {
					//have been selected values
					selectValue = (String[]) dsItem.getSelectedValues().toArray(new String[dsItem.getSelectedValues().size()]);
				}
			}
			else {
				values = new ArrayList();
				List list = paramInfo.getAvailableValues();
				int size = list == null ? 0 : list.size();
				for(int i = 0; i < size; i ++) 
					values.add(((FieldValue)list.get(i)).getRealValue());
				if (paramInfo.hasMultipleValue()) {
					selectValue = paramInfo.getMultiRealValue();
				}
				else {
					selectValue = new String[1];
					selectValue[0] = paramInfo.getRealValue();
				}
			}
			String myText = "";
			int pos = -1;
			HashMap hm = new HashMap();
			List optionList = new ArrayList();
			for (int i=0; i<values.size(); i++) {
				SelectOptionBean opt = new SelectOptionBean();
				if (selectValue != null) {
					String myvalue = (String) values.get(i);
					pos = ExportHelper.indexOf(selectValue, myvalue);
					if (pos != -1 && hm.get(myvalue) == null) {
						hm.put(myvalue, texts.get(i));
						myText = (String)texts.get(i);
					}
				}
				opt.setValue(ExportHelper.transactValueStr((String) values.get(i)));
				opt.setSelected(pos != -1 ? "selected" : "");
				opt.setContent(ExportHelper.transactStr((String) texts.get(i)));
				optionList.add(opt);		// add to option set
			}

			if (optionList.size() > 0) {
				viewLogic.getViewLogic("options").setIterations(optionList.size());
				viewLogic.putContextValue("optionList", optionList);
			}
			setProperty("content", ExportHelper.transactValueStr(myText));

			String value = "";
			if (paramInfo == null || !paramInfo.isAll()) {
				int len = selectValue == null ? 0 : selectValue.length;
				if (len > 1) {
					for(int i=0; i<len; i++) {
						String text = selectValue[i];
						if (text != null) {
							value += text;
							if (i != len - 1) value += "~";
						}
					}
				}
				else if (len == 1) {
					value = selectValue[0];
				}
			}
			else {
				value += '\u0007';
			}
			setProperty("value", ExportHelper.transactValueStr(value));

			setProperty("cssClass", ctx.getCssName(dsItem));
			setProperty("style", ExportHelper.getStyle(dsItem, ctx));
			setProperty("dsid", ctx.getDSId(dsItem));
			setProperty("id", inst);

			// handle the action of the dateField
			JetRptMode jetMode = null;
			if (!ctx.isRsd()) {
				jetMode = (JetRptMode) template.getJetRptMode();
			}
			if (jetMode != null) {
				RptRenderer render2 = jetMode.getCurrentRender();
				String[][] actions = ctx.buildActionList(render2, ctx.getDSId(dsItem));
				String strActs = "";
				for (int i = 0; i < actions.length; i++) {
					strActs += ExportHelper.wrapKeyValuePair(actions[i][0], actions[i][1], "=");
				}
				// set event handler or hyperlink object
				setProperty("actions",strActs);
			}

			// set the text style
			setProperty("textStyle", buildFieldTextStyle(dsItem));
			boolean needsToComment = !ctx.isConnectPage();
			setProperty("scriptBegin", ExportHelper.scriptBegin(needsToComment));
			setProperty("scriptEnd", ExportHelper.scriptEnd(needsToComment));
			//set the rendered parameter to the RenderBuffer object
			out.append(toHTMLString());
		} catch (Exception ex) {
			throw new WRException(ErrorCodes.EXPT_FIELD, ex);
		} finally {
			super.afterRender();
		}
	}
}
