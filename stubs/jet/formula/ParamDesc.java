// Stand-in for the report engine's parameter description.
package jet.formula;

import jet.connect.DbValue;

public class ParamDesc {

	/** The parameter's name (the display name unless set). */
	public String name;
	/** The parameter's current value. */
	public DbValue value;
	/** The name of the parameter this one is bound to (a sort-order parameter of a group-by parameter), or null. */
	public String binding;
	public String dispName, format;
	/** The parameter's type description, as the catalog names it ("String", "Integer", "Date", ...). */
	public String type;
	public boolean allowAll, allowTypeIn, multipleValue, allSelected;

	public ParamDesc(String dispName, String type) {
		this.dispName = dispName;
		this.name = dispName;
		this.type = type;
	}

	public ParamDesc(String name, String type, DbValue value) {
		this(name, type);
		this.value = value;
	}

	public String getName() {
		return name;
	}

	/** @return the parameter's name (as the engine's name property reads). */
	public String get() {
		return name;
	}

	public DbValue getValue() {
		return value;
	}

	public void setValue(DbValue value) {
		this.value = value;
	}

	public String getBinding() {
		return binding;
	}

	public void setBinding(String binding) {
		this.binding = binding;
	}

	public String getDispName() {
		return dispName;
	}

	public String getType() {
		return type;
	}

	public String getFormat() {
		return format;
	}

	public Boolean isAllowAll() {
		return Boolean.valueOf(allowAll);
	}

	public Boolean isAllowTypeIn() {
		return Boolean.valueOf(allowTypeIn);
	}

	public Boolean isMultipleValue() {
		return Boolean.valueOf(multipleValue);
	}

	public Boolean isAllSelected() {
		return Boolean.valueOf(allSelected);
	}

	/** The prompt text shown for the parameter (its display name unless set). */
	public String prompt;
	/** The data source (connection) the parameter's values are read from, or null. */
	public String dataSource;
	/** How the values are given: BIND_COLUMN (4) when they are the values of a column, else 0 (typed in / listed). */
	public int beColumn;
	public static final int BIND_COLUMN = 4;
	/** The column the values come from (BIND_COLUMN), and the column whose values are shown for them (or null). */
	public String column, showColumn;
	/** The distinct columns of the bound values (empty: none). */
	public java.util.Vector columns = new java.util.Vector();
	/** The listed values (DbValues or user inputs) and, for a bound column, the shown text of each. */
	public java.util.List values = new java.util.ArrayList(), showValues = new java.util.ArrayList();
	/** Cascading: the parameter of the next and the previous level (null: none). */
	public String nextLevel, previousLevel;
	/** The parameter is used in the query of another parameter (set as parameter), its query uses parameters. */
	public boolean setAsParameter, parameters;
	/** A blank date value takes the current date. */
	public boolean useCurrentDate, useCurrentDateWhenBlank;
	/** The parameters referring to this one, and the parameters this one refers to (names). */
	public java.util.Vector referedBy = new java.util.Vector(), importParams = new java.util.Vector();
	/** The run time state of the parameter (its query's parameters and lower levels), or null. */
	public jet.parameter.runtime.ParameterRuntime runtime;

	public String getPrompt() {
		return prompt == null ? dispName : prompt;
	}

	public String getDataSource() {
		return dataSource;
	}

	public int getBeColumn() {
		return beColumn;
	}

	public String getColumn() {
		return column;
	}

	public boolean isColumn() {
		return column != null;
	}

	public java.util.Vector getColumns() {
		return columns;
	}

	public boolean IsParameters() {
		return parameters;
	}

	public boolean isCascading() {
		return nextLevel != null || previousLevel != null;
	}

	public String getNextLevel() {
		return nextLevel;
	}

	public String getPreviousLevel() {
		return previousLevel;
	}

	public boolean isSetAsParameter() {
		return setAsParameter;
	}

	public boolean isUseCurrentDate() {
		return useCurrentDate;
	}

	public boolean isUseCurrentDateWhenBlank() {
		return useCurrentDateWhenBlank;
	}

	public boolean isReferedBy() {
		return !referedBy.isEmpty() || runtime != null && !runtime.getLowerLevelsByQuery().isEmpty();
	}

	public java.util.Vector getReferedBy() {
		return referedBy;
	}

	public boolean isReferOther() {
		return !importParams.isEmpty() || runtime != null && !runtime.getParamsUsedInQuery().isEmpty();
	}

	public java.util.Vector getImportParams() {
		return importParams;
	}

	public jet.parameter.runtime.ParameterRuntime getParameterRuntime() {
		return runtime;
	}

	/** The listed values. */
	public java.util.List getValues(java.util.Locale locale) {
		return values;
	}

	/** The listed values as text (in the locale). */
	public java.util.List getDisplayValues(java.util.Locale locale) {
		java.util.List texts = new java.util.ArrayList();
		for (Object v : values)
			texts.add(v instanceof DbValue ? getDisplayValue((DbValue) v, locale) : String.valueOf(v));
		return texts;
	}

	/** The shown text of each listed value (bound column with a show column), in order. */
	public java.util.List getShowValues() {
		return showValues;
	}

	/** The value as text: the shown text of a listed value if there is one, else formatted with the format. */
	public String getDisplayValue(DbValue v, java.util.Locale locale) {
		if (v == null || v.isNull())
			return "";
		int i = values.indexOf(v);
		if (i >= 0 && i < showValues.size())
			return String.valueOf(showValues.get(i));
		Object o = v.getValue();
		if (format != null && format.length() > 0 && o instanceof java.util.Date)
			return new java.text.SimpleDateFormat(format, locale == null ? java.util.Locale.getDefault() : locale).format(o);
		if (format != null && format.length() > 0 && o instanceof Number)
			return new java.text.DecimalFormat(format, java.text.DecimalFormatSymbols.getInstance(
					locale == null ? java.util.Locale.getDefault() : locale)).format(o);
		return v.toString();
	}

	/** A value of the parameter's type for the time (a date parameter's "current date"). */
	public DbValue getDynamicValue(long millis, java.util.Locale locale) {
		DbValue v = DbValue.makeDbValue(new jet.connect.DbColDesc(name, toolkit.db.gui.MappingSQLType.mergeParamTypeToSQLType(type), 0, 0, 2));
		v.set(new java.sql.Timestamp(millis));
		return v;
	}
}
