/*
 * Converts report components between the engine's object tree (JetObject) and the web-side
 * WebRptObject tree, in both directions. Going to the web side, convertJetRpt2WebRpt walks the
 * tree recursively, and fillWebRptObject turns each engine property into a small JSON object: "v"
 * holds the unit value, and "r", "c", "b" or "f" hold formula text, which is also collected in the
 * object's formula queue. It then adds derived entries such as IsSummary, func, HasLink, SQLType
 * and resolved font families. Going back, convertWebRpt2JetRpt creates each component by
 * reflection from its stored class name, and applyWebRptProperties parses the serialized property
 * strings. A static block loads rptprops.inf into compProps when the class is initialised.
 */
package com.mirevo.web.modules.component.service.util;

import chart.ChartDefinition;

import com.mirevo.web.WRException;
import com.mirevo.web.beans.WebRptObject;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.CharArray;
import com.mirevo.web.util.StringUtil;
import com.mirevo.web.util.Tools;
import com.mirevo.web.util.json.JSON;
import com.mirevo.web.util.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.report.JetLink;
import jet.report.JetRptArea;
import jet.report.JetRptDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptField;
import jet.report.JetRptFilterControl;
import jet.report.JetRptObject;
import jet.report.JetRptPicture;
import jet.report.JetRptSortContainer;
import jet.report.JetRptViewComponent;
import jet.report.Renderable;
import jet.report.chart.JetRptChartComponent;
import jet.report.chart.JetRptChartLabel;
import jet.report.chart.JetRptChartLegend;
import jet.report.chart.JetRptChartPaper;
import jet.report.chart.JetRptChartPlatform;
import jet.report.filter.JetRptTypedFilterExpression;
import jet.report.gmap.JetRptGMarker;
import jet.report.mode.actions.JetRptActionContainer;
import jet.report.mode.common.RptRenderer;
import jet.report.onTheFlyFormula.Scope;
import jet.report.specialFunc.SpecialFunction;
import jet.report.specialFunc.grpByRange.DateTimeIntervalGrpBy;
import jet.reportset.JetRptReportSet;
import jet.universe.businesslogic.MeasureInfo;
import jet.util.FontSets;

import toolkit.db.gui.MappingSQLType;

public class ReportConverterTool {
	
	/**
	 * Has no body, so calling it only forces class initialisation and with it the static load of
	 * compProps.
	 */
	public static void init(){
		
	}  

	
	
