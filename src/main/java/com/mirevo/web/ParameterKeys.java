/*
 * Defines shared string keys, mostly parameter names, as compile-time constants so that every
 * class using them agrees on one spelling. The interface has no methods. Code reads the keys as
 * ParameterKeys.X, or implements the interface and uses them unqualified. Almost every value
 * begins with jrd_, the text in PARAM_PREFIX; the six data-position keys rowCnt, rowPos, colCnt,
 * colPos, gPos and gCnt do not. Java copies constant values like these into each class that uses
 * them, so a changed value takes effect only in classes recompiled afterwards.
 */
package com.mirevo.web;

public interface ParameterKeys {
	/**
	 * Fields of an interface are implicitly public, static and final, so this one is as visible as
	 * the keys marked public, and the mixed modifier orders below change nothing. A startsWith
	 * test against this value is true for every key here except the six data-position ones.
	 */
	static final String PARAM_PREFIX = "jrd_";
	
	/**
	 * Each value is the exact, case-sensitive text of its key, and the constant name never appears
	 * in the data. Renaming a constant leaves the key unchanged, while editing its value changes
	 * the key.
	 */
	public static final String PARAM_INPUT = "jrd_input";
	public static final String PARAM_RESEXT = "jrd_resext";
	public static final String PARAM_DSBID = "jrd_dsbid";
	public static final String PARAM_DSBDEF = "jrd_dsbdef";
	public static final String PARAM_DSBRES = "jrd_dsbres";
	public static final String PARAM_LCID = "jrd_lcid";
	public static final String PARAM_LCRES = "jrd_lcres";
	public static final String PARAM_LCDEF = "jrd_lcdef";
	public static final String PARAM_PATH="jrd_path";
	public final static String PARAM_USERINFO = "jrd_userinfo";
	public final static String PARAM_DASHBOARD = "jrd_dashboard";
	public final static String PARAM_CHANNEL = "jrd_channel";
	public final static String PARAM_WINDOW = "jrd_window";
	public final static String PARAM_ACTION_NAME = "jrd_action";
	public final static String PARAM_GADGET = "jrd_gadget";	
	public final static String PARAM_SAVEDEF = "jrd_savedef";
	public final static String PARAM_RECURSIVE = "jrd_recursive";
	public final static String PARAM_GADGET_DEST = "jrd_dest";
	public final static String PARAM_LASTSESSION = "jrd_lastsession";
	public final static String PARAM_FULL_RES = "jrd_full_res";
	/**
	 * PARAM_AXIS further down holds the same jrd_axis, so these two constants name one key, and a
	 * map keyed by them keeps only one value for both.
	 */
	public final static String PARAM_CHART_AXIS = "jrd_axis";
	public final static String PARAM_SUBRPT = "jrd_subrpt";
	public final static String PARAM_TREETYPE = "jrd_treetype";
	public final static String PARAM_EXTS = "jrd_exts";
	public final static String PARAM_PERMISSION = "jrd_permission";
	public final static String PARAM_USER = "jrd_user";
	public final static String PARAM_LANGUAGE = "jrd_lang";
	public final static String PARAM_REPORT = "jrd_report";
	public final static String PARAM_CATALOG = "jrd_catalog";
	public final static String PARAM_SHEETS = "jrd_sheets";
	public final static String PARAM_ENGINE = "jrd_engine";
	public final static String PARAM_SUBREPORT = "jrd_subreport";
	/**
	 * jrd_comp is also the start of jrd_comp_type and jrd_comp_title, so matching this key by
	 * prefix instead of equality would also hit those two.
	 */
	public final static String PARAM_COMPONENT_NAME = "jrd_comp";
	public final static String PARAM_BINARY_DATA = "jrd_data";
	public final static String PARAM_FILE_CATALOG = "jrd_file_catalog";
	public final static String PARAM_FILE_REPORTS = "jrd_file_reports";
	public final static String PARAM_FILE_DOCTAGS = "jrd_file_doctags";
	public final static String PARAM_FILE_UPLOADS = "jrd_file_uploads";
	public final static String PARAM_FILE_WEBTEMP = "jrd_file_webtemp";
	public final static String PARAM_FILE_WEBFILE = "jrd_file_webfile";
	/**
	 * Unlike the other PARAM_FILE_ keys, the value is jrd_help with no file_ part, so a search for
	 * the jrd_file_ start misses it.
	 */
	public final static String PARAM_FILE_HELP = "jrd_help";
	public final static String PARAM_MIME = "jrd_mime";
	/**
	 * The seven JDBC keys and the two WHERE keys after them end in an underscore, unlike the rest;
	 * any longer name made by appending to one of them still starts with its full value.
	 */
	public final static String PARAM_JDBC_RES = "jrd_jdbc_res_";
	public final static String PARAM_JDBC_EXT = "jrd_jdbc_ext_";
	public final static String PARAM_JDBC_CON = "jrd_jdbc_con_";
	public final static String PARAM_JDBC_DRV = "jrd_jdbc_drv_";
	public final static String PARAM_JDBC_URL = "jrd_jdbc_url_";
	public final static String PARAM_JDBC_UID = "jrd_jdbc_uid_";
	public final static String PARAM_JDBC_PWD = "jrd_jdbc_pwd_";
	public final static String PARAM_WHERE_PART = "jrd_where_part_";
	public static final String PARAM_WHERE_NAME = "jrd_where_name_";
	/**
	 * These data-position keys lack the jrd_ prefix. The crosstab row count and row position below
	 * repeat rowCnt and rowPos, the same text as the record count and position here, so each of
	 * those pairs is one key with two constant names.
	 */
	public static final String PARAM_DATA_RECORD_COUNT = "rowCnt";
	public static final String PARAM_DATA_RECORD_POSITION = "rowPos";
	public static final String PARAM_DATA_CROSSTAB_COLUMN_COUNT = "colCnt";
	public static final String PARAM_DATA_CROSSTAB_COLUMN_POSITION = "colPos";
	public static final String PARAM_DATA_CROSSTAB_ROW_COUNT = "rowCnt";
	public static final String PARAM_DATA_CROSSTAB_ROW_POSITION = "rowPos";
	public final static String PARAM_SHEET_NAME = "jrd_sheet";
	public final static String PARAM_REPORT_PARAM = "jrd_param$";
	public final static String PARAM_WIZZARD_PANEL = "jrd_panel";
	public final static String PARAM_REPORT_NAME = "jrd_rpt_name";
	public final static String PARAM_REPORTSET_NAME = "jrd_rptSet_name";
	public final static String PARAM_DATASOURCE = "jrd_datasource_name";
	public final static String PARAM_QUERY = "jrd_query_name";
	public final static String PARAM_BV = "jrd_bv_name";
	public final static String PARAM_DATASET_TYPE = "jrd_dataset_type";
	public static final String PARAM_EXPRESSION = "jrd_exp";
	
