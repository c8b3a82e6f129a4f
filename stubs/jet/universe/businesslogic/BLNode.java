// Stand-in for the report engine's business-logic node: an element of a query's business logic (column,
// formula, measure), named by its qualified name, with an element type.
package jet.universe.businesslogic;

public interface BLNode {

	/** Element types: a query column. */
	int TYPE_COLUMN = 4;
	/** Element types: a summary/measure. */
	int TYPE_MEASURE = 5;
	/** Element types: a formula. */
	int TYPE_FORMULA = 7;

	String getBLQualifyName();

	int getElementType();

	/** @return the name shown for the node (its qualified name unless it has one of its own). */
	default String getDisplayName() {
		return getBLQualifyName();
	}

	/** @return the shown name of the node with its folders' (dot-joined). */
	default String getQualifyDisplayName() {
		BLContainer parent = getBLParent();
		return parent instanceof CategoryInfo ? ((CategoryInfo) parent).getQualifyDisplayName() + "." + getDisplayName()
				: getDisplayName();
	}

	/** @return the container holding the node (its category or business logic), or null if it is in none. */
	default BLContainer getBLParent() {
		return null;
	}
}
