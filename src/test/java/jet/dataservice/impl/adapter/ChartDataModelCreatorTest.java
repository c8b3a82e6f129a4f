/*
 * Runs the chart adapter on the grouped sales records and checks the chart data model it returns:
 * categories, series, value cubes, group paths and condition marks. It also checks the metadata
 * the adapter writes back into the chart request. setUp builds a chart of AMOUNT by REGION with a
 * shared conditions map, and extract sums AMOUNT per group and hands the group to the adapter made
 * for ADAPTER_CHART. Tests that need a fresh chart midway call setUp again.
 */
package jet.dataservice.impl.adapter;

import static jet.dataservice.impl.adapter.AdapterKit.*;
import static org.junit.Assert.*;

import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataengine.groupengine.LeafGroup;
import jet.dataservice.api.adapter.AdapterInfo;
import jet.dataservice.api.adapter.AdapterTypes;
import jet.dataservice.api.adapter.chart.ChartValueObject;
import jet.dataservice.api.adapter.chart.ConditionValueItem;
import jet.dataservice.impl.adapter.chart.ChartColumnDesc;
import jet.dataservice.impl.adapter.chart.ConditionValueItemImpl;
import jet.dataservice.impl.adapter.chart.ConditionValueObjectImpl;

public class ChartDataModelCreatorTest {
	private ChartInfoImpl chart;
	private Map conditions;

	/** A chart of AMOUNT by REGION. */
	@Before
	public void setUp() {
		chart = new ChartInfoImpl();
		chart.setCategory(meta("REGION"));
		// In the sales buffer, column index 1 is REGION and 2 is AMOUNT; value type 0 is used for
		// plain value columns, while 2 and 1 appear below for average and constant columns.
		chart.setCategoryDesc(desc("REGION", 1, 0, 0));
		chart.setValues(metas("AMOUNT"));
		chart.setValuesDesc(new ChartColumnDesc[] { desc("AMOUNT", 2, 0, 0) });
		chart.setEncodingX("category pattern");
		conditions = new HashMap();
		// The chart holds this map, so tests add conditions to it after setUp.
		chart.setConditionValueObject(conditions);
	}

	private static ChartColumnDesc desc(String name, int columnIndex, int valueType, double constant) {
		ChartColumnDesc desc = new ChartColumnDesc();
		desc.setAliasName(name);
		desc.setName(name);
		desc.setColumnIndex(columnIndex);
		desc.setValueType(valueType);
		desc.setAvgConstantValue(constant);
		return desc;
	}

	/** The chart's data as the data service hands it: each group's first record holds its sums of AMOUNT. */
	private ChartDataModelImpl extract(Group data) throws Exception {
		if (data.getDbBuffer() != null)
			jet.dataservice.impl.DataServiceImpl.summarize(data, new String[] { "AMOUNT" }, null);
		AdapterInfo info = info(AdapterTypes.ADAPTER_CHART, chart);
		return (ChartDataModelImpl) AdapterFactory.createAdapter(info).extract(data, info);
	}

	/** The values of a cube, a series a row: "10,30;20,50". */
	private static String cube(ChartDataModelImpl model, int i) {
		List rows = new ArrayList();
		for (Object row : (List) model.getCubes().get(i)) {
			List values = new ArrayList();
			for (Object v : (List) row)
				values.add(v instanceof ChartValueObject ? ((ChartValueObject) v).getValue() : v);
			// Rows whose first value has a non-zero double print as doubles ("75.0"). The int sums
			// come out in text form ("120,30"), so their getDouble is 0.
			rows.add(values.get(0) instanceof WDbValueImpl && ((WDbValueImpl) values.get(0)).getDouble() != 0
					? doubles(values) : texts(values));
		}
		return String.join(";", rows);
	}

	private static String doubles(List values) {
		List<String> list = new ArrayList<>();
		for (Object v : values)
			list.add(String.valueOf(((WDbValueImpl) v).getDouble()));
		return String.join(",", list);
	}

	@Test
	public void groupedChartTakesOneCategoryASubgroupSortedAsAsked() throws Exception {
		// With sort setting 2 the expected order is West (120) before East (30), the reverse of
		// the grouped order.
		chart.setSortX(2);
		ChartDataModelImpl model = extract(sales("REGION"));
		assertEquals("West,East", texts(model.getCategories()));
		assertEquals("120,30", cube(model, 0));
		// With one series there is one list of paths, one path per category: West is group 1 and
		// East is group 0.
		assertEquals(list(list("1", "0")), model.getGroupPaths());
		// The adapter writes back the category's SQL type, its pattern from setEncodingX, and the
		// value column's data type.
		assertEquals(Types.VARCHAR, chart.getCategory().getSqlType());
		assertEquals(list("category pattern"), chart.getCategory().getPatterns());
		assertEquals(Types.INTEGER, chart.getValuesDesc()[0].getDataType());
		assertSame(chart, model.getChartInfo());
	}

