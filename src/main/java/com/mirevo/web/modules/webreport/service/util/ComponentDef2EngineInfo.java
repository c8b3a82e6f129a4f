/*
 * Converts report component definition beans (crosstab, chart, table, group field, map) into the
 * reporting engine's info objects. Most public entry points take an optional existing engine
 * object; when one is given it is updated in place, and its child infos are matched to the new
 * definitions by business-logic name, ignoring case, so settings on unchanged fields survive. For
 * crosstab and display fields, a matched old entry is removed from its candidate list, so each old
 * object is reused at most once. Table conversion walks headers, nested groups, details and
 * footers, and sends each field through createDisplayFieldInfo, which resolves measures and
 * resources through the Scope. Chart conversion encodes each value as a three-string array and
 * copies drill-to-detail settings from the previous chart definition.
 */
package com.mirevo.web.modules.webreport.service.util;

import chart.ChartDefinition;

import com.mirevo.datatypes.DataTypeUtils;
import com.mirevo.web.beans.Atom;
import com.mirevo.web.beans.ChartDef;
import com.mirevo.web.beans.ChartValueDef;
import com.mirevo.web.beans.CrosstabDef;
import com.mirevo.web.beans.DetailDef;
import com.mirevo.web.beans.FieldDef;
import com.mirevo.web.beans.FooterDef;
import com.mirevo.web.beans.GMapDef;
import com.mirevo.web.beans.GMarkerDef;
import com.mirevo.web.beans.GroupDef;
import com.mirevo.web.beans.HeaderDef;
import com.mirevo.web.beans.ResourceTypes;
import com.mirevo.web.beans.TableDef;
import com.mirevo.web.modules.component.service.util.SpecFunctionKit;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import jet.controls.JetBLColumnable;
import jet.controls.JetColumnable;
import jet.controls.JetProperty;
import jet.naming.PropertyNameConstant;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.JetRptFlyMeasure;
import jet.report.onTheFlyFormula.Scope;
import jet.reportLogic.objectInfo.CTHdFldInfo;
import jet.reportLogic.objectInfo.CTSumFldInfo;
import jet.reportLogic.objectInfo.CrosstableInfo;
import jet.reportLogic.objectInfo.DetailInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.FooterInfo;
import jet.reportLogic.objectInfo.GMapInfo;
import jet.reportLogic.objectInfo.GMarkerInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.HeaderInfo;
import jet.reportLogic.objectInfo.SortInfo;
import jet.reportLogic.objectInfo.TableInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.universe.JetUResourceEntity;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.MeasureInfo;

/**
 * Utility class to convert <code>ComponentDef</code> object to engine info object.
 */
public final class ComponentDef2EngineInfo {
	
	// The default height of the section(detail/header/footer...)
	private static final int DEFAULT_SECTION_HEIGHT = 1037;
	
	/**
	 * Create a CrosstableInfo object from the passed CrosstabDef.
	 * 
	 * @param crosstabDef The CrosstabDef object.
	 * @return The CrosstableInfo object.
	 */
	public static CrosstableInfo getCrosstableInfo(CrosstabDef crosstabDef) {
		// Delegates with no existing info, so the two-argument method builds a fresh
		// CrosstableInfo.
		return getCrosstableInfo(crosstabDef, null);
	}
	
	/**
	 * Create a CrosstableInfo object from the passed CrosstabDef.
	 * 
	 * @param crosstabDef The CrosstabDef object.
	 * @param crosstableInfo The old CrosstableInfo object.
	 * @return The CrosstableInfo object.
	 */
	public static CrosstableInfo getCrosstableInfo(CrosstabDef crosstabDef, CrosstableInfo crosstableInfo) {
		// setup the column/row/summary fields.
		Vector columnInfos = new Vector();
		Vector rowInfos = new Vector();
		Vector summaryInfos = new Vector();
		
		// These stay null for a fresh crosstab, which gives the helpers nothing to match;
		// otherwise the helpers remove each reused entry from these vectors as they go.
		Vector oldColumnInfos = null;
		Vector oldRowInfos = null;
		Vector oldSummaryInfos = null;
		
		if(crosstableInfo != null){
			oldColumnInfos = crosstableInfo.getColumnFldInfos();
			oldRowInfos = crosstableInfo.getRowFldInfos();
			oldSummaryInfos = crosstableInfo.getSummaryFldInfos();
		}
		
		// set the column fields.
		List fieldDefs = crosstabDef.getColumnFields();
		// A null field list counts as empty, so the loop is skipped.
		int size = fieldDefs == null ? 0 : fieldDefs.size();
		for(int i = 0; i < size; i++) {
			CTHdFldInfo hdFldInfo = createCTHdFldInfo((FieldDef)fieldDefs.get(i), oldColumnInfos);
			// Only column fields are flagged here; row fields are left as created or as reused.
			hdFldInfo.set_isXheader(true); // column field.
			columnInfos.add(hdFldInfo);
		}
		
		// set the row fields.
		fieldDefs = crosstabDef.getRowFields();
		size = fieldDefs == null ? 0 : fieldDefs.size();
		for(int i = 0; i < size; i++) {
			// Row fields are matched only against old row infos, so a field that moved from
			// columns to rows is built anew rather than reused.
			rowInfos.add(createCTHdFldInfo((FieldDef)fieldDefs.get(i), oldRowInfos));
		}
		
		// set the summary fields.
		fieldDefs = crosstabDef.getSummaryFields();
		size = fieldDefs == null ? 0 : fieldDefs.size();
		for(int i = 0; i < size; i++) {
			// Summary fields likewise match only old summary infos.
			summaryInfos.add(createCTSumFldInfo((FieldDef)fieldDefs.get(i), oldSummaryInfos));
		}
		
		// prepare the CrosstableInfo object.
		if(crosstableInfo == null){
			// Only a new info takes its style and style inheritance from the definition.
			crosstableInfo = new CrosstableInfo(null, null, columnInfos, rowInfos, summaryInfos);
			crosstableInfo.setHorizontal(false);
			crosstableInfo.setStyle(crosstabDef.getStyle());
			crosstableInfo.setStyleInherit(crosstabDef.isInheritStyle());
			crosstableInfo.setClearCurStyle(false);
		}else{
			// Reuse path: the style is replaced by this fixed string and all three field vectors
			// are swapped for the rebuilt ones, so old entries not matched by any current field
			// are dropped.
			crosstableInfo.setStyle("nullStyle*.css");
			crosstableInfo.setColumnFldInfos(columnInfos);
			crosstableInfo.setRowFldInfos(rowInfos);
			crosstableInfo.setsmrFldInfos(summaryInfos);
		}
		
		// The position is reset to 0 on both the new and the reuse path.
		crosstableInfo.setPosition(0);
		return crosstableInfo;
	}
	