	/**
	 * Parsed content of rptprops.inf; it stays null if reading or parsing throws, because the
	 * exception is only printed.
	 */
	public static JSONObject compProps;
	// Loads the component property definitions from rptprops.inf
	static{
		synchronized(ReportConverterTool.class){
			if (compProps == null)
			{
				InputStream is = null;
				try
				{
					is = Tools.getResourceAsStream("rptprops.inf");
					InputStreamReader reader = new InputStreamReader(is);
					CharArray buf = new CharArray();
					char[] content = new char[2 * 1024];
					// Reads in 2048-char chunks until read returns -1 at end of stream, appending
					// each chunk to buf so the parser sees the whole text at once.
					int read = reader.read(content, 0, content.length);
					while (read > 0)
					{
						buf.put(content, 0, read);
						read = reader.read(content, 0, content.length);
					}
					compProps = (JSONObject)JSON.MapsParser.parse(buf);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				finally{
					 try {
						is.close();
					} catch (IOException e) {
					}
				}
			}
		}
	}
	
	/**
	 * Returns null for views, typed filter expressions and sort containers; callers that collect
	 * children drop these nulls. Action containers are built entirely by ActionContainerKit and
	 * get no properties from fillWebRptObject.
	 */
	public static WebRptObject convertJetRpt2WebRpt(JetObject comp)
	{
		if (comp instanceof JetRptViewComponent ||
			comp instanceof JetRptTypedFilterExpression ||
			comp instanceof JetRptSortContainer)	//FIXME 集合关系不对
			return null;

		if (comp instanceof JetRptActionContainer)
			return ActionContainerKit.getWebRptObject((JetRptActionContainer)comp);
	
		WebRptObject wrobj = new WebRptObject();
		fillWebRptObject(comp, wrobj);
		
		// Renderable components bind send actions from their current renderer, and that renderer's
		// own properties are stored under the "render" key; every converted component then gets
		// receive-message bindings.
		if(comp instanceof Renderable){
			RptRenderer renderer = ((Renderable)comp).getCurrentUsedRenderer();
			ActionContainerKit.bindSendActions(wrobj, renderer);
			putRenderer(wrobj, renderer);
		}
		if(comp instanceof JetRptChartLegend)
			ActionContainerKit.bindSendActions(wrobj, (JetRptChartLegend)comp);
		if(comp instanceof JetRptChartPaper)
			ActionContainerKit.bindSendActions(wrobj, (JetRptChartPaper)comp);
		if(comp instanceof JetRptGMarker)
			ActionContainerKit.bindSendActions(wrobj, (JetRptGMarker)comp);
		ActionContainerKit.bindRecieveMessages(wrobj, comp);


		if (comp instanceof JetContainable)
		{
			// Only containers get a child list; skipped children are left out, so it can be
			// shorter than the engine's child list.
			List lchilds = new ArrayList();
			wrobj.setChildren(lchilds);
			List children = ((JetContainable)comp).getChildren();
			
			for (int i = 0, l = children.size(); i < l; i++)
			{
				WebRptObject swrchild = convertJetRpt2WebRpt((JetObject)children.get(i));
				if(swrchild != null)
					lchilds.add(swrchild);
			}
		}		
		
		return wrobj;
	}

	/**
	 * Expects getObjectType to hold a fully qualified class with a no-argument constructor, as
	 * written by fillWebRptObject from comp.getClass().getName(). Reflection errors are only
	 * printed.
	 */
	public static JetObject convertWebRpt2JetRpt(WebRptObject webRptObject)
	{
		JetObject comp = null;
		
		String clsName = webRptObject.getObjectType();
		try {
			comp = (JetObject)Class.forName(clsName).newInstance();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}		
		comp.setInstNameDirectly(webRptObject.getInstanceName());
		
		applyWebRptProperties(webRptObject, comp);
		
		List children = webRptObject.getChildren();
	
		if (children != null)
		{
			// Children are converted depth-first and added in stored order, so the parent must be
			// a JetContainable whenever a child list is present.
			for (int i = 0, l = children.size(); i < l; i++)
			{
				((JetContainable)comp).add(convertWebRpt2JetRpt((WebRptObject)children.get(i)));
			}
		}
		
		// A report set is given its naming system and afterNewTree only after the whole subtree
		// has been attached.
		if(comp instanceof JetRptReportSet){
			((JetRptReportSet)comp).createNamingSystem(true);
			JetObject.afterNewTree(comp);
		}
		
		return comp;
	}
	
	
	/**
	 * The link is read only for fields, pictures, areas and chart platforms; the Link property
	 * itself is skipped below, and only a HasLink flag is written.
	 */
	@SuppressWarnings("unchecked")
	private static void fillWebRptObject(JetObject comp, WebRptObject wrp){
				
		JetLink link = null;
		boolean hasLink = false;
		
		if (comp instanceof JetRptField)
			link = ((JetRptField)comp).getLinkProperty();
		else if (comp instanceof JetRptPicture)
			link = ((JetRptPicture)comp).getLinkProperty();
		else if (comp instanceof JetRptArea)
			link = ((JetRptArea)comp).getLinkProperty();
		else if (comp instanceof JetRptChartPlatform)
			link = (JetLink)(Object)((JetRptChartPlatform)comp).getLinkProperty();
		
		if (link != null && !link.isEmpty())
			hasLink = true;

		List formulaQueue = new ArrayList();
		wrp.setFormulaQueue(formulaQueue);
		wrp.setInstanceName(comp.getInstName());
		wrp.setObjectType(comp.getClass().getName());
		Map properties = new HashMap();
		wrp.setProperties(properties);
		
		Map cprops = comp.getProperties();
		Set keys = cprops.keySet();
		
		for (String key: ((Set<String>)keys))
		{
			JetProperty prop = comp.nameToProperty(key);		
			JSONObject jsonProp = new JSONObject();
			// A runtime change-by formula excludes the other three, so "r" never appears together
			// with "c", "b" or "f" on one property. Each formula string also goes into
			// formulaQueue in the order the keys are iterated.
			if(prop.isSetRuntimeChgBy()){
				String r = prop.getRuntimeChangeBy().toString();	
				jsonProp.put("r", r);
				formulaQueue.add(r);
			}else{
				if(prop.isChagneByFmtt()){
					String c = prop.getChangeByFmtt().toString();				
					jsonProp.put("c", c);
					formulaQueue.add(c);
				}
				
				if(prop.isChangeByBL()){
					String b = prop.getChangeByBL().toString();				
					jsonProp.put("b", b);
					formulaQueue.add(b);
				}
				
				if(prop.isChangeByOther()){
					String f = prop.getChangeByObject().toString();				
					jsonProp.put("f", f);
					formulaQueue.add(f);
				}
			}
			
			String v = prop.toUnitString();
			if(key.equalsIgnoreCase("Link")){	//FIXME 暂不支持
				continue;
			}
			
			jsonProp.put("v", v);
			
			properties.put(prop.getName(), jsonProp);
		}
		
		if (comp instanceof JetRptDBField)
		{
			// IsSummary is written only when a matching data-container ancestor exists; otherwise
			// the key is absent rather than false.
			JetRptDataContainer matchedParentComponent = (JetRptDataContainer) TemplateKit.getMatchedParentComponent((JetRptObject) comp,TemplateKit.DCs);
			if(matchedParentComponent != null){
				putStringProperty("IsSummary", Boolean.toString(isSummaryField((JetRptDBField)comp, matchedParentComponent)), properties);
			}
		}
		
		if (comp instanceof JetRptFilterControl)
		{
			int indexOfTimeUnit = -1;
			SpecialFunction fun = ((JetRptFilterControl)comp).getSpecialFunction();
			
			// function type 1 is the date/time interval group-by
			if (fun != null && fun.getFunctionType() == 1)
				indexOfTimeUnit = ((DateTimeIntervalGrpBy)fun).getIntervalUnit();
			// Stays -1 unless a date/time interval group-by is attached;
			// SpecFunctionKit.buildDefaultDateTimeGroupBySpecFunc treats -1 as no grouping.
			putStringProperty("func", String.valueOf(indexOfTimeUnit), properties);
		}
		
		if(comp instanceof JetRptChartPlatform){
			putStringProperty("DisplayValueNames", getChartDisplayValueNames((JetRptChartPlatform)comp), properties);
			putStringProperty("DisplayGroupNames", getChartDisplayGroupNames((JetRptChartPlatform)comp), properties);
		}
		
		if (hasLink)
			putStringProperty("HasLink", Boolean.toString(hasLink), properties);
		
		if(comp instanceof JetRptField){
			// A runtime-changed font name is left unresolved, so FontFace is written only for
			// fixed font names.
			if(!((JetRptField)comp).fontName.isSetRuntimeChgBy()){
				putStringProperty("FontFace", resolveFontFace((JetRptField)comp), properties);
			}
		}
		
		if (comp instanceof JetRptChartPaper)
		{
			String[] fontFamilies = resolveFontFamilies((JetRptChartPaper)comp, CHART_PAPER_FONTNAMES, CHART_PAPER_FONTSTYLES);
			// Relies on resolveFontFamilies returning an array index-aligned with
			// CHART_PAPER_FONTNAMES. Each property name is reused as the output key, so the
			// resolved family replaces the raw "*"-prefixed value.
			for (int i = 0, len = CHART_PAPER_FONTNAMES.length; i < len; i++)
				putStringProperty(CHART_PAPER_FONTNAMES[i], fontFamilies[i], properties);
		}
		
		if (comp instanceof JetRptChartLegend || comp instanceof JetRptChartLabel)
		{
			String[] fontFamilies = resolveFontFamilies((JetRptChartComponent)comp, CHART_LABEL_FONTNAMES, CHART_LABEL_FONTSTYLES);
			for (int i = 0, len = CHART_LABEL_FONTNAMES.length; i < len; i++)
				putStringProperty(CHART_LABEL_FONTNAMES[i], fontFamilies[i], properties);
		}
		
		if(comp instanceof JetRptFilterControl){
			int type = ((JetRptFilterControl) comp).getArtificialDataType();
			putStringProperty("SQLType", String.valueOf(MappingSQLType.mergeParamTypeToSQLType(type)), properties);
		}
	}

	/**
	 * The name and style arrays are parallel: entry i of a FONTSTYLES array is the style property
	 * for entry i of the matching FONTNAMES array, so both must keep the same length and order.
	 */
	public static String[] CHART_PAPER_FONTNAMES = new String[] { "AxisXLabelTextFontName", "AxisYLabelTextFontName", "AxisY2LabelTextFontName", "AxisZLabelTextFontName", "HintTextFontName" };
	public static String[] CHART_PAPER_FONTSTYLES = new String[] { "AxisXLabelTextFontStyle", "AxisYLabelTextFontStyle", "AxisY2LabelTextFontStyle", "AxisZLabelTextFontStyle", "HintTextFontStyle" };
	public static String[] CHART_LABEL_FONTNAMES = new String[] { "LabelTextFontName" };
	public static String[] CHART_LABEL_FONTSTYLES = new String[] { "LabelTextFontStyle" };

	/**
	 * Each property value must be a serialized string whose first and last characters wrap
	 * comma-separated "flag":"value" pairs. For example, {"v":"12"} is stripped to "v":"12", split
	 * into one entry, and split at the first colon into the flag "v" (with quotes) and "12" (with
	 * quotes). The flag is tested with indexOf, so the quotes do not matter, and setUnitValue
	 * receives 12 once the outer quotes are removed.
	 */
	private static void applyWebRptProperties(WebRptObject wrp, JetObject comp){
		comp.setEditable();
		
		Map properties = wrp.getProperties();
		Set keys = properties.keySet();
		for (String key: ((Set<String>)keys)){
			String value = (String)properties.get(key);
			
			JetProperty prop = comp.nameToProperty(key);
			// Property names unknown to this component are ignored instead of failing the whole
			// object.
			if (prop == null)	//FIXME 目前前端和后台存在不同步的情况
				continue;
			
			// Commas inside double-quoted segments are not treated as separators, so formula text
			// may contain commas.
			List subValues = StringUtil.split(value.substring(1, value.length() - 1), ',', new String[]{"\"", "\""});
			for (int i = 0, len = subValues.size(); i < len; i++) {
				String tmpObj = (String) subValues.get(i);
				// Only the first colon splits the entry, so values may themselves contain colons.
				int idx = tmpObj.indexOf(":");
				String flag = tmpObj.substring(0, idx);
				String val = tmpObj.substring(idx + 1, tmpObj.length());
				
				if(flag.indexOf("c") != -1){
					prop.setCanChangeByFmtt(true);
					prop.setChangeByFmtt(val.substring(1, val.length() - 1));
				}
				
				if(flag.indexOf("b") != -1){
					prop.setCanChangeByBL(true);
					prop.setChangeByBL(val.substring(1, val.length() - 1));
				}
				
				if(flag.indexOf("f") != -1){
					prop.setCanChangeByOthers(true);
					prop.setChangeByObject(val.substring(1, val.length() - 1));
				}
				
				if(flag.indexOf("v") != -1)
					prop.setUnitValue(val.substring(1, val.length() - 1));
			}
		}		
	}
	

	/**
	 * Only renderers that are JetObjects are serialized, and only their own properties are taken,
	 * without children or action bindings.
	 */
	private static void putRenderer(WebRptObject wrp, RptRenderer renderer){
		if(renderer instanceof JetObject){
			WebRptObject wrr = new WebRptObject();			
			fillWebRptObject((JetObject)renderer, wrr);			
			wrp.put("render", wrr);
		}
	}
	
	/**
	 * Returns null for null input. A quote or backslash gains one escaping backslash, while \b,
	 * \f, \n, \r and \t each become two backslash characters followed by the letter; for example,
	 * a newline becomes the three characters \\n. Other characters pass through unchanged.
	 */
	public static String escapeJSONString(String detail)
	{
		if (detail == null)
			return detail;
		StringBuilder buffer = new StringBuilder();
		
		char ch;
		char[] chars = detail.toCharArray();
		int limit = chars == null ? 0 : chars.length;
		for (int i = 0; i < limit; i++)
		{
			ch = chars[i];
			switch (ch)
			{				
				case '"':
					buffer.append("\\\"");
					break;		
				case '\\':	
					buffer.append("\\\\");
					break;										
				case '\b':	 
					buffer.append("\\\\b");
					break;							
				case '\f':	  
					buffer.append("\\\\f");
					break;						
				case '\n':		
					buffer.append("\\\\n");
					break;						
				case '\r':	
					buffer.append("\\\\r");
					break;	
				case '\t':	
					buffer.append("\\\\t");
					break;
				default:	
					buffer.append(ch);
					break;
			}			
		}
		
		return buffer.toString();
	}
	
	/**
	 * Wraps a derived value in the same {"v": value} shape used for real properties, overwriting
	 * any entry with that key.
	 */
	private static void putStringProperty(String key, String value, Map properties){
		JSONObject jsonProp = new JSONObject();		
		jsonProp.put("v", value);
		properties.put(key, jsonProp);
	}
	
	/**
	 * True only when the field's business-logic column name resolves, in the scope built from the
	 * parent container, to a MeasureInfo node.
	 */
	public static boolean isSummaryField(JetRptDBField field, JetRptDataContainer parentDC){
		boolean bSummary = false;
		String blQualifyName = field.blColumnName.get();
		Scope scope = DataKit.buildBusinessScope(parentDC);
		if (scope.getBLNodeByBLQualifyName(blQualifyName) instanceof MeasureInfo)
			bSummary = true;
		return bSummary;
	}


	/**
	 * Joins display names with commas in definition order. A name whose lookup throws is logged
	 * and skipped, but the separator is placed by position, so a failure on the last name leaves a
	 * trailing comma. Returns an empty string when there are no value names.
	 */
	public static String getChartDisplayValueNames(JetRptChartPlatform chartPlatform){
		StringBuilder sb = new StringBuilder();
		String[] indexedValueNames = chartPlatform.getChartDefinition().getIndexedValueNames();
		if(indexedValueNames != null){
			Scope scope = DataKit.buildBusinessScope(chartPlatform);			
			for(int i = 0, len = indexedValueNames.length; i < len; i++){
				String blQualifyName = indexedValueNames[i];
				try {
					String displayName = DataKit.getBLNode(scope, blQualifyName).getDisplayName();
					sb.append(displayName);
					if ((i != len - 1))
						sb.append(",");
				} catch (WRException e) {
					Logger.logE(e);
				}
			}
		}
		return sb.toString();
	}
	
	/**
	 * Produces "Category,Series". With only a series, or if the category lookup fails, the result
	 * starts with a comma, e.g. ",Region"; with only a category there is no comma.
	 */
	public static String getChartDisplayGroupNames(JetRptChartPlatform chartPlatform){
		StringBuilder sb = new StringBuilder();
		ChartDefinition chartDefinition = chartPlatform.getChartDefinition();
		String categoryName = chartDefinition.getCategory();
		String seriesName = chartDefinition.getSeries();
		Scope blScope = DataKit.buildBusinessScope(chartPlatform);
		if (categoryName != null)
		{
			try
			{
				String displayName = DataKit.getBLNode(blScope, categoryName).getDisplayName();
				sb.append(displayName);
			}
			catch (WRException e)
			{
				Logger.logE(e);
			}
		}
		if (seriesName !=null){
			try
			{
				String displayName = DataKit.getBLNode(blScope, seriesName).getDisplayName();
				sb.append(",");
				sb.append(displayName);
			}
			catch (WRException e)
			{
				Logger.logE(e);
			}
		}
		return sb.toString();
	}
	
	private static String resolveFontFace(JetRptField comp){
		String fontFamily = null;
		String fontName = comp.fontName.get();
	    // A leading '*' marks a logical font name that is resolved through FontSets with the
	    // field's bold and italic flags; any other name is returned unchanged.
	    boolean FixFamily = (fontName.charAt(0) == '*');
	    if(FixFamily){
			boolean bold = comp.bold.get();
			boolean italic = comp.italic.get();
			fontFamily = resolveFontFamily(fontName, bold, italic);		
	    }else
	    	fontFamily = fontName;
		return fontFamily;
	}

	private static String[] resolveFontFamilies(JetRptChartComponent chartComp, String[] fontNames, String[] fontStyles)
	{
		int len = fontNames.length;
		String[] fontFamilies = new String[len];
		for (int i = 0; i < len; i++)
		{
			// Reads the name and style properties at the same index; the style is read only when
			// the name starts with '*'.
			String fontFamily = (String) chartComp.getPropertyByName(fontNames[i]).getObject();
			if(fontFamily.charAt(0) == '*'){
				// style: 1 = bold, 2 = italic, 3 = bold italic
				int fontStyle = ((Number)chartComp.getPropertyByName(fontStyles[i]).getObject()).intValue();
				boolean bold = fontStyle == 1 || fontStyle == 3;
				boolean italic  = fontStyle == 2 || fontStyle == 3;			
				fontFamily = resolveFontFamily(fontFamily, bold, italic);			    
			}
			fontFamilies[i] = fontFamily;
		}		
		return fontFamilies;
	}

	/**
	 * Builds the style bitmask with bold as 1 and italic as 2, so bold italic gives 3, and returns
	 * the English family name of the font FontSets returns.
	 */
	private static String resolveFontFamily(String fontName, boolean bold, boolean italic){
		int fontStyle = 0;
		if (bold)
			fontStyle |= 1;
		if (italic)
			fontStyle |= 2;
		return FontSets.getFont(fontName, fontStyle, 16).getFamily(Locale.ENGLISH);
	}
}
