/*
 * Checks that the map adapter, created by the factory from the adapter info, turns the sales tree
 * grouped by REGION into a map data model. That model keeps the given map info, and its marker
 * groups are leaf groups that hold their detail records.
 */
package jet.dataservice.impl.adapter;

import static jet.dataservice.impl.adapter.AdapterKit.*;
import static org.junit.Assert.*;

import java.sql.Types;

import org.junit.Test;

import jet.dataservice.api.adapter.AdapterInfo;
import jet.dataservice.api.adapter.AdapterTypes;
import jet.dataservice.api.adapter.WGroup;

public class GMapAdapterTest {
	@Test
	public void makesAMarkerGroupAValueWithItsRecords() throws Exception {
		WGroupModelImpl root = new WGroupModelImpl();
		root.setDetailMetaDatas(metas("PRODUCT", "AMOUNT"));
		WGroupModelImpl markers = new WGroupModelImpl();
		markers.setGroupLevel(1);
		markers.setGroupMetaData(meta("REGION"));
		root.setNext(markers);
		GMapInfoImpl map = new GMapInfoImpl();
		map.setDicName("world");
		map.setGroupModel(root);

		AdapterInfo info = info(AdapterTypes.ADAPTER_GMAP, map);
		// The cast relies on the factory returning a map data model for ADAPTER_GMAP.
		GMapDataModelImpl model = (GMapDataModelImpl) AdapterFactory.createAdapter(info).extract(sales("REGION"), info);
		assertSame(map, model.getGMapInfo());
		// Index 1 is the second region, West, which holds three of the five sales records.
		WGroup west = (WGroup) model.getGroup().getSubGroups().get(1);
		assertEquals("West", west.getGroupName().getString());
		assertTrue(west.isLeafGroup());
		assertEquals(3, west.getChidrenNumber());
		assertEquals("Pen/30,Cup/40,Ink/50", texts(west.getDetailRecords()));
		// The assertion is made on the caller's own marker model, so the adapter is expected to
		// set the column's SQL type on that object.
		assertEquals(Types.VARCHAR, markers.getGroupMetaData().getSqlType());
	}
}