	/**
	 * Create a CTHdFldInfo from the passed FieldDef object.
	 * 
	 * @param fieldDef The FieldDef object.
	 * @param oldHdFldInfos The Vector contains the old CTHdFldInfo object.
	 * @return The CTHdFldInfo object.
	 */
	private static CTHdFldInfo createCTHdFldInfo(FieldDef fieldDef, Vector oldHdFldInfos) {
		CTHdFldInfo hdFldInfo = null;
		
		// Key used to find a prior header info; matching ignores case, so "Region" and "REGION"
		// pick the same old info.
		String businessLogicName = fieldDef.getField().getInstName();
		
		int size = oldHdFldInfos == null ? 0: oldHdFldInfos.size();
		for(int i = 0; i < size; i++){
			CTHdFldInfo oldHdFldInfo = (CTHdFldInfo)oldHdFldInfos.get(i);
			if(businessLogicName.equalsIgnoreCase(oldHdFldInfo.get_blColumnName())){
				hdFldInfo =  oldHdFldInfo;
				//remove the object to avoid duplicated referrence
				oldHdFldInfos.remove(i);
				break;
			}
		}
		
		if(hdFldInfo == null){
			// Word wrap and format defaults apply only to newly made infos, so a reused info keeps
			// the properties it already had.
			hdFldInfo = new CTHdFldInfo("", false);
			hdFldInfo.set_blColumnName(businessLogicName);
			
			// set default properties.
			hdFldInfo.setProperty("WordWrap", "true"); // wrap text.
			
			String formatPattern = fieldDef.getField().getFormatPattern(); 
			if (formatPattern != null) { // default format.
				hdFldInfo.setProperty("Format", formatPattern);
			}
		}
		
		// Sort order is refreshed on every call, reused or not; a null label leaves any old title
		// in place.
		hdFldInfo.set_sortOrder(toSortOrder(fieldDef.getSort())); // sort.
		
		String label = fieldDef.getLabel();
		if (label != null) { // title.
			hdFldInfo.set_title(label);
		}
		
		return hdFldInfo;
	}
	
	/**
	 * Create a CTSumFldInfo from the passed FieldDef object.
	 * 
	 * @param fieldDef The FieldDef object.
	 * @param oldSumFldInfos The Vector contains the old CTSumFldInfo object.
	 * @return The CTSumFldInfo object.
	 */
	private static CTSumFldInfo createCTSumFldInfo(FieldDef fieldDef, Vector oldSumFldInfos) {
		CTSumFldInfo sumFldInfo = null;
		
		// Same case-insensitive, remove-on-match reuse as createCTHdFldInfo.
		String businessLogicName = fieldDef.getField().getInstName();
		int size = oldSumFldInfos == null ? 0: oldSumFldInfos.size();
		for(int i = 0; i < size; i++){
			CTSumFldInfo oldSumFldInfo = (CTSumFldInfo)oldSumFldInfos.get(i);
			if(businessLogicName.equalsIgnoreCase(oldSumFldInfo.get_blColumnName())){
				sumFldInfo =  oldSumFldInfo;
				oldSumFldInfos.remove(i); //remove the object to avoid duplicated referrence
				break;
			}
		}
		
		if(sumFldInfo == null){
			sumFldInfo = new CTSumFldInfo();
			sumFldInfo.set_blColumnName(businessLogicName);
			
			// set default properties.
			sumFldInfo.setProperty("WordWrap", "true"); // wrap text.
			
			String formatPattern = null;
			// Without an aggregate function, the field's own format pattern is used if it has one;
			// with a function, the data-set logic maps the function and the field's SQL type to a
			// result SQL type, and DataTypeUtils supplies that type's default format, which is set
			// without a null check.
			if(fieldDef.getFunc() == null) { // set the format pattern.
				formatPattern = fieldDef.getField().getFormatPattern();
				if (formatPattern != null) { // default format.
					sumFldInfo.setProperty("Format", formatPattern);
				}	  
			} else {
				formatPattern = DataTypeUtils.getDefaultFormat(ObjectLogicFactory.getDataSetLogic()
					.getFuncSqlType(fieldDef.getFunc(),	fieldDef.getField().getSqlType()));
				sumFldInfo.setProperty("Format", formatPattern); 
			}
		}
		
		String label = fieldDef.getLabel();
		if (label != null) { // title.
			sumFldInfo.set_label(label);
		}
		
		// The aggregate function is reassigned on every call, reused or not, and becomes null when
		// the definition has none.
		String originFunc = fieldDef.getFunc();
		sumFldInfo.set_aggFunc(originFunc);
		
		return sumFldInfo;
	}
	
