// Stand-in for the chart engine's chart definition of a chart platform: detail or grouped chart, category, series
// and motion fields, the data sets (one per chart type, on the Y1 or Y2 axis) with their values, and real-time
// refresh settings, all read from and written to the chart's props: "Detail", "Category", "Series",
// "MotionField", "MotionChart", "3DEffect", "IsBVData", "DataSplitSize", "RealTimeChart", "RefreshInterval",
// "DisplayValueNumber", "UseSystemRefreshTime", "Y1Datasets"/"Y2Datasets" (data set names, in order),
// "Dataset.<name>" (its values: valueType, displayName, instName for each value, one after the other) and
// "GotoDetail.<Y1|Y2>.<type>.<value>" (the detail fields a value goes to).
package chart;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import chart.data.ChartDataSetInfo;
import jet.controls.JetObject;

public class ChartDefinition {

	private static final String Y1 = "Y1Datasets", Y2 = "Y2Datasets", DATASET = "Dataset.";

	private final JetObject chart;

	public ChartDefinition(JetObject chart) {
		this.chart = chart;
	}

	/** A definition of a chart still to be made: its props are kept in a holder object until the chart is built. */
	public ChartDefinition(String category, String series) {
		this(new JetObject("ChartDefinition"));
		if (category != null)
			chart.setProperty("Category", category);
		if (series != null)
			chart.setProperty("Series", series);
	}

	public void setDetail(boolean detail) {
		chart.setProperty("Detail", Boolean.valueOf(detail));
	}

	public void setIsRealTimeChart(boolean realTime) {
		chart.setProperty("RealTimeChart", Boolean.valueOf(realTime));
	}

	public void setMotionField(String field) {
		chart.setProperty("MotionField", field);
		chart.setProperty("MotionChart", Boolean.valueOf(field != null));
	}

	/** @param size the numbers of values shown per group level, joined by ';' */
	public void setDataSplitSize(String size) {
		chart.setProperty("DataSplitSize", size);
	}

	/** @return the chart object whose props hold this definition. */
	public JetObject getChart() {
		return chart;
	}

	/** @return a definition of a copy of the chart: changing it leaves the chart as it is. */
	public ChartDefinition getCopyInstance() {
		return new ChartDefinition(chart.deepDupWithName());
	}

	public boolean isDetail() {
		return chart.getPropBoolean("Detail");
	}

	public boolean isBVData() {
		return chart.getPropBoolean("IsBVData");
	}

	public void setBVData(boolean bvData) {
		chart.setProperty("IsBVData", Boolean.valueOf(bvData));
	}

	public boolean is3DEffect() {
		return chart.getPropBoolean("3DEffect");
	}

	public boolean isMotionChart() {
		return chart.getPropBoolean("MotionChart");
	}

	/** @return the field the categories are grouped by, or null. */
	public String getCategory() {
		return text("Category");
	}

	/** @return the field the series are grouped by, or null. */
	public String getSeries() {
		return text("Series");
	}

	/** @return the field of a motion chart's frames, or null. */
	public String getMotionField() {
		return text("MotionField");
	}

	/** @return how the values of a data set split into dimensions ("1;1;2"), or null. */
	public String getDataSplitSize() {
		return text("DataSplitSize");
	}

	private String text(String prop) {
		String s = chart.getPropString(prop);
		return s == null || s.length() == 0 ? null : s;
	}

	public boolean getIsRealTimeChart() {
		return chart.getPropBoolean("RealTimeChart");
	}

	public int getRefreshInterval() {
		return chart.getPropInt("RefreshInterval", 0);
	}

	public void setRefreshInterval(int seconds) {
		chart.setProperty("RefreshInterval", Integer.valueOf(seconds));
	}

	public int getDisplayValueNumber() {
		return chart.getPropInt("DisplayValueNumber", 0);
	}

	public void setDisplayValueNumber(int number) {
		chart.setProperty("DisplayValueNumber", Integer.valueOf(number));
	}

	public boolean isUsedSystemRefreshTimeForCategory() {
		return chart.getPropBoolean("UseSystemRefreshTime");
	}

	private List strings(String prop) {
		Object v = chart.getPropValue(prop);
		List list = new ArrayList();
		if (v instanceof List)
			list.addAll((List) v);
		else if (v instanceof Object[])
			list.addAll(java.util.Arrays.asList((Object[]) v));
		else if (v != null)
			list.add(v.toString());
		return list;
	}

	/** @return the names of the data sets (chart types): those on the Y1 axis, then those on the Y2 axis. */
	public List getChartDatasetSequence() {
		List list = strings(Y1);
		list.addAll(strings(Y2));
		return list;
	}

