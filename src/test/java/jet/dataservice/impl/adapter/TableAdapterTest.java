/*
 * Runs the table adapter on the sales tree grouped by REGION. The tests cover paging detail
 * records by position and count, repeating a group's first record in its header, paging summary
 * tables by leaf group, cutting expandable tables at a group level, passing footer levels down to
 * an only subgroup, and refusing input that is no group tree. Each test changes the table and
 * group models built in setUp and then extracts again.
 */
package jet.dataservice.impl.adapter;

import static jet.dataservice.impl.adapter.AdapterKit.*;
import static org.junit.Assert.*;

import java.sql.Types;

import org.junit.Before;
import org.junit.Test;

import jet.connect.DbChar;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataservice.api.adapter.AdapterInfo;
import jet.dataservice.api.adapter.AdapterTypes;
import jet.dataservice.api.adapter.WGroup;

public class TableAdapterTest {
	/**
	 * The REGION level of the group model; tests turn its header and footer detail options on and
	 * off.
	 */
	private WGroupModelImpl byRegion;
	private TableInfoImpl table;

	/** A table grouped by REGION showing PRODUCT and AMOUNT in its detail. */
	@Before
	public void setUp() {
		WGroupModelImpl root = new WGroupModelImpl();
		byRegion = new WGroupModelImpl();
		byRegion.setGroupLevel(1);
		byRegion.setGroupMetaData(meta("REGION"));
		byRegion.setGroupMetaDatas(metas("REGION"));
		byRegion.setDetailMetaDatas(metas("PRODUCT", "AMOUNT"));
		// The root model has no group column of its own, so REGION hangs below it as level 1.
		root.setNext(byRegion);
		table = new TableInfoImpl();
		table.setGroupModel(root);
		table.setHasDetail(true);
	}

	/**
	 * Creates the adapter through the factory on every call, so changes made to table or byRegion
	 * between calls take effect.
	 */
	private TableDataModelImpl extract() throws Exception {
		AdapterInfo info = info(AdapterTypes.ADAPTER_TABLE, table);
		return (TableDataModelImpl) AdapterFactory.createAdapter(info).extract(sales("REGION"), info);
	}

	private static WGroup sub(WGroup group, int i) {
		return (WGroup) group.getSubGroups().get(i);
	}

	@Test
	public void extractsAPageOfDetailRecordsWithTheirGroups() throws Exception {
		// Record positions count from one: records 1 to 3 are Pen/10 and Ink/20 in East, then
		// Pen/30 in West.
		table.setCureRecordPos(1);
		table.setRecordCnt(3);
		TableDataModelImpl model = extract();

		// The totals cover all the data, not just the page: five records in two leaf groups.
		assertEquals(5, model.getTotalRecordCount());
		assertEquals(2, model.getTotalLeafGroupCnt());
		WGroup root = model.getGroup();
		assertEquals(2, root.getSubGroups().size());
		WGroup east = sub(root, 0);
		assertEquals("East", east.getGroupName().getString());
		assertEquals("East", text(east.getGroupRecord()));
		assertEquals("Pen/10,Ink/20", texts(east.getDetailRecords()));
		assertEquals("Pen/30", texts(sub(root, 1).getDetailRecords()));
		// The group path holds West's index, 1, among the REGION groups.
		assertEquals(1, sub(root, 1).getGroupPath()[0][0]);
		assertEquals(Types.VARCHAR, byRegion.getGroupMetaData().getSqlType());
		assertEquals(Types.INTEGER, ((WMetaDataImpl) byRegion.getDetailMetaDatas().get(1)).getSqlType());
	}

	@Test
	public void nextPageStartsInsideAGroupAndItsHeaderRepeatsTheGroupsFirstRecord() throws Exception {
		// Records 4 and 5, Cup/40 and Ink/50, both belong to West, so only one group appears, and
		// it keeps its index 1.
		table.setCureRecordPos(4);
		table.setRecordCnt(3);
		TableDataModelImpl plain = extract();
		assertEquals(1, plain.getGroup().getSubGroups().size());
		WGroup west = sub(plain.getGroup(), 0);
		assertEquals(1, west.getGroupIndex());
		assertEquals("Cup/40,Ink/50", texts(west.getDetailRecords()));

		// With header detail on, West's first record, Pen/30, comes before the paged records, and
		// the block positions read 1 to 2.
		byRegion.setExistedDetailInfoInHeader(true);
		west = sub(extract().getGroup(), 0);
		assertEquals("Pen/30,Cup/40,Ink/50", texts(west.getDetailRecords()));
		assertEquals(1, west.getFirstPosInBlock());
		assertEquals(2, west.getLastPosInBlock());
	}

