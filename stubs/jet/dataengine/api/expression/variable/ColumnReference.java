// Stand-in for the report engine's column reference: the value of a named column of the record.
package jet.dataengine.api.expression.variable;

import jet.dataengine.api.expression.ExpressionToolKit;

public class ColumnReference implements IReference {
	private final String name;

	public ColumnReference(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public int expressionType() {
		return ExpressionToolKit.COLUMN;
	}

	/** A qualified name has a dot (business view folder.element). */
	public boolean isQualifyName() {
		return name.indexOf('.') >= 0;
	}

	public String toString() {
		return name;
	}
}