	/**
	 * Change the chart definition to ChartDefinition object
	 * @param def The chart definition.
	 * @param oldChartDef The old ChartDefinition, may be null.
	 * @return The new ChartDefinition object.
	 */
	public static ChartDefinition getChartDefinition(ChartDef def, ChartDefinition oldChartDef) {
		// Category and series are optional; a missing one passes a null name to the
		// ChartDefinition constructor.
		boolean isDetailData = def.isDetail();
		FieldDef category = def.getCategory();
		String categoryName = null;
		if(category != null) {
			categoryName = category.getField().getInstName();
		}
		FieldDef series = def.getSeries();
		String seriesName = null;
		if(series != null) {
			seriesName = series.getField().getInstName();
		}
		ChartDefinition chartDef = new ChartDefinition(categoryName, seriesName);
		// Primary values are later added with the secondary flag false, and the luggages list with
		// true.
		List primaries = def.getPrimaryChartValues();
		List luggages = def.getSecondaryChartValues();
		int primariesCount = primaries == null ? 0 : primaries.size();
		int luggagesCount = luggages == null ? 0 : luggages.size();
		for(int i=0; i < primariesCount; i++) {
			ChartValueDef primary = (ChartValueDef)primaries.get(i);
			List fieldDefs = primary.getValues();
			List values = new ArrayList();
			int dim = fieldDefs.size();
			String dimLimitStr = new String();
			for(int j=0; j < dim; j++){
				FieldDef vDef = (FieldDef)fieldDefs.get(j);
				// Each value becomes three slots: [0] a kind code, [1] the display name, [2] the
				// key, which is the instance name or, for a constant, its first real value as
				// text.
				String[] realData = new String[3];
				int valueType = vDef.getField().getResourceType();
				realData[2] = vDef.getField().getInstName();				
				
				// Example: a constant whose first real value is 100 yields {"1", dispName, "100"};
				// an average yields {"2", dispName, instName}; any other resource type yields
				// {"0", dispName, instName}.
				if(valueType == ResourceTypes.CONSTANT.intType()){ // Constant value
					
					realData[0] = String.valueOf(1);
					realData[2] = String.valueOf(vDef.getField().getRealValue()[0]);
				}else if(valueType == ResourceTypes.AVG.intType()){ // Average value
					realData[0] = String.valueOf(2);
				}else{
					realData[0] = String.valueOf(0);
				}
			
				realData[1] = vDef.getField().getDispName();
				values.add(realData);
			}
			
			// The dimension sizes are joined with ';' and the trailing separator is cut, e.g. {2,
			// 3} builds "2;3;" and passes "2;3".
			int[] dims = primary.getDim();
			int len = dims.length;
			for(int k = 0; k < len; k++){
				dimLimitStr += dims[k] +";";
			}
			String chartType = primary.getChartType();
			chartDef.setDataSplitSize(dimLimitStr.substring(0, dimLimitStr.length()-1)); // drop the trailing ';'
			chartDef.addType(chartType, values, false,-1);
			// Drill-to-detail fields are copied from the old definition, looked up by chart type,
			// value key and secondary flag; a value with no entry there returns null and is
			// skipped.
			if(oldChartDef != null) { // show value go to detail fields.
				for(int l=0, valueSize=values.size(); l < valueSize; l++){
					String value = ((String[])values.get(l))[2];
					List detailFields = oldChartDef.getShowValueGotoDetailFields(chartType, value, false);
					if(detailFields != null) {
						chartDef.setShowValueGotoDetailFields(chartType,value,false,detailFields);
					}
				}
			}
		}
		
		// Secondary values use the same three-slot encoding but set no split size.
		for(int i=0; i < luggagesCount; i++){
			ChartValueDef luggage = (ChartValueDef)luggages.get(i);
			List fieldDefs = luggage.getValues();
			List values = new ArrayList();
			int dim = fieldDefs.size();
			for(int j=0; j < dim; j++){
				FieldDef vDef = (FieldDef)fieldDefs.get(j);
				String[] realData = new String[3];
				realData[2] = vDef.getField().getInstName();
				
				int valueType = vDef.getField().getResourceType();
				if(valueType == ResourceTypes.CONSTANT.intType()){ // Constant value
					realData[0] = String.valueOf(1);
					realData[2] = String.valueOf(vDef.getField().getRealValue()[0]);
				}else if(valueType == ResourceTypes.AVG.intType()){ // Average value
					realData[0] = String.valueOf(2);
				}else{
					realData[0] = String.valueOf(0);
				}
				realData[1] = vDef.getField().getDispName();
				values.add(realData);
			}
			
			String chartType = luggage.getChartType();
			chartDef.addType(chartType, values, true, -1);
			if(oldChartDef != null) { // show value go to detail fields.
				for(int l=0, valueSize=values.size(); l < valueSize; l++){
					String value = ((String[])values.get(l))[2];
					List detailFields = oldChartDef.getShowValueGotoDetailFields(chartType, value, true);
					if(detailFields != null) {
						chartDef.setShowValueGotoDetailFields(chartType,value,true,detailFields);
					}
				}
			}
		}
		
		// These chart-wide flags are applied after all types are added; the BV data flag is set to
		// true on every call.
		chartDef.setDetail(isDetailData);
		chartDef.setBVData(true);
		chartDef.setIsRealTimeChart(def.isRealTime());
		chartDef.setRefreshInterval(def.getRtInterval());
		chartDef.setDisplayValueNumber(def.getDisplayValueNumber());
		
		// The motion field is optional and is set only when the definition has one.
		FieldDef motionFiled = def.getMotionFiled();
		if(motionFiled != null) {
			chartDef.setMotionField(motionFiled.getField().getInstName());
        }
		
        return chartDef;
	}

   
    /**
     * Convert sort order of worksheet to sort order of engine.
     * @param sortType sort order of worksheet.
     * @return sort order of engine.
     */
	private static int toSortOrder(int sortType) {
		// 0 and 1 pass through unchanged; every other value, e.g. 2 or -1, maps to 3.
		switch(sortType) {
			case 0:return 0;
			case 1:return 1;
			default: return 3;
		}
	}
	
	
	/**
	 * Create GroupInfo.
	 * @param groupFieldDef The group field, may be null.
	 * @return The GroupInfo, or null if no group field is given.
	 */
	public static GroupInfo getGroupInfo(FieldDef groupFieldDef) {
		// A null group field yields null rather than an empty GroupInfo.
		if (groupFieldDef == null) {
			return null;
		}

		int sort = groupFieldDef.getSort();
		GroupInfo ret = new GroupInfo(null, null, sort);

		// Without attributes, the group carries only its sort order.
		Properties p = groupFieldDef.getAttributes();
		if (p == null) {
			return ret;
		}

		// The select type is stored as given; skip is applied only when the type is not "ALL" in
		// any case, defaults to 0 when absent, and throws NumberFormatException when not an
		// integer.
		String selType = p.getProperty("selType");
		if (selType != null) { // If selType is null, then ignore it.
			ret.getAdvOption().setSelectType(selType);
			if (!selType.equalsIgnoreCase("ALL")) {
				int skip = Integer.parseInt(p.getProperty("skip", "0"));
				ret.getAdvOption().setSelectSkip(skip);
			}
		}

		// selN is optional but must be integer text when present.
		String selN = p.getProperty("selN");
		if (selN != null) {
			ret.getAdvOption().setSelectN(Integer.parseInt(selN));
		}

		// When isBaseOn is "true", baseOnOrder must be present and numeric, since parseInt of a
		// missing property throws NumberFormatException.
		boolean isBaseOn = Boolean
				.parseBoolean(p.getProperty("isBaseOn", "false"));
		SortInfo sortInfo = null;
		if (isBaseOn) {
			String baseOn = p.getProperty("baseOn");
			int order = Integer.parseInt(p.getProperty("baseOnOrder"));
			sortInfo = new SortInfo(baseOn, order);
			ret.addSortInfo(sortInfo);
		}

		// The keep-others flag is always written, so an absent attribute sets false; the
		// other-name is read only when the flag is true.
		boolean isOther = Boolean.parseBoolean(p
				.getProperty("isOther", "false"));
		ret.getAdvOption().setKeepOthers(isOther);
		if (isOther) {
			String other = p.getProperty("other");
			ret.getAdvOption().setOtherName(other);
		}

		// get the range type.
		String rangeType = p.getProperty("rangeType", null);
		if(rangeType != null) {
			int rt = Integer.parseInt(rangeType);

			if (SpecFunctionKit.supportDateTimeGroupByRange(groupFieldDef
					.getField().getSqlType())) {

				ret.setSpecialFunction(SpecFunctionKit
						.buildDefaultDateTimeGroupBySpecFunc(rt));
			}
		}

		return ret;
	}
	
