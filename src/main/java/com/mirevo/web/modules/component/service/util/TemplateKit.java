package com.mirevo.web.modules.component.service.util;

import chart.ChartShowValueInfo;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.web.ErrorCodes;
import com.mirevo.web.UserInfoImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.Atom;
import com.mirevo.web.beans.DetailDef;
import com.mirevo.web.beans.Expression;
import com.mirevo.web.beans.FieldDef;
import com.mirevo.web.beans.FilterControlDef;
import com.mirevo.web.beans.GroupParameter;
import com.mirevo.web.beans.JNodeImpl;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.beans.LinkAnchorDef;
import com.mirevo.web.beans.LinkConditionDef;
import com.mirevo.web.beans.LinkDef;
import com.mirevo.web.beans.OperatorMapper;
import com.mirevo.web.beans.PageDef;
import com.mirevo.web.beans.PageTypes;
import com.mirevo.web.beans.ParameterInfo;
import com.mirevo.web.beans.ParameterInfoImpl;
import com.mirevo.web.beans.ReportInfoImpl;
import com.mirevo.web.beans.ReportParameter;
import com.mirevo.web.beans.ReportParameterImpl;
import com.mirevo.web.beans.ResourceDef;
import com.mirevo.web.beans.ResourceTypes;
import com.mirevo.web.beans.StringArray;
import com.mirevo.web.beans.TargetDef;
import com.mirevo.web.modules.component.service.LCEngineImpl;
import com.mirevo.web.modules.component.service.LCSetEngineImpl;
import com.mirevo.web.modules.component.service.ParamUserInputImpl;
import com.mirevo.web.modules.component.service.ParamValueDescImpl;
import com.mirevo.web.modules.component.service.ParameterEngineImpl;
import com.mirevo.web.modules.component.service.ParameterFormEngineImpl;
import com.mirevo.web.modules.component.service.StructuredEngine;
import com.mirevo.web.modules.component.service.WebReport;
import com.mirevo.web.modules.resource.service.util.CatalogWrapper;
import com.mirevo.web.modules.resource.service.util.ReportsWrapper;
import com.mirevo.web.modules.resource.service.util.ResourceKit;
import com.mirevo.web.modules.webreport.service.WRPTServiceContext;
import com.mirevo.web.util.FileUtil;
import com.mirevo.web.util.Pair;
import com.mirevo.web.util.StringUtil;
import com.mirevo.web.util.Tools;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;
import com.mirevo.web.vfs.VFile;

import guitools.toolkit.Unit;

import java.io.File;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbValue;
import jet.controls.JetObject;
import jet.convert.PropInfo;
import jet.css.JCSSException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.tuple.IBinaryConditionExpression;
import jet.dataengine.api.expression.tuple.IMultiBooleanExpression;
import jet.dataengine.api.expression.tuple.ISingleLogicExpression;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataservice.api.JDataService;
import jet.dataservice.api.adapter.WDbValue;
import jet.dataservice.api.adapter.chart.ConditionValueProperty;
import jet.dataservice.impl.adapter.chart.ConditionValueItemImpl;
import jet.dataservice.impl.adapter.chart.ConditionValueObjectImpl;
import jet.dataservice.impl.adapter.chart.ConditionValuePropertyImpl;
import jet.formula.ParamDesc;
import jet.formula.fArray;
import jet.ireport.conditional.ConditionalControlItem;
import jet.ireport.conditional.ConditionalControlObject;
import jet.ireport.conditional.ControlledProperty;
import jet.lc.LCObject;
import jet.lc.logic.LCLogicFactory;
import jet.parameter.UserInput;
import jet.parameter.runtime.ParameterRuntime;
import jet.report.JetLink;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptField;
import jet.report.JetRptFilterControl;
import jet.report.JetRptObject;
import jet.report.JetRptPageFooterPanel;
import jet.report.JetRptPageHeaderPanel;
import jet.report.JetRptPagePanel;
import jet.report.JetRptParamLink;
import jet.report.JetRptPicture;
import jet.report.JetRptReportBody;
import jet.report.JetRptSubLink;
import jet.report.JetRptSubLinkContainer;
import jet.report.JetRptTextField;
import jet.report.OnScreenFilter;
import jet.report.chart.JetRptChartPlatform;
import jet.report.chart.JetRptChartShValConditionalCtrl;
import jet.report.chart.JetRptChartShValFillColorFunction;
import jet.report.chart.JetRptChartShValRangeCtrlItem;
import jet.report.chart.JetRptChartShValRangeCtrlItems;
import jet.report.chart.JetRptChartShowValueFunc;
import jet.report.gmap.JetRptGMap;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.Scope;
import jet.report.table.JetRptNewTable;
import jet.report.tabular.JetRptTabular;
import jet.report.tabular.JetRptTabularCell;
import jet.reportLogic.builder.AddPagePanelActionBuilder;
import jet.reportLogic.builder.ApplyCSSStyleActionBuilder;
import jet.reportLogic.builder.CreateOtherObjectActionBuilder;
import jet.reportLogic.builder.CreatePagePanelActionBuilder;
import jet.reportLogic.builder.CreateReportActionBuilder;
import jet.reportLogic.builder.CreateRptSetActionBuilder;
import jet.reportLogic.builder.EditObjectsPropertiesActionBuilder;
import jet.reportLogic.builder.InsertOtherObjectActionBuilder;
import jet.reportLogic.builder.InsertPageControllerActionBuilder;
import jet.reportLogic.builder.InsertReportActionBuilder;
import jet.reportLogic.builder.ResizeTabulaBuilder;
import jet.reportLogic.builder.UpdatePagePanelActionBuilder;
import jet.reportLogic.objectInfo.DetailInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.FilterControlInfo;
import jet.reportLogic.objectInfo.FooterInfo;
import jet.reportLogic.objectInfo.HeaderInfo;
import jet.reportLogic.objectInfo.MultiCompPropsParamInfo;
import jet.reportLogic.objectInfo.TableInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.EngineEnv;
import jet.rptservice.api.ExternalEnv;
import jet.rptservice.api.IConditionControlExpander;
import jet.rptservice.api.ParameterFormEnvFactory;
import jet.rptservice.api.RptSetDirectInfo;
import jet.rptservice.api.RptSetInfoFactory;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.impl.ExternalBLNodeInfo;
import jet.rptservice.impl.ParameterFormEnvImpl;
import jet.rptservice.util.ParameterSortor;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUDatabase;
import jet.universe.JetUFormula;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLContainer;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.CategoryInfo;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.businesslogic.impl.DataElement;
import jet.universe.tools.UniverseTools;
import jet.util.TreeIterater;

/**
 * Every method here is static and no instance state exists; the only shared mutable state is the
 * public DCs set, so a change to it alters the result of every method that filters by it.
 */
public class TemplateKit {
	/**
	 * The TYPE_* values are the class-name tails returned by getComponentType; TYPE_UNKNOWN is
	 * returned when the class name holds no ".JetRpt" marker.
	 */
	public static final String TYPE_UNKNOWN = "UNKNOWN";

	public static final String TYPE_CROSSTAB = "CTCrossTab";

	public static final String TYPE_CHART = "ChartPlatform";

	public static final String TYPE_NEWTABLE = "NewTable";

	public static final String TYPE_GMAP = "GMap";
	/**
	 * getComponentType keeps the text after the last occurrence of this marker, so
	 * jet.report.chart.JetRptChartPlatform yields "ChartPlatform", which equals TYPE_CHART.
	 */
	private static final String COMPONENT_PACKAGE_MARKER = ".JetRpt";
	private static final int COMPONENT_PREFIX_LENGTH = COMPONENT_PACKAGE_MARKER.length();

	/**
	 * Raw set of the four type tails treated as data containers; getMatchedParentComponent callers
	 * and convertRptSetToLC test membership against it, so adding a tail here widens what counts
	 * as a container everywhere.
	 */
	public static HashSet DCs = new HashSet();
	static{
		DCs.add(TYPE_CROSSTAB);
		DCs.add(TYPE_NEWTABLE);
		DCs.add(TYPE_CHART);
		DCs.add(TYPE_GMAP);
	}

	/**
	 * The type comes from the runtime class name, not from instanceof, so a subclass with a
	 * different simple name yields its own tail and will not match DCs, unlike isDashboardDC. A
	 * name whose last marker sits at the very end yields an empty string.
	 */
	public static String getComponentType(JetRptObject obj) {
		String type = TYPE_UNKNOWN;

		String className = obj.getClass().getName();
		int ind = className.lastIndexOf(COMPONENT_PACKAGE_MARKER);
		if (ind != -1) {
			type = className.substring(ind + COMPONENT_PREFIX_LENGTH);
		}
		return type;
	}

	public static JetRptObject getMatchedParentComponent(JetRptObject obj, String[] types) {
		// A null type array short-circuits to null without walking the tree; otherwise the array
		// is turned into a set and the set overload does the search.
		if (types == null) {
			return null;
		}
		
		return getMatchedParentComponent(obj, Tools.stringArrayToSet(types));
	}

	public static JetRptObject getMatchedParentComponent(JetRptObject obj, Set typeSet) {
		// The walk starts at obj itself, so a matching component is returned as its own container;
		// the report node that ends the loop is never tested.
		JetRptObject matchedParentObj = obj;

		// The loop relies on the parent chain reaching a JetRptReport; a chain that reaches null
		// first would make getComponentType dereference null.
		while (!(matchedParentObj instanceof JetRptReport)) {
			if (typeSet.contains(getComponentType(matchedParentObj))) {
				return matchedParentObj;
			}

			matchedParentObj = (JetRptObject) matchedParentObj.getParent();
		}

		return null;
	}

	public static RptSetDirectInfo getRptSetDirectInfo(JetRptReportSet rptset) throws WRException {
		RptSetDirectInfo rptSetDirectInfo = null;

		// The engine's JRScheduleException is wrapped so callers only deal with WRException
		// carrying JENG_EXCEPTION.
		try {
			rptSetDirectInfo = RptSetInfoFactory.createRptSetDirectInfo(rptset);
		} catch (JRScheduleException e) {
			throw new WRException(ErrorCodes.JENG_EXCEPTION, e);
		}

		return rptSetDirectInfo;
	}

	public static Map getReportParameters(JetUUniverse universe, JetRptReportSet rptset) {
		// Keys are every report name in the set, values the ordered ParameterInfo list that
		// getParameterInfos builds for that one report.
		HashMap reportParameters = new HashMap();

		String[] reportNames = rptset.getAllReportsName();
		for (String reportName : reportNames) {
			reportParameters.put(reportName, getParameterInfos(universe, rptset, reportName));
		}

		return reportParameters;
	}

	public static List getParameterInfos(JetUUniverse universe, JetRptReportSet rptset, String reportName) {
		ArrayList paramInfos = new ArrayList();

		List reportNames = new ArrayList();
		reportNames.add(reportName);
		// The report-set logic supplies the parameter names already sorted for this single report;
		// each name is then resolved against the universe, so the output order is that sort order.
		List sortParams = ObjectLogicFactory.getReportSetLogic().getSortParameters(rptset, reportNames, true);
		for (Iterator iter = sortParams.iterator(); iter.hasNext();) {
			String paramName = (String) iter.next();
			ParamDesc paramDesc = UniverseTools.getParamDesc(paramName, universe);
			ParameterInfo paramInfo = extractParameterInfo(paramDesc);
			paramInfos.add(paramInfo);
		}

		return paramInfos;
	}

	public static ParameterInfo extractParameterInfo(ParamDesc paramDesc) {
		// Copies the descriptor's settings into a web bean, then lets the reference lists from
		// getReferedBy and getImportParams override the cascade links the descriptor declares.
		ParameterInfoImpl paramInfo = new ParameterInfoImpl(paramDesc.getName());


		paramInfo.setSqlType(((ParameterInfoImpl.mapSqlType(paramDesc.getType()))));
		paramInfo.setFormatPattern(paramDesc.getFormat());

		paramInfo.setPromptText(paramDesc.getPrompt());

		paramInfo.setAllowMultiple(paramDesc.isMultipleValue());
		paramInfo.setAllowAll(paramDesc.isAllowAll());
		paramInfo.setAllowTypein(paramDesc.isAllowTypeIn());

		paramInfo.setIsCascading(paramDesc.isCascading());
		paramInfo.setNextCascadingName(paramDesc.getNextLevel());
		paramInfo.setPrevCascadingName(paramDesc.getPreviousLevel());

		// When another parameter refers to this one, the parameter is forced to cascading and the
		// first referrer, read as a ParamDesc, becomes the next level, replacing getNextLevel.
		Vector refBy = getReferedBy(paramDesc);
		if (refBy != null && refBy.size() > 0) {
			paramInfo.setIsCascading(true);
			paramInfo.setNextCascadingName(((ParamDesc) refBy.get(0)).getName());
		}

		// Import lists hold plain names, so the first entry is cast to String and replaces
		// getPreviousLevel; cascading is not forced on here.
		Vector impParams = getImportParams(paramDesc);
		if (impParams != null && impParams.size() > 0) {			
			paramInfo.setPrevCascadingName((String) impParams.get(0));
		}
		
		paramInfo.setDataSource(paramDesc.getDataSource());
		// Anonymous is true only for a cascading descriptor that is not set as a parameter; every
		// non-cascading one is non-anonymous.
		if(paramDesc.isCascading()){	
			if(paramDesc.isSetAsParameter()){	
				paramInfo.setIsAnonymous(false);		
			}
			else{	
				paramInfo.setIsAnonymous(true);
			}
		}
		else{	
			paramInfo.setIsAnonymous(false);
		}
		//bind column
		paramInfo.setBindColumn(paramDesc.getBeColumn() == 4);
		// The bind-column flag set just above is true only when getBeColumn() returns 4;
		// makeReportParameter branches on the same test.
		paramInfo.setBindColName(paramDesc.getColumn());
		
		//get param_used_in_sql
		paramInfo.setParameters(paramDesc.IsParameters());

		//get distinct column(s)
		paramInfo.setColumn(paramDesc.isColumn());
		// The distinct-columns flag is only ever set to true, when the descriptor lists at least
		// one column; an empty or null vector leaves the bean's default.
		Vector vecColumns = paramDesc.getColumns();
		if( vecColumns != null && 0<vecColumns.size() ){
			paramInfo.setDistinctColumns(true);
		}

		return paramInfo;
	}

