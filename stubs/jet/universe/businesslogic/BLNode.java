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
}