	/**
	 * Generate worksheet object from TableDef object.
	 * @param tableDef The table definition.
	 * @param scope The scope used to resolve fields.
	 * @param oldTableInfo The old TableInfo to reuse, may be null.
	 * @return The TableInfo object.
	 */
	public static TableInfo getTableInfo(TableDef tableDef, Scope scope, TableInfo oldTableInfo) {
        // Must run first: it rewrites the definition's group-column, combined-header and
        // hide-detail flags from its type, and hideDetail is read from the definition right after.
        applyTableType(tableDef);
        
        TableInfo ret = null;
        
        int type = tableDef.getType();
        boolean hideDetail = tableDef.isHideDetail();
        
        /* for_old_table */
        Vector _groups = null;
        // Both stay null for a fresh table, so the helper matching loops see nothing to reuse.
        List oldDisplayInfos = null;
        
        if (oldTableInfo == null) {
        	ret = new TableInfo(null, null, new Vector());
	      	ret.setHorizontal(false);
	      	ret.setStyle(tableDef.getStyle());
	      	ret.setStyleInherit(tableDef.isInheritStyle());
	      	ret.setClearCurStyle(true);
        } else {
        	ret = oldTableInfo;
        	
        	/* preserve old data */
    		_groups = ret.getGroupInfos();
        	// Only the first DetailInfo's display fields become reuse candidates; a clone is taken
        	// so that removals during matching act on the copy.
        	Vector rowInfos = ret.getRowInfo();
        	int rowSize = rowInfos.size();
        	for(int i = 0; i < rowSize; i++) {
        		Object info = rowInfos.get(i);
        		if(info instanceof DetailInfo) {
        			oldDisplayInfos = (List) ((DetailInfo)info).getDisplayInfos()
                        .clone();
        			break;
        		}
        	}
        	
        	// Children are removed from the last index down so each removal does not shift indexes
        	// still to visit; the table is rebuilt from empty while old groups and fields stay
        	// reachable through _groups and oldDisplayInfos.
        	List children = ret.getChildren();
        	int childrenLen = children == null ? 0 : children.size();
        	for(int i = childrenLen - 1; i >= 0; i--) {
        		ret.removeChild(i);
        	}
        	
        	// The reused table gets the same fixed style string as a reused crosstab.
        	ret.setStyle("nullStyle*.css");
        }

        // A null header list yields one empty header, while an empty list yields none; table
        // headers are always built new, since null is passed as the old header.
        List headers = tableDef.getHeaders();
        if (headers == null) {
            ret.addHeaderInfo(new HeaderInfo(new Vector()));
        } else {
            int size = headers.size();
            for (int i = 0; i < size; i++) {
                HeaderDef headerDef = (HeaderDef)headers.get(i);
                HeaderInfo header = createHeaderInfo(type, headerDef, scope, null);
                ret.addHeaderInfo(header);
            }
        }
        
        // Without groups, details attach directly to the table.
        List groupDefs = tableDef.getGroups();
        if (groupDefs == null) {
            List details = tableDef.getDetails();
            int size = details == null ? 0 : details.size();
            for (int i = 0; i < size; i++) {
                DetailDef detailDef = (DetailDef)details.get(i);
                DetailInfo detail = createDetailInfo(tableDef, detailDef, ret
                        .getHeaderInfo(), scope, hideDetail, oldDisplayInfos);
                ret.addChild(detail);
            }
        } else {
            // Each group is attached under the previous one by createGroupInfo, forming a chain;
            // details hang under the last group and only the first is added to the table. Example:
            // groups [Region, City] give table, then Region, then City, then the details.
            GroupInfo current = null;
            GroupInfo root = null;
            int size = groupDefs.size();
            for (int i = 0; i < size; i++) {
                GroupDef groupDef = (GroupDef)groupDefs.get(i);
                GroupInfo groupInfo = createGroupInfo(tableDef, groupDef,
                        current, scope, _groups);
                
                if (i == 0) {
                    root = groupInfo;
                }
                current = groupInfo;
            }
            List details = tableDef.getDetails();
            int size2 = details == null ? 0 : details.size();
            for (int i = 0; i < size2; i++) {
                DetailDef detailDef = (DetailDef)details.get(i);
                DetailInfo detail = createDetailInfo(tableDef, detailDef, ret
                        .getHeaderInfo(), scope, hideDetail, oldDisplayInfos);
                current.addChild(detail);
            }
            ret.addChild(root);
        }

        // Footers follow the same rule as headers: null gives one empty footer, an empty list
        // gives none.
        List footers = tableDef.getFooters();
        if (footers == null) {
            ret.addFooterInfo(new FooterInfo(new Vector()));
        } else {
            int size = footers.size();
            for (int i = 0; i < size; i++) {
                FooterDef footerDef = (FooterDef)footers.get(i);
                FooterInfo footer = createFooterInfo(type, footerDef, scope, null);
                ret.addFooterInfo(footer);
            }
        }

        // Table environment and static positioning are set on both the new and the reuse path.
        ret.setTableEnv(1);
        ret.setProperty("position", "static");
        
        return ret;
    }
	
