package jet.dataservice.api.adapter;

import java.io.Serializable;

/**
 * A record as the web tier reads it: its values and its index in the engine's records.
 */
public interface WRecord extends Serializable
{
	public WDbValue[] getValues();

	public WDbValue getCell(int index);

	/**
	 * Counts over all of the engine's records, unlike getPosInParentGroup, which counts within the
	 * group.
	 */
	public int getRecordIndex();

	/** @return the record's position in the group it is in. */
	public int getPosInParentGroup();
}
