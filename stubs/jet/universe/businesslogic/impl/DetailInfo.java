// Stand-in for the report engine's business-logic detail: a data element shown row by row (not aggregated).
package jet.universe.businesslogic.impl;

public class DetailInfo extends DataElement {
	public DetailInfo(String qualifyName, String refMappingName, int elementType) {
		super(qualifyName, refMappingName, elementType);
	}
}
