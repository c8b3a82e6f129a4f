// Stand-in for the report engine's data element: a named business-logic node mapping to a runtime column.
package jet.universe.businesslogic.impl;

import jet.universe.businesslogic.BLContainer;
import jet.universe.businesslogic.DataElementInfo;

public class DataElement implements DataElementInfo {

	private final String qualifyName;
	private final String refMappingName;
	private final int elementType;
	private BLContainer parent;

	public DataElement(String qualifyName, String refMappingName, int elementType) {
		this.qualifyName = qualifyName;
		this.refMappingName = refMappingName;
		this.elementType = elementType;
	}

	public String getBLQualifyName() {
		return qualifyName;
	}

	public String getDisplayName() {
		return qualifyName;
	}

	public String getRefMappingName() {
		return refMappingName;
	}

	public BLContainer getBLParent() {
		return parent;
	}

	/** Sets the container holding the element (done by the container's add). */
	public void setBLParent(BLContainer parent) {
		this.parent = parent;
	}

	public int getElementType() {
		return elementType;
	}

	public String toString() {
		return qualifyName + "->" + refMappingName;
	}
}