	public static ReportParameter makeReportParameter(ParamDesc paramDesc, Locale locale) {
		// A null descriptor yields null rather than an empty parameter; otherwise available
		// values, current values and a default date pattern are filled in.
		if (paramDesc == null) {
			return null;
		}
		
		ParameterInfo paramInfo = extractParameterInfo(paramDesc);
		ReportParameterImpl reportParam = new ReportParameterImpl(paramInfo);

		reportParam.setIsAllSelected(paramDesc.isAllSelected());

		// For bind columns the locale display values become the available values, and the show
		// values become the display list.
		if( paramDesc.getBeColumn() == 4 ){
			//bind column
			List dispValues = paramDesc.getDisplayValues(locale);
			List showValues = paramDesc.getShowValues();
			int dispValues_cnt = dispValues==null?0:dispValues.size();
			int showValues_cnt = showValues==null?0:showValues.size();
			// Pads the show values so both lists line up by index: with 5 display values and 3
			// show values, display entries 3 and 4 are appended, giving 5 each. A null show list
			// is replaced by a new one first.
			if ( dispValues_cnt>showValues_cnt ){
				if ( showValues==null ){
					showValues = new ArrayList();
				}
				for ( int i=showValues_cnt; i<dispValues_cnt; ++i ){
					showValues.add(dispValues.get(i));
				}
			}	
			reportParam.setAvailableValues(dispValues);
			reportParam.setAvailableDispValues(showValues);
		}else{
			//normal non-bind column
			List availVals = new ArrayList();
			List availDispVals = new ArrayList();
			reportParam.setAvailableValues(availVals);
			reportParam.setAvailableDispValues(availDispVals);

			// For ordinary parameters each UserInput adds its real value (JSON text for
			// expressions via convertUserInputRealValue, plain text otherwise) and its typed text
			// as the display value, keeping both lists aligned by index.
			List vals = paramDesc.getValues(locale);
			if (vals != null) {
				for (Object obj : vals) {
					UserInput userInput = (UserInput) obj;
					String dispValue = userInput.getUserInput();
	
					availVals.add(convertUserInputRealValue(userInput));
					availDispVals.add(dispValue);
				}
			}
		}

		DbValue curVal = paramDesc.getValue();

		// A multi-value parameter with all selected adds no current values at all; otherwise the
		// value is cast to fArray, so a multi-value descriptor must hold an fArray.
		if (paramDesc.isMultipleValue()) {
			if (!paramDesc.isAllSelected()) {
				fArray fa = (fArray) curVal;
				DbValue[] dbvArr = fa.value;
				for (int i = 0, size = dbvArr.length; i < size; i++) {
					String dispValue = null;
					// addCurrentValue receives the display string while addCurrentDisplayValues
					// receives the WDbValue wrapper of the raw value, so both lists grow by one
					// per element.
					WDbValue wdbv = jet.dataservice.impl.adapter.DataKit.createWDbValue(dbvArr[i]);
					if (paramDesc.getBeColumn() == 4) {
						dispValue = paramDesc.getDisplayValue(dbvArr[i], locale);
					} else if (dbvArr[i] instanceof UserInput) {
						UserInput userInput = (UserInput) dbvArr[i];
						// An expression input keeps its JSON form from convertUserInputRealValue
						// so getUserInput can decode it later; any other input is formatted by the
						// descriptor for the locale.
						if (userInput.isExpression()) {
							dispValue = convertUserInputRealValue(userInput);
						} else {
							dispValue = paramDesc.getDisplayValue(dbvArr[i], locale);
						}
					} else {
						dispValue = paramDesc.getDisplayValue(dbvArr[i], locale);
					}
					reportParam.addCurrentValue(dispValue);
					reportParam.addCurrentDisplayValues(wdbv);
				}
			}
		} else {
			String dispValue = null;
			WDbValue wdbv = jet.dataservice.impl.adapter.DataKit.createWDbValue(curVal);
			if (paramDesc.getBeColumn() == 4) {
				dispValue = paramDesc.getDisplayValue(curVal, locale);
			} else if (curVal instanceof UserInput) {
				UserInput userInput = (UserInput) curVal;
				if (userInput.isExpression()) {
					dispValue = convertUserInputRealValue(userInput);
				} else {
					dispValue = paramDesc.getDisplayValue(curVal, locale);
				}
			} else {
				dispValue = paramDesc.getDisplayValue(curVal, locale);
			}
			reportParam.addCurrentValue(dispValue);
			reportParam.addCurrentDisplayValues(wdbv);
		}

		int sqlType = paramInfo.getSqlType();

		// A blank pattern on a date, time or timestamp parameter is replaced by the locale default
		// from getDefaultDateFormat, so the client always has a pattern for these types.
		if (sqlType == Types.DATE || sqlType == Types.TIME || sqlType == Types.TIMESTAMP) {
			String formatPattern = paramInfo.getFormatPattern();
			if (formatPattern == null || formatPattern.trim().length() == 0) {
				reportParam.setFormatPattern(getDefaultDateFormat(sqlType, locale));
			}
		}

		// a blank date value falls back to the current date when configured so
		if ((sqlType == Types.DATE || sqlType == Types.TIME || sqlType == Types.TIMESTAMP)
				&& (curVal == null || curVal.isNull()) && (paramDesc.isUseCurrentDateWhenBlank() || paramDesc.isUseCurrentDate())) {
			// The dynamic value is computed from the current time; in the single-value case the
			// blank's display string was already added above, so the current-value list ends with
			// two entries.
			DbValue dbv = paramDesc.getDynamicValue(System.currentTimeMillis(), locale);
			String curDispValue = paramDesc.getDisplayValue(dbv, locale);

			reportParam.addCurrentValue(curDispValue);
		}

		return reportParam;
	}
	public static final String convertUserInputRealValue(UserInput input) {
		// Encodes an input as text: an expression becomes a JSON object holding the expression
		// under JRS_PARAM_EXP and, when present, the selected date formatted with
		// JRS_PARAM_EXP_SDATE_FORMAT; a plain input is returned as typed. getUserInput reverses
		// this.
		String value = input.getUserInput();
		if (input.isExpression()) {
			JSONObject json = new JSONObject();
			json.put(ParameterEngineImpl.JRS_PARAM_EXP, value);
			Date selectedDate = input.getSelectedDate();
			if (selectedDate != null) {
				SimpleDateFormat sf = new SimpleDateFormat(ParameterEngineImpl.JRS_PARAM_EXP_SDATE_FORMAT);
				json.put(ParameterEngineImpl.JRS_PARAM_EXP_SDATE, sf.format(selectedDate));
			}
			return json.toString();
		}
		return value;
	}
	public static UserInput getUserInput(String userInput) {
		// Any text that fails to parse as a JSON object, including plain values, becomes a
		// non-expression input carrying the text unchanged.
		ParamUserInputImpl paramUserInput = new ParamUserInputImpl();
		JSONObject json = null;
		try {
			json = new JSONObject(userInput);
		} catch (Throwable e) {
			paramUserInput.setExpression(false);
			paramUserInput.setUserInput(userInput);
			return paramUserInput;
		}
		String exp = json.optString(ParameterEngineImpl.JRS_PARAM_EXP);
		if (exp != null) {
			ParamUserInputImpl input = new ParamUserInputImpl();
			input.setExpression(true);
			input.setUserInput(exp);
			// A selected date that does not match JRS_PARAM_EXP_SDATE_FORMAT leaves the date null
			// instead of failing the whole input.
			String expSDate = json.optString(ParameterEngineImpl.JRS_PARAM_EXP_SDATE);
			if (expSDate != null) {
				SimpleDateFormat sf = new SimpleDateFormat(ParameterEngineImpl.JRS_PARAM_EXP_SDATE_FORMAT);
				try {
					Date date = sf.parse(expSDate);
					input.setSelectedDate(date);
				} catch (ParseException e) {
					input.setSelectedDate(null);
				}
			}
			return input;
		} else {
			paramUserInput.setUserInput(userInput);
			return paramUserInput;
		}
	}
	public static ParamValueDescImpl getParamValueDesc(String[] userInputs) {
		// Null input gives an empty descriptor with no time baseline; otherwise each string is
		// decoded by getUserInput and the baseline is the current time as a Timestamp.
		if (userInputs == null) {
			return new ParamValueDescImpl();
		}
		List v_userInputs = new ArrayList();
		for (String userInput : userInputs) {
			UserInput input = getUserInput(userInput);
			v_userInputs.add(input);
		}

		Date now = new Date();
		Timestamp tsp = new Timestamp(now.getTime());
		ParamValueDescImpl paramValue = new ParamValueDescImpl();
		paramValue.setUserInputValue(v_userInputs);
		paramValue.setTimeBaseLine(tsp);
		return paramValue;
	}