	@Test
	public void summaryTableGivesLeafGroupsFromAPositionOrAllWithTheirFooterRecord() throws Exception {
		// Without detail, the table pages by leaf group. Start position 1 with count 1 gives West
		// alone, so leaf group positions count from zero here. The groups carry no detail records.
		table.setHasDetail(false);
		table.setCurLeafGroupPos(1);
		table.setLeafGCount(1);
		WGroup root = extract().getGroup();
		assertEquals(1, root.getSubGroups().size());
		assertEquals("West", text(sub(root, 0).getGroupRecord()));
		assertNull(sub(root, 0).getDetailRecords());

		// A count of -1 takes every leaf group. With footer detail on, each group carries its last
		// record: Ink/20 for East and Ink/50 for West.
		table.setLeafGCount(-1);
		byRegion.setExistedDetailInfoInFooter(true);
		root = extract().getGroup();
		assertEquals("Ink/20", texts(sub(root, 0).getDetailRecords()));
		assertEquals("Ink/50", texts(sub(root, 1).getDetailRecords()));
	}

	@Test
	public void expandableTableShowsDetailDownToTheLowestExpandedLevel() throws Exception {
		// Level 1, REGION, is the deepest level in the model, so both regions show their records.
		// Level 0 keeps only the groups, and level 2 lies below the model, so it is refused.
		table.setExpandable(true);
		table.setLowestGroupLevel(1);
		WGroup root = extract().getGroup();
		assertEquals("Pen/10,Ink/20", texts(sub(root, 0).getDetailRecords()));
		assertEquals("Pen/30,Cup/40,Ink/50", texts(sub(root, 1).getDetailRecords()));

		table.setLowestGroupLevel(0);
		root = extract().getGroup();
		assertEquals(2, root.getSubGroups().size());
		assertNull(sub(root, 0).getDetailRecords());

		table.setLowestGroupLevel(2);
		try {
			extract();
			fail();
		} catch (DSException e) {
			assertTrue(e.getMessage().startsWith("InValid lowest expanded GroupLevel"));
		}
	}

	@Test
	public void anOnlySubgroupGetsTheFooterGroupLevelsOfItsParent() throws Exception {
		WGroupModelImpl byProduct = new WGroupModelImpl();
		byProduct.setGroupLevel(2);
		byProduct.setGroupMetaData(meta("PRODUCT"));
		WGroupModelImpl byAmount = new WGroupModelImpl();
		byAmount.setGroupLevel(3);
		byAmount.setGroupMetaData(meta("AMOUNT"));
		byRegion.setNext(byProduct);
		byProduct.setNext(byAmount);
		((WGroupModelImpl) table.getGroupModel()).setGroupLowestLevelInFooter(3);
		table.setExpandable(true);
		table.setLowestGroupLevel(1);
		// East alone: the root's only subgroup, grouped by PRODUCT and AMOUNT
		Group east = new Group(salesBuffer().createCursor(), null, "", new DbChar(null), new int[] { 1, 2 },
				new String[] { "REGION", "PRODUCT", "AMOUNT" });
		AdapterInfo info = info(AdapterTypes.ADAPTER_TABLE, table);
		// East is the root's only subgroup, so it takes the root's footer level. Its second
		// product group, Ink, therefore keeps its AMOUNT subgroup, 20.
		WGroup ink = sub(sub(((TableDataModelImpl) AdapterFactory.createAdapter(info).extract(east, info)).getGroup(), 0), 1);
		assertNotNull(ink.getSubGroups());
		assertEquals(20, ((WGroup) ink.getSubGroups().get(0)).getGroupName().getInt());
	}

	@Test
	public void refusesDataThatIsNoGroupTree() throws Exception {
		try {
			// The adapter is created directly instead of through the factory, and it gets the flat
			// buffer where a group tree is required.
			new TableAdapter().extract(salesBuffer(), info(AdapterTypes.ADAPTER_TABLE, table));
			fail();
		} catch (DSException e) {
			assertEquals("need group tree as input of table adapter", e.getMessage());
		}
	}
}
