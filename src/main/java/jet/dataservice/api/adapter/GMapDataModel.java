package jet.dataservice.api.adapter;

import java.io.Serializable;

/**
 * The map's data: the marker groups and the map information.
 */
public interface GMapDataModel extends Serializable
{
	public WGroup getGroup();

	public GMapInfo getGMapInfo();
}
