// Stand-in for the report engine's chart: a data container whose category, series and motion fields and values
// are bound to query columns at run time (runtime*); group infos and special functions of those fields are its
// children named by props "CategoryGroupInfo" ... / "CategorySpecialFunction" ...; its paper and legend are
// children, bounds props "X", "Y", "Width", "Height" (engine units).
package jet.report.chart;

import java.awt.Rectangle;
import java.util.Vector;

import chart.ChartDefinition;
import guitools.toolkit.Unit;
import jet.controls.JetBoolean;
import jet.controls.JetInteger;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.report.JetLink;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.SortInfo;
import jet.report.specialFunc.SpecialFunction;

public class JetRptChartPlatform extends jet.report.JetRptDataContainer {

	public JetBoolean isBVData = new JetBoolean("IsBVData", false);
	public JetVector runtimeCategory = new JetVector("RuntimeCategory", null);
	public JetVector runtimeSeries = new JetVector("RuntimeSeries", null);
	public JetVector runtimeMotion = new JetVector("RuntimeMotion", null);
	public JetVector runtimeValue = new JetVector("RuntimeValue", null);
	public JetString groupValueFormat = new JetString("GroupValueFormat", null);
	public JetString seriesValueEncoding = new JetString("SeriesValueEncoding", null);
	/** How the categories and series are sorted (0 ascending, 1 descending, 3 none). */
	public JetInteger sortCategory = new JetInteger("SortCategory", 0);
	public JetInteger sortSeries = new JetInteger("SortSeries", 0);
	public JetString styleName = new JetString("StyleName", null);
	public JetBoolean styleInherit = new JetBoolean("StyleInherit", false);
	public JetLink link = new JetLink("Link", null);
	/** The chart's data set: set as the data set object, kept as its name ("DataSetName"); null: inherited. */
	public final jet.controls.JetProperty dataSet = new jet.controls.JetProperty("DataSet", null) {
		public Object getObject() {
			return dataSetName.get() == null ? null : JetRptChartPlatform.this.getDataSet();
		}

		public void setObject(Object value) {
			dataSetName.set(value instanceof JetObject ? ((JetObject) value).getInstName() : null);
		}
	};
	/** The chart takes its container's data set (true) or its own. */
	public JetBoolean dataInherit = new JetBoolean("DataInherit", true);
	/** The group settings of the category, series and motion fields (child objects), or null. */
	public JetObject categoryGroupInfo, seriesGroupInfo, motionGroupInfo;

	public JetRptChartPlatform(String instName) {
		this(instName, 0);
	}

	public JetRptChartPlatform(String instName, int objectType) {
		super(instName, objectType);
	}

	public void afterLoad() {
		categoryGroupInfo = nameToObject(getPropString("CategoryGroupInfo"));
		seriesGroupInfo = nameToObject(getPropString("SeriesGroupInfo"));
		motionGroupInfo = nameToObject(getPropString("MotionGroupInfo"));
	}

	public ChartDefinition getChartDefinition() {
		return new ChartDefinition(this);
	}

	private SpecialFunction function(String prop) {
		JetObject o = nameToObject(getPropString(prop));
		return o instanceof SpecialFunction ? (SpecialFunction) o : null;
	}

	public SpecialFunction getCategorySpecialFunction() {
		return function("CategorySpecialFunction");
	}

	public SpecialFunction getSeriesSpecialFunction() {
		return function("SeriesSpecialFunction");
	}

	public SpecialFunction getMotionFieldSpecialFunction() {
		return function("MotionSpecialFunction");
	}

	public JetLink getLinkProperty() {
		return link;
	}

	/** @return the chart's paper (a child), or null. */
	public JetRptChartPaper getPaper() {
		Vector v = childrenOfType(JetRptChartPaper.class);
		return v.isEmpty() ? null : (JetRptChartPaper) v.get(0);
	}

	/** @return the chart's legend (a child), or null. */
	public JetRptChartLegend getLegend() {
		Vector v = childrenOfType(JetRptChartLegend.class);
		return v.isEmpty() ? null : (JetRptChartLegend) v.get(0);
	}