	/**
	 * Generate DisplayFieldInfo object from FieldDef object, reusing a matching old one if present.
	 */
	private static DisplayFieldInfo createDisplayFieldInfo(FieldDef fieldDef,
			Object parent, Scope scope, List oldDisplayInfos, int type) {

		// Builds or reuses one display field for a header, footer or detail section; parent
		// becomes the owner of a newly made field.
		Atom f = fieldDef.getField();
		DisplayFieldInfo df = null;

		boolean isNew = false;
		String aggFunc = null;
		// The label falls back to the atom's display name when the definition has none.
		String label = fieldDef.getLabel();
		if (label == null) {
			label = f.getDispName();
		}
		String name = f.getInstName();
		
		// Old fields are matched by business-logic name ignoring case, and a match is removed so
		// that no two definitions share one object.
		int size = oldDisplayInfos == null ? 0 : oldDisplayInfos.size();
		for(int i = 0; i < size; i++){
			DisplayFieldInfo temp = (DisplayFieldInfo)oldDisplayInfos.get(i);
			if(name.equalsIgnoreCase(temp.getBLName())){
				df =  temp;
				oldDisplayInfos.remove(i); //remove the object to avoid duplicated referrence
				break;
			}
		}
		// Only new fields for BLOB or LONGVARBINARY columns get render type 3; reused fields keep
		// their render type.
		if (df == null) {
			df = new DisplayFieldInfo(name, null, label, parent);
			isNew = true;
			int sqlType = fieldDef.getField().getSqlType();
			if(sqlType == Types.BLOB || sqlType == Types.LONGVARBINARY) {
				df.setRenderType(3);
			}
		}

		// Field type and display name are refreshed on every call, reused or not.
		df.setFieldType(f.getFieldType());
		df.setDisplayName(label);
		
		int resourceType = f.getResourceType();
		// For aggregation resources, the scope node must be a MeasureInfo; its aggregate function
		// and mapping name mark this field as a summary over the mapped field.
		if (resourceType == ResourceTypes.AGGREGATION.intType()) {
			String blName = f.getInstName();
			BLNode node = scope.getBLNodeByBLQualifyName(blName);
			aggFunc = ((MeasureInfo) node).getAggFunction();

			String fieldIdOnResource = ((MeasureInfo) node).getRefMappingName();

			df.setSummaryInfo(true, aggFunc, null);
			df.setSumOnFieldName(fieldIdOnResource);

			// The title is a separate display field of field type 9 holding the display name;
			// header and footer builders add it just ahead of this field.
			if (isNew && type == 0) { // Detail report.
				DisplayFieldInfo title = new DisplayFieldInfo(null, null, f
						.getDispName(), null);
				title.setFieldType(9);
				df.setTitle(title);
			}
		}

		// Resource defaults are applied only to new fields, with the aggregate function so they
		// can depend on it; reused fields keep their own properties.
		if (isNew) {
			JetUResourceEntity res = getResourceEntity(scope, name);
			applyDefaultProperties(df, res, aggFunc);
		}

		// Word wrap is forced off on every call, after resource defaults, so it overrides them.
		df.setProperty("WordWrap", "false");

		// A null or blank pattern leaves any existing Format untouched.
		String format = f.getFormatPattern();
		if (format != null && format.trim().length() > 0) {
			df.setProperty("Format", format);
		}
		
		return df;
	}

