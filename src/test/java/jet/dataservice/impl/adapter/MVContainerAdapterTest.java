/*
 * Checks that the multi-view container adapter returns every record of the grouped sales data, in
 * order, limited to the container's PRODUCT and AMOUNT columns, with each column's type and index
 * filled in.
 */
package jet.dataservice.impl.adapter;

import static jet.dataservice.impl.adapter.AdapterKit.*;
import static org.junit.Assert.*;

import java.sql.Types;

import org.junit.Test;

import jet.dataservice.api.adapter.AdapterInfo;
import jet.dataservice.api.adapter.AdapterTypes;

public class MVContainerAdapterTest {
	@Test
	public void takesEveryRecordOfTheGroupWithTheContainersColumns() throws Exception {
		MVContainerInfoImpl container = new MVContainerInfoImpl();
		container.setMetaData(metas("PRODUCT", "AMOUNT"));
		AdapterInfo info = info(AdapterTypes.ADAPTER_MV, container);
		MVContainerDataModelImpl model = (MVContainerDataModelImpl) AdapterFactory.createAdapter(info)
				.extract(sales("REGION"), info);
		assertEquals("Pen/10,Ink/20,Pen/30,Cup/40,Ink/50", texts(model.getData()));
		// Record indexes count from one, so the fifth record, Ink/50, has index 5.
		assertEquals(5, ((WRecordImpl) model.getData().get(4)).getRecordIndex());
		assertEquals(Types.INTEGER, ((WMetaDataImpl) model.getMetaData().get(1)).getSqlType());
		// AMOUNT is the second of the container's columns and gets column index 1.
		assertEquals(1, ((WMetaDataImpl) model.getMetaData().get(1)).getColumnIndex());
	}
}
