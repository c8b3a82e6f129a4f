/*
 * Data fragment that pairs a WGroup tree with its GMapInfo. Each setter stores the given reference
 * and each getter hands it back, so the model and its caller share the same objects.
 */
package jet.dataservice.impl.adapter;

import jet.dataservice.api.adapter.DataFragment;
import jet.dataservice.api.adapter.GMapDataModel;
import jet.dataservice.api.adapter.GMapInfo;
import jet.dataservice.api.adapter.WGroup;

public class GMapDataModelImpl implements DataFragment, GMapDataModel {
	private static final long serialVersionUID = 1L;
	private WGroup group;
	private GMapInfo gMapinfo;

	public WGroup getGroup() {
		return group;
	}

	public void setGroup(WGroup group) {
		this.group = group;
	}

	public GMapInfo getGMapInfo() {
		return gMapinfo;
	}

	public void setgMapinfo(GMapInfo gMapinfo) {
		this.gMapinfo = gMapinfo;
	}
}