	/**
	 * Generate HeaderInfo object from HeaderDef object.
	 */
	private static HeaderInfo createHeaderInfo(int type, HeaderDef headerDef, Scope scope, HeaderInfo oldHeaderInfo) {
        // Reuses the given header or makes a new one; only a new header gets the default height.
        HeaderInfo headerInfo = oldHeaderInfo;
        if(oldHeaderInfo == null){
        	headerInfo = new HeaderInfo(new Vector(), 0, 0);
        	headerInfo.setProperty("Height", Integer.toString(DEFAULT_SECTION_HEIGHT));
        }
        // The header's current fields are cloned as reuse candidates, so matching removes from the
        // copy and not from the header itself.
        List oldDisplayInfos = (List)headerInfo.getDisplayInfos().clone();
        
        List fieldDefs = headerDef.getFields();
        int size = fieldDefs == null ? 0 : fieldDefs.size();
        for (int i = 0; i < size; i++) {
            FieldDef fieldDef = (FieldDef) fieldDefs.get(i);
            DisplayFieldInfo df = createDisplayFieldInfo(fieldDef, headerInfo, scope, oldDisplayInfos, type);
            // Summary placement depends on the table type, so it is applied to every header field
            // after creation.
            applySummaryColumn(fieldDef, df, type);
            if (df.getTitle() != null) {
                headerInfo.addDisplayInfo(df.getTitle());
            }
            headerInfo.addDisplayInfo(df);
        }
        
        // The default header will not repeat.
        headerInfo.setProperty("repeat", "false");

        return headerInfo;
    }

	/**
	 * Generate FooterInfo object from FooterDef object.
	 */
    private static FooterInfo createFooterInfo(int type, FooterDef footerDef, Scope scope, FooterInfo oldFooterInfo) {
    	// Mirrors createHeaderInfo but sets no repeat property.
    	FooterInfo footerInfo = oldFooterInfo;
    	if(oldFooterInfo == null){
    		footerInfo = new FooterInfo(new Vector(), 0, 0);
    		footerInfo.setProperty("Height", Integer.toString(DEFAULT_SECTION_HEIGHT));
    	}
    	List oldDisplayInfos = (List)footerInfo.getDisplayInfos().clone();
    	
        List fieldDefs = footerDef.getFields();
        int size = fieldDefs == null ? 0 : fieldDefs.size();
        for (int i = 0; i < size; i++) {
            FieldDef fieldDef = (FieldDef) fieldDefs.get(i);
            DisplayFieldInfo df = createDisplayFieldInfo(fieldDef, footerInfo, scope, oldDisplayInfos, type);
            applySummaryColumn(fieldDef, df, type);
            if (df.getTitle() != null) {
                footerInfo.addDisplayInfo(df.getTitle());
            }
            footerInfo.addDisplayInfo(df);
        }
       
        return footerInfo;
    }

    /**
     * Generate GroupInfo object from GroupDef object and attach it to the parent group.
     */
    @SuppressWarnings("unchecked")
	private static GroupInfo createGroupInfo(TableDef tableDef, GroupDef groupDef, GroupInfo parent, Scope scope, List oldGroups) {
        // The group field's atom supplies the name, display name and format for the group.
        FieldDef groupField = groupDef.getField();
        Atom f = groupField.getField();
        
        GroupInfo groupInfo = null;
        List headers = null;
        List footers = null;
        
        String name = f.getInstName();
        
       // Old groups are matched by the business-logic name of their group field; unlike display
       // fields, a matched group is not removed from oldGroups.
       int size = oldGroups == null ? 0 : oldGroups.size();
       for(int i = 0; i < size; i++) {
    	   GroupInfo temp = (GroupInfo)oldGroups.get(i);
    	   if( name.equalsIgnoreCase(temp.getGroupFieldInfo().getBLName())) {
    		   groupInfo = temp;
    		   // The matched group's header and footer lists are kept to pair with the new
    		   // definitions by position.
    		   headers = temp.getHeaderInfos();
    		   footers = temp.getFooterInfos();
    		   break;
    	   }
       }
       
       // A new group is built from the instance name and sort order.
       if( groupInfo == null) {
    	   groupInfo = new GroupInfo(f.getInstName(), null, 
                  groupField.getSort(), null, true);
       }
        
       // Indent, display name, sort and group type are refreshed on every call, reused or not.
       groupInfo.setIndentSize(0);
       groupInfo.setIndentGroupName(true);
        groupInfo.getGroupFieldInfo().setDisplayName(f.getDispName());
        groupInfo.setSortType(groupField.getSort());
        groupInfo.setGroupType(0);

        // These take the flags that applyTableType set on the definition.
        groupInfo.setCreateGroupColumn(tableDef.isCreateGroupColumn());
        groupInfo.setCombineGroupHeader(tableDef.isCombineGroupHeaders());

        String formatPattern = f.getFormatPattern();
        if (formatPattern != null) {
            groupInfo.getGroupFieldInfo().setProperty(
                    "Format", formatPattern);
        }

        List headerDefs = groupDef.getHeaders();
        // A null header list yields one header built from a blank HeaderDef.
        if (headerDefs == null) {
        	HeaderInfo header = createHeaderInfo(tableDef.getType(), new HeaderDef(), scope, null);
            groupInfo.addHeaderInfo(header);
        } else {
            int size2 = headerDefs.size();
            for (int i = 0; i < size2; i++) {
                HeaderDef headerDef = (HeaderDef)headerDefs.get(i);
                HeaderInfo headerInfo = null;
                // Header i reuses old header i only when the old group had more than i headers;
                // e.g. one old header and two definitions: the first is reused, the second is new.
                if (headers != null && headers.size() > i) {
                	headerInfo = (HeaderInfo)headers.get(i);
                }
                HeaderInfo header = createHeaderInfo(tableDef.getType(), headerDef, scope, headerInfo);
                groupInfo.addHeaderInfo(header);
            }
        }

        List footerDefs = groupDef.getFooters();
        if (footerDefs == null) {
            // A null footer list yields one empty FooterInfo, without the default height a built
            // footer gets.
            groupInfo.addFooterInfo(new FooterInfo(new Vector()));
        } else {
            int size3 = footerDefs.size();
            for (int i = 0; i < size3; i++) {
                FooterDef footerDef = (FooterDef)footerDefs.get(i);
                FooterInfo footerInfo = null;
                if (footers != null && footers.size() > i) {
                	footerInfo = (FooterInfo)footers.get(i);
                }
                FooterInfo footer = createFooterInfo(tableDef.getType(), footerDef, scope, footerInfo);
                groupInfo.addFooterInfo(footer);
            }
        }
        
        // Children are cleared so the table build can attach fresh nested groups and details; this
        // happens before the group is attached to its parent.
        groupInfo.clearChildren();
        
        if (parent != null) {
            parent.addChild(groupInfo);
        }
        
        return groupInfo;
    }

