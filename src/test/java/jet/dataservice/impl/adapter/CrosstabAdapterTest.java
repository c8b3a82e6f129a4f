/*
 * Checks the crosstab adapter on a small fixed crosstab. The adapter must add total headers named
 * from the request, copy rows and metadata, cut out a window of columns and rows, move the column
 * total to the left when asked, and handle an empty crosstab. setUp builds the data model and a
 * matching CrosstabInfoImpl by hand, and extract passes both to the adapter made for
 * ADAPTER_CROSSTAB.
 */
package jet.dataservice.impl.adapter;

import static jet.dataservice.impl.adapter.AdapterKit.*;
import static org.junit.Assert.*;

import java.sql.Types;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

import jet.dataservice.api.adapter.AdapterInfo;
import jet.dataservice.api.adapter.AdapterTypes;
import jet.dataservice.api.adapter.CTAggCell;
import jet.dataservice.api.adapter.CTAggField;
import jet.dataservice.api.adapter.CTAggRow;
import jet.dataservice.api.adapter.CTHeaderCell;

public class CrosstabAdapterTest {
	private CrosstabDataModelImpl data;
	private CrosstabInfoImpl crosstab;

	/** Regions East, West across, products Pen, Ink down, their amounts, and the engine's totals. */
	@Before
	public void setUp() {
		data = new CrosstabDataModelImpl();
		// The headers hold only the data values; the adapter adds the total headers.
		data.setColHeaderItems(headers("East", "West"));
		data.setRowHeaderItems(headers("Pen", "Ink"));
		// Rows are Pen, Ink and the column totals, and columns are East, West and the row totals.
		// Pen's total is 10+0 = 10, Ink's is 20+50 = 70, and the column totals are 30, 50 and 80.
		int[][] amounts = { { 10, 0, 10 }, { 20, 50, 70 }, { 30, 50, 80 } };
		Vector rows = new Vector();
		for (int r = 0; r < 3; r++) {
			Vector cells = new Vector();
			for (int c = 0; c < 3; c++) {
				CTAggFieldImpl field = new CTAggFieldImpl();
				WDbValueImpl v = new WDbValueImpl();
				v.setInt(amounts[r][c]);
				field.setValue(v);
				// The two flags are true for the last column and the last row, the cells that hold
				// totals.
				cells.add(new CTAggCellImpl(list(field), 0, 0, c == 2, r == 2));
			}
			CTAggRowImpl row = new CTAggRowImpl();
			row.setAggCells(cells);
			rows.add(row);
		}
		data.setAggRows(rows);
		data.setColMetadatas(sqlMetas("REGION", Types.VARCHAR));
		data.setRowMetadatas(sqlMetas("PRODUCT", Types.VARCHAR));
		data.setAggMetadatas(sqlMetas("AMOUNT", Types.INTEGER));

		crosstab = new CrosstabInfoImpl();
		// "Total" and "Sum" name the total headers the adapter adds across and down.
		crosstab.setColumnTotalTexts(list("Total"));
		crosstab.setRowTotalTexts(list("Sum"));
		crosstab.setColumnMetas(metas("REGION"));
		crosstab.setRowMetas(metas("PRODUCT"));
		crosstab.setAggMetas(metas("AMOUNT"));
		crosstab.setDepth2Pattern(new HashMap());
	}

	private static Vector headers(String... values) {
		Vector cells = new Vector();
		for (String s : values) {
			CTHeaderCellImpl cell = new CTHeaderCellImpl();
			WDbValueImpl v = new WDbValueImpl();
			v.setString(s);
			cell.setValue(v);
			cell.setLeaf(true);
			cells.add(cell);
		}
		return cells;
	}

	private static List sqlMetas(String column, int sqlType) {
		List metas = metas(column);
		((WMetaDataImpl) metas.get(0)).setSqlType(sqlType);
		return metas;
	}

	private CrosstabDataModelImpl extract() throws Exception {
		AdapterInfo info = info(AdapterTypes.ADAPTER_CROSSTAB, crosstab);
		return (CrosstabDataModelImpl) AdapterFactory.createAdapter(info).extract(data, info);
	}

