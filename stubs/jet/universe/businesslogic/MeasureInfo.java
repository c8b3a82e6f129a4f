// Stand-in for the report engine's measure of a business logic: an aggregate function over a runtime column.
package jet.universe.businesslogic;

public interface MeasureInfo extends BLNode {

	/** @return the name of the column the measure aggregates. */
	String getRefMappingName();

	/** @return the aggregate function ("Sum", "Count", "Max", ...). */
	String getAggFunction();
}