	/** @return the Y1 data sets: name -> List of String[]{valueType, displayName, instName}. */
	public Map getY1Datasets() {
		return datasets(Y1);
	}

	/** @return the Y2 data sets: name -> List of String[]{valueType, displayName, instName}. */
	public Map getY2Datasets() {
		return datasets(Y2);
	}

	private Map datasets(String axis) {
		Map map = new LinkedHashMap();
		for (Object name : strings(axis))
			map.put(name, values((String) name));
		return map;
	}

	/** @return the values of a data set: String[]{valueType (0 field, 1 constant, 2 average), displayName, instName}. */
	private List values(String dataset) {
		List flat = strings(DATASET + dataset);
		List values = new ArrayList();
		for (int i = 0; i + 2 < flat.size(); i += 3)
			values.add(new String[] { (String) flat.get(i), (String) flat.get(i + 1), (String) flat.get(i + 2) });
		return values;
	}

	private void setValues(String dataset, List values) {
		Vector flat = new Vector();
		for (Object o : values) {
			String[] v = (String[]) o;
			flat.add(v[0]);
			flat.add(v[1]);
			flat.add(v[2]);
		}
		chart.setProperty(DATASET + dataset, flat);
	}

	/**
	 * Adds a data set of the chart type with its values (String[]{valueType, displayName, instName}) on the Y2 axis
	 * or the Y1 axis, at the index (-1: at the end).
	 */
	public void addType(String type, List values, boolean axisY2, int index) {
		Vector names = new Vector(strings(axisY2 ? Y2 : Y1));
		names.remove(type);
		names.add(index < 0 || index > names.size() ? names.size() : index, type);
		chart.setProperty(axisY2 ? Y2 : Y1, names);
		setValues(type, values);
	}

	/**
	 * Changes the chart type of a data set: it takes the new type's name and goes to the Y2 (or Y1) axis; if the
	 * chart has a data set of the new type already, the values join it.
	 */
	public void changeType(String dataset, String newType, boolean axisY2) {
		boolean wasY2 = strings(Y2).contains(dataset);
		Vector from = new Vector(strings(wasY2 ? Y2 : Y1));
		int index = from.indexOf(dataset);
		if (index < 0)
			return;
		List values = values(dataset);
		from.remove(index);
		chart.setProperty(wasY2 ? Y2 : Y1, from);
		chart.getProperties().remove(DATASET + dataset);
		List joined = new ArrayList();
		if (getChartDatasetSequence().contains(newType))
			joined.addAll(values(newType));
		joined.addAll(values);
		addType(newType, joined, axisY2, wasY2 == axisY2 ? index : -1);
	}

	public ChartDataSetInfo[] getChartDataSetInfos() {
		List names = getChartDatasetSequence();
		List y2 = strings(Y2);
		ChartDataSetInfo[] infos = new ChartDataSetInfo[names.size()];
		for (int i = 0; i < infos.length; i++) {
			String name = (String) names.get(i);
			infos[i] = new ChartDataSetInfo(name, y2.contains(name), values(name));
		}
		return infos;
	}

	/** @return the values shown by the chart, data set by data set (Y1 first). */
	public List getShowValueInfoList() {
		List list = new ArrayList();
		ChartDataSetInfo[] infos = getChartDataSetInfos();
		for (int i = 0; i < infos.length; i++) {
			for (Object o : infos[i].getValues()) {
				String[] v = (String[]) o;
				list.add(new ChartShowValueInfo(infos[i].isAxisY2() ? 1 : 0, infos[i].getName(), Integer.parseInt(v[0]),
						v[2], v[1]));
			}
		}
		return list;
	}

	/** @return the fields of the values (not constants or averages), in data set order, or null when none. */
	public String[] getIndexedValueNames() {
		List names = new ArrayList();
		for (Object o : getShowValueInfoList()) {
			ChartShowValueInfo info = (ChartShowValueInfo) o;
			if (info.getValueType() == 0 && !names.contains(info.getValueOrignName()))
				names.add(info.getValueOrignName());
		}
		return names.isEmpty() ? null : (String[]) names.toArray(new String[names.size()]);
	}

	private static String detailKey(String type, String value, boolean axisY2) {
		return "GotoDetail." + (axisY2 ? "Y2." : "Y1.") + type + "." + value;
	}

	/** @return the detail fields a value of a data set goes to, or null when not set. */
	public List getShowValueGotoDetailFields(String type, String value, boolean axisY2) {
		if (chart.getPropValue(detailKey(type, value, axisY2)) == null)
			return null;
		return strings(detailKey(type, value, axisY2));
	}

	public void setShowValueGotoDetailFields(String type, String value, boolean axisY2, java.util.Collection fields) {
		chart.setProperty(detailKey(type, value, axisY2), new Vector(fields));
	}
}
