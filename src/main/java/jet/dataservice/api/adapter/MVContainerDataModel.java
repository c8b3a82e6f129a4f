/*
 * Exposes a container's metadata and its data as untyped lists.
 */
package jet.dataservice.api.adapter;

import java.util.List;

public interface MVContainerDataModel {

	public List getMetaData();

	public List getData();
}