    /**
     * Generate DetailInfo object from DetailDef object.
     */
    private static DetailInfo createDetailInfo(TableDef tableDef, DetailDef detailDef,
            HeaderInfo oldHeader, Scope scope, boolean hideDetail, List oldDisplayInfos) {
        // The DetailInfo itself is always new; only its display fields may be reused.
        DetailInfo detail = new DetailInfo(new Vector(), false, false, false);
        
        // applyTableType sets hideDetail true for type 3 and false for types 0 to 2.
        detail.setProperty("Invisible", Boolean.toString(hideDetail));
        
        Collection fieldDefs = detailDef.getFieldDefs();
        int type = tableDef.getType();
        // getFieldDefs is iterated with no null check, so it must return a collection.
        for (Iterator it = fieldDefs.iterator(); it.hasNext();) {
            FieldDef fieldDef = (FieldDef)it.next();
            // Detail fields skip applySummaryColumn, unlike header and footer fields.
            DisplayFieldInfo df = createDisplayFieldInfo(fieldDef, oldHeader, scope, oldDisplayInfos, type);
 
            detail.addDisplayInfo(df);
        }
 
        // The default height is set after all fields are added.
        detail.setProperty("Height",Integer.toString(DEFAULT_SECTION_HEIGHT));return detail;
    }
    
    // Decide where the field shows its summary, depending on the table type.
    private static void applySummaryColumn(FieldDef fieldDef, DisplayFieldInfo df, int type){
        // Type -1 uses the definition's position directly; otherwise type 3 gives 0, type 2 with a
        // position other than -1 gives 2 plus that detail column index, and anything else gives 1.
        // Example: type 2, position 4 gives 2 with index 4; type 2, position -1 gives 1.
        if(type == -1) {
       	 df.setShowSummaryColumn(fieldDef.getPosition());
       }else {
       	int pos = fieldDef.getPosition();
       	if(type == 3){
       		df.setShowSummaryColumn(0);
       	}else if(pos != -1 && type == 2) {
       		df.setShowSummaryColumn(2);
       		df.setDetailColumnIndex(pos);
       	}else{
       		df.setShowSummaryColumn(1);
       	}
       }
    }
    
	// Set the group column, combined headers and detail visibility for the table type.
	private static void applyTableType(TableDef table) {
		// Types 1 to 3 set the group column; 2 and 3 also combine group headers; only 3 hides the
		// detail. Types outside 0 to 3 leave all three flags unchanged.
		switch (table.getType()) {
		case 0:
			table.setCreateGroupColumn(false);
			table.setCombineGroupHeaders(false);
			table.setHideDetail(false);
			break;
		case 1:
			table.setCreateGroupColumn(true);
			table.setCombineGroupHeaders(false);
			table.setHideDetail(false);
			break;
		case 2:
			table.setCreateGroupColumn(true);
			table.setCombineGroupHeaders(true);
			table.setHideDetail(false);
			break;
		case 3:
			table.setCreateGroupColumn(true);
			table.setCombineGroupHeaders(true);
			table.setHideDetail(true);
			break;
		default:
			break;
		}
	}
	
	 private static JetUResourceEntity getResourceEntity(Scope scope, String businessLogicName) {
	        // A node missing from the scope gives null; formulas return their formula entity, and
	        // other nodes are looked up by mapping name in the catalog database of the scope's
	        // data source.
	        DataElementInfo node = (DataElementInfo) scope.getBLNodeByBLQualifyName(businessLogicName);
	        if(node == null){
	        	return null;
	        } 
	        JetUResourceEntity res = null;
	        if(node instanceof JetRptFlyFormula){ // Formula
	        	res = ((JetRptFlyFormula)node).getJetUFormula();
	        }else if(node instanceof JetRptFlyMeasure){//on the fly measure type
	        	// An on-the-fly measure is resolved through its based field, found by qualified
	        	// display name, and the lookup recurses with that node's business-logic name; a
	        	// missing based field gives null.
	        	String onFly = ((JetRptFlyMeasure)node).getBasedFieldName();
	        	DataElementInfo flyNode = (DataElementInfo) scope.getBLNodeByQualifiedDisplayName(onFly);
	        	if(flyNode == null){
	        		return null;
	        	}
	        	return getResourceEntity(scope, flyNode.getBLQualifyName());
	        }else{
	        	res = scope.getCatalog().getDatabase(scope.getDataSourceName())
				.getResourceByName(node.getRefMappingName());
	        }
	        return res;
	    }
	 