	public static String getDefaultDateFormat(int sqlType, Locale locale) {
		// Builds the locale's default pattern: long date for DATE, medium time for TIME, long date
		// plus medium time for TIMESTAMP; any other SQL type returns "". The cast relies on
		// DateFormat returning a SimpleDateFormat for the locale.
		String fmtPattern = "";
		SimpleDateFormat sdfmt = null;
		switch (sqlType) {
			case Types.DATE: {
				sdfmt = (SimpleDateFormat) DateFormat.getDateInstance(DateFormat.LONG, locale);
				DateFormatSymbols dfs = sdfmt.getDateFormatSymbols();
				dfs.setZoneStrings(new String[][]{});
				sdfmt.setDateFormatSymbols(dfs);
				sdfmt.setTimeZone(TimeZone.getDefault());
				// toPattern returns only the pattern text, so the cleared zone strings and time
				// zone set above do not change the returned value.
				fmtPattern = sdfmt.toPattern();
				break;
			}
			case Types.TIME: {
				sdfmt = (SimpleDateFormat) DateFormat.getTimeInstance(DateFormat.MEDIUM, locale);
				fmtPattern = sdfmt.toPattern();
				break;
			}
			case Types.TIMESTAMP: {
				sdfmt = (SimpleDateFormat) DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.MEDIUM, locale);
				sdfmt.setTimeZone(TimeZone.getDefault());
				fmtPattern = sdfmt.toPattern();
				break;
			}
		}
		return fmtPattern;
	}

	public static JetRptReportSet createJetRptReportSet(ResourceDef def, JetUUniverse universe) {

		// The builder's first result is the new set; its instance name becomes the resource path,
		// and its single report is named after the first listed sheet, so getReportSheets() must
		// not be empty.
		CreateRptSetActionBuilder builder = new CreateRptSetActionBuilder(def.getDisplayName(), def.getDescription(), universe, null);
		Vector result = builder.build().doAction();

		JetRptReportSet rptset = (JetRptReportSet) result.get(0);
		rptset.setInstName(def.getPath());

		JetRptReport report = createJetRptReport((String) def.getReportSheets().get(0));
		report.setReportset(rptset);
		new InsertReportActionBuilder(rptset, report).build().doAction();

		return rptset;
	}

	public static JetRptReport createJetRptReport(String name) {
		// Builds a report with one page panel and then inserts the header and footer objects
		// created from type codes 16 and 17.
		CreateReportActionBuilder builder = new CreateReportActionBuilder(name, null);

		Vector result = builder.build().doAction();

		JetRptReport report = (JetRptReport) result.get(0);

		report.setInstName(name);

		JetRptPagePanel panel = createJetRptPagePanel();

		new AddPagePanelActionBuilder(report, panel).build().doAction();

		Object pageHeader = createOtherObject(16);
		Object pageFooter = createOtherObject(17);

		JetRptReportBody body = report.getRptBody();
		// Both controller indexes equal the body's current child count, so header and footer are
		// inserted after any existing body children.
		int pageHeaderIndex = body.getChildren().size();
		int pageFooterIndex = pageHeaderIndex;

		new InsertPageControllerActionBuilder(report, panel, body, pageHeader, pageFooter, pageHeaderIndex, pageFooterIndex).build().doAction();

		return report;
	}

	public static JetRptPagePanel createJetRptPagePanel() {
		// Every action builder here returns a Vector whose first element is the created object;
		// the two true flags are passed through to the engine as given.
		CreatePagePanelActionBuilder builder = new CreatePagePanelActionBuilder(true, true);
			
		Vector results = builder.build().doAction();
		return (JetRptPagePanel) results.get(0);
	}

	public static Object createOtherObject(int type) {
		CreateOtherObjectActionBuilder builder = new CreateOtherObjectActionBuilder(type);

		return builder.build().doAction().get(0);
	}

	public static LinkDef getLinkDef(ReportInfoImpl rptInfo, JetRptObject obj, VFile rscLocator, int... optional) throws WRException {

		JetLink link = null;
		String defaultCompInst = null;
		int targetFrame = -1;
		String cusTargetFrame = null;
		List subLinkContainers = null;
		List parameterLinks = null;

		LinkDef linkDef = null;

		if (obj instanceof JetRptField) {
			JetRptField field = (JetRptField) obj;

			link = (JetLink) field.getLinkProperty();
			defaultCompInst = field.getDefaultTargetCompInst();

			targetFrame = field.linkURLTargetFrame.intValue();
			cusTargetFrame = field.cusTargetFrame.get();

			subLinkContainers = field.getSubLinkContainers();
			parameterLinks = field.getParameterLinks();
			
			linkDef = buildLinkDef(rptInfo, obj, link, rscLocator, subLinkContainers, parameterLinks);
			// Database fields record their business-logic column; crosstab aggregate fields take
			// the column and aggregate function from their aggregate info instead.
			if (obj instanceof JetRptDBField) {
				JetRptDBField dbField = (JetRptDBField) obj;
				if (dbField instanceof JetRptCTAggField) {
					JetRptCTAggField aggField = (JetRptCTAggField) dbField;
					JetRptCTAggInfo info = aggField.getAggInfo();
					linkDef.setBlColumnName(info.blColumnName.get());
					linkDef.setFunc(info.aggFunc.get());
				} else {
					linkDef.setBlColumnName(dbField.blColumnName.get());
				}
			}
		} else if (obj instanceof JetRptPicture) {
			JetRptPicture pic = (JetRptPicture) obj;

			link = (JetLink) pic.getLinkProperty();
			defaultCompInst = pic.getDefaultTargetCompInst();

			targetFrame = pic.linkURLTargetFrame.intValue();
			cusTargetFrame = pic.cusTargetFrame.get();

			subLinkContainers = pic.getSubLinkContainers();
			parameterLinks = pic.getParameterLinks();

			linkDef = buildLinkDef(rptInfo, obj, link, rscLocator, subLinkContainers, parameterLinks);
		} else if (obj instanceof JetRptChartPlatform) {
			int chartLinkType = 0;

			/**
			 * Default link property names for the main axis
			 */
			String linkPropName = "HyperLink";
			String linkTargetPropName = "HyperLinkTarget";
			// For charts the optional first vararg picks the axis: 1 reads the X link properties,
			// 2 the Z ones, and anything else keeps the main HyperLink pair.
			if (optional != null) {
				if (optional.length > 0) {
					chartLinkType = optional[0];
					switch (chartLinkType) {
						case 1:
							linkPropName = "XHyperLink";
							linkTargetPropName = "XHyperLinkTarget";
							break;
						case 2:
							linkPropName = "ZHyperLink";
							linkTargetPropName = "ZHyperLinkTarget";
							break;
						default:
							break;
					}
				}
			}

			// Charts have no default target component, so the empty string here makes the final
			// setDefaultLinkedComponent call store null.
			defaultCompInst = "";

			JetRptChartPlatform chart = (JetRptChartPlatform) obj;
			String tar = chart.getProperty(linkTargetPropName).getValue().toString();
			// map the chart's target name to a link target frame
			if ("_self".equalsIgnoreCase(tar)) {
				targetFrame = 2;
			} else if ("_blank".equalsIgnoreCase(tar)) {
				targetFrame = 0;
			} else if ("_top".equalsIgnoreCase(tar)) {
				targetFrame = 3;
			} else if ("_parent".equalsIgnoreCase(tar)) {
				targetFrame = 1;
			} else if ("".equalsIgnoreCase(tar)) {
				targetFrame = 4;
			} else {
				// Any other name is kept as a custom frame under code 5; for example "reportFrame"
				// gives targetFrame 5 and cusTargetFrame "reportFrame", while "_top" gives 3.
				targetFrame = 5;
				cusTargetFrame = tar;
			}

			String jsonSer = chart.getProperty(linkPropName).getValue().toString();
			linkDef = parseLinkDef(rptInfo, obj, jsonSer);

			// Records which axis link was read: 0 for main, 1 for X, 2 for Z, matching the vararg
			// choice above.
			linkDef.setChartAxis(chartLinkType);
		}

		linkDef.setTarget(targetFrame);
		linkDef.setCustomizedTarget(cusTargetFrame);
		// A blank default component is normalised to null so that consumers only test for null.
		linkDef.setDefaultLinkedComponent(defaultCompInst.trim().length() > 0 ? defaultCompInst : null);

		return linkDef;
	}

	private static LinkDef buildLinkDef(ReportInfoImpl rptInfo, JetRptObject obj, JetLink link, VFile rscLocator, List subLinkContainers, List parameterLinks) throws WRException {
		// The source data container is recorded before the empty-link check, so even a component
		// without a link reports which container it belongs to.
		LinkDef linkDef = new LinkDef(obj.getInstName());

		JetRptObject matchedParent = TemplateKit.getMatchedParentComponent(obj, TemplateKit.DCs);
		if (matchedParent != null) {
			linkDef.setSrcDataContainer(matchedParent.getInstName());
		}

		if (link == null || link.isEmpty()) {
			return linkDef;
		}

		// Data source and query come from the enclosing container's dataset; without a container
		// both stay null and later resource-map lookups run with null names.
		String dsName = null;
		String queryName = null;
		if (matchedParent != null) {
			JetRptDataContainer dc = (JetRptDataContainer) matchedParent;
			JetRptDataSet dataSet = dc.getDataSet();
			dsName = dataSet.getDataSourceName();
			queryName = dataSet.getQueryName();
		}

		int linkType = link.getLinkType();
		switch (link.getLinkType()) {
			case 0: {
				// Report links carry a combined name that parseRptName splits into report and
				// sheet; a name ending in ".wls" is marked with type 4, others with 0.
				String[] reportsRscName = JetRptField.parseRptName(link.getReportName());
				String reportName = reportsRscName[0];
				String sheetName = reportsRscName[1];

				String catalogName = rptInfo.getCatalogName();

				int linkURLType = reportName.endsWith(".wls") ? 4 : 0;
				linkDef.setType(linkURLType);

				ResourceDef linkRscDef = new ResourceDef(reportName, -1, false);

				// A bare name without "/" is taken relative to the catalog's folder for the linked
				// name, and relative to the current report's real folder for the resource; that
				// real file is used only if it exists on disk.
				if (reportName.indexOf("/") == -1) {
					String catPath = FileUtil.getFilePath(catalogName);
					linkDef.setLinkedReportName(catPath + reportName);

					String rptPath = FileUtil.getFilePath(rptInfo.getReportsResourceDef().getRealPath());
					String realPath = rptPath + reportName;
					boolean exist = new File(realPath).exists();
					if (exist) {
						linkRscDef.setPath(realPath);
						linkRscDef.setIsRealPath(true);
						linkRscDef.setRealPath(realPath);
					} else {
						linkRscDef.setPath(catPath + reportName);
						linkRscDef.setIsRealPath(false);
					}
				} else {
					linkDef.setLinkedReportName(reportName);
				}

				linkDef.setLinkedSheetName(sheetName);
				linkDef.setLinkedCatalogName(catalogName);

				linkDef.setLinkReportDef(linkRscDef);

				ReportInfoImpl rptInfo2 = null;
				// With a resource locator the linked report info is created relative to the
				// current one; otherwise it is loaded through the current owner and catalog
				// definition.
				if (rscLocator != null) {
					rptInfo2 = ResourceKit.createLinkRptInfo(linkRscDef, rptInfo, rscLocator);
				} else {
					rptInfo2 = ResourceKit.createReportInfo(rptInfo.getOwner(), linkRscDef, rptInfo.getCatalogResourceDef());
				}

				// The linked report set comes from the "rptWrap" attachment, and its resource map
				// resolves target-side columns while the current map resolves source-side ones.
				ReportsWrapper reportsWrapper = (ReportsWrapper) rptInfo2.getAttachedObject("rptWrap");
				JetRptReportSet linkRS = reportsWrapper.rptset;

				JNodeImpl.ResourceMap srcResourceMap = rptInfo.getResourceMap();
				JNodeImpl.ResourceMap linkResourceMap = rptInfo2.getResourceMap();

				List linkedConditions = buildLinkedConditions(dsName, queryName, srcResourceMap, linkResourceMap, subLinkContainers, linkRS);
				linkDef.setLinkedConditions(linkedConditions);

				Expression refParaExps = buildParameterExpression(dsName, queryName, srcResourceMap, linkResourceMap, parameterLinks, linkRS, obj);
				linkDef.setParameterExpression(refParaExps);

				// The linked catalog attachment is freed only after both the conditions and the
				// parameter expression have been built from the linked set.
				CatalogWrapper catWrapper = (CatalogWrapper) rptInfo2.getAttachedObject("catWrap");
				if (catWrapper != null) {
					catWrapper.catalog.free();
				}

				break;
			}
			case 1: {
				// URL links copy prefix, business-logic column, column and postfix; types 1 and 3
				// differ only in the stored type code.
				linkDef.setType(1);
				linkDef.setPrefix(link.getURLPrefix());
				linkDef.setQName(link.getBLColumnName());
				linkDef.setMName(link.getColumnName());
				linkDef.setSuffix(link.getURLPostfix());

				break;
			}
			case 2: {
				// Type 2 and any unknown type abort with an UnsupportedOperationException naming
				// the type number.
				throw new UnsupportedOperationException("JetLink.LINK_TYPE_" + linkType);
			}
			case 3: {
				linkDef.setType(3);
				linkDef.setPrefix(link.getURLPrefix());
				linkDef.setQName(link.getBLColumnName());
				linkDef.setMName(link.getColumnName());
				linkDef.setSuffix(link.getURLPostfix());
				break;
			}
			default: {
				throw new UnsupportedOperationException("JetLink.LINK_TYPE_" + linkType);
			}
		}
		return linkDef;
	}

	private static LinkDef parseLinkDef(ReportInfoImpl rptInfo, JetRptObject obj, String jsonSer) throws WRException {
		// Chart links are stored as serialized LinkDef JSON; blank text yields an empty definition
		// that only names the source container, and text that is not JSON becomes a URL link (type
		// 1) whose prefix is the whole text.
		LinkDef linkDef = null;

		if (jsonSer != null && jsonSer.trim().length() != 0) {
			try {
				linkDef = LinkDef.parse(jsonSer);

				int linkType = linkDef.getType();
				if (linkType == 0) {
					String reportName = linkDef.getLinkedReportName();
					String catalogName = linkDef.getLinkedCatalogName();

					ResourceDef linkRscDef = null;
					// A bare report name is resolved like buildLinkDef does, and the linked
					// catalog name is prefixed with the folder of the current reports' original
					// path.
					if (reportName.indexOf("/") == -1) {
						ResourceDef reportsResourceDef = rptInfo.getReportsResourceDef();
						String rptPath = reportsResourceDef.getRealPath();
						String oriPath = reportsResourceDef.getPath();
						String rptFolder = FileUtil.getFilePath(rptPath);
						String oriFolder = FileUtil.getFilePath(oriPath);

						linkDef.setLinkedCatalogName(oriFolder + catalogName);

						String realPath = rptFolder + reportName;
						boolean exist = new File(realPath).exists();
						if (exist) {
							linkRscDef = new ResourceDef(realPath, -1, true);
						} else {
							linkRscDef = new ResourceDef(oriFolder + reportName, -1, false);
						}
					} else {
						linkRscDef = new ResourceDef(reportName, -1, false);
					}

					linkDef.setLinkReportDef(linkRscDef);
					if (linkDef.getLinkedReportName() != null) {
						// Unlike buildLinkDef this test checks the suffix "wls" without the dot
						// and switches the type to 4.
						if (linkDef.getLinkedReportName().endsWith("wls")) {
							linkDef.setType(4);
						}
					}
				}
			} catch (JSONException e) {
				linkDef = new LinkDef(obj.getInstName());
				linkDef.setType(1);
				linkDef.setPrefix(jsonSer);
			}
		} else {
			linkDef = new LinkDef(obj.getInstName());
			JetRptObject matchedParent = TemplateKit.getMatchedParentComponent(obj, TemplateKit.DCs);
			if (matchedParent != null) {
				linkDef.setSrcDataContainer(matchedParent.getInstName());
			}
		}
		return linkDef;
	}

	public static List getLinkColumnNames(JetRptObject obj, JNodeImpl.ResourceMap resourceMap) {
		// Returns Pair(business-logic name, mapping name) for every sublink and parameter link;
		// parameter-link pairs also carry the target parameter in A. Charts only read the link
		// itself, so for a chart the list is always empty.
		List cols = new ArrayList();
		
		JetLink link = null;
		List subLinkContainers = null;
		List parameterLinks = null;
		
		if ( obj instanceof JetRptField ){
			JetRptField field = (JetRptField) obj;
			link = (JetLink)field.getLinkProperty();
			subLinkContainers = field.getSubLinkContainers();
			parameterLinks = field.getParameterLinks();
		}else if ( obj instanceof JetRptPicture ){
			JetRptPicture pic = (JetRptPicture) obj;
			link = (JetLink)pic.getLinkProperty();
			subLinkContainers = pic.getSubLinkContainers();
			parameterLinks = pic.getParameterLinks();
		}else if ( obj instanceof JetRptChartPlatform ){
			JetRptChartPlatform chart = (JetRptChartPlatform) obj;
			link = (JetLink)chart.getLinkProperty();
		}
		
		if (link == null || link.isEmpty()) 
		{
			return cols;
		}
		
		JetRptObject matchedParent = TemplateKit.getMatchedParentComponent(obj, TemplateKit.DCs);

		String dsName = null;
		String queryName = null;
		if (matchedParent != null) {
			JetRptDataContainer dc = (JetRptDataContainer) matchedParent;
			JetRptDataSet dataSet = dc.getDataSet();
			dsName = dataSet.getDataSourceName();
			queryName = dataSet.getQueryName();
		}
		
		//Collect column names in linked conditions
		if ( subLinkContainers != null ){
			for ( Iterator iter = subLinkContainers.iterator(); iter.hasNext(); ){
				JetRptSubLinkContainer container = (JetRptSubLinkContainer)iter.next();
				List subLinks = container.getSubLinks();
				if ( subLinks != null ){
					for ( Iterator iter2 = subLinks.iterator(); iter2.hasNext(); ){
						JetRptSubLink subLink = (JetRptSubLink)iter2.next();
						String blMainCol = subLink.blMainColumn.get();
						String mainCol = subLink.mainColumn.get();
						// A blank mapping name is looked up in the resource map under the
						// container's data source and query; if no atom is found the blank value
						// is kept.
						if ( mainCol == null || mainCol.trim().length() == 0 ){
							Atom atom = resourceMap.get(dsName, queryName, blMainCol);
							if ( atom != null ){
								mainCol = atom.getMappingName();
							}
						}
						cols.add(new Pair(blMainCol, mainCol));
					}
				}
			}
		}
		
		//Collect column names in parameter in drill-down
		if ( parameterLinks != null ){
			for ( Iterator iter = parameterLinks.iterator(); iter.hasNext(); ){
				JetRptParamLink paramLink = (JetRptParamLink)iter.next();
				String blMainCol = paramLink.blMainColumn.get();
				String mainCol = paramLink.mainColumn.get();
				// A parameter link whose main column is a bracketed crosstab anchor has no
				// business-logic name, so it is looked up from the anchor list; the cast requires
				// the owner to be a JetRptField.
				if ( (blMainCol == null||blMainCol.trim().length()==0)
						&& mainCol != null && mainCol.startsWith("[") ){
					blMainCol = findLinkAnchorInst((JetRptField)obj, mainCol);
				}
				if ( mainCol == null || mainCol.trim().length() == 0 ){
					Atom atom = resourceMap.get(dsName, queryName, blMainCol);
					if ( atom != null ){
						mainCol = atom.getMappingName();
					}
				}
				Pair pair = new Pair(blMainCol, mainCol);
				
				String blSubCol = paramLink.blSubColumn.get();
				// The target parameter name prefers the business-logic sub column and falls back
				// to the plain sub column, the same rule buildParameterExpression uses.
				if (blSubCol == null || blSubCol.trim().length() == 0) {
					blSubCol = paramLink.subColumn.get();
				}
				pair.A = blSubCol;
				
				cols.add(pair);
			}
		}
		
		return cols;
	}
	
	/**
	 * Collect column value and name from a LinkDef.
	 * @param linkDef
	 * @return List contains pairs {L=businesslogic name, R=mapping name}
	 */

	public static List getLinkColumnNames(LinkDef linkDef){
		// Reads pairs back from expressions shaped by buildConditionExpression and
		// buildParameterExpression: in each operator node child 0 is the target atom and child 1
		// the source atom.
		List cols = new ArrayList();
		
		Collection linkedConditions = linkDef.getLinkedContditions();
		if ( linkedConditions == null ){
			linkedConditions = new ArrayList();
		}
		
		//Collect column names in linked conditions
		for ( Iterator iter = linkedConditions.iterator(); iter.hasNext(); ){
			LinkConditionDef cond = (LinkConditionDef)iter.next();
			Expression expr = cond.getConditionExpression();
			List exprs = expr.getExpressions();
			int len = exprs==null?0:exprs.size();
			for ( int i=0; i<len; ++i ){
				Expression exp = (Expression)exprs.get(i);
				// Only the source atom (child 1) of a condition contributes, as Pair(instance
				// name, mapping name).
				exp = (Expression)exp.getExpressions().get(1);
				Atom atom = exp.getAtom();
				cols.add(new Pair(atom.getInstName(), atom.getMappingName()));
			}
		}
		
		//Collect column names in parameter in drill-down
		Expression parameterExp = linkDef.getParameterExpression();
		// For parameter expressions the pair comes from the source atom and A holds the target
		// parameter's instance name from child 0, the same shape the component overload produces.
		if ( parameterExp != null ){
			List exprs = parameterExp.getExpressions();
			int len = exprs==null?0:exprs.size();
			for ( int i=0; i<len; ++i ){
				List subExps = ((Expression)exprs.get(i)).getExpressions();
				Expression exp = (Expression)subExps.get(0);
				Atom lAtom = exp.getAtom();
				exp = (Expression)subExps.get(1);
				Atom rAtom = exp.getAtom();
				
				Pair pair = new Pair(rAtom.getInstName(), rAtom.getMappingName());
				pair.A = lAtom.getInstName();
				
				cols.add(pair);
			}
		}
		
		return cols;
	}
	
	public static List buildLinkSubLinkContainers(LinkDef linkDef){
		// Rebuilds engine sublink containers from a LinkDef, one container per linked condition,
		// carrying its target component names and its sublinks; null conditions give an empty
		// list.
		List containers = new ArrayList();
		
		Collection conditions = linkDef.getLinkedContditions();
		if (conditions == null) {
			return containers;
		}
		
		for ( Iterator iter = conditions.iterator(); iter.hasNext(); ){
			JetRptSubLinkContainer container = new JetRptSubLinkContainer();
			LinkConditionDef condition = (LinkConditionDef)iter.next();
			for ( Iterator iter2 = condition.getLinkedComponentNames().iterator(); iter2.hasNext(); ){
				container.addTargetComponetInstName((String)iter2.next());
			}
			
			List subLinks = buildLinkSubLinks(condition.getConditionExpression());
			for ( Iterator iter2 = subLinks.iterator(); iter2.hasNext(); ){
				container.add((JetRptSubLink)iter2.next());
			}
			
			containers.add(container);
		}
		
		return containers;
	}
	
	public static List buildLinkSubLinks(Expression expression){
		// Reverses buildConditionExpression: the operator name is mapped back to its operator,
		// child 0 fills the sub side and child 1 the main side. A null expression or one without
		// children gives an empty list.
		List subLinks = new ArrayList();
		
		if ( expression == null ){
			return subLinks;
		}
		
		List expressions = expression.getExpressions();
		int cnt = expressions == null ? 0 : expressions.size();
		for ( int i=0; i<cnt; ++i ){
			JetRptSubLink subLink = new JetRptSubLink();
			subLink.setEditable();
			
			Expression expr = (Expression)expressions.get(i);
			List subExprs = expr.getExpressions();
			
			String strOp = OperatorMapper.getOpByName(expr.getOP());
			Expression expr1 = (Expression)subExprs.get(0);
			Atom atom = (Atom)expr1.getAtom();
			Expression expr2 = (Expression)subExprs.get(1);
			Atom atom2 = (Atom)expr2.getAtom();
			
			subLink.operator.set(strOp);
			subLink.blSubColumn.set(atom.getInstName());
			subLink.subColumn.set(atom.getMappingName());
			subLink.blMainColumn.set(atom2.getInstName());
			// A non-blank condition reference marks a crosstab anchor, so the anchor text, not the
			// mapping name, goes into mainColumn; buildConditionExpression stored mainColumn
			// there.
			String condRef = atom2.getCondRef();
			if ( condRef ==null || condRef.trim().length()==0 ){
				// Normal column
				subLink.mainColumn.set(atom2.getMappingName());
			}else{
				// Anchor
				subLink.mainColumn.set(atom2.getCondRef());
			}
			
			subLinks.add(subLink);
		}
		
		return subLinks;
	}
	
	public static List buildLinkParameters(Expression expression){
		// Same conversion as buildLinkSubLinks but into parameter links; the main business-logic
		// column is the source instance name in both branches, and only mainColumn differs.
		List params = new ArrayList();
		
		if ( expression == null ){
			return params;
		}
		
		List expressions = expression.getExpressions();
		int cnt = expressions == null ? 0 : expressions.size();
		for ( int i=0; i<cnt; ++i ){
			JetRptParamLink param = new JetRptParamLink();
			param.setEditable();
			
			Expression expr = (Expression)expressions.get(i);
			List subExprs = expr.getExpressions();
			
			String strOp = OperatorMapper.getOpByName(expr.getOP());
			Expression expr1 = (Expression)subExprs.get(0);
			Atom atom = (Atom)expr1.getAtom();
			Expression expr2 = (Expression)subExprs.get(1);
			Atom atom2 = (Atom)expr2.getAtom();
			
			param.operator.set(strOp);
			param.blSubColumn.set(atom.getInstName());
			param.subColumn.set(atom.getMappingName());
			
			String condRef = atom2.getCondRef();
			if ( condRef!=null && condRef.trim().length()>0 ){
				// Anchor
				param.blMainColumn.set(atom2.getInstName());
				param.mainColumn.set(atom2.getCondRef());
			}else{
				// Normal column
				param.blMainColumn.set(atom2.getInstName());
				param.mainColumn.set(atom2.getMappingName());
			}
			
			params.add(param);
		}
		
		return params;
	}

	private static List buildLinkedConditions(String dsName, String queryName, JNodeImpl.ResourceMap resourceMap1, JNodeImpl.ResourceMap resourceMap2, List subLinkContainers, JetRptReportSet linkRS) {
		// Null, not an empty list, is returned when there are no containers; each container
		// becomes one LinkConditionDef listing all its target components.
		List ret = null;
		if (subLinkContainers == null || subLinkContainers.isEmpty()) {
			return ret;
		}

		ret = new ArrayList();
		for (Iterator iter = subLinkContainers.iterator(); iter.hasNext();) {
			LinkConditionDef linkConditionDef = new LinkConditionDef();
			JetRptSubLinkContainer linkSubContainer = (JetRptSubLinkContainer) iter.next();
			Vector targetCompInsts = linkSubContainer.targetCompInst.get();
			for (Iterator iter2 = targetCompInsts.iterator(); iter2.hasNext();) {
				String linkedCompInst = (String) iter2.next();
				linkConditionDef.addLinkedComponentName(linkedCompInst);
			}

			// The target-side data source and query are read from the first target component only,
			// so every target of a container is resolved against that one dataset; the target list
			// must not be empty.
			JetRptDataContainer targetDC = (JetRptDataContainer) linkRS.nameToObject((String) targetCompInsts.get(0));

			JetRptDataSet dataSet = targetDC.getDataSet();
			String linkRSDSName = dataSet.getDataSourceName();
			String linkRSQueryName = dataSet.getQueryName();

			Expression conditionExpression = buildConditionExpression(dsName, queryName, linkRSDSName, linkRSQueryName, resourceMap1, resourceMap2, linkSubContainer.getSubLinks());
			linkConditionDef.setConditionExpression(conditionExpression);

			ret.add(linkConditionDef);
		}
		if (ret.isEmpty()) {
			ret = null;
		}

		return ret;
	}

	private static Expression buildConditionExpression(String dsName, String queryName, String linkRSDSName, String linkRSQueryName, JNodeImpl.ResourceMap srcResourceMap, JNodeImpl.ResourceMap linkResourceMap, List subLinks) {
		// Joins every sublink into one AND node of operator nodes whose child 0 is the target atom
		// and child 1 the source atom; no sublinks gives null.
		Expression condExpr = null;
		if (subLinks == null || subLinks.isEmpty()) {
			return condExpr;
		}

		condExpr = new Expression("AND");
		for (Iterator iter = subLinks.iterator(); iter.hasNext();) {
			JetRptSubLink subLink = (JetRptSubLink) iter.next();
			String operator = subLink.getOperator();

			String operatorName = OperatorMapper.getNameByOp(operator);

			Atom leftAtom = linkResourceMap.get(linkRSDSName, linkRSQueryName, subLink.blSubColumn.get()); 
			Atom rightAtom = null;
			String main = subLink.mainColumn.get();
			String blMain = subLink.blMainColumn.get();
			// When the main column equals its business-logic name ignoring case, the source atom
			// is looked up without a query name; otherwise the container's query is used. For
			// example "Region" and "region" use a null query.
			if (main != null && main.equalsIgnoreCase(blMain)) {
				rightAtom = srcResourceMap.get(dsName, null, blMain);
			} else {
				rightAtom = srcResourceMap.get(dsName, queryName, blMain);
			}
			// The main column is kept on the source atom as its condition reference, which
			// buildLinkSubLinks restores; the lookup must have found an atom here.
			rightAtom.setCondRef(subLink.mainColumn.get());

			condExpr.addExpression(new Expression(operatorName).addExpression(new Expression(leftAtom)).addExpression(new Expression(rightAtom)));
		}
		return condExpr;
	}

	private static Expression buildParameterExpression(String dsName, String queryName, JNodeImpl.ResourceMap srcResourceMap, JNodeImpl.ResourceMap linkResourceMap,
			List parameterLinks, JetRptReportSet linkRS, JetRptObject obj) {
		// Builds an AND node pairing each target parameter (child 0) with a source value (child
		// 1); no parameter links gives null.
		Expression pmExpr = null;
		if (parameterLinks == null || parameterLinks.isEmpty()) {
			return pmExpr;
		}

		JetUUniverse universe = linkRS.getUniverse();

		pmExpr = new Expression("AND");
		for (Iterator iter = parameterLinks.iterator(); iter.hasNext();) {
			JetRptParamLink pmLink = (JetRptParamLink) iter.next();
			String operator = pmLink.getOperator();

			String operatorName = OperatorMapper.getNameByOp(operator);

			String parameterName = (String) pmLink.blSubColumn.get();
			if (parameterName == null || parameterName.trim().length() == 0) {
				parameterName = (String) pmLink.subColumn.get();
			}
			// The name must resolve to a JetUParameter in the linked universe whose parent is a
			// database; that database's name is the data source for the target atom, looked up
			// without a query.
			JetUParameter param = (JetUParameter) universe.getAnyResourceByName(parameterName);
			JetUDatabase db = (JetUDatabase) param.getParent();
			Atom leftAtom = linkResourceMap.get(db.name.get(), null, parameterName);

			Atom rightAtom = null;
			String cref = pmLink.mainColumn.get();
			String mColName = pmLink.blMainColumn.get();
			// A main column starting with "[" is a crosstab anchor resolved to its instance name
			// and kept as the condition reference; one equal to the business-logic name ignoring
			// case is looked up without a query; any other value, or null, uses the container's
			// query.
			if (cref != null) {
				if (cref.startsWith("[")) {
					String rightInst = findLinkAnchorInst((JetRptField) obj, cref);
					rightAtom = srcResourceMap.get(dsName, queryName, rightInst);
					rightAtom.setCondRef(cref);
				} else if (cref.equalsIgnoreCase(mColName)) {
					rightAtom = srcResourceMap.get(dsName, null, mColName);
				} else {
					rightAtom = srcResourceMap.get(dsName, queryName, mColName);
				}
			} else {
				rightAtom = srcResourceMap.get(dsName, queryName, mColName);
			}
			pmExpr.addExpression(new Expression(operatorName).addExpression(new Expression(leftAtom)).addExpression(new Expression(rightAtom)));
		}

		return pmExpr;
	}
	
	public static LinkAnchorDef getCrosstabLinkAnchorDef( JetRptField field ){
		// The crosstab logic returns a flat list alternating instance name and display value, e.g.
		// [i0, d0, i1, d1] gives two anchors; the list length is expected to be even.
		List avaiSrcFields = ObjectLogicFactory.getCrosstabLogic().getAvailableRscListForLink(field, true);
		
		LinkAnchorDef linkAnchor = new LinkAnchorDef();
		int len = avaiSrcFields.size();
		for ( int i=0; i<len; i+=2 ){
			String inst = (String)avaiSrcFields.get(i);
			String disp = (String)avaiSrcFields.get(i+1);
			linkAnchor.addInst(inst);
			linkAnchor.addValue(disp);
		}
		
		return linkAnchor;
	}
	
	private static String findLinkAnchorInst(JetRptField field, String anchor){
		// Matches the anchor against display values ignoring case and returns the instance at the
		// same index; for values ["A","B"] and instances ["x","y"], anchor "b" gives "y". No match
		// gives null.
		LinkAnchorDef linkAnchor = getCrosstabLinkAnchorDef(field);
		List values = linkAnchor.getValues();
		List insts = linkAnchor.getInsts();
		int len = values==null?0:values.size();
		for ( int i=0; i<len; ++ i ){
			String value = (String) values.get(i);
			if ( value.equalsIgnoreCase(anchor) ){
				return (String)insts.get(i);
			}
		}
		return null;
	}


	public static DetailDef getDetailDef(ReportInfoImpl rptInfo, JetRptObject node, TargetDef target) throws WRException {
		// Builds a drill-to-detail definition for a chart or a field: preferences may carry
		// chartType, showValue and relyAxisY2, and the detail columns are resolved against the
		// container's data source and query.
		JNodeImpl.ResourceMap resourceMap = rptInfo.getResourceMap();
		DetailDef detailDef = new DetailDef(node.getInstName());

		String chartType = null;
		String chartShowValue = null;
		boolean useAxisY2 = false;

		KVMapDef prefs = target.getPrefs();
		if (prefs != null) {
			chartType = (String) prefs.get("chartType");
			chartShowValue = (String) prefs.get("showValue");

			String relyAxisY2Str = (String) prefs.get("relyAxisY2");
			// Only the text "true", in any case, enables the second Y axis; absent or other text
			// gives false.
			useAxisY2 = relyAxisY2Str != null ? Boolean.parseBoolean(relyAxisY2Str) : false;
		}
		detailDef.setPrefs(prefs);
		detailDef.setParameters(target.getParameters());
		detailDef.setConditions(target.getConditions());

		Collection columns = null;
		String blColumn = null;
		JetRptDataContainer dc = null;
		// A chart is its own data container; any other node uses its nearest enclosing container
		// from DCs, which must exist.
		if (node instanceof JetRptChartPlatform) {
			dc = (JetRptDataContainer) node;
		} else {
			dc = (JetRptDataContainer) TemplateKit.getMatchedParentComponent(node, TemplateKit.DCs);
		}
		JetRptDataSet dataSet = dc.getDataSet();
		String dsName = dataSet.getDataSourceName();
		String queryName = dataSet.getQueryName();

		if (node instanceof JetRptChartPlatform) {
			// Chart details are only built when a chart type is given and the shown value resolves
			// to an aggregation; otherwise the definition carries no columns and no aggregate
			// information.
			if (chartType != null) {

				Atom atom = resourceMap.get(dsName, queryName, chartShowValue);
				if (atom.getResourceType() == ResourceTypes.AGGREGATION.intType()) {
					JetRptChartPlatform chart = (JetRptChartPlatform) node;

					columns = chart.getChartDefinition().getShowValueGotoDetailFields(chartType, chartShowValue, useAxisY2);

					blColumn = atom.getInstName();

					detailDef.setBlColumnName(blColumn);
					detailDef.setBaseOn(atom.getAggBasedResouce());
					detailDef.setFunc(atom.getAggFunction());
				}
			}
		} else {
			JetRptDBField field = (JetRptDBField) node;

			// The field's DetailFields property holds a JSON string array of business-logic column
			// names; malformed JSON is reported as JSON_PARSE.
			String detailFields = (String) field.getPropertyByName("DetailFields").getNormalObject();
			if (detailFields != null && detailFields.trim().length() > 0) {
				try {
					StringArray fields = StringArray.parse(detailFields);
					columns = fields.getStringList();
				} catch (JSONException e) {
					throw new WRException(ErrorCodes.JSON_PARSE, e);
				}
			}

			// Crosstab aggregate fields take column, base field and function from their aggregate
			// info; other fields look up their atom and add base and function only for
			// aggregations, while always recording the column.
			if (field instanceof JetRptCTAggField) {
				JetRptCTAggField aggField = (JetRptCTAggField) field;
				JetRptCTAggInfo aggInfo = aggField.getAggInfo();

				detailDef.setBlColumnName(aggInfo.blColumnName.get());
				detailDef.setBaseOn(aggInfo.getBasedField());				
				detailDef.setFunc(aggInfo.aggFunc.get());
			} else {
				blColumn = field.blColumnName.get();
				Atom atom = resourceMap.get(dsName, queryName, blColumn);
				if (atom.getResourceType() == ResourceTypes.AGGREGATION.intType()) {
					detailDef.setBaseOn(atom.getAggBasedResouce());
					detailDef.setFunc(atom.getAggFunction());
				}
				detailDef.setBlColumnName(blColumn);
			}
		}

		if (columns != null && !columns.isEmpty() && detailDef != null) {
			// Each listed column name is resolved against the same data source and query and
			// wrapped in a FieldDef, keeping the listed order.
			for (Iterator iter = columns.iterator(); iter.hasNext();) {
				String blColName = (String) iter.next();
				Atom atom = (Atom) resourceMap.get(dsName, queryName, blColName);
				FieldDef fieldDef = new FieldDef();
				fieldDef.setField(atom);

				detailDef.addFieldDef(fieldDef);
			}
		}

		return detailDef;
	}


	public static StringArray getFieldNames(Collection fieldDefs) {
		// Collects the atoms' instance names in iteration order; null or empty input gives an
		// empty array.
		StringArray fieldNameArray = new StringArray();

		if (fieldDefs == null || fieldDefs.size() == 0) {
			return fieldNameArray;
		}

		for (Iterator iter = fieldDefs.iterator(); iter.hasNext();) {
			FieldDef fd = (FieldDef) iter.next();
			Atom field = fd.getField();
			fieldNameArray.addString(field.getInstName());
		}

		return fieldNameArray;
	}

	public static JetRptReportSet createDetailReportSet(JetUUniverse universe, JetRptReportSet srcRS, DetailDef detailDef, JNodeImpl.ResourceMap resMap) throws WRException {

		String sourceFieldInst = detailDef.getFieldInstName();
		// The detail field is found by instance name in the source set; the shown column comes
		// from the chart's showValue preference, the aggregate info, or the field's own column,
		// and any other component kind is rejected as unsupported.
		JetRptObject source = (JetRptObject) srcRS.nameToObject(sourceFieldInst);

		String sourceFieldBLColumn = null;

		// For a chart source the upward search starts at the chart itself, which matches the chart
		// type, so srcDC is then the chart, the same container chosen below.
		JetRptDataContainer srcDC = (JetRptDataContainer) TemplateKit.getMatchedParentComponent(source, TemplateKit.DCs);

		if (source instanceof JetRptChartPlatform) {
			KVMapDef prefs = detailDef.getPrefs();
			sourceFieldBLColumn = (String) prefs.get("showValue");
		} else if (source instanceof JetRptDBField) {
			JetRptDBField field = (JetRptDBField) source;
			if (field instanceof JetRptCTAggField) {
				JetRptCTAggField aggField = (JetRptCTAggField) field;
				JetRptCTAggInfo aggInfo = aggField.getAggInfo();
				sourceFieldBLColumn = aggInfo.blColumnName.get();
			} else {
				sourceFieldBLColumn = field.blColumnName.get();
			}
		} else {
			throw new WRException(ErrorCodes.DHTM_UNSUPPORT_COMP, "Unsupported component " + sourceFieldInst);
		}

		JetRptDataContainer dc = source instanceof JetRptChartPlatform ? (JetRptDataContainer) source : (JetRptDataContainer) TemplateKit.getMatchedParentComponent(source, TemplateKit.DCs);
		JetRptDataSet dataSet = dc.getDataSet();

		Atom atom = resMap.get(dataSet.getDataSourceName(), dataSet.getQueryName(), sourceFieldBLColumn);
		// The title uses the display name and falls back to the instance name when the display
		// name is blank.
		Pair sourceColumn = new Pair();
		sourceColumn.L = atom.getInstName();
		sourceColumn.R = atom.getDispName();
		if (sourceColumn.R == null || sourceColumn.R.trim().length() == 0) {
			sourceColumn.R = sourceColumn.L;
		}

		return buildDetailReportSet(universe, srcRS, srcDC, sourceColumn, detailDef.getFieldDefs(), detailDef.getConditions(), ObjectLogicFactory.getViewLogic().getCSSFileName(srcDC));
	}

	private static JetRptReportSet buildDetailReportSet(JetUUniverse universe, JetRptReportSet srcRS, JetRptDataContainer srcDC, Pair sourceColumn, Collection detailedFieldDefs, Map conditions, String styleName) throws WRException {
		// The detail layout comes from a DetailTable.wls template in the temporary path, opened as
		// the system user; its "Label" text field and "Tabular2@TCell1" cell must exist in that
		// template.
		String tempDir = WRPTServiceContext.getInstance().getTemporaryPath();
		String rsName = tempDir + "DetailTable.wls";
		ResourceDef rscDef = new ResourceDef(rsName, -1, true);
		JetRptReportSet newRS = ResourceKit.getJetRptReportSet(new UserInfoImpl("JReport_System_User"), rscDef, universe).rptset;
		JetRptReport report = (JetRptReport) newRS.getCurReport();
		report.getRptBody();

		JetRptDataSet dataSet = (JetRptDataSet) ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(srcDC);
		// A separate dataset instance is added to the new set, with its additional mapping names
		// removed, before buildDetailTable registers the detail columns on it.
		dataSet = copyDataSet(dataSet);
		newRS.addDataSet(dataSet);

		JetRptReport srcReport = srcRS.getCurReport();
		// The page setup of the source's current report is rebuilt and applied before the title
		// and table are added, so changePageSize resizes the template's tabular parts.
		KVMapDef templateNames = getReportTemplateName(srcReport);
		PageDef pageDef = buildPageDef(srcReport, templateNames);
		changePageSize(report, pageDef);


		String labelStr = buildDetailTitle(sourceColumn.R, conditions);
		JetRptTextField title = (JetRptTextField) report.nameToObject("Label");
		Vector nodes = new Vector();
		nodes.add(title);
		Hashtable properties = new Hashtable();
		properties.put("Text", labelStr);
		Hashtable compProps = new Hashtable();

		try {
			new EditObjectsPropertiesActionBuilder(report, nodes, properties, compProps).build().doAction();
		} catch (Exception e) {
			throw new WRException(ErrorCodes.JENG_EXCEPTION, e);
		}


		// The style comes from the source report's template names, which fall back to "None" when
		// the template name is not JSON.
		String templateStyle = (String) templateNames.get("style");
		applyTemplateStyle(report, templateStyle);

		List fieldPairs = getDetailFieldPairs(universe, dataSet, sourceColumn.L, detailedFieldDefs);

		// The table is only inserted when at least one detail column was found, and it gets the
		// source container's CSS style after insertion.
		if (fieldPairs.size() > 0) {
			JetRptNewTable table = buildDetailTable(dataSet, fieldPairs);
			JetRptTabularCell cell = (JetRptTabularCell) report.nameToObject("Tabular2@TCell1");
			Vector tabNodes = new Vector();
			tabNodes.add(table);
			try {
				new InsertOtherObjectActionBuilder(report, cell, tabNodes, 0, 0, 0, false, false, false).build().doAction();
				new ApplyCSSStyleActionBuilder(report, tabNodes, styleName, false).build().doAction();
			} catch (JCSSException e) {
				throw new WRException(ErrorCodes.JENG_STYLE, e);
			} catch (Exception e) {
				throw new WRException(ErrorCodes.JENG_EXCEPTION, e);
			}
		}

		// The new set takes the source's full file name.
		newRS.setFullFileName(srcRS.getFullFileName());

		return newRS;
	}


	private static List getDetailFieldPairs(JetUUniverse universe, JetRptDataSet dataSet, String blColumnName, Collection detailedFieldDefs) throws WRException {
		// Explicit field definitions win and give Pair(instance, display name) with the SQL type
		// as text in A; without them the shown column's sibling elements in its business-logic
		// category are used.
		List pairs = new ArrayList();

		if (detailedFieldDefs != null && detailedFieldDefs.size() > 0) {
			for (Iterator iter = detailedFieldDefs.iterator(); iter.hasNext();) {
				FieldDef fieldDef = (FieldDef) iter.next();
				Atom field = fieldDef.getField();
				Pair pair = new Pair(field.getInstName(), field.getDispName());
				pair.A = Integer.toString(field.getSqlType());
				pairs.add(pair);
			}

			return pairs;
		}
		
		String dataSourceName = dataSet.getDataSourceName();
		JBusinessLogic bl = (JBusinessLogic) ObjectLogicFactory.getDataSetLogic().getBusinessView(universe, dataSourceName, dataSet.getQueryName());

		// The shown column must exist in the business view; a parent that is not a category makes
		// the method fail with "No detail fields".
		BLContainer parent = bl.get(blColumnName).getBLParent();

		if (parent instanceof CategoryInfo) {
			JetUDatabase db = universe.getDatabase(dataSourceName);

			CategoryInfo catInfo = (CategoryInfo) parent;
			for (BLNode child : catInfo.getBLChildren()) {
				String mappingName = null;

				if(child instanceof JetRptFlyFormula){
					mappingName = ((JetRptFlyFormula)child).getRefMappingName();
				}else{
					mappingName = ((DataElement) child).getRefMappingName();
				}

				JetUResourceEntity uRE = db.getResourceByName(mappingName);
				// Group-by formulas and global formulas are skipped, so only plain per-row values
				// become detail columns.
				if (uRE != null && uRE instanceof JetUFormula) {
					boolean isGroupBy = ((JetUFormula) uRE).isGroupBy();
					boolean isHiddenGlobal = ((JetUFormula) uRE).getRptFormula().isGlobal();
					if (isGroupBy || isHiddenGlobal) {
						continue;
					}
				}


				int elementType = child.getElementType();
				// Only elements whose type is 4 or 7 are kept; every other element type is
				// skipped.
				if (elementType != 4 && elementType != 7) {
					continue;
				}


				Pair pair = new Pair();
				pair.L = child.getBLQualifyName();// blQualifyName
				String displayName = child.getDisplayName();
				// The caption falls back to the qualified name when the display name is empty, and
				// the SQL type is taken from column metadata built for the element.
				pair.R = (displayName == null || displayName.length() == 0) ? pair.L : displayName;

				Atom atom = new JNodeImpl(ResourceTypes.UNKNOWN.intType());
				DataKit.buildColMeta(atom, db, child);
				pair.A = Integer.toString(atom.getSqlType());

				pairs.add(pair);
			}
		} else {
			throw new WRException(ErrorCodes.DHTM_UNSUPPORT_COMP, "No detail fields");
		}
		return pairs;
	}

	public static ParameterFormEngineImpl createParameterEngine(String[] reportNames, WebReport webrpt, EngineEnv env, JDataService dataService) throws WRException {
		// Loads every named report set (bare names relative to the catalog folder), combines them
		// with their subreports into one set, and builds a parameter-form environment from it; any
		// failure creating that environment is reported as PENV_INIT.
		UserInfoImpl userInfo = new UserInfoImpl(env.getUserName());
		JetUUniverse universe = webrpt.getCatalog();
		CatalogKey catalogKey = webrpt.getCatalogID();
		String catPath = catalogKey.getPath();
		List reportsets = new ArrayList();

		for (int i = 0, size = reportNames.length; i < size; i++) {
			String rptPath = reportNames[i];
			if (reportNames[i].indexOf("/") == -1) {
				rptPath = FileUtil.getFilePath(catPath) + rptPath;
			}
			ResourceDef reportDef = new ResourceDef(rptPath, -1, false);


			JetRptReportSet reportset = ResourceKit.getJetRptReportSet(userInfo, reportDef, universe).rptset;
			reportsets.add(reportset);

		}

		JetRptReportSet rptset = ReportTools.createReportsetWithSubs(universe, reportsets);
		List actIndexs = new ArrayList();
		String[] allRptNames = rptset.getAllReportsName();
		for (String reportName : allRptNames) {
			JetRptReport report = rptset.getReport(reportName);
			int status = report.getStatus();
			if (status == 0) {
				actIndexs.add(reportName);
			}
		}
		
		ParameterFormEnvImpl parameterFormEnv = null;
		try {
			parameterFormEnv = ParameterFormEnvFactory.createParameterFormEnv(universe, rptset, env, dataService, catalogKey);
		} catch (Exception e) {
			throw new WRException(ErrorCodes.PENV_INIT,e);
		}

		return new ParameterFormEngineImpl(parameterFormEnv, env.getLocale());
	}

	private static JetRptDataSet copyDataSet(JetRptDataSet source) throws WRException {

		JetRptDataSet copy = null;
		try {
			Class clazz = source.getClass();
			copy = (JetRptDataSet) clazz.newInstance();
		} catch (Exception e) {
			throw new WRException(ErrorCodes.JAVA_EXCEPTION, e);
		}

		JetRptDataSet.copyProperties(copy, source);

		Vector aNames = copy.getAdditionalNames();
		for (Iterator iter = aNames.iterator(); iter.hasNext();) {
			String blFullName = (String) iter.next();
			copy.deleteAdditionalMappingName(blFullName);
		}

		return copy;
	}

	private static String buildDetailTitle(String blColName, Map conditions) {
		// Builds " Detail Table - <column>" and, when conditions exist, " group by name (value),
		// ..." without the trailing comma. For column "Sales" and conditions {Region: "East"} the
		// result is " Detail Table - Sales group by Region (East)".
		StringBuilder sb = new StringBuilder(" Detail Table - ");
		sb.append(blColName);

		String[] conditionNames = null;
		// A "jrd_order" entry fixes the order of condition names; otherwise the map's key order is
		// used. The conditions map must not be null.
		if (conditions.containsKey("jrd_order")) {
			JSONArray jsonOrder = (JSONArray) conditions.get("jrd_order");
			conditionNames = StringArray.parse(jsonOrder).getStringArray();
		} else {
			conditionNames = (String[]) conditions.keySet().toArray(new String[conditions.size()]);
		}

		if (conditionNames == null || conditionNames.length == 0) {
			return sb.toString();
		}
		// A single blank condition name counts as no condition, so no group clause is added.
		if (conditionNames.length == 1 && conditionNames[0].trim().length() == 0) {
			return sb.toString();
		}

		sb.append(" group by ");
		for (String conditionName : conditionNames) {
			String desc = (String) conditions.get(conditionName);
			sb.append(conditionName).append(" (").append(desc).append("), ");
		}

		return sb.substring(0, sb.length() - 2);
	}

	private static JetRptNewTable buildDetailTable(JetRptDataSet dataSet, List fieldPairs) {
		// Each pair becomes a display column captioned with pair.R; its business-logic name is
		// registered on the dataset so the table can bind to it.
		HeaderInfo headerInfo = new HeaderInfo(new Vector());

		FooterInfo footerInfo = new FooterInfo(new Vector());

		Vector display = new Vector();

		for (Iterator iter = fieldPairs.iterator(); iter.hasNext();) {
			Pair pair = (Pair) iter.next();
			String blName = pair.L;
			String caption = pair.R;

			dataSet.addAdditionalMappingName(blName);

			DisplayFieldInfo fieldInfo = new DisplayFieldInfo(blName, "", caption, headerInfo);

			String refMapping = dataSet.getRefMappingName(blName);
			String dsName = dataSet.getDataSourceName();

			JetUDatabase db = dataSet.getCurrentUniverse().getDatabase(dsName);
			JetUResourceEntity uRE = db.getResourceByName(refMapping);

			// The SQL type travels as text in pair.A; unparsable text gives -1, which is then used
			// for the alignment test and the default format.
			int sqlType = -1;
			try {
				sqlType = Integer.parseInt(pair.A);
			} catch (Exception e) {
				sqlType = -1;
			}
			if (StringUtil.isNumber(sqlType)) {
				fieldInfo.setProperty("HorizontalAlignment", "Right");
			}

			// The universe resource behind the column must exist; its Format property wins, and a
			// blank one falls back to the default pattern for the SQL type.
			PropInfo propInfo = uRE.getPropertyValue("Format");
			String fmtStr = "";
			if (propInfo != null && propInfo.getValue() != null) {
				fmtStr = propInfo.getValue().toString();
			}
			if (fmtStr.trim().length() == 0) {
				fmtStr = StringUtil.getDefaultFormatPattern(sqlType);
			}
			fieldInfo.setProperty("Format", fmtStr);

			display.add(fieldInfo);
		}

		Vector contained = new Vector();
		TableInfo tableInfo = new TableInfo(dataSet, null, contained);
		tableInfo.addHeaderInfo(headerInfo);
		tableInfo.addFooterInfo(footerInfo);
		tableInfo.setInheritDataSet(false);

		DetailInfo hostInfo = new DetailInfo(display, false, false, false);
		contained.add(hostInfo);

		// The table is created with a non-inherited dataset and one detail section, and is set to
		// static position.
		JetRptNewTable table = ObjectLogicFactory.getTableLogic().createTable(tableInfo);
		table.nameToProperty("position").set("static");
		return table;
	}

	private static void applyTemplateStyle(JetRptReport report, String templateStyle) throws WRException {
		// Applies the template style to the whole report; a CSS failure is reported as JENG_STYLE.
		try {
			Vector rptcom = new Vector();
			rptcom.add(report);
			new ApplyCSSStyleActionBuilder(report, rptcom, templateStyle, false).build().doAction();
		} catch (JCSSException e) {
			throw new WRException(ErrorCodes.JENG_STYLE, e);
		}
	}
	
	public static List getAllHiddenComponentProperties(JetRptReport rpt) {
		// Collects a property change for every invisible component that sets Invisible and
		// Suppressed to "false"; children of charts, tables, crosstabs and maps are skipped, so
		// hidden parts inside them are not listed.
		List infos = new ArrayList();

		TreeIterater iter = new TreeIterater(rpt, true, false);

		Object node = rpt;
		while (node != null) {
			node = iter.next();
			if (node == null) {
				break;
			}
			JetRptObject obj = (JetRptObject) node;
			// The Invisible property must hold a Boolean; a null value would fail on unboxing.
			boolean isInvisible = ((Boolean) obj.nameToProperty("Invisible").getValue()).booleanValue();
			if (isInvisible) {
				MultiCompPropsParamInfo info = new MultiCompPropsParamInfo();
				info.setCompName(obj.getInstName());
				info.putProperty("Invisible", "false");
				info.putProperty("Suppressed", "false");
				infos.add(info);
			}

			if (obj instanceof JetRptChartPlatform || obj instanceof JetRptNewTable || obj instanceof JetRptCTCrossTab || obj instanceof JetRptGMap) {
				iter.skipBranch();
			}
		}

		return infos;
	}

	public static JetRptReportSet getDocumentTag(JetRptReportSet rptset, JetUUniverse universe) throws WRException {
		// The source report must have at least one body panel, otherwise UNKNOWN is thrown; its
		// panels are copied into a new set with one fresh report.
		JetRptReport srcReport = (JetRptReport) rptset.getCurReport();
		List list = getPagePanels(srcReport);
		if (((JetRptPagePanel[]) list.get(1)).length == 0) {
			throw new WRException(ErrorCodes.UNKNOWN);
		}

		rptset = ObjectLogicFactory.getReportSetLogic().createReportSet(universe);
		JetRptReport report = ObjectLogicFactory.getReportSetLogic().createReport();
		ObjectLogicFactory.getReportSetLogic().addReport(rptset, report);

		UpdatePagePanelActionBuilder ba = new UpdatePagePanelActionBuilder(report, list);
		Vector ves = ba.build().doAction();
		// An empty action result also throws UNKNOWN; on success the template name is copied and
		// images are embedded relative to the universe's file path.
		if (ves != null && ves.size() != 0) {
			report.templateName.set(srcReport.templateName.get());
			String outPath = universe.getFilePath();
			ObjectLogicFactory.getReportSetLogic().setImageEmbeded(rptset, outPath);
			return rptset;
		} else {
			throw new WRException(ErrorCodes.UNKNOWN);
		}
	}


	public static List getPagePanels(JetRptReport rpt) {
		// Returns three arrays in fixed order: report headers (usage 0), bodies (usage 1) and
		// footers (usage 2); panels with any other usage are dropped. Callers read index 1 for the
		// body panels.
		List pageLevels = new ArrayList();


		Vector panels = ObjectLogicFactory.getPageLogic().getPagePanels(rpt);
		Vector reportHeaders = new Vector();
		Vector reportBodys = new Vector();
		Vector reportFooters = new Vector();
		for (int i = 0; i < panels.size(); i++) {
			JetRptPagePanel panel = (JetRptPagePanel) panels.get(i);
			int pageUsage = ((Integer) panel.pageUsage.getValue()).intValue();
			switch (pageUsage) {
				case 0:
					reportHeaders.add(panel);
					break;
				case 1:
					reportBodys.add(panel);
					break;
				case 2:
					reportFooters.add(panel);
					break;
			}
		}

		JetRptPagePanel[] header = new JetRptPagePanel[reportHeaders.size()];
		reportHeaders.toArray(header);

		JetRptPagePanel[] body = new JetRptPagePanel[reportBodys.size()];
		reportBodys.toArray(body);
		JetRptPagePanel[] footer = new JetRptPagePanel[reportFooters.size()];
		reportFooters.toArray(footer);

		pageLevels.add(header);
		pageLevels.add(body);
		pageLevels.add(footer);

		return pageLevels;
	}

	public static KVMapDef getReportTemplateName(JetRptReport rpt) {
		// The template name is stored as JSON; text that fails to parse gives style "None" and
		// media "1".
		KVMapDef kvDef = null;

		String defaultTemplate = "None";
		String tn = rpt.templateName.get();
		try {
			kvDef = KVMapDef.parse(tn);
		}
		catch(JSONException x){
			kvDef = new KVMapDef();
			kvDef.put("style", defaultTemplate);
			kvDef.put("media", Integer.toString(1));
		}

		return kvDef;
	}

	public static PageDef buildPageDef(JetRptReport rpt, KVMapDef templateNames) {
		// Uses the first body panel, so the report needs at least one.
		if (templateNames == null) {
			templateNames = getReportTemplateName(rpt);
		}

		JetRptPagePanel[] list = (JetRptPagePanel[]) getPagePanels(rpt).get(1);
		return buildPageDef(list[0], templateNames);
	}

	public static PageDef buildPageDef(JetRptPagePanel panel, KVMapDef templateNames) {
		// The media key must be numeric when present; absent, it defaults to 1.
		String value = (String) templateNames.get("media");
		int mediaType = 1;
		if (value != null) {
			mediaType = Integer.parseInt(value);
		}

		// the panel sizes are read in inches, i.e. as print media, then converted
		PageDef pageDef = new PageDef(1);
		// Panel sizes and margins are converted to inches and rounded to two decimals before
		// convert maps them to the requested media.
		pageDef.setOrientation(panel.pageOrient.intValue());
		pageDef.setTypeName(PageTypes.getPrintPageType(panel.pageType.intValue()).strType());
		pageDef.setHeight(PageTypes.round(Unit.convertUnitToInch(panel.height.getUnit()), 2));
		pageDef.setWidth(PageTypes.round(Unit.convertUnitToInch(panel.width.getUnit()), 2));

		pageDef.setMarginTop(PageTypes.round(Unit.convertUnitToInch(panel.topmargin.getUnit()), 2));
		pageDef.setMarginRight(PageTypes.round(Unit.convertUnitToInch(panel.rightmargin.getUnit()), 2));
		pageDef.setMarginBottom(PageTypes.round(Unit.convertUnitToInch(panel.bottommargin.getUnit()), 2));
		pageDef.setMarginLeft(PageTypes.round(Unit.convertUnitToInch(panel.leftmargin.getUnit()), 2));

		pageDef = pageDef.convert(mediaType);

		return pageDef;
	}

	public static void changePageSize(JetRptReport rpt, PageDef pageDef) throws WRException {

		XSize size = convertPageUnit(pageDef);


		Hashtable properties = buildPageProperties(pageDef, size);


		Vector ves = new Vector();
		JetRptPagePanel[] list = (JetRptPagePanel[]) getPagePanels(rpt).get(1);
		JetRptPagePanel panel = list[0];
		ves.add(panel);



		try {
			new EditObjectsPropertiesActionBuilder(rpt, ves, properties, new Hashtable()).build().doAction();
		} catch (Exception e) {
			throw new WRException(ErrorCodes.JENG_EXCEPTION, e);
		}

		Vector children = null;
		JetObject child = null;
		int pageHeadHeight = 0;
		int pageFootHeight = 0;

		Hashtable properties2 = buildChildPanelProperties(pageDef, size);




		children = panel.getChildren();
		// Without child panels the method stops after the page properties, so tabulars in the
		// report body are not resized.
		if (children == null || children.size() == 0) {
			return;
		}


		try {
			new EditObjectsPropertiesActionBuilder(rpt, children, properties2, new Hashtable()).build().doAction();
		} catch (Exception e) {
			throw new WRException(ErrorCodes.JENG_EXCEPTION, e);
		}


		for (Iterator iter1 = children.iterator(); iter1.hasNext();) {
			child = (JetObject) iter1.next();
			if (child instanceof JetRptPageHeaderPanel) {
				pageHeadHeight = ((JetRptPageHeaderPanel) child).height.getUnit();
			} else if (child instanceof JetRptPageFooterPanel) {
				pageFootHeight = ((JetRptPageFooterPanel) child).height.getUnit();
			}
			Vector grandChildren = child.getChildren();
			if (grandChildren == null || grandChildren.size() == 0) {
				continue;
			}
			// Only the first grandchild of each child panel is checked for a tabular.
			JetObject child2 = (JetObject) grandChildren.get(0);
			if (child2 instanceof JetRptTabular) {
				JetRptTabular tabular = (JetRptTabular) child2;

				int oldWidth = tabular.width.getUnit();

				// Width ratio is content width over current width; with W 1000, lM 100, rM 100 and
				// an old width of 400 it is 2.0.
				double ratioWidth = ((double) (size.W - size.lM - size.rM)) / (double) oldWidth;
				double ratioHeight = 1;

				ResizeTabulaBuilder build;
				try {
					build = new ResizeTabulaBuilder(rpt, child2, 1, ratioWidth, ratioHeight, false);
					build.build().doAction();
				} catch (Exception e) {
					throw new WRException(ErrorCodes.JENG_EXCEPTION, e);
				}


			}
		}

		Vector children2 = rpt.getRptBody().getChildren();
		for (Iterator iter = children2.iterator(); iter.hasNext();) {
			JetObject obj = (JetObject) iter.next();
			if (obj instanceof JetRptTabular) {
				JetRptTabular tabular = (JetRptTabular) obj;



				int oldWidth = tabular.width.getUnit();
				int oldHeight = tabular.height.getUnit();

				double ratioWidth = ((double) (size.W - size.lM - size.rM)) / (double) oldWidth;
				// Height ratio uses the page height minus margins and the header and footer
				// heights; with H 1200, tM 50, bM 50, header 100, footer 100 and an old height of
				// 450 it is 900 / 450 = 2.0.
				double ratioHeight = ((double) (size.H - size.tM - size.bM - pageHeadHeight - pageFootHeight)) / (double) oldHeight;

				ResizeTabulaBuilder build;
				try {
					build = new ResizeTabulaBuilder(rpt, tabular, 1, ratioWidth, ratioHeight, false);
					build.build().doAction();
				} catch (Exception e) {
					throw new WRException(ErrorCodes.JENG_EXCEPTION, e);
				}

			}
		}


	}

	private static Hashtable buildPageProperties(PageDef pageDef, XSize size) {
		// Media type 1 keeps the named page type; any other media is written as "Custom size". All
		// sizes are written as integer text in report units.
		Hashtable properties = new Hashtable();
		if (pageDef.getMediaType() == 1) {
			properties.put("PageType", pageDef.getTypeName());
		} else {
			properties.put("PageType", "Custom size");
		}
		properties.put("Orientation", PageTypes.ORIENTNAMES[pageDef.getOrientation()]);

		properties.put("Width", Integer.toString(size.W));
		properties.put("Height", Integer.toString(size.H));
		properties.put("TopMargin", Integer.toString(size.tM));
		properties.put("RightMargin", Integer.toString(size.rM));
		properties.put("BottomMargin", Integer.toString(size.bM));
		properties.put("LeftMargin", Integer.toString(size.lM));
		return properties;
	}

	private static Hashtable buildChildPanelProperties(PageDef pageDef, XSize size) {
		// Child panels get the content width, page width minus left and right margins.
		Hashtable properties = new Hashtable();
		properties.put("Width", Integer.toString(size.W - size.lM - size.rM));
		return properties;
	}

	public static XSize convertPageUnit(PageDef pageDef) {
		// Media type 1 treats the PageDef values as inches; any other media treats them as pixels,
		// truncated to int before conversion.
		XSize size = new XSize();

		if (pageDef.getMediaType() == 1) {
			size.H = Unit.convertInchToUnit(pageDef.getHeight());
			size.W = Unit.convertInchToUnit(pageDef.getWidth());

			size.tM = Unit.convertInchToUnit(pageDef.getMarginTop());
			size.rM = Unit.convertInchToUnit(pageDef.getMarginRight());
			size.bM = Unit.convertInchToUnit(pageDef.getMarginBottom());
			size.lM = Unit.convertInchToUnit(pageDef.getMarginLeft());
		} else {
			size.H = Unit.convertPixelToUnit((int) pageDef.getHeight());
			size.W = Unit.convertPixelToUnit((int) pageDef.getWidth());

			size.tM = Unit.convertPixelToUnit((int) pageDef.getMarginTop());
			size.rM = Unit.convertPixelToUnit((int) pageDef.getMarginRight());
			size.bM = Unit.convertPixelToUnit((int) pageDef.getMarginBottom());
			size.lM = Unit.convertPixelToUnit((int) pageDef.getMarginLeft());
		}
		return size;
	}


	/**
	 * Page height, width and top, right, bottom and left margins in report units, as produced by
	 * convertPageUnit.
	 */
	public static class XSize {
		public int H;
		public int W;
		public int tM;
		public int rM;
		public int bM;
		public int lM;

	}


	public static int Point2Unit(int pointValue){
		// Points are divided by 72 in floating point to give inches, so 36 points is 0.5 inch
		// rather than 0.
		double dValue = (double)pointValue / 72 ;
		int nUnit = Unit.convertInchToUnit( dValue );
		return nUnit;
	}

	public static boolean validateProperty(String propName, String compName,
			JetRptReport report) {
		// The component must exist in the report; the answer is whether its property map has the
		// name as a key.
		JetRptObject node = (JetRptObject) report.nameToObject(compName);
		if (node.getProperties().keySet().contains(propName))
			return true;
		else
			return false;
	}

	public static JetRptReportSet cloneJetRptReportSet(JetRptReportSet rptSet)
	{
		// The naming system is rebuilt on the duplicate after it is created.
		JetRptReportSet newRptSet = (JetRptReportSet)rptSet.deepDupWithName();

		newRptSet.createNamingSystem();

		return newRptSet;
	}

	public static int Unit2Point(int iUnitNum){
		// Converts to points and rounds half up: 10.4 gives 10 and 11 by truncation, so 10; 10.6
		// gives 10 and 11, so 11.
		double dPtVal = Unit.convertUnitToInch( iUnitNum ) * 72;
		int ptFloor = new Double( dPtVal ).intValue();
		int ptCeil = new Double( dPtVal + 0.5 ).intValue();
		return ptFloor < ptCeil ? ptCeil : ptFloor;
		}
	public static boolean isDashboardDC(JetRptObject dc){
		// Uses instanceof on the same four kinds as DCs, so subclasses count here even when their
		// class name would not match getComponentType.
		return (dc instanceof JetRptNewTable)||(dc instanceof JetRptCTCrossTab)||(dc instanceof JetRptChartPlatform)||(dc instanceof JetRptGMap);
	}

	public static List getAllDCsInLC(WebReport webReport){
		// Collects the instance names of all descendant data containers of the current report,
		// limited to tables, crosstabs, charts and maps.
		List dcNames = new ArrayList();

		JetRptReport rpt = webReport.getJetRptSet().getCurReport();
		List containers = new ArrayList();
		ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(rpt, JetRptDataContainer.class, containers);

		for ( Iterator iter = containers.iterator(); iter.hasNext(); ){
			JetRptDataContainer container = (JetRptDataContainer) iter.next();
			if ( container instanceof JetRptNewTable || container instanceof JetRptCTCrossTab
					|| container instanceof JetRptChartPlatform || container instanceof JetRptGMap ){
				dcNames.add(container.getInstName());
			}
		}

		return dcNames;
	}

	public static List getAllFCsInLC(WebReport webReport) {
		// Collects the instance names of every filter control under the current report.
		List fcNames = new ArrayList();

		JetRptReport rpt = webReport.getJetRptSet().getCurReport();
		List<JetRptFilterControl> fcs = new ArrayList<JetRptFilterControl>();
		ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(rpt, JetRptFilterControl.class, fcs);

		for (JetRptFilterControl fc : fcs) {
			fcNames.add(fc.getInstName());
		}

		return fcNames;
	}

	public static List getExternalBLNodeInfos(ExternalEnv env, LCEngineImpl engine) {
		// For each data container of the current sheet, the environment lists the slider
		// business-logic names keyed by the engine key and container; each is resolved in the
		// container's business scope and recorded with its data source, query, view and report
		// names.
		List blNodeInfos = new ArrayList();

		WebReport webReport = engine.getWebReport();
		JetRptReport rpt = webReport.getJetRptSet().getCurReport();
		String rptName = engine.getCurrentReportSheet();
		Collection dcNames = DataKit.getAllDataContainerNames(webReport.getRptSetDirectInfo(), rptName);
		String compTreeFullName = engine.getEngineKey();
		for ( Iterator iter = dcNames.iterator(); iter.hasNext(); ){
			String dcInstName = (String)iter.next();
			List blQualifyNames = env.getSliderBLQualifyNames(compTreeFullName, dcInstName);
			Scope dcScope = DataKit.buildBusinessScope((JetRptDataContainer) rpt.nameToObject(dcInstName));
			String dataSourceName = dcScope.getDataSourceName();
			String queryName = dcScope.getQueryName();
			String bvName = dcScope.getBusinessLogic().getName();
			for ( Iterator iter2 = blQualifyNames.iterator(); iter2.hasNext(); ){
				String blName = (String) iter2.next();
				BLNode blNode = DataKit.getBLNode(dcScope, blName);
				blNodeInfos.add(new ExternalBLNodeInfo(dataSourceName, queryName, bvName, rptName, blNode));
			}
		}
		return blNodeInfos;
	}
	
	public static java.util.Vector getReferedBy(ParamDesc pd){
		// Returns null when nothing refers to the parameter; otherwise the declared referrers
		// followed by the runtime lower levels found in queries, which may be empty and may repeat
		// entries.
		java.util.Vector referedByParams = null;
		if ( pd.isReferedBy() ){
			referedByParams = new java.util.Vector();
			java.util.Vector refBy = pd.getReferedBy();
			if ( refBy != null){
				referedByParams.addAll(refBy);	
			}	
			ParameterRuntime paramRuntime = pd.getParameterRuntime();
			java.util.Vector refByInQuery = paramRuntime == null ? null 
					: paramRuntime.getLowerLevelsByQuery();
			if ( refByInQuery != null ){
				referedByParams.addAll(refByInQuery);
			}
		}
		return referedByParams;
	}

	public static java.util.Vector getImportParams(ParamDesc pd){
		// Returns null when the parameter refers to no other; otherwise the declared imports
		// followed by the runtime parameters used in queries, which may be empty.
		java.util.Vector refOtherParams = null;
		if ( pd.isReferOther() ){
			refOtherParams = new java.util.Vector();
			java.util.Vector impParams = pd.getImportParams();
			if ( impParams != null ){
				refOtherParams.addAll(impParams);
			}
			
			ParameterRuntime paramRuntime = pd.getParameterRuntime();
			java.util.Vector impParamsInQuery = paramRuntime==null ? null
					: paramRuntime.getParamsUsedInQuery();
			if ( impParamsInQuery != null ){
				refOtherParams.addAll(impParamsInQuery);
			}
		}
		return refOtherParams;
	}

	public static Map createChartConditionalControlObj(StructuredEngine se, String chartInst) throws WRException {
		// Maps each chart show-value index to its conditional fill-color object; fill type 2 uses
		// intervals, 5 runtime query results, 1 entered values, 4 and unknown types throw, and
		// type 0 or a missing setting is skipped.
		Map chartCCO = new HashMap();
		WebReport webReport = se.getWebReport();
		JetRptReport rpt = webReport.getJetRptSet().getCurReport();
		String rptName = rpt.getInstName();
		JetRptChartPlatform chartPlatform = (JetRptChartPlatform)rpt.nameToObject(chartInst);
		
		List chartShowValuesInfo = chartPlatform.getChartDefinition().getShowValueInfoList();
		int size = chartShowValuesInfo.size();
		JetRptChartShowValueFunc func = null;
		for(int i = 0; i<size;i++){
			func =(JetRptChartShowValueFunc) chartPlatform.getShowValueFunction(((ChartShowValueInfo)chartShowValuesInfo.get(i)).getAixsType(), 
					((ChartShowValueInfo)chartShowValuesInfo.get(i)).getChartType(), 
					((ChartShowValueInfo)chartShowValuesInfo.get(i)).getValueOrignName(), 
					(((ChartShowValueInfo)chartShowValuesInfo.get(i)).getValueType()));

			if(func != null){
				Vector fillColorfuncList = func.getChildren();
				JetRptChartShValConditionalCtrl conditionalCtrl = null;
				int fillColorType = -1;
				int valueType = -1;
				valueType = ((ChartShowValueInfo)chartShowValuesInfo.get(i)).getValueType();
				int len = fillColorfuncList.size();
				for(int ii=0; ii<len; ii++){
					if(fillColorfuncList.get(ii) instanceof JetRptChartShValFillColorFunction){
						JetRptChartShValFillColorFunction fc = (JetRptChartShValFillColorFunction)fillColorfuncList.get(ii);
						fillColorType = fc.getFillColorType();
						conditionalCtrl = (JetRptChartShValConditionalCtrl)fc.getFillColorFunctionSetting();
						// fill color type 0: no fill color function
						if(conditionalCtrl == null||fillColorType == 0){
							continue;
						}

						String instName = conditionalCtrl.getInstName();
						ConditionValueObjectImpl conditionValueObjectImpl = null;
						// When several fill-color functions exist for the same show value, each
						// put replaces the previous object for that index.
						if(fillColorType == 2){
		                    conditionValueObjectImpl = buildIntervalConditionValue(conditionalCtrl);
		                 }else if(fillColorType == 5){
		                	 // A query-based condition that expands to nothing is skipped instead
		                	 // of adding an empty entry.
		                	 conditionValueObjectImpl = buildQueryConditionValue(chartPlatform, instName, se.getJetEngine().getConditionCtrlExpander(rptName));
		                	 if(conditionValueObjectImpl == null) continue;
		                 }else if(fillColorType == 4){
		                     throw new RuntimeException("Couldn't support expression condition in the version.");
		                 }else if(fillColorType == 1){
		                	 conditionValueObjectImpl = buildEnterValueConditionValue(conditionalCtrl);
		                 }else{
		                	 throw new RuntimeException("Unknown fill type " + fillColorType);
		                 }

						conditionValueObjectImpl.setShowValueIndex(i);
						conditionValueObjectImpl.setValueType(valueType);
						conditionValueObjectImpl.setFillType(fillColorType);
						conditionValueObjectImpl.setInstance(instName);
						
						if(valueType == 1){
							// For value type 1 the show value's origin name must be numeric text,
							// parsed as the average constant.
							conditionValueObjectImpl.setAVGValueConstant(Double.parseDouble(((ChartShowValueInfo)chartShowValuesInfo.get(i)).getValueOrignName()));
						}
						chartCCO.put(i, conditionValueObjectImpl);
					}
				}
			}
		}

		return chartCCO;
	}

	private static ConditionalControlObject expandConditionControl(IConditionControlExpander ccExpander, String chartInst, String interval) throws WRException{
		// Translates each checked exception of the expander into a WRException with its own error
		// code.
		ConditionalControlObject cco = null;
		try {
			cco = ccExpander.expand(chartInst, interval);
		} catch (DSException e) {
			throw new WRException(ErrorCodes.DATA_DSEXCEPTION, e);
		} catch (JRScheduleException e) {
			throw new WRException(ErrorCodes.JENG_EXCEPTION, e);
		} catch (ConditionException e) {
			throw new WRException(ErrorCodes.JENG_EXPRESSION, e);
		} catch (JRStopEngineException e) {
			throw new WRException(ErrorCodes.JENG_STOP, e);
		} catch (SQLException e) {
			throw new WRException(ErrorCodes.DATA_SQLEXCEPTION, e);
		}

		return cco;
	}
	private static ConditionValueObjectImpl buildIntervalConditionValue(JetRptChartShValConditionalCtrl condCtrl){
		// The control is cast to a range-items list to read the percentage flag; each item gets
		// its controlled properties followed by Min and Max properties.
		ConditionValueObjectImpl cvo = new ConditionValueObjectImpl();
		
		List items = condCtrl.getConditionalControlItems();
		JetRptChartShValRangeCtrlItems cciList = (JetRptChartShValRangeCtrlItems)condCtrl;
		boolean enableBasedOnFunc = cciList.isEnableBasedOnFunction();
		cvo.setUsePercentage(enableBasedOnFunc);
		
		int cnt = items.size();
		for ( int i=0; i<cnt; ++i ){
			JetRptChartShValRangeCtrlItem item = (JetRptChartShValRangeCtrlItem)items.get(i);
			ConditionValueItemImpl civ = new ConditionValueItemImpl();
			

			float sVal = 0;
			float eVal = 0;
			// Start and end values must parse as floats and are re-printed in Float form, so "10"
			// becomes "10.0".
			float startValue = Float.parseFloat(item.getStartValue());
			float endValue = Float.parseFloat(item.getEndValue());
			
			ConditionValuePropertyImpl minCvp = new ConditionValuePropertyImpl();
			minCvp.setPropertyName("Min");
			minCvp.setUnitStringValue(Float.toString(startValue));
			
			ConditionValuePropertyImpl maxCvp = new ConditionValuePropertyImpl();
			maxCvp.setPropertyName("Max");
			maxCvp.setUnitStringValue(Float.toString(endValue));

			for ( Iterator iter = item.getControlledProperties().iterator(); iter.hasNext(); ){
				ControlledProperty cp = (ControlledProperty)iter.next();
				ConditionValueProperty cvp = buildConditionValueProperty(cp);
				civ.addProperty(cvp);
			}
			civ.setCondition(item.getCondition());
			civ.setQuery(false);
			civ.setInstance(item.getInstName());
			civ.setUsePercentage(enableBasedOnFunc);
			civ.addProperty(minCvp);
			civ.addProperty(maxCvp);
			cvo.addItem(civ);
		}
		
		List defProps = condCtrl.getDefaultControlledProperties();
		if ( defProps != null ){
			for ( Iterator iter = defProps.iterator(); iter.hasNext(); ){
				ControlledProperty cp = (ControlledProperty)iter.next();
				ConditionValueProperty cvp = buildConditionValueProperty(cp);
				cvo.addDefaultProp(cvp);
			}
		}

		return cvo;
	}
	
	private static ConditionValueObjectImpl buildQueryConditionValue(JetRptChartPlatform chartNode, String itemInst, IConditionControlExpander ccExpander) throws WRException{
		// Conditions are expanded at run time for this chart; items are named "item0", "item1" and
		// so on in order, since expanded items have no instance names of their own.
		ConditionValueObjectImpl cvo = new ConditionValueObjectImpl();
		
		ConditionalControlObject ccObj = expandConditionControl(ccExpander, chartNode.getInstName(), itemInst);
		if (ccObj == null) {
			return null;
		}
		
		List items = ccObj.getConditionalControlItems();
		if ( items != null ){
			int cnt = 0;
			for ( Iterator iter = items.iterator(); iter.hasNext(); ){
				ConditionalControlItem item = (ConditionalControlItem)iter.next();
				IExpression cond = item.getCondition();
				
				ConditionValueItemImpl civ = new ConditionValueItemImpl();
				civ.setCondition(cond);
				civ.setQuery(true);
				civ.setInstance("item" + cnt++);
				cvo.addItem(civ);
				
				civ.setUsePercentage(false);
				
				List performingProps = item.getControlledProperties();
				if ( performingProps != null ){
					for ( Iterator iter2 = performingProps.iterator(); iter2.hasNext(); ){
						ControlledProperty cp = (ControlledProperty)iter2.next();
						ConditionValueProperty cvp = buildConditionValueProperty(cp);
						civ.addProperty(cvp);
					}
				}
				
				// Items with a condition also get a readable expression string in which variables
				// are replaced by display names.
				if ( cond != null ){
					String condValue = buildDisplayExpression(item.getCondition(), chartNode);
					civ.setExpressionStr(condValue);
				}
			}
		}
		List defProps = ccObj.getDefaultControlledProperties();
		if ( defProps != null ){
			for ( Iterator iter = defProps.iterator(); iter.hasNext(); ){
				ControlledProperty cp = (ControlledProperty)iter.next();
				ConditionValueProperty cvp = buildConditionValueProperty(cp);
				cvo.addDefaultProp(cvp);
			}
		}
		
		return cvo;
	}

	private static ConditionValueObjectImpl buildEnterValueConditionValue(JetRptChartShValConditionalCtrl ccCtrl){
		
		ConditionValueObjectImpl cvo = new ConditionValueObjectImpl();

		JetRptChartShValRangeCtrlItems ccList = (JetRptChartShValRangeCtrlItems)ccCtrl;
		boolean enableBasedOnFunc = ccList.isEnableBasedOnFunction();
		cvo.setUsePercentage(enableBasedOnFunc);
		
		List items = ccCtrl.getConditionalControlItems();

		if ( items != null ){
			for ( Iterator iter = items.iterator(); iter.hasNext(); ){
				ConditionalControlItem item = (ConditionalControlItem)iter.next();
				JetRptChartShValRangeCtrlItem rangeItem = (JetRptChartShValRangeCtrlItem)item;
				
				ConditionValueItemImpl civ = new ConditionValueItemImpl();
				civ.setCondition(rangeItem.getCondition());
				civ.setInstance(rangeItem.getInstName());
				civ.setQuery(false);
				cvo.addItem(civ);
				
				civ.setUsePercentage(enableBasedOnFunc);
				
				List performingProps = item.getControlledProperties();
				if ( performingProps != null ){
					for ( Iterator iter2 = performingProps.iterator(); iter2.hasNext(); ){
						ControlledProperty cp = (ControlledProperty)iter2.next();
						ConditionValueProperty cvp = buildConditionValueProperty(cp);
						civ.addProperty(cvp);
					}
				}
			}
		}
		List defProps = ccCtrl.getDefaultControlledProperties();
		if ( defProps != null ){
			for ( Iterator iter = defProps.iterator(); iter.hasNext(); ){
				ControlledProperty cp = (ControlledProperty)iter.next();
				ConditionValueProperty cvp = buildConditionValueProperty(cp);
				cvo.addDefaultProp(cvp);
			}
		}
		
		return cvo;
	}
	
	private static ConditionValueProperty buildConditionValueProperty(ControlledProperty cp){
		
		// The numeric property name is stored as its decimal text.
		ConditionValuePropertyImpl cvp = new ConditionValuePropertyImpl();
		cvp.setChangeByObject(cp.getChangeByObject());
		cvp.setChangeByOther(cp.isChangeByOther());
		cvp.setChangeByType(cp.getChangeByType());
		cvp.setPropertyName(Integer.toString(cp.getPropertyName()));      
		cvp.setUnitStringValue(cp.getUnitStringValue());
		
		return cvp;
	}
	
	private static String buildDisplayExpression(IExpression expression, JetRptDataContainer dc) throws WRException {
		// Works on a clone so the stored condition keeps its variable names while the display copy
		// gets display names.
		IExpression cloned = null;
		IExpressionFactory expFactory = null;
		try {
			expFactory = ExpressionFactoryCreator.getIExpressionFactory();
			IExpression cloneCondition = ExpressionToolKit.cloneExpression(expression);
			Scope scope = DataKit.buildBusinessScope(dc);
			replaceVariablesWithDisplayNames(cloneCondition, scope, expFactory);
			cloned = cloneCondition;
		
			if ( cloned == null ){
				return null;
			}
		
			return ExpressionToolKit.unifyStringFormatOfExp(cloned, false);
		} catch (ConditionException e) {
			throw new WRException(ErrorCodes.JENG_EXPRESSION, e);
		}
	}
	
	private static void replaceVariablesWithDisplayNames(IExpression curCondition, Scope scope, IExpressionFactory expFactory) throws WRException {
		// Recurses through multi and single logic nodes; in a binary condition the left side must
		// be a variable and is replaced by a constant holding its display name, or its own name
		// when no business-logic node is found. The right side and other expression kinds are left
		// as they are.
		if (curCondition instanceof IMultiBooleanExpression) {
			IMultiBooleanExpression multiBooleanExpression = (IMultiBooleanExpression) curCondition;
			IExpression[] expressions = multiBooleanExpression.getExpressions();
			for (int i = 0; i < expressions.length; i++) {
				replaceVariablesWithDisplayNames(expressions[i], scope, expFactory);
			}
		} else if (curCondition instanceof ISingleLogicExpression) {
			ISingleLogicExpression singleLogicExpression = (ISingleLogicExpression) curCondition;
			IExpression childExp = singleLogicExpression.getExpression();
			replaceVariablesWithDisplayNames(childExp, scope, expFactory);
		} else if (curCondition instanceof IBinaryConditionExpression) {
			try {
				IBinaryConditionExpression binaryConditionExpression = (IBinaryConditionExpression) curCondition;
				IExpression exp1 = binaryConditionExpression.getExpression1();
				IVariableExpression ivarexpr = (IVariableExpression) exp1;
				String curValue = ivarexpr.getName();
				BLNode blNode = DataKit.getBLNode(scope, curValue);
				String curDisplayedValue = curValue;
				if (blNode != null) {
					curDisplayedValue = blNode.getDisplayName();
				}
				binaryConditionExpression.setExpression1(expFactory.createConstant(curDisplayedValue));
			} catch (ConditionException e) {
				throw new WRException(ErrorCodes.JENG_EXPRESSION, e);
			}
		}
	  }

	/**
	 * Group parameter and merge the ReportParameter if it belong to the same
	 * group;
	 * 
	 * @param originalParameters
	 * @param groupParams
	 */
	public static List makeGroupParameters(List originalParameters, List groupParams) {
		// A parameter joins every group that contains its first owner pair, so owners must not be
		// empty and one parameter can enter several groups. Merged groups come first in first-seen
		// order, then ungrouped parameters; each merged parameter's owners become the group's
		// parameter pairs.
		List parameters = new ArrayList();
		List noGroupedParameters = new ArrayList();
		List merged = new ArrayList();
		List orderedGroupList = new ArrayList();
		Map groupParameterMap = new HashMap();

		/* find param group */
		Iterator paramIter = originalParameters.iterator();
		while (paramIter.hasNext()) {
			ReportParameter param = (ReportParameter) paramIter.next();
			List owners = param.getOwner();
			boolean addToNoGroup = true;
			Iterator groupIter = groupParams.iterator();
			while (groupIter.hasNext()) {
				GroupParameter groupParam = (GroupParameter) groupIter.next();
				if (groupParam.contains((Pair) owners.get(0))) {
					List list = (List) groupParameterMap.get(groupParam);
					if (list == null) {
						list = new ArrayList();
						groupParameterMap.put(groupParam, list);
						orderedGroupList.add(groupParam);
					}
					list.add(param);
					addToNoGroup = false;
				}
			}
			if (addToNoGroup) {
				noGroupedParameters.add(param);
			}
		}

		/* merge the param group */
		Iterator iter = orderedGroupList.iterator();
		while (iter.hasNext()) {
			GroupParameter sourceGroupParam = (GroupParameter) iter.next();
			List list = (List) groupParameterMap.get(sourceGroupParam);
			ReportParameterImpl reportParam = mergeReportParameters(list);
			List owners = sourceGroupParam.getParams();
			// A null merge result puts the group's parameters back among the ungrouped ones.
			if (reportParam == null) {
				noGroupedParameters.addAll(list);
				continue;
			}
			reportParam.setOwner(owners);
			merged.add(reportParam);
		}

		parameters.addAll(merged);
		parameters.addAll(noGroupedParameters);
		return parameters;
	}

	public static List getAllLCParameters(LCSetEngineImpl lcSetEngine) {
		// Tags each parameter in place with an owner pair of LC instance and parameter name before
		// collecting it, in the engine map's key order.
		List lcParameters = new ArrayList();

		Map engineMap = lcSetEngine.getLCEngineMap();

		for (Iterator iter = engineMap.keySet().iterator(); iter.hasNext();) {
			String lcInst = (String) iter.next();
			LCEngineImpl engine = (LCEngineImpl) engineMap.get(lcInst);
			Collection parameters = engine.getParameters(null);
			for (Iterator iter2 = parameters.iterator(); iter2.hasNext();) {
				ReportParameterImpl reportParameter = (ReportParameterImpl) iter2.next();
				reportParameter.addOwner(new Pair(lcInst, reportParameter.getName()));
			}
			lcParameters.addAll(parameters);
		}

		return lcParameters;
	}

	/**
	 * Make default param groups base on the DataSource + ParameterName
	 * duplication.
	 * 
	 * @param lcSetEngine
	 */
	public static List makeDefaultGroupParameters(LCSetEngineImpl lcSetEngine) {
		// Parameters whose keys (catalog key, data source, name) are equal under ParamSharedKey's
		// equals share the first one seen; every occurrence, including the first, adds its owner
		// pair. For example "Region" in lc1 and lc2 gives one parameter owned by (lc1, Region) and
		// (lc2, Region).
		List parameters = new ArrayList();
		Map engineMap = lcSetEngine.getLCEngineMap();
		Map paramMap = new HashMap();

		Iterator iter = engineMap.keySet().iterator();
		while (iter.hasNext()) {
			String lcInst = (String) iter.next();
			LCEngineImpl engine = (LCEngineImpl) engineMap.get(lcInst);
			Collection paramList = engine.getParameters(null);
			Iterator iter2 = paramList.iterator();
			while (iter2.hasNext()) {
				ReportParameter reportParameter = (ReportParameter) iter2.next();
				ParamSharedKey key = new ParamSharedKey(engine.getWebReport().getCatalogRKey(), reportParameter.getDataSource(), reportParameter.getName());
				ReportParameter sharedParam = (ReportParameter) paramMap.get(key);
				if (sharedParam == null) {
					sharedParam = reportParameter;
					paramMap.put(key, sharedParam);
					parameters.add(sharedParam);
				}
				((ReportParameterImpl) sharedParam).addOwner(new Pair(lcInst, reportParameter.getName()));
			}
		}

		return parameters;
	}
	public static java.util.Collection sortParamDescs(java.util.Collection paramDescSet) {
		// Names are upper-cased for the sort and as map keys, so descriptors whose names differ
		// only in case map to the same entry; the output follows the order ParameterSortor
		// returns.
		java.util.List paramDescList = new java.util.ArrayList();

		int numParams = paramDescSet.size();

		java.util.Iterator ite = paramDescSet.iterator();

		String[] ppds = new String[numParams];

		int i = 0;

		java.util.HashMap ht = new java.util.HashMap();

		while (ite.hasNext()) {
			ParamDesc curPD = (ParamDesc) ite.next();
			ppds[i] = curPD.getName().toUpperCase();
			ht.put(ppds[i], curPD);
			i++;
		}

		ParameterSortor linker = new ParameterSortor(ppds, ht);
		ppds = linker.sort();

		for (int ii = 0; ii < numParams; ii++) {
			paramDescList.add(ht.get(ppds[ii]));
		}

		return paramDescList;
	}

	/**
	 * Merge ReportParameter's in the list to a single ReportParameter.
	 * 
	 * @param reportParamList
	 */
	public static ReportParameterImpl mergeReportParameters(List reportParamList) {
		// The list must not be empty. The result starts as a copy of the first parameter; the
		// first parameter's current values are kept only when every parameter's current values
		// match them as sets.
		ReportParameter firstParam = (ReportParameter) reportParamList.get(0);
		ReportParameterImpl reportParam = new ReportParameterImpl(firstParam);
		boolean needUseFirstParamCurValue = true;

		List firstParamCurValues = firstParam.getCurrentValues();

		boolean allowTypeIn = true;
		boolean isAllSelected = firstParam.isAllSelected();
		{
			for (Iterator iter = reportParamList.iterator(); iter.hasNext();) {
				ReportParameter param = (ReportParameter) iter.next();
				allowTypeIn = allowTypeIn && param.allowTypeIn();
			}
		}

		// If every parameter allows type-in, the available values are the union, the first display
		// value seen for a value wins, and all-selected is true when any parameter has it.
		if (allowTypeIn) {
			/* union of the available values of all parameters */
			Map valueDispsMap = new HashMap();

			for (Iterator respIter = reportParamList.iterator(); respIter.hasNext();) {
				ReportParameter respParam = (ReportParameter) respIter.next();
				List respAvailableValues = respParam.getAvailableValues();
				List respAvailableDispValues = respParam.getAvailableDispValues();
				/* check if current values all equals to first parameter */
				if (respParam != firstParam && needUseFirstParamCurValue) {
					needUseFirstParamCurValue = compareStringList(firstParamCurValues, respParam.getCurrentValues());
				}

				int numAvailableValues = respAvailableValues.size();
				for (int valueNo = 0; valueNo < numAvailableValues; valueNo++) {
					String value = (String) respAvailableValues.get(valueNo);
					if (valueDispsMap.get(value) == null) {
						valueDispsMap.put(value, (String) respAvailableDispValues.get(valueNo));
					}
				}
				isAllSelected = isAllSelected || respParam.isAllSelected();
			}

			// The union is emitted in HashMap iteration order, not source order.
			for (Iterator valIter = valueDispsMap.keySet().iterator(); valIter.hasNext();) {
				String value = (String) valIter.next();
				reportParam.addAvailableValue(value);
				reportParam.addAvailableDispValue((String) valueDispsMap.get(value));
			}
			if (needUseFirstParamCurValue) {
				reportParam.setCurrentValues(firstParamCurValues);
			}
		} else {
			/* intersection of the available values of all parameters */
			Map valueToDispValue = new HashMap();
			// Otherwise the available values are the intersection with the first parameter's
			// values, keeping its order and display values, and all-selected needs every
			// parameter. For example [A,B,C], [B,C,D] and [C] give [C].
			List availableValues = firstParam.getAvailableValues();
			List availableDispValues = firstParam.getAvailableDispValues();
			List valueToMatch = new ArrayList();
			int size = availableValues.size();
			for (int i = 0; i < size; i++) {
				valueToDispValue.put(availableValues.get(i), availableDispValues.get(i));
				valueToMatch.add(availableValues.get(i));
			}

			for (int i = 1, size1 = reportParamList.size(); i < size1; i++) {
				ReportParameter firstParam1 = (ReportParameter) reportParamList.get(i);
				List curVales = firstParam1.getCurrentValues();

				/* check if current values all equals to first parameter */
				if (needUseFirstParamCurValue) {
					needUseFirstParamCurValue = compareStringList(firstParamCurValues, curVales);
				}

				List availableValues1 = firstParam1.getAvailableValues();
				Set set = new HashSet(availableValues1);
				for (Iterator iter = availableValues.iterator(); iter.hasNext();) {
					String value = (String) iter.next();
					if (!set.contains(value)) {
						valueToDispValue.remove(value);
						valueToMatch.remove(value);
					}
				}
				isAllSelected = isAllSelected && firstParam1.isAllSelected();
			}

			for (Iterator iter = valueToMatch.iterator(); iter.hasNext();) {
				String value = (String) iter.next();
				reportParam.addAvailableValue(value);
				reportParam.addAvailableDispValue((String) valueToDispValue.get(value));
			}
			if (needUseFirstParamCurValue) {
				reportParam.setCurrentValues(firstParamCurValues);
			}
			// Ensures the merged parameter never returns null available-value lists.
			if (reportParam.getAvailableValues() == null) {
				reportParam.setAvailableValues(new ArrayList());
				reportParam.setAvailableDispValues(new ArrayList());
			}
		}
		reportParam.setIsAllSelected(isAllSelected);
		return reportParam;
	}

	/**
	 * Check if two string list is equal;
	 * 
	 * @param s1
	 * @param s2
	 */
	public static boolean compareStringList(List s1, List s2) {
		// Compares as sets, so order and duplicates are ignored: ["a","a","b"] equals ["b","a"].
		// Two nulls are equal, one null is not.
		if (s1==s2)
		{
			return true;
		}

		if (s1==null && s2!=null)
		{
			return false;
		}

		if (s2==null && s1!=null)
		{
			return false;
		}
		HashSet h1 = new HashSet(s1);
		HashSet h2 = new HashSet(s2);
		if (h1.size() != h2.size()) {
			return false;
		}
		for (Iterator iter = h2.iterator(); iter.hasNext();) {
			String string = (String) iter.next();
			h1.remove(string);
		}
		if (h1.size() == 0) {
			return true;
		}
		return false;
	}

	/**
	 * Transform JSONArray to a list of Group parameter
	 * 
	 * @param groupParamInsts
	 */

	public static List array2ListGroupParams(JSONArray groupParamInsts) {
		// Expects objects with a "params" array whose entries hold "vs", a list of {lcid, vs}
		// objects. The length of the first column list sets the group count, and group k takes the
		// k-th column from each LC: lc1 ["A","B"] and lc2 ["X","Y"] give {(lc1,A),(lc2,X)} and
		// {(lc1,B),(lc2,Y)}.
		List groupParamList = new ArrayList();

		if (groupParamInsts == null) {
			return groupParamList;
		}

		for (int i = 0, size = groupParamInsts.length(); i < size; i++) {
			JSONObject groupParamInst = groupParamInsts.optJSONObject(i);
			JSONArray params = groupParamInst.optJSONArray("params");
			for (int j = 0, jsize = params.length(); j < jsize; j++) {
				JSONObject param = params.optJSONObject(j);
				JSONArray vals = param.optJSONArray("vs");
				JSONArray val = vals.optJSONObject(0).optJSONArray("vs");
				for (int k = 0, ksize = val.length(); k < ksize; k++) {
					GroupParameter groupParam = new GroupParameter();
					groupParamList.add(groupParam);
					for (int m = 0, msize = vals.length(); m < msize; m++) {
						JSONObject valObj = vals.optJSONObject(m);
						String lcinst = valObj.optString("lcid");
						JSONArray columnNames = valObj.optJSONArray("vs");
						String columnName = columnNames.optString(k);
						groupParam.addParam(new Pair(lcinst, columnName));
					}
				}
			}
		}

		return groupParamList;
	}
	
	public static FilterControlInfo convertFilterControlDef(FilterControlDef fcDef){
		// Each field's atom becomes an entry with an empty catalog name; the target containers are
		// registered under the key "~@IDCURRENT@~" only when the list is non-empty, the same key
		// convertFilterControlInfo reads.
		List fieldList = fcDef.getFieldList();

		List oentries = new ArrayList();
		for ( Iterator iter = fieldList.iterator(); iter.hasNext(); ){
			FieldDef field = (FieldDef)iter.next();
			Atom atom = field.getField();
			OnScreenFilter.OSFEntry entry = new OSFEntryImpl("", atom.getDataSourceName(), atom.getDataSourceType(),
					atom.getQueryName(), atom.getBusinessName(), atom.getInstName(), atom.getMappingName());
			oentries.add(entry);
		}
		
		FilterControlInfo fcInfo = new FilterControlInfo(oentries);
		fcInfo.setApplyToAll(fcDef.isApplyToAll());
		fcInfo.setArtificialDataType(fcDef.getParamType());
		fcInfo.setFormat(fcDef.getFormat());
		
		List dcKVs = fcDef.getApplyInsts();
		List dcInsts = new ArrayList();
		if (dcKVs != null && dcKVs.size() > 0)
		{
			for ( Iterator iter = dcKVs.iterator(); iter.hasNext(); ){
				KVMapDef kv = (KVMapDef) iter.next();
				dcInsts.add((String)kv.get("iname"));
			}
			fcInfo.appendApplyTo("~@IDCURRENT@~", dcInsts);
		}
		
		return fcInfo;
	}
	
	
	/**
	 * Simple holder of an entry's names; the runtime column name is always null and its setter
	 * ignores the value.
	 */
	static class OSFEntryImpl implements OnScreenFilter.OSFEntry{
		private String catalogName;
		private String dataSourceName;
		private int dataResourceType;
		private String queryName;
		private String blName;
		private String blColumnName;
		private String columnName;

		public OSFEntryImpl(String catalogName, String dataSourceName,
				int dataResourceType, String queryName, String blName,
				String blColumnName, String columnName) {
			this.catalogName = catalogName;
			this.dataSourceName = dataSourceName;
			this.dataResourceType = dataResourceType;
			this.queryName = queryName;
			this.blName = blName;
			this.blColumnName = blColumnName;
			this.columnName = columnName;
		}

		public String getBLColumnName() {
			return blColumnName;
		}
		public String getBLName() {
			return blName;
		}
		public String getCatalogName() {
			return catalogName;
		}
		public String getColumnName() {
			return columnName;
		}
		public int getDataResourceType() {
			return dataResourceType;
		}
		public String getDataSourceName() {
			return dataSourceName;
		}
		public String getQueryName() {
			return queryName;
		}
		
		public String getRuntimeColumnName() {
			return null;
		}
		public void setCatalogName(String catalogName) {
			this.catalogName = catalogName;
		}
		public void setRuntimeColumnName(String runtimeColumnName) {
		}
		public void setBLColumnName(String columnName) {
			blColumnName = columnName;
		}

		public void setBLName(String name) {
			blName = name;
		}

		public void setColumnName(String columnName) {
			this.columnName = columnName;
		}

		public void setDataResourceType(int dataResourceType) {
			this.dataResourceType = dataResourceType;
		}

		public void setQueryName(String queryName) {
			this.queryName = queryName;
		}

		public void setDataSourceName(String dataSourceName) {
			this.dataSourceName = dataSourceName;
		}
			
	}
	
	public static FilterControlDef convertFilterControlInfo(FilterControlInfo fcInfo, JetRptReport rpt){
		// Reverse of convertFilterControlDef with fixed settings: all-value on, type 1 and no
		// current value. Each target instance must name a data container in the report so its
		// display name can be read.
		FilterControlDef fcDef = new FilterControlDef();
		
		List oentries = fcInfo.getOSFEntryList();
		
		fcDef.setAllValue(true);
		fcDef.setApplyToAll(fcInfo.isApplyToAll());
		
		List instList = fcInfo.getApplyToInstNames("~@IDCURRENT@~");
		List dcKVList = new ArrayList();
		for ( Iterator iter = instList.iterator(); iter.hasNext(); ){
			KVMapDef kv = new KVMapDef();
			String instName = (String)iter.next();
			String dcName = ((JetRptDataContainer)rpt.nameToObject(instName)).getDisplayName();
			kv.put("iname", instName);
			kv.put("dname", dcName);
			dcKVList.add(kv);
		}
		fcDef.setApplyInsts(dcKVList);
		
		fcDef.setCurrentVal(null);
		fcDef.setType(1);
		
		List fieldList = new ArrayList();

		for ( Iterator iter = oentries.iterator(); iter.hasNext(); ){
			OnScreenFilter.OSFEntry entry = (OnScreenFilter.OSFEntry)iter.next();
			FieldDef field = new FieldDef();
			Atom atom = new Atom();
			field.setField(atom);
			atom.setDataSourceName(entry.getDataSourceName());
			atom.setDataSourceType(entry.getDataResourceType());
			atom.setQueryName(entry.getQueryName());
			atom.setBusinessName(entry.getBLName());
			// Entries of data resource type 0 use the column name as the atom's instance name; all
			// others use the business-logic column name.
			if ( entry.getDataResourceType() == 0 ){
				atom.setInstName(entry.getColumnName());
			}else{
				atom.setInstName(entry.getBLColumnName());
			}
			fieldList.add(field);
		}
		fcDef.setFieldList(fieldList);
		
		return fcDef;
	}
	
	public static LCObject convertRptSetToLC(JetRptReportSet rptSet, String rptName, String dcName){
		// A null report name takes the first report; a null container name takes the first
		// descendant whose type is in DCs. Null is returned when no container is found.
		JetRptReport report = rptSet.getReport(rptName==null?rptSet.getAllReportsName()[0]:rptName);
		JetRptDataContainer container = null;
		if ( dcName == null ){
			List containers = new ArrayList();
			ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(report,
					JetRptDataContainer.class, containers);
			for ( Iterator iter = containers.iterator(); iter.hasNext(); ){
				JetRptDataContainer dc = (JetRptDataContainer)iter.next();
				String type = TemplateKit.getComponentType(dc);
				if (!TemplateKit.DCs.contains(type)){
					iter.remove();
				}
			}
			container = containers.size() > 0 ? (JetRptDataContainer)containers.get(0) : null;
		}else{
			container = (JetRptDataContainer)report.nameToObject(dcName);
		}
		if ( container != null ){
			LCObject lc = LCLogicFactory.getLCObjectLogic().createLCObject(report, container);
			JSONObject json = null;
			// The set's display name is read as JSON with title, author, email and desc, as
			// written by convertLCToRptSet; other text only sets the title to the container's
			// display name.
			try {
				json = new JSONObject(TemplateKit.getDisplayName(rptSet));
				lc.setTitle(json.optString("title"));
				lc.setAuthor(json.optString("author"));
				lc.setAuthorEMail(json.optString("email"));
				lc.setDescription(json.optString("desc"));
			} catch (JSONException e) {
				lc.setTitle(TemplateKit.getDisplayName(container));
			}
			return lc;
		}else{
			return null;
		}
	}
	
	public static JetRptReportSet convertLCToRptSet(LCObject lc){
		// Stores author, email, title and description as JSON text in the set's display name, the
		// form convertRptSetToLC reads back.
		JetRptReportSet rptSet = LCLogicFactory.getLCObjectLogic().convertToJetRptReportSet(lc);
		
		JSONObject json = new JSONObject();
		json.put("author", lc.getAuthor());
		json.put("email", lc.getAuthorEMail());
		json.put("title", lc.getTitle());
		json.put("desc", lc.getDescription());
		
		rptSet.setDisplayName(json.toString());
		
		return rptSet;
	}
	
	public static String getDisplayName(JetRptObject obj){
		// Falls back to the instance name when the display name is null or empty.
		String name = obj.getDisplayName();
		if ( name==null || name.length()==0 ){
			name = obj.getInstName();
		}
		return name;
	}

	public static void main(String[] args){
		// Compares ["a","bb","dd"] with ["a","bb","cc"]: both sets have 3 entries, removing "a"
		// and "bb" leaves "dd", so it prints "Return false   s1.size3".
		List s1 = new ArrayList();
		s1.add("a");
		s1.add("bb");
		s1.add("dd");


		List s2 = new ArrayList();
		s2.add("a");
		s2.add("bb");
		s2.add("cc");

		boolean b = compareStringList(s1, s2);
		System.out.println("Return " + b + "   s1.size" + s1.size()) ;
	}
}