	/**
	 * These resize keys spell the index out, as in jrd_column_index, while PARAM_COLUMN_INDEX
	 * further down is jrd_cidx; they are distinct keys despite their similar constant names.
	 */
	public final static String PARAM_RESIZE_INCREASE_CONTAINER = "jrd_increase_container";
	public final static String PARAM_RESIZE_COLUMN_INDEX = "jrd_column_index";
	public final static String PARAM_RESIZE_ROW_INDEX = "jrd_row_index";
	public final static String PARAM_RESIZE_SIZE = "jrd_size";
	public final static String PARAM_RESIZE_INCREASE_TABLE = "jrd_increase_table";
	public final static String PARAM_RESIZE_REFERENCE_POINT = "jrd_reference_point";
	public final static String PARAM_HORIZONTAL_SIZE = "jrd_horizontal_size";
	public final static String PARAM_VERTICAL_SIZE = "jrd_vertical_size";
	public final static String PARAM_HORIZONTAL_OLD_SIZE = "jrd_horizontal_old_size";
	public final static String PARAM_VERTICAL_OLD_SIZE = "jrd_vertical_old_size";
	public final static String PARAM_AUTO_SIZE_CHILDREN = "jrd_autosize";
	
	public final static String PARAM_DIMENSION_NAME = "jrd_dimension_name";
	/**
	 * The value jrd_depth does not echo the constant name, so trace this key by its value as well
	 * as by its name.
	 */
	public final static String PARAM_POSITION_INDEX = "jrd_depth";
	public final static String PARAM_IF_ROW = "jrd_if_row";
	public final static String PARAM_DIRECTION = "jrd_direction";
	public final static String PARAM_SOURCE_GROUP_HEADER_NAME = "jrd_sghn";
	public final static String PARAM_TARGET_GROUP_HEADER_NAME = "jrd_tghn";
	
	public final static String PARAM_RELATED_COMPONENT_NAME = "jrd_rcmp";
	public final static String PARAM_OFFSET = "jrd_offset";
	public final static String PARAM_OFFSET_X = "jrd_offset_x";
	public final static String PARAM_OFFSET_Y = "jrd_offset_y";
	public final static String PARAM_SIMPLE_OP = "jrd_sim_op";
	public final static String PARAM_SAVEAS = "jrd_saveas";
	
	public final static String PARAM_COMPONENT_TYPE = "jrd_comp_type";
	public final static String PARAM_OBJECT_DEF = "jrd_objdef";
	/**
	 * jrd_w and jrd_h are also the start of longer keys such as jrd_window, jrd_help and
	 * jrd_horizontal_size, so these short keys need exact matching rather than a prefix test.
	 */
	public final static String PARAM_X = "jrd_x";
	public final static String PARAM_Y = "jrd_y";
	public final static String PARAM_W = "jrd_w";
	public final static String PARAM_H = "jrd_h";
	public final static String PARAM_POSTION = "jrd_position";
	
