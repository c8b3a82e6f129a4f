// Stand-in for the report engine's column reference: the value of a named column of the record.
package jet.dataengine.api.expression.variable;

import jet.dataengine.api.expression.ExpressionToolKit;

public class ColumnReference implements IReference {
	private final String name;
	private final boolean qualifyName;

	public ColumnReference(String name) {
		this(name, false);
	}

	/** qualifyName: the name is a business view's qualified name (or a data container cell's condition reference). */
	public ColumnReference(String name, boolean qualifyName) {
		this.name = name;
		this.qualifyName = qualifyName;
	}

	public String getName() {
		return name;
	}

	public int expressionType() {
		return ExpressionToolKit.COLUMN;
	}

	/** A qualified name has a dot (business view folder.element), or was created as one. */
	public boolean isQualifyName() {
		return qualifyName || name.indexOf('.') >= 0;
	}

	public String toString() {
		return name;
	}
}
