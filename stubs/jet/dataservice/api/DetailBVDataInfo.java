// Stand-in for the report engine's detail data: the detail records (a buffer) a go-detail request selects.
package jet.dataservice.api;

import jet.dataengine.api.dbbuffer.JDbBufferData;

public class DetailBVDataInfo {
	private final JDbBufferData data;

	public DetailBVDataInfo(JDbBufferData data) {
		this.data = data;
	}

	public JDbBufferData getData() {
		return data;
	}
}