	public static final String PARAM_IMAGE_NAME = "jrd_image_name";
	public static final String PARAM_MEASURES = "jrd_measures";
	public static final String PARAM_DIMENSIONS = "jrd_dimensions";		
	public static final String PARAM_COMPONENT_TITILE = "jrd_comp_title";
	public static final String PARAM_FIELDS = "jrd_fields";		
	public static final String PARAM_COLUMN_INDEX = "jrd_cidx";
	public static final String PARAM_IS_BEFORE = "jrd_isbf";
	public static final String PARAM_COLUMN_TYPE = "jrd_ctype";
	public static final String PARAM_GROUP_NAME = "jrd_gn";
	/**
	 * Mixed-case values such as jrd_gpName, jrd_cgColumn and jrd_gcrIndex must be matched with
	 * exactly this case.
	 */
	public static final String PARAM_GROUP_PANEL_NAME = "jrd_gpName";
	public static final String PARAM_HEADER_NAME = "jrd_hn";
	public static final String PARAM_IF_UP = "jrd_ifup";
	public static final String PARAM_VERTICAL_TO_DETAIL = "jrd_vtd";
	public static final String PARAM_INDENT_GROUP_NAME = "jrd_ign";
	public static final String PARAM_INDENT_SIZE = "jrd_idsz";
	public static final String PARAM_CREATE_GROUP_COLUMN = "jrd_cgColumn";
	public static final String PARAM_GROUP_COLUMN_REFERENCE_INDEX = "jrd_gcrIndex";
	public static final String PARAM_GROUP_COLUMN_REFERENCE_DIRECTION_IF_BEFORE = "jrd_gcrdiBefore";
	public static final String PARAM_GROUP_NAME_LOCATION = "jrd_gnLocation";
	public static final String PARAM_FROM_COLUMN_INDEX = "jrd_fIndex";
	public static final String PARAM_TO_COLUMN_INDEX = "jrd_tIndex";
	public static final String PARAM_IS_COMBO = "jrd_iscb";
	public static final String PARAM_TYPE = "jrd_type";
	/**
	 * Same value as PARAM_CHART_AXIS above, so both constants stand for one key.
	 */
	public static final String PARAM_AXIS = "jrd_axis";
	public static final String PARAM_TYPE_INDEX = "jrd_tpix";
	public static final String PARAM_VALUE = "jrd_val";
	public static final String PARAM_STYLE_NAME = "jrd_sn";
	public static final String PARAM_REPLACE_CURRENT = "jrd_rc";	
	public static final String PARAM_INHERIT_STYLE = "jrd_ihs";
	public static final String PARAM_CONDITION = "jrd_condition";
	public static final String PARAM_PARENT = "jrd_parent";
	public static final String PARAM_FORMUAL = "jrd_formula";
	public static final String PARAM_MEASURE = "jrd_measure";
	public static final String PARAM_GROUPPATH = "jrd_grppath";
	public static final String PARAM_TABULAR_CELLS = "jrd_cellids";
	public static final String PARAM_TABULAR_ROW_NUM = "jrd_rowNum";
	public static final String PARAM_TABULAR_COLUMN_NUM = "jrd_colNum";
	public static final String PARAM_FROM_WIZARD = "jrd_from_wizard";
	public static final String PARAM_COLOR = "jrd_color";
	public static final String PARAM_CLEAN_SESSION = "jrd_cleansession";
	public static final String PARAM_PASSWORD = "jrd_pass";
	public static final String PARAM_PAGEMEDIA = "jrd_page_media";
	public static final String PARAM_INFO_TYPE = "jrd_info_type";
	
	/**
	 * jrd_column is also the start of jrd_column_index, the resize column key, so a prefix match
	 * on this one would take in both.
	 */
	public static final String PARAM_COLUMN_NAME = "jrd_column";
	public static final String PARAM_SQL_TYPE = "jrd_sql_type";
	public static final String PARAM_ORDER = "jrd_order";
	
	/**
	 * The constant lacks the PARAM_ start its neighbours have, but its value still begins with
	 * jrd_ like theirs.
	 */
	public static final String FILTER_CONTROL_TYPE="jrd_filter_ctrl_type";
	
	public static final String PARAM_LINE_TYPE = "jrd_line_type";
	public static final String PARAM_TO_CONTAINER = "jrd_to_container";
	
	public static final String PARAM_CHILD_COMPONENT = "jrd_child_comp";
	
	/** Group leaf (record) position within the parent group. */	
	public final static String PARAM_DATA_LEAFG_POSITION = "gPos";
	/** Leaf (record) count within the parent group. */
	public final static String PARAM_DATA_LEAFG_COUNT = "gCnt";
	
	/**
	 * These keys use the jrd_ prefix again, unlike the two group-position keys just above.
	 */
	public static final String PARAM_SAVE_IN_LOCAL = "jrd_save_in_local";
	public static final String PARAM_BINARY_ID = "jrd_binary_id";
}
