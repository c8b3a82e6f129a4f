// Stand-in for the report engine's builder of a new chart platform from its chart definition: the definition's
// props (category, series, data sets...), group settings children for the category, series and motion fields,
// a paper and a legend, a default size, and its title.
package jet.reportLogic.builder;

import java.util.Map;
import java.util.Vector;

import chart.ChartDefinition;
import guitools.toolkit.Unit;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetVector;
import jet.report.chart.JetRptChartLegend;
import jet.report.chart.JetRptChartPaper;
import jet.report.chart.JetRptChartPlatform;
import jet.reportLogic.action.StructureAction;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.GroupInfo;

public class CreateChartActionBuilder {

	private final ChartDefinition definition;
	private final GroupInfo category, series, motion;
	private final DisplayFieldInfo title;
	private final String style;
	private final boolean bvData;

	/**
	 * @param style the chart style name to keep (null: none)
	 * @param bvData whether the chart's values come from a business view's data
	 */
	public CreateChartActionBuilder(ChartDefinition definition, GroupInfo category, GroupInfo series, GroupInfo motion,
			DisplayFieldInfo title, String style, boolean bvData) {
		this.definition = definition;
		this.category = category;
		this.series = series;
		this.motion = motion;
		this.title = title;
		this.style = style;
		this.bvData = bvData;
	}

	/** @return the action giving the new chart (not in a report yet) as the first element. */
	public StructureAction build() {
		return new StructureAction() {
			public Vector doAction() {
				JetRptChartPlatform chart = new JetRptChartPlatform("Chart1");
				JetObject holder = definition.getChart();
				for (Object o : holder.getProperties().values()) {
					JetProperty p = (JetProperty) o;
					if (p.getObject() != null)
						chart.setProperty(p.getName(), p.getObject());
				}
				chart.isBVData.set(bvData);
				bindRuntimeColumns(chart, definition);
				if (style != null)
					chart.styleName.set(style);
				chart.width.setUnit(Unit.convertPixelToUnit(400));
				chart.height.setUnit(Unit.convertPixelToUnit(300));
				group(chart, "CategoryGroupInfo", category);
				group(chart, "SeriesGroupInfo", series);
				group(chart, "MotionGroupInfo", motion);
				JetRptChartPaper paper = new JetRptChartPaper(ObjectKit.uniqueName(chart, "Paper"));
				chart.add(paper);
				paper.resetDefault(chart);
				chart.add(new JetRptChartLegend(ObjectKit.uniqueName(chart, "Legend")));
				ObjectKit.addTitle(chart, title);
				chart.afterLoad();
				Vector result = new Vector();
				result.add(chart);
				return result;
			}
		};
	}

	/** The columns the chart's data comes from: the definition's category, series and motion fields and its values. */
	public static void bindRuntimeColumns(JetRptChartPlatform chart, ChartDefinition definition) {
		String[][] fields = { { definition.getCategory() }, { definition.getSeries() }, { definition.getMotionField() },
				definition.getIndexedValueNames() };
		JetVector[] runtime = { chart.runtimeCategory, chart.runtimeSeries, chart.runtimeMotion, chart.runtimeValue };
		for (int i = 0; i < fields.length; i++) {
			Vector columns = new Vector();
			for (String f : fields[i] == null ? new String[0] : fields[i])
				if (f != null && f.length() > 0)
					columns.add(f);
			runtime[i].set(columns);
		}
	}

	/** The group settings of a field: a child named in the chart's prop, with "GroupOrder" and the sorts. */
	private static void group(JetRptChartPlatform chart, String prop, GroupInfo info) {
		if (info == null)
			return;
		JetObject settings = new JetObject(ObjectKit.uniqueName(chart, prop));
		int sort = info.getSortType();
		settings.setProperty("GroupOrder", sort == 1 ? "Descending" : sort == 3 ? "None" : "Ascending");
		chart.add(settings);
		chart.setProperty(prop, settings.getInstName());
	}
}
