// Stand-in for the report engine's builder of a tabular from its info: a cell child for each cell info (ordered by
// row, then column; place, spans, size and properties as given); the tabular's size is its first row's width and
// first column's height, "Columns" the number of columns.
package jet.reportLogic.builder;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.report.tabular.JetRptTabular;
import jet.report.tabular.JetRptTabularCell;
import jet.reportLogic.action.StructureAction;
import jet.reportLogic.objectInfo.TabularCellInfo;
import jet.reportLogic.objectInfo.TabularInfo;

public class CreateTabulaActionBuilder {

	private final TabularInfo info;

	public CreateTabulaActionBuilder(TabularInfo info) {
		this.info = info;
	}

	public StructureAction build() {
		return new StructureAction() {
			public Vector doAction() {
				JetRptTabular tabular = new JetRptTabular("Tabular1");
				List cells = new ArrayList(info.getCells());
				cells.sort(Comparator.comparingInt((Object c) -> ((TabularCellInfo) c).getRow())
						.thenComparingInt(c -> ((TabularCellInfo) c).getCol()));
				int columns = 0, width = 0, height = 0, n = 0;
				for (Object o : cells) {
					TabularCellInfo c = (TabularCellInfo) o;
					JetRptTabularCell cell = new JetRptTabularCell("TabularCell" + (++n));
					cell.startX.set(c.getCol());
					cell.startY.set(c.getRow());
					cell.colSpan.set(c.getColSpan());
					cell.rowSpan.set(c.getRowSpan());
					cell.width.setUnit(c.getWidth());
					cell.height.setUnit(c.getHeight());
					setAll(cell, c.getProperties());
					tabular.add(cell);
					columns = Math.max(columns, c.getCol() + c.getColSpan());
					if (c.getRow() == 0)
						width += c.getWidth();
					if (c.getCol() == 0)
						height += c.getHeight();
				}
				tabular.setProperty("Columns", Integer.valueOf(columns));
				tabular.width.setUnit(width);
				tabular.height.setUnit(height);
				setAll(tabular, info.getProperties());
				Vector result = new Vector();
				result.add(tabular);
				return result;
			}
		};
	}

	private static void setAll(jet.controls.JetObject object, Map props) {
		for (Iterator it = props.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			ObjectKit.setProperty(object, (String) e.getKey(), e.getValue());
		}
	}
}
