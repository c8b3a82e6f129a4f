// Stand-in for the report engine's data element of a business logic: a node that maps to a runtime column.
package jet.universe.businesslogic;

public interface DataElementInfo extends BLNode {

	/** @return the name of the column (or formula column) the element reads at run time. */
	String getRefMappingName();
}