	 @SuppressWarnings("unchecked")
	private static void applyDefaultProperties(DisplayFieldInfo df, JetUResourceEntity res, String summaryFunc) {
		 
	        // Copies each resource property that is not a column binding and is not already set on
	        // the field, as its unit string; null strings are skipped.
	        Hashtable properties = res.getProperties();
	        Enumeration keys = properties.keys();
	        while (keys.hasMoreElements()) {
	            String key = (String) keys.nextElement();
	            JetProperty jp = (JetProperty) properties.get(key);
	            if(jp instanceof JetColumnable || jp instanceof JetBLColumnable){
	            	continue;
	            }
	            if (df.getProperty(key) != null) // value has been set.
	                continue;
	            
	            String value = jp.toUnitString();
	            if (value != null) {
	            	 df.setProperty(key, value);
	            }
	           
	        }
	        
	        // Checks three properties by engine ID in this order and fills only the first one
	        // found unset, from the data-set logic's defaults for the resource and summary
	        // function.
	        if (df.getProperty(PropertyNameConstant.getNameByID(800)) == null) {
	            df.setProperty(PropertyNameConstant.getNameByID(800),
	                    ObjectLogicFactory.getDataSetLogic().getDefaultFormat(res, summaryFunc));
	        } else if (df.getProperty(PropertyNameConstant.getNameByID(1760)) == null) {
	            df.setProperty(
	            		PropertyNameConstant.getNameByID(1760),
	                    ObjectLogicFactory.getDataSetLogic().getDefaultVAlignment(res, summaryFunc));
	        } else if (df.getProperty(PropertyNameConstant.getNameByID(
	                979)) == null) {
	            df.setProperty(PropertyNameConstant.getNameByID(979),
	            		ObjectLogicFactory.getDataSetLogic().getDefaultHAlignment(res, summaryFunc));
	        }
	    }

	 @SuppressWarnings("unchecked")
	public static GMapInfo getGMapInfo(GMapDef gMapDef, Scope scope,
			GMapInfo oldMap) {
		 
		// Reuses the old map or creates one; geographic data and map type are overwritten on every
		// call.
		GMapInfo gMapInfo = oldMap; 
			
		if(oldMap == null){
			 gMapInfo = new GMapInfo(false, null);
		}
			
		gMapInfo.setPropertyNormalValue("GeographicData", gMapDef.getGeoDicName());
		gMapInfo.setPropertyNormalValue("MapType", Integer.toString(gMapDef.getGeoType()));

		GMarkerDef rootDef = gMapDef.getRootMarker();
		// The root marker is replaced only when the definition has one, so a missing root leaves
		// any old marker on a reused map.
		if (rootDef != null) {
			GMarkerInfo root = createGMarkerInfo(rootDef);
			gMapInfo.setGMarkerInfo(root);
		}

		return gMapInfo;
	}

	private static GMarkerInfo createGMarkerInfo(GMarkerDef marker) {
		// The marker is named by the field's instance and mapping names.
		Atom groupField = marker.getField();
		GMarkerInfo markerInfo = new GMarkerInfo(groupField.getInstName(), groupField.getMappingName());
		// When a value is flagged as a formula it is stored through setPropertyValue with the flag
		// true; otherwise it is stored as a normal value. Location and tip are decided separately.
		if (marker.isLocationFormula()) {
			markerInfo.setPropertyValue("Location", marker.getLocation(), true, 0);
		} else {
			markerInfo.setPropertyNormalValue("Location", marker.getLocation());
		}
		if (marker.isTipFormula()) {
			markerInfo.setPropertyValue("MarkTip", marker.getTip(), true, 0);
		} else { 
			markerInfo.setPropertyNormalValue("MarkTip", marker.getTip());
		} 
        // Booleans and sizes are stored as their string forms.
        markerInfo.setPropertyNormalValue("DefaultIcons", Boolean.toString(marker.isUseDefault()));
		markerInfo.setPropertyNormalValue("Image", marker.getIconURL());
		markerInfo.setPropertyNormalValue("Shadow", marker.getShadowURL());
		markerInfo.setPropertyNormalValue("ImageWidth", Integer.toString(marker.getIconWidth()));
		markerInfo.setPropertyNormalValue("ImageHeight", Integer.toString(marker.getIconHeight()));
		markerInfo.setPropertyNormalValue("ShadowWidth", Integer.toString(marker.getShadowWidth()));
		markerInfo.setPropertyNormalValue("ShadowHeight",Integer.toString(marker.getShadowHeight()));
		markerInfo.setPropertyNormalValue("ImageProportion",Boolean.toString(marker.isImgProportion()));
				
		// Recursion builds a chain with one sub marker per level, ending where getSubMarker
		// returns null.
		GMarkerDef subMarker = marker.getSubMarker();
		if (subMarker != null) {
			GMarkerInfo child = createGMarkerInfo(subMarker);
			markerInfo.setSubGMarkerInfo(child); 
		}

		return markerInfo;

	}  
}
