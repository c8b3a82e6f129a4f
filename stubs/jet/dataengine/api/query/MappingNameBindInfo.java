// Stand-in for the report engine's mapping name bind info: which result set column (1-based) a mapping name reads.
package jet.dataengine.api.query;

public class MappingNameBindInfo {
	private final String mappingName;
	private final int fieldIndex;

	public MappingNameBindInfo(String mappingName, int fieldIndex) {
		this.mappingName = mappingName;
		this.fieldIndex = fieldIndex;
	}

	public String getMappingName() {
		return mappingName;
	}

	public int getFieldIndex() {
		return fieldIndex;
	}
}
