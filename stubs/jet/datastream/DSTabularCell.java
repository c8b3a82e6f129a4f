// Stand-in for the report engine's tabular cell result.
package jet.datastream;

public class DSTabularCell extends DSContainer {

	public DSTabularCell(DSTemplatible template) {
		super(template);
	}

	public int columnIndex, rowIndex, columnSpan = 1, rowSpan = 1;

	public int getColumnIndex() {
		return columnIndex;
	}

	public int getRowIndex() {
		return rowIndex;
	}

	public int getColumnSpan() {
		return columnSpan;
	}

	public int getRowSpan() {
		return rowSpan;
	}
}