	private static String headerTexts(List cells) {
		List values = new Vector();
		for (Object c : cells)
			values.add(((CTHeaderCell) c).getValue());
		return texts(values);
	}

	private static String rowTexts(CTAggRow row) {
		List values = new Vector();
		for (Object c : row.getAggCells())
			values.add(((CTAggField) ((CTAggCell) c).getAggFields().get(0)).getValue());
		return texts(values);
	}

	@Test
	public void addsTotalHeadersAndCopiesTheWholeCrosstab() throws Exception {
		CrosstabDataModelImpl model = extract();
		assertEquals("East,West,Total", headerTexts(model.getColHeaderItems()));
		assertEquals("Pen,Ink,Sum", headerTexts(model.getRowHeaderItems()));
		// The added header is flagged as a total.
		assertTrue(((CTHeaderCell) model.getColHeaderItems().get(2)).isTotal());
		assertEquals(3, model.getAggRows().size());
		assertEquals("30,50,80", rowTexts((CTAggRow) model.getAggRows().get(2)));
		// The aggregate SQL type is copied from the data model into the request's aggregate meta.
		assertEquals(Types.INTEGER, ((WMetaDataImpl) crosstab.getAggMetas().get(0)).getSqlType());
		assertSame(crosstab, model.getCrosstabInfo());
	}

	@Test
	public void givesTheRequestedWindowOfColumnsAndRows() throws Exception {
		// Start 1 and count 1 across give only West; start 1 and count 2 down give Ink and the
		// total row.
		crosstab.setColumnStartPosition(1);
		crosstab.setColumnCount(1);
		crosstab.setRowStartPosition(1);
		crosstab.setRowCount(2);
		CrosstabDataModelImpl model = extract();
		assertEquals("West", headerTexts(model.getColHeaderItems()));
		assertEquals("Ink,Sum", headerTexts(model.getRowHeaderItems()));
		// Both rows keep only the West cell: Ink's 50 and the column total of 50.
		assertEquals("50", rowTexts((CTAggRow) model.getAggRows().get(0)));
		assertEquals("50", rowTexts((CTAggRow) model.getAggRows().get(1)));
	}

	@Test
	public void noStartPositionGivesAsManyHeadersAsAggregateColumns() throws Exception {
		// Without a start position, the count of 2 takes the first two columns, East and West, and
		// no total column.
		crosstab.setColumnStartPosition(-1);
		crosstab.setColumnCount(2);
		CrosstabDataModelImpl model = extract();
		assertEquals("East,West", headerTexts(model.getColHeaderItems()));
		assertEquals("10,0", rowTexts((CTAggRow) model.getAggRows().get(0)));
	}

	@Test
	public void putsTheColumnTotalFirstWhenAskedTo() throws Exception {
		crosstab.setColumnTotalOnLeft(true);
		CrosstabDataModelImpl model = extract();
		assertEquals("Total,East,West", headerTexts(model.getColHeaderItems()));
		// The total cell moves to the front of each row too, so Pen reads 10 (total), 10 (East), 0
		// (West).
		assertEquals("10,10,0", rowTexts((CTAggRow) model.getAggRows().get(0)));
	}

	@Test
	public void emptyCrosstabGetsTotalHeadersOnlyAndAWindowPastTheEndGetsNothing() throws Exception {
		data.setNull(true);
		data.setColHeaderItems(null);
		data.setRowHeaderItems(null);
		CrosstabDataModelImpl model = extract();
		// An empty crosstab comes back as the same model object, with only the total headers.
		assertSame(data, model);
		assertEquals("Total", headerTexts(model.getColHeaderItems()));
		assertEquals("Sum", headerTexts(model.getRowHeaderItems()));

		setUp();
		// A start past the two columns gives null headers and null rows.
		crosstab.setColumnStartPosition(5);
		model = extract();
		assertNull(model.getColHeaderItems());
		assertNull(model.getAggRows());
	}
}