	@Test
	public void seriesChartLaysOutACubeOfSeriesByCategoryWithGapsForMissingPairs() throws Exception {
		chart.setSeries(meta("PRODUCT"));
		chart.setSeriesDesc(desc("PRODUCT", 2, 0, 0));
		ChartDataModelImpl model = extract(sales("PRODUCT", "REGION"));
		assertEquals("East,West", texts(model.getCategories()));
		assertEquals("Pen,Ink,Cup", texts(model.getSeries()));
		// Rows are series and columns are categories: Pen 10,30 and Ink 20,50. Cup has no East
		// record, so its first cell is null.
		assertEquals("10,30;20,50;null,40", cube(model, 0));
		// A path "i,j" is product group i and region subgroup j within it; Cup's only subgroup is
		// West, so Cup gets "2,0" and a null path for East.
		assertEquals(list(list("0,0", "0,1"), list("1,0", "1,1"), list(null, "2,0")), model.getGroupPaths());
	}

	@Test
	public void detailAndSummaryChartsReadRecordsNotGroups() throws Exception {
		chart.setDetail(true);
		ChartDataModelImpl model = extract(sales("REGION"));
		// Detail mode gives one category per record, in record order, each with its own AMOUNT.
		assertEquals("East,East,West,West,West", texts(model.getCategories()));
		assertEquals("10,20,30,40,50", cube(model, 0));

		setUp();
		chart.setCategory(null);
		// With no category and no grouping there is one category titled REPORT_TITLE, holding the
		// total 10+20+30+40+50 = 150.
		model = extract(sales());
		assertEquals(ChartDataModelCreator.REPORT_TITLE, texts(model.getCategories()));
		assertEquals("150", texts((List) ((List) model.getCubes().get(0)).get(0)));

		// A leaf group whose getDbBuffer answers null; extract then skips summing, and the adapter
		// must throw.
		Group noBuffer = new LeafGroup(salesBuffer().createCursor(), null, "", null, new int[] { 1 }) {
			public JDbBufferCursor getDbBuffer() {
				return null;
			}
		};
		try {
			extract(noBuffer);
			fail();
		} catch (RuntimeException e) {
			assertEquals("Report chart couldn't support HDS.", e.getMessage());
		}
	}

	@Test
	public void averageAndConstantValueColumnsReplaceOrAddAValueCube() throws Exception {
		chart.setValues(metas("AMOUNT", "AMOUNT"));
		chart.setValuesDesc(new ChartColumnDesc[] { desc("AMOUNT", 2, 0, 0), desc("AVG", 2, 2, 0),
				desc("TARGET", 2, 1, 25) });
		ChartDataModelImpl model = extract(sales("REGION"));
		// Cube 0 holds the sums in grouped order, East 30 and West 120. Cube 1 holds their
		// average, (30+120)/2 = 75.0, for each category. Cube 2 holds the constant 25.0.
		assertEquals("30,120", cube(model, 0));
		assertEquals("75.0,75.0", cube(model, 1));
		assertEquals("25.0,25.0", cube(model, 2));
		// The adapter adds a third value meta for the constant column, named after its alias.
		assertEquals("TARGET", ((WMetaDataImpl) chart.getValues().get(2)).getColumnName());
	}

	@Test
	public void conditionsMarkEachValueWithTheFirstItemItMeets() throws Exception {
		ConditionValueObjectImpl condition = new ConditionValueObjectImpl();
		// Items are tried in order: East's 30 fails "High" and takes "Low", while West's 120 meets
		// "High".
		condition.addItem(item("High", (t, c) -> t.getInt(c.getTupleColumnIndex(amount())) > 50));
		condition.addItem(item("Low", (t, c) -> true));
		conditions.put(0, condition);
		ChartDataModelImpl model = extract(sales("REGION"));
		assertEquals("Low,High", instances(model));
		// The filtered item names come in the order the values met them.
		assertEquals(list("Low", "High"), condition.getFilteredItemNames());

		// as a share of the category total the values are doubles: 0.2 and 0.8
		condition.setUsePercentage(true);
		// As percentages, East is 30/150 = 0.2 and West is 120/150 = 0.8, so the threshold becomes
		// 0.5.
		condition.getAllItems().set(0, item("High", (t, c) -> t.getDouble(c.getTupleColumnIndex(amount())) > 0.5));
		// setUp makes a new chart and a new conditions map, so the condition is put back.
		setUp();
		conditions.put(0, condition);
		assertEquals("Low,High", instances(extract(sales("REGION"))));
	}

	private static ConditionValueItem item(String instance, ITupleExpression condition) {
		ConditionValueItemImpl item = new ConditionValueItemImpl();
		item.setInstance(instance);
		item.setCondition(condition);
		return item;
	}

	/**
	 * A column variable named "amount"; the conditions look up its column index in the tuple
	 * through the context they are given.
	 */
	private static IVariableExpression amount() {
		return new IVariableExpression() {
			public String getName() {
				return "amount";
			}

			public int expressionType() {
				return ExpressionToolKit.COLUMN;
			}
		};
	}

	private static String instances(ChartDataModelImpl model) {
		List<String> names = new ArrayList<>();
		// Reads the first row of cube 0 and takes each value's first condition item.
		for (Object v : (List) ((List) model.getCubes().get(0)).get(0))
			names.add(((ConditionValueItem) ((ChartValueObject) v).getConditionValueItems().get(0)).getInstance());
		return String.join(",", names);
	}
}
