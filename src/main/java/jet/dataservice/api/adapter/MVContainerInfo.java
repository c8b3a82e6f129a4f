/*
 * Exposes only a metadata list for the container adapter.
 */
package jet.dataservice.api.adapter;

import java.util.List;

public interface MVContainerInfo {
	public List getMetaData();
}
