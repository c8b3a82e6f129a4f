/*
 * Tests the chart calculation helpers: averaging a form of values, finding a value's percent of
 * its row total, looking up chart columns by variable name and scope, reading a tuple over one
 * record with type checks, and the names a condition object remembers when filtering.
 */
package jet.dataservice.impl.adapter.chart;

import static org.junit.Assert.*;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataservice.api.adapter.WDbValue;
import jet.dataservice.impl.adapter.WDbValueImpl;

public class ChartCalculationTest {
	/**
	 * A value that holds only an int; the tests read it back through getDouble or getInt.
	 */
	private static WDbValueImpl integer(int i) {
		WDbValueImpl v = new WDbValueImpl();
		v.setInt(i);
		return v;
	}

	/**
	 * A column description: its alias is what variables are matched by, its column index is the
	 * tuple position, and its scope and data type come from the constants used.
	 */
	private static ChartColumnDesc desc(String alias, int columnIndex, int scope, int dataType) {
		ChartColumnDesc desc = new ChartColumnDesc();
		desc.setAliasName(alias);
		desc.setColumnIndex(columnIndex);
		desc.setScope(scope);
		desc.setDataType(dataType);
		return desc;
	}

	/**
	 * A minimal variable expression with only a name and an expression type; the type decides
	 * which scope is searched.
	 */
	private static IVariableExpression variable(String name, int type) {
		return new IVariableExpression() {
			public String getName() {
				return name;
			}

			public int expressionType() {
				return type;
			}
		};
	}

	@Test
	public void averageFillsEveryCellWithTheMeanOfTheValuesThatAreThere() {
		WDbValueImpl nullValue = new WDbValueImpl();
		nullValue.setNull(true);
		// The null cell is skipped, so 10, 20 and 30 average to 20. That mean then goes into every
		// cell of both rows, including the null one.
		List form = Arrays.asList(Arrays.asList(integer(10), nullValue), Arrays.asList(integer(20), integer(30)));
		List avg = ChartArithmeticCalKit.calculteAVG(form, Types.INTEGER);
		assertEquals(2, avg.size());
		for (Object row : avg)
			for (Object v : (List) row)
				assertEquals(20.0, ((WDbValue) v).getDouble(), 0);
	}

	@Test
	public void percentIsTheShareOfTheRowTotalAndAZeroTotalCountsAsOne() {
		List row = Arrays.asList(integer(10), integer(30));
		// 10 out of a row total of 40 gives 0.25. With a zero total the divisor becomes one, so 3
		// stays 3.0.
		assertEquals(0.25, ChartArithmeticCalKit.calculatePercent(row, integer(10), Types.INTEGER).getDouble(), 0);
		List zeros = Arrays.asList(integer(0), integer(0));
		assertEquals(3.0, ChartArithmeticCalKit.calculatePercent(zeros, integer(3), Types.INTEGER).getDouble(), 0);
	}

	@Test
	public void variablesAreFoundByNameInTheirScope() {
		IExpressionContextImpl context = new IExpressionContextImpl(Arrays.asList(
				desc("Region", 1, ChartColumnDesc.QUERY, Types.VARCHAR), desc("Amount", 2, ChartColumnDesc.CHART, Types.INTEGER)));
		// Names match without regard to case. A COLUMN variable finds QUERY-scope columns and a
		// data container reference finds CHART-scope columns, so a COLUMN variable asking for the
		// CHART column gets -1.
		assertEquals(1, context.getTupleColumnIndex(variable("REGION", ExpressionToolKit.COLUMN)));
		assertEquals(2, context.getTupleColumnIndex(variable("amount", ExpressionToolKit.DATA_CONTAINER_REFERENCE)));
		assertEquals(-1, context.getTupleColumnIndex(variable("amount", ExpressionToolKit.COLUMN)));
	}

	@Test
	public void tupleReadsColumnsFromOneAndOnlyWidensNumbers() throws Exception {
		ExpressionContextImpl context = new ExpressionContextImpl(Arrays.asList(
				desc("Region", 1, ChartColumnDesc.QUERY, Types.CHAR), desc("Amount", 2, ChartColumnDesc.QUERY, Types.SMALLINT)));
		WDbValueImpl region = new WDbValueImpl();
		region.setString("East");
		WDbValueImpl amount = integer(12);
		// The value holds both an int and a long, so both getters on the SMALLINT column return
		// 12.
		amount.setLong(12L);
		context.refreshRecord(new WDbValue[] { region, amount });
		ITupleImpl tuple = (ITupleImpl) context.getITuple();
		// Tuple columns count from one, matching the column indexes in the descriptions.
		assertEquals("East", tuple.getString(1));
		assertEquals(12, tuple.getInt(2));
		assertEquals(12L, tuple.getLong(2));
		assertFalse(tuple.wasNull());
		try {
			// Reading the SMALLINT column as a double is refused with a runtime exception, even
			// though it reads as an int or a long.
			tuple.getDouble(2);
			fail();
		} catch (RuntimeException e) {
			assertEquals("cannot convert SMALLINT type to DOUBLE type", e.getMessage());
		}
		try {
			// Column 3 lies past the two described columns.
			tuple.getString(3);
			fail();
		} catch (RuntimeException e) {
			assertTrue(e.getMessage().startsWith("Index out of range"));
		}
	}

	@Test
	public void conditionObjectRemembersTheNamesItWasAskedToFilter() {
		ConditionValueObjectImpl condition = new ConditionValueObjectImpl();
		ConditionValueItemImpl high = new ConditionValueItemImpl();
		high.setInstance("High");
		condition.addItem(high);
		// Only High has an item, so only that item is returned, but both requested names are
		// remembered.
		List found = condition.getFilteredItems(new ArrayList(Arrays.asList("High", "Gone")));
		assertEquals(Arrays.asList(high), found);
		assertEquals(Arrays.asList("High", "Gone"), condition.getFilteredItemNames());
	}
}
