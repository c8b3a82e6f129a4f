package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;
import com.mirevo.web.modules.pagereport.service.exporter.SelectOptionBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jet.datastream.DSParameterField;
import jet.datastream.JRObjectResult;
import jet.datastream.render.Render;
import jet.datastream.render.RenderDropDownList;
import jet.datastream.render.RenderList;
import jet.report.JRObjectTemplate;
import jet.report.mode.JetRptMode;
import jet.report.mode.common.RptRenderer;
import jet.util.Propertiable;

public class DList extends ComponentBase {

	public DList(JRObjectResult objResult, RuntimeInfo info) {
		super(objResult, info);
	}

	public void render(RenderBuffer out) throws WRException {
		super.beforeRender();
		try {
			// set parameter of the base template
			initialize(ExportHelper.getTemplatePath(DList.class.getName()));

			// get template instance (DSParameterField instance) in JRObjectResult 
			// and initialize the necessary value
			DSParameterField dsItem = (DSParameterField) dsObj; 
	
			String inst = dsItem.getTemplate().getInstName();
			Render render = dsItem.getRender();
			boolean isMultiple = false;
			String name = (String) dsItem.getPropertyByName("Name").getObject();
			boolean isDisabled = ((Boolean)dsItem.getPropertyByName("Disabled").getObject()).booleanValue();
			
			String title = (String) dsItem.getPropertyByName("rTitle").getObject();
			List texts = null;
			List values = null;
			int size;
			String scssStyle = ExportHelper.getStyle(dsItem, ctx);
			Propertiable prop = null;
			
			// render
			if (render instanceof RenderList) {
				isMultiple = ((Boolean) dsItem.getPropertyByName("Multiple").getObject()).booleanValue();
				texts = ((RenderList) render).getTexts();
				values = ((RenderList) render).getValues();
			} else if (render instanceof RenderDropDownList) {
				texts = ((RenderDropDownList) render).getTexts();
				values = ((RenderDropDownList) render).getValues();
			}
			String[] selectValue = null;
			if (dsItem.getSelectedValues() != null) {
				//have been selected values
				selectValue = (String[]) dsItem.getSelectedValues().toArray(new String[dsItem.getSelectedValues().size()]);
			}
			size = 1;	// default
			if (render instanceof RenderList) {
				size = ((Number) dsItem.getPropertyByName("Size").getObject()).intValue();
			}
			int[] arrborder = ctx.getBorderWidthArray();
			int x = unit2pixel(render.getX()) - arrborder[1];
			int y = unit2pixel(render.getY()) - arrborder[0];
			int w = unit2pixel(render.getWidth());
			int h = unit2pixel(render.getHeight());
			if(ctx.getBrowserType() == 0 && size > 1 ) {
				prop = dsItem.getPropertyByName("FontSize");
				if(prop != null) {
					int fontSize = unit2pixel(((Number) prop.getObject()).intValue());
					if(h <= (fontSize + 8)){
						h = fontSize + 9;
					}
				}
			}
		
			StringBuffer tempStrBuf = new StringBuffer();
			boolean hasHyperLink = ctx.buildRenderHeaderTag(tempStrBuf, dsItem);

			setProperty("head", tempStrBuf.toString());
			// set default style property
			setProperty("isPointer", hasHyperLink ? " cursor:pointer;" : "");
			// set the necessary parameter
			setProperty("rect", ExportHelper.wrapRectangle(x, y, w, h));
			setProperty("sid", inst);
			setProperty("dsid", ctx.getDSId(dsItem));
			setProperty("scssClass", ctx.getCssName(dsItem));
			setProperty("size", String.valueOf(size));
			setProperty("name", ((name == null) ? "" : name));
			//property set during the construction of the dropdownlist
			String selectText="";
			String all_displayText = ExportHelper.transactStr("<All>");
			if(dsItem.isShowAll()){
				// <All> is the selected value
				selectText = "\u0007";
			}
			else if (selectValue != null && selectValue.length > 0){
				for(int i=0;i<selectValue.length-1;i++){
					selectText += selectValue[i] + ",";
				}
				selectText += selectValue[selectValue.length-1];
			}
			setProperty("selectValue", selectText);
			setProperty("scssStyle", scssStyle);
			setProperty("srect", ExportHelper.wrapRectangle(x, y, w, h));
			setProperty("isMultiple", (isMultiple ? "MULTIPLE" : ""));
			setProperty("sPointer", (hasHyperLink ? " cursor:pointer;" : ""));
			setProperty("title", (title.equals("") ? "" : title));
			setProperty("isDisabled", (isDisabled ? " disabled" : ""));
			setProperty("dropdownarrow", ctx.getDhtmlImgPath()+"dropdownlist_arrow.gif");
			setProperty("dropdownHovArrow", ctx.getDhtmlImgPath()+"dropdownlist_arrow_hov.gif");
			setProperty("inputRect", ExportHelper.wrapRectangle(0, 0, w-16, h));
			setProperty("iconRect", ExportHelper.wrapRectangle(w-16, 0, 16, h));
			setProperty("boxRect", ExportHelper.wrapRectangle(0, h, w, 115));
			setProperty("isAllowTypeIn", dsItem.isAllowTypeIn() ?  "" : "readOnly='readOnly'");
			String foreColor = ((Object)dsItem.getPropertyByName("Foreground")).toString().toLowerCase();
			if (!"transparent".equals(foreColor)) {
				foreColor = ((Object)dsItem.getPropertyByName("Foreground")).toString().substring(2);
			} else {
				foreColor = "transparent";
			}		
			setProperty("fontColor", "#" + foreColor);
			
			String backColor = ((Object)dsItem.getPropertyByName("Background")).toString().toLowerCase();
			if (!"transparent".equals(backColor)) {
				backColor = ((Object)dsItem.getPropertyByName("Background")).toString().substring(2);
			} else {
				backColor = "transparent";
			}
			setProperty("backColor", "transparent".equals(backColor) ? backColor : "#" + backColor);
			JetRptMode jetMode  = null;
			if (!ctx.isRsd() ) {
				jetMode = ((JRObjectTemplate) dsItem.getTemplate()).getJetRptMode();
			}
			if (jetMode != null) {
				RptRenderer render2 = jetMode.getCurrentRender();
				String[][] actions = ctx.buildActionList(render2, ctx.getDSId(dsItem));
				String strActs = "";
				if (ctx.get("BindCascading") == null) {
					for (int i = 0; i < actions.length; i++) {
						strActs += ExportHelper.wrapKeyValuePair(actions[i][0], actions[i][1], "=");
					}
				}else {
					boolean gotOCEvent = false;
					for (int i = 0; i < actions.length; i++) {
						if(actions[i][0].equalsIgnoreCase("onchange")) {
							strActs += " " + actions[i][0] + "="+ "\"" + "cascadingParam(this);" + actions[i][1] + "\"";
							gotOCEvent = true;
							continue;						
						}
						strActs += ExportHelper.wrapKeyValuePair(actions[i][0], actions[i][1], "=");
					}
					if(!gotOCEvent)
						strActs += ExportHelper.wrapKeyValuePair("onchange", "cascadingParam(this);", "=");
				}
				// set event handler or hyperlink object
				setProperty("actions",strActs);
			}
			int pos = -1;
			String selectContent = "";
			HashMap hm = new HashMap();
			String myvalue=null;
			List optionList = new ArrayList();
			// if <All> need to be displayed
			if(dsItem.isShowAll()){
				SelectOptionBean obj = new SelectOptionBean();
				obj.setValue(ExportHelper.transactValueStr("\u0007"));
				obj.setContent(ExportHelper.transactStr("<All>"));
				obj.setSelected("selected");
				optionList.add(obj);
			}
			for (int j = 0; j < values.size(); j++) {
				SelectOptionBean opt = new SelectOptionBean();
				if (selectValue != null) {
					myvalue = (String) values.get(j);
					pos = ExportHelper.indexOf(selectValue, myvalue);
					if (pos != -1 && hm.get(myvalue) == null) {
						hm.put(myvalue, (String) texts.get(j));
						selectContent += ExportHelper.transactStr((String) texts.get(j)) + ",";
					}
				}
				opt.setValue(ExportHelper.transactValueStr((String) values.get(j)));
				opt.setSelected(pos != -1 ? "selected" : "");
				opt.setContent(ExportHelper.transactStr((String) texts.get(j)));
				optionList.add(opt);		// add to option set
				
			}
			if (selectContent.endsWith(","))
				selectContent = selectContent.substring(0, selectContent.length()-1);
			setProperty("selectContent", dsItem.isShowAll() ? all_displayText : selectContent);
			//set the particular iterations for <option>
			if (optionList.size() > 0) {
				viewLogic.getViewLogic("options").setIterations(optionList.size());
				viewLogic.putContextValue("optionList", optionList);
			}
			if(hasHyperLink){
				setProperty("tail", "</a>");
			}else{
				setProperty("tail", "</div>");
			}
			setProperty("textStyle", buildFieldTextStyle(dsItem));
			//set the rendered parameter to the RenderBuffer object
			out.append(toHTMLString());
		} catch (Exception ex) {
			throw new WRException(ErrorCodes.EXPT_WC_LIST, ex);
		} finally {
			super.afterRender();
		}
	}
    @Override
    public String getObjcType() {
        return null;
    }
}