	/** @return the display names of the category and series fields (props "CategoryDisplayName" ..., else the fields). */
	public String[] getCategoryAndSeriesDisplayName() {
		ChartDefinition def = getChartDefinition();
		String category = getPropString("CategoryDisplayName");
		String series = getPropString("SeriesDisplayName");
		return new String[] { category == null ? def.getCategory() : category, series == null ? def.getSeries() : series };
	}

	public GroupInfo getCategoryGropInfo() {
		return groupInfo(categoryGroupInfo, getChartDefinition().getCategory());
	}

	public GroupInfo getSeriesGropInfo() {
		return groupInfo(seriesGroupInfo, getChartDefinition().getSeries());
	}

	public GroupInfo getMotionGropInfo() {
		return groupInfo(motionGroupInfo, getChartDefinition().getMotionField());
	}

	/** The group info of a field: order from the group settings' "GroupOrder", sorts from "SortBy"/"SortOrder". */
	private static GroupInfo groupInfo(JetObject settings, String field) {
		int sortType = 0;
		String order = settings == null ? null : settings.getPropString("GroupOrder");
		if ("Descending".equalsIgnoreCase(order))
			sortType = 1;
		else if ("None".equalsIgnoreCase(order) || "Original".equalsIgnoreCase(order))
			sortType = 3;
		GroupInfo info = new GroupInfo(new DisplayFieldInfo(field, field, field, DisplayFieldInfo.DBFIELD), sortType);
		Object by = settings == null ? null : settings.getPropValue("SortBy");
		Object orders = settings == null ? null : settings.getPropValue("SortOrder");
		if (by instanceof java.util.List) {
			java.util.List names = (java.util.List) by;
			for (int i = 0; i < names.size(); i++) {
				Object o = orders instanceof java.util.List && i < ((java.util.List) orders).size()
						? ((java.util.List) orders).get(i) : null;
				info.addSortInfo(new SortInfo(String.valueOf(names.get(i)), "Descending".equalsIgnoreCase(String.valueOf(o)) ? 1 : 0));
			}
		}
		return info;
	}

	/**
	 * @return the function of a value the chart shows (a JetRptChartShowValueFunc child), or null
	 */
	public JetRptChartShowValueFunc getShowValueFunction(int axisType, String chartType, String valueName, int valueType) {
		for (Object o : childrenOfType(JetRptChartShowValueFunc.class))
			if (((JetRptChartShowValueFunc) o).isFor(axisType, chartType, valueName, valueType))
				return (JetRptChartShowValueFunc) o;
		return null;
	}

	/** @return the paper's bounds (pixels) with the legend shown or hidden; the chart is left as it is. */
	public Rectangle reloadPaperBoundsByShowLegend(boolean show) {
		JetRptChartLegend legend = getLegend();
		return paperBounds(show && legend != null, legend == null ? 0 : legend.getPropInt("LegendPlacement", 0));
	}

	/** @return the paper's bounds (pixels) with the legend placed so (0 right, 1 left, 2 top, 3 bottom). */
	public Rectangle reloadPaperBoundsByLegendPlacement(int placement) {
		JetRptChartLegend legend = getLegend();
		boolean shown = legend != null && (legend.getPropValue("Visible") == null || legend.getPropBoolean("Visible"));
		return paperBounds(shown, placement);
	}

	/** The paper fills the chart, less the legend's width (left, right) or height (top, bottom) when shown. */
	private Rectangle paperBounds(boolean legendShown, int placement) {
		Rectangle r = new Rectangle(0, 0, Unit.convertUnitToPixel(getPropInt("Width", 0)),
				Unit.convertUnitToPixel(getPropInt("Height", 0)));
		JetRptChartLegend legend = getLegend();
		if (legendShown && legend != null) {
			int lw = Unit.convertUnitToPixel(legend.getPropInt("Width", 0));
			int lh = Unit.convertUnitToPixel(legend.getPropInt("Height", 0));
			if (placement == 1)
				r.x = lw;
			if (placement == 0 || placement == 1)
				r.width = Math.max(0, r.width - lw);
			if (placement == 2)
				r.y = lh;
			if (placement == 2 || placement == 3)
				r.height = Math.max(0, r.height - lh);
		}
		return r;
	}
}
