package jet.dataservice.api.adapter;

import java.io.Serializable;

/**
 * The map's data adapter information: its geographic data file and its marker group model.
 */
public interface GMapInfo extends Serializable
{
	public String getDicName();

	/**
	 * Marker groups use the same group model type as table groups.
	 */
	public WGroupModel getGroupModel();
}
