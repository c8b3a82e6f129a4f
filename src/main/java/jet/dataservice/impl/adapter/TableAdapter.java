package jet.dataservice.impl.adapter;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.groupengine.LeafGroup;
import jet.dataservice.api.adapter.AdapterInfo;
import jet.dataservice.api.adapter.DataFragment;
import jet.dataservice.api.adapter.WDbValue;
import jet.dataservice.api.adapter.WGroupModel;

public final class TableAdapter extends AbstractAdapter {
	/**
	 * Created on each extract call from the root group's buffer and overwritten by every
	 * fillGroupRecord call.
	 */
	private JRecord scratchRecord = null;

	/**
	 * Counts detail records appended in detail-table mode across the whole recursion of
	 * appendDetailBlock. extract resets it before each detail-table page, and the page ends when
	 * it reaches the requested record count.
	 */
	int addedDetailCount = 0;

	private boolean expandable;
	private boolean hasDetail;
	private int expandedLevel = 0;
	/**
	 * Counts groups reached at expandedLevel during a summary page. It is reset in
	 * getSummaryGroupPart and compared against the requested group count in buildDetailPart.
	 */
	private int processedCount = 0;
	Group rootGroup = null;

	public TableAdapter() {
	}

	public DataFragment buildDummyData(AdapterInfo adapterInfo) {
		return null;
	}

	/**
	 * Extract data from data container.
	 * 
	 * @param data
	 *            incomming data
	 * @param adapterInfo
	 *            adapter info
	 * @return data fragments that extracted from data container
	 */
	public DataFragment extract(Object data, AdapterInfo adapterInfo)
			throws DSException {
		long start = 0;
		if (JRLog.isTrace(5))
			start = System.currentTimeMillis();

		// A null input also fails this test and raises DSException.
		if (!(data instanceof Group))
			throw new DSException("need group tree as input of table adapter");

		rootGroup = (Group) data;
		// Called before the totals and cursor walks below read the tree.
		rootGroup.waitWholeReady();

		// reused record for reading group values
		scratchRecord = rootGroup.getDbBuffer().createRecord();

		WGroupImpl outputRootGroup = null;
		WGroupModel wto = ((TableInfoImpl) adapterInfo.getDataContainerInfo())
				.getGroupModel();
		TableInfoImpl rt = (TableInfoImpl) adapterInfo.getDataContainerInfo();
		TableDataModelImpl tbImpl;

		expandable = rt.isExpandable();
		hasDetail = rt.hasDetail();

		int startRec = 0;
		Group curGroup = null;

		if (expandable) {
			int[][] groupPath = rt.getGroupPath();
			if (null == groupPath) {
				curGroup = rootGroup;
				startRec = 0;
			} else {
				curGroup = (Group) rootGroup.peek(groupPath,
						false);
				// The length of the path's first row is taken as the number of model levels to
				// skip. For example, a row of 2 entries advances the group model by two.
				startRec = groupPath[0].length;
			}

			wto = skipModelLevels(wto, startRec);
			outputRootGroup = getExpandedGroupPart(curGroup, wto, rt
					.getLowestGroupLevel(), hasDetail);
		} else {
			if (hasDetail) {
				addedDetailCount = 0;
				outputRootGroup = getDataBlock_DetailTable(rootGroup, wto, rt
						.getCurRecordPosition(), rt
						.getRecordCount());
			} else {			
				outputRootGroup = getSummaryGroupPart(rootGroup, wto, rt
						.getCurLeafGroupPos(), rt
						.getLeafGCount());
			}
		}
		//set the new model to tableinfo
		rt.setGroupModel(wto);

		tbImpl = new TableDataModelImpl();
		// Totals always describe the whole root group, even when only a subtree or a page is
		// output.
		tbImpl.setTotalRecordCount(rootGroup.sizeOfRecords());
		tbImpl.setTotalLeafGroupCnt(rootGroup.getLeafGroups()
				.size());
		tbImpl.setTableInfo(rt);
		tbImpl.setGroup(outputRootGroup);
		if (JRLog.isTrace(5)) {
			long end = System.currentTimeMillis();

			long time = end - start;
			JRLog.trace(5,
					"Extract data from table adapter, " + time
							+ " milliseconds elapsed.");
		}
		return tbImpl;
	}

	private WGroupImpl getSummaryGroupPart(Group group, WGroupModel wto,
			int startPos, int topDownLevelCount) {
		// A negative start position or count means no paging: the whole tree is converted by
		// group2Record_SummTable.
		if (startPos > -1 && topDownLevelCount > -1) {
			int depth = 0;
			Group child = group;
			// Descends through first children while they are non-leaf groups with subgroups, so
			// depth is the number of steps to the first leaf. A root with a leaf directly under it
			// gives depth 1.
			while (child.getGroupType() == 0
					&& child.getSubgroups().size() > 0) {
				child = (Group) child.getSubgroups().get(0);
				depth++;
			}
			processedCount = 0;
			return getPartAtLevel(group, wto, depth, startPos,
					topDownLevelCount);
		}
		return group2Record_SummTable(group, wto, false, false);
	}
	/**
	 * skip models left by cur lowest group level
	 * 
	 * @param nwto
	 *            the first model
	 * @param level
	 *            the level of new model
	 * @return the model at the given level
	 */
	private WGroupModel skipModelLevels(WGroupModel nwto, int level) {
		// If the model chain ends before level steps, nwto becomes null and the next getNext()
		// call throws.
		for (int i = 0; i < level; i++) {
			nwto = nwto.getNext();
		}
		return nwto;
	}

	public WGroupImpl getExpandedGroupPart(Group group, WGroupModel wto,
			int lowestGroupLevel, boolean hasDetail) throws DSException {
		return group2Record_flex(group, wto, lowestGroupLevel, hasDetail, false,
				-1, false, -1);
	}

	/**
	 * a complex algorithm to decide which group parts and leaf group detail
	 * will be contained in the output group
	 */
	public WGroupImpl group2Record_flex(Group group, WGroupModel wto,
			int lowestGroupLevel, boolean hasDetail, boolean addFirstDetaiInHeader,
			int firstcellLowestLevelInHeader, boolean addLastDetailInFooter,
			int lastcelllowestLevelInFooter) throws DSException {
		int groupType = group.getGroupType();
		WGroupImpl groupPosition = null;

		boolean hasDetailReadInheader, hasDetailInfooter;

		groupPosition = createGroupPosition(group, wto);
		fillGroupRecord(group, wto, groupPosition);
		//set the leaf detail adding flag
		hasDetailReadInheader = wto.existedDetailInfoInHeader()
				|| addFirstDetaiInHeader;
		// Without inherited or own header detail, the lowest header level is the larger of the
		// model's and the parent's. A -1 from the parent leaves the model's value.
		int lowestLevelInHeader = wto.getGroupLowestLevelInHeader();
		if (!hasDetailReadInheader) {
			lowestLevelInHeader = Math.max(
					lowestLevelInHeader, firstcellLowestLevelInHeader);
		}

		hasDetailInfooter = wto.existedDetailInfoInFooter()
				|| addLastDetailInFooter;
		int lowestLevelInFooter = wto.getGroupLowestLevelInFooter();
		if (!hasDetailInfooter) {
			lowestLevelInFooter = Math.max(
					lowestLevelInFooter, lastcelllowestLevelInFooter);
		}

		// Iteration starts from the first child or record, whatever the earlier cursor state.
		group.setCursor(0);
		if (groupType == 1) {
			List metas = wto.getDetailMetaDatas();
			//just add first or last detail record if there is no lowest level
			// specified for this group model
			if (lowestGroupLevel == wto.getGroupLevel()) {
				//in the child or leaf record level
				int lastIndex = group.size();
				// The do-while adds at least one record, so the leaf must not be empty.
				// fetchRecord advances the cursor, so getCursor() - 1 is the index of the record
				// just read.
				if (hasDetail) {
					do {
						JRecord record = group.fetchRecord();
						addDetailRecordFrom(groupPosition, record, metas,
								group.getCursor() - 1);
					} while (group.getCursor() < lastIndex);
				} else {
					//only read first and last detail record
					if (hasDetailReadInheader)
						addDetailRecordFrom(groupPosition, (JRecord) group
								.peek(0), metas, 0);

					// With one record and both flags set, the record at 0 is added twice.
					if (hasDetailInfooter)
						addDetailRecordFrom(groupPosition, (JRecord) group
								.peek(lastIndex - 1), metas, lastIndex - 1);
				}
			} else if (lowestGroupLevel > wto.getGroupLevel()) {
				//invalid lowest group level
				throw new DSException("InValid lowest expanded GroupLevel, now "
						+ "it big than leaf group level!"
						+ " please check the value of lowest group level in "
						+ "TableInfoImpl!");
			} else {
				// Above the leaf level only the first record is added, as header context.
				if (hasDetailReadInheader)
					addDetailRecordFrom(groupPosition, (JRecord) group
							.peek(0), metas, 0);
			}
		} else if (groupType == 0) {
			//just add the first and last cells
			//if there is no lowest level specified for this group model
			if (lowestGroupLevel >= wto.getGroupLevel()) {
				// create children AWGroupInstance from original group
				WGroupImpl child = null;
				int index = 0;
				int size;
				Group childGroup = null;
				WGroupModel nwto = wto.getNext();
				size = group.size();
				group.setCursor(0);
				while (true) {
					childGroup = group.fetchGroup();
					
					// fetchGroup has advanced the cursor, so index is the 1-based position of
					// childGroup: 1 is the first child and size the last. A lone child gets both
					// the header and footer flags. The loop fetches before it tests, so the group
					// must have at least one subgroup.
					index = group.getCursor();
					if (1 == index)
						if (size == index)
							//last child group, add detail in both header and 
							// footer
							child = group2Record_flex(childGroup, nwto,
									lowestGroupLevel, hasDetail,
									hasDetailReadInheader,
									lowestLevelInHeader, hasDetailInfooter,
									lowestLevelInFooter);
						else
							//only add detail in header 						
							child = group2Record_flex(childGroup, nwto,
									lowestGroupLevel, hasDetail,
									hasDetailReadInheader,
									lowestLevelInHeader, false, -1);
					else if (size == index)
						//only add detail in footer
						child = group2Record_flex(childGroup, nwto,
								lowestGroupLevel, hasDetail, false, -1,
								hasDetailInfooter, lowestLevelInFooter);
					else
						//no detail record will be added
						child = group2Record_flex(childGroup, nwto,
								lowestGroupLevel, hasDetail, false, -1, false, -1);
					
					groupPosition.addSubGroup(child);
				
					if (index >= size)
						break;
				}
				
				// After the loop, childGroup and child are the last child. When the next model is
				// deeper than the lowest expanded level, that child was built with header context
				// only, so its footer is added here.
				if (nwto.getGroupLevel() > lowestGroupLevel)
					addLastGroupDetails(childGroup, nwto, child,
							hasDetailInfooter, lowestLevelInFooter);
			} else {
				//just add detail for leaf group
				addCellOrCursor(group, wto, groupPosition,
						hasDetailReadInheader, lowestLevelInHeader);
			}
		} else {
			throw new RuntimeException("Unsupport group type");
		}
		return groupPosition;
	}

	private void addLastGroupDetails(Group childGroup, 
			WGroupModel nwto, WGroupImpl child,
			boolean hasDetailInfooter, int lastcelllowestLevelInFooter) {
		boolean addLastCellsOrCursor = true;
		// Descends while the source group has exactly one child, keeping group, output node and
		// model in step. Reaching an output leaf stops without adding; otherwise the footer goes
		// to the deepest node reached.
		while ((child.getChildrenSize() > 0) && childGroup.size() == 1) {
			if (child.isLeafGroup()) {
				addLastCellsOrCursor = false;
				break;
			}
			child =  (WGroupImpl)(child.getSubGroups().get(0));
			childGroup = (Group) childGroup.peek(0);
			nwto = nwto.getNext();
		}
			
		if (addLastCellsOrCursor) {
			addDetailRecord(childGroup, nwto, child, hasDetailInfooter,
					lastcelllowestLevelInFooter);
		}
	}

	private void addDetailRecord(Group childGroup, 
			WGroupModel nwto, WGroupImpl child,
			boolean hasDetailInfooter, int lastcelllowestLevelInFooter) {
		// A full last cell takes precedence. Otherwise a chain of last groups is added, and only
		// if the lowest footer level is greater than this model's level.
		if (hasDetailInfooter)
			addLastCell(childGroup, child, nwto);
		else if (lastcelllowestLevelInFooter > nwto
				.getGroupLevel())
			addLastBlock(childGroup, child, nwto,
					lastcelllowestLevelInFooter);
	}

	private void addCellOrCursor(Group group, WGroupModel wto,
			WGroupImpl parent, boolean hasDetail, int firstcellLowestLevel) {

		if (hasDetail)
			addFirstCell(group, parent, wto);
		else if (firstcellLowestLevel > wto.getGroupLevel())
			addFirstBlock(group, parent, wto, firstcellLowestLevel);
	}
	
	public WGroupImpl getDataBlock_DetailTable(Group group, WGroupModel wto,
			int startRec, int recCount) {
		//resume operation in two step:
		//find first leaf group
		//move back to current position
		resumeGroupStack(group, startRec);
		return appendDetailBlock(group, wto, recCount, false, -1, false, -1);
	}

	private WGroupImpl appendDetailBlock(Group group, WGroupModel wto,
			int recCount, boolean appFirCelHead, int firCelLevelHead,
			boolean appLastCelHeader, int lastCelLevelHeader) {

		int groupType = group.getGroupType();
		WGroupImpl groupPosition = null;
		int firstcellLowestLevelInHeader, lastcelllowestLevelInFooter;
		
		groupPosition = createGroupPosition(group, wto);
		fillGroupRecord(group, wto, groupPosition);
		//set the leaf detail adding flag
		appFirCelHead = wto.existedDetailInfoInHeader() || appFirCelHead;
		firstcellLowestLevelInHeader = -1;
		if (!appFirCelHead)
			firstcellLowestLevelInHeader = Math.max(wto
					.getGroupLowestLevelInHeader(), firCelLevelHead);
		//fill the current level detail part
		addCellsAfterFirst(group, wto, groupPosition, appFirCelHead,
				firstcellLowestLevelInHeader);

		//set the leaf detail appending flag
		appLastCelHeader = wto.existedDetailInfoInFooter() || appLastCelHeader;
		lastcelllowestLevelInFooter = -1;
		if (!appLastCelHeader) {
			lastcelllowestLevelInFooter = wto.getGroupLowestLevelInFooter();
			lastcelllowestLevelInFooter = Math.max(
					lastcelllowestLevelInFooter, lastCelLevelHeader);
		}

		// Marks where the block's own children start, after any header context from
		// addCellsAfterFirst. The end is set after the loop, before trailing context is added.
		groupPosition.setFirstPosInBlock(groupPosition.getChildrenSize());

		if (groupType == 0) {
			Group child = null;
			int index = 0;
			// addedDetailCount is shared by every level of the recursion. Once a descendant fills
			// recCount, this loop and all enclosing ones stop after their current child.
			while (true) {
				// Here the cursor is read before the fetch, so index is 0-based and the last child
				// is at size - 1, unlike the 1-based test in group2Record_flex.
				index = group.getCursor();
				child = group.fetchGroup();

				if ((group.size() - 1) == index)
					if (0 == index)
						appendChildBlock(groupPosition, child, wto.getNext(),
								recCount, appFirCelHead, firstcellLowestLevelInHeader,
								appLastCelHeader, lastcelllowestLevelInFooter);
					else
						appendChildBlock(groupPosition, child, wto.getNext(),
								recCount, false, -1, appLastCelHeader,
								lastcelllowestLevelInFooter);
				else if (0 == index)
					appendChildBlock(groupPosition, child, wto.getNext(),
							recCount, appFirCelHead, firstcellLowestLevelInHeader,
							false, -1);
				else
					appendChildBlock(groupPosition, child, wto.getNext(),
							recCount, false, -1, false, -1);

				// check end condition
				if (addedDetailCount >= recCount)
					break;
				if (group.getCursor() >= group.size())
					break;
			}
		} else if (groupType == 1) {
			JRecord record;
			List metas = wto.getDetailMetaDatas();

			// The loop fetches before testing, so on entry the cursor must still point at an
			// unread record.
			while (true) {
				record = group.fetchRecord();
				// count the record before adding it
				addedDetailCount++;

				addDetailRecordFrom(groupPosition, record, metas,
					group.getCursor() - 1);

				// check end condition

				if (addedDetailCount >= recCount) {
					break;
				}
				// Stops at the end of this leaf even when the page is not full; the enclosing
				// level then moves to the next child.
				if (group.getCursor() >= group.sizeOfRecords()) {
					break;
				}
			}
		} else
			throw new RuntimeException("Unsupport group type");

		groupPosition.setLastPosInBlock(groupPosition.getChildrenSize() - 1);

		addTrailingDetail(group, wto, groupPosition, recCount, appLastCelHeader,
				lastcelllowestLevelInFooter);
		return groupPosition;
	}

	private void addCellsAfterFirst(Group group, WGroupModel wto,
			WGroupImpl parent, boolean addFirstDetailInheader,
			int firstcellLowestLevel) {
		//if cursor!= 0,it means all the groups before current group has
		//already been put into parent
		if (0 != group.getCursor()) {
			if (addFirstDetailInheader) {
				addFirstCell(group, parent, wto);
			} else if (firstcellLowestLevel > wto.getGroupLevel()) {
				addFirstBlock(group, parent, wto, firstcellLowestLevel);
			}
		}
	}

	/**
	 * append all the child group to parent
	 */
	private void appendChildBlock(WGroupImpl parent, Group child,
			WGroupModel wto, int recCount, boolean addFirstDetailInheader,
			int firstcellLowestLevelInHeader, boolean addLastDetailInfooter,
			int lastcelllowestLevelInFooter) {

		parent.addSubGroup(
				appendDetailBlock(child, wto, recCount, addFirstDetailInheader,
						firstcellLowestLevelInHeader, addLastDetailInfooter,
						lastcelllowestLevelInFooter));
	}

	public WGroupImpl group2Record_SummTable(Group group, WGroupModel wto,
			boolean addFirstDetaiInHeader, boolean addLastDetailInFooter) {

		int groupType = group.getGroupType();
		WGroupImpl groupPosition = null;
		boolean hasDetailReadInheader, hasDetailInfooter;

		groupPosition = createGroupPosition(group, wto);
		fillGroupRecord(group, wto, groupPosition);
		//set the leaf detail adding flag
		hasDetailReadInheader = wto.existedDetailInfoInHeader()
				|| addFirstDetaiInHeader;
		hasDetailInfooter = wto.existedDetailInfoInFooter()
				|| addLastDetailInFooter;

		if (groupType == 1) {
			List metas = wto.getDetailMetaDatas();
			//in the child or leaf record level
			if (hasDetailReadInheader)
				addDetailRecordFrom(groupPosition, (JRecord) group
						.peek(0), metas, 0);

			// For a one-record leaf with both flags set, the record at 0 is added twice.
			if (hasDetailInfooter)
				addDetailRecordFrom(groupPosition, (JRecord) group.peek(group
						.size() - 1), metas, group.size() - 1);
		} else if (groupType == 0) {
			WGroupImpl child = null;
			WGroupModel nwto = wto.getNext();
			Group childGroup = null;

			int size = group.size();
			int index = 0;
			group.setCursor(0);
			// Same 1-based index scheme as group2Record_flex. The group must have at least one
			// subgroup.
			while (true) {
				childGroup = group.fetchGroup();
				
				index = group.getCursor();
				if (1 == index) {
					if (size == index)
						//last child group, look detail in both header and foot
						child = group2Record_SummTable(childGroup, nwto,
								hasDetailReadInheader, hasDetailInfooter);
					else
						//only look detail in header
						child = group2Record_SummTable(childGroup, nwto,
								hasDetailReadInheader, false);
				} else {
					if (size == index)
						//only look detail in footer
						child = group2Record_SummTable(childGroup, nwto, false,
								hasDetailInfooter);
					else
						//no detail record will be added
						child = group2Record_SummTable(childGroup, nwto, false,
								false);
				}
				groupPosition.addSubGroup(child);
								
				if (index >= size)
					break;
			}
		} else
			throw new RuntimeException("Unsupport group type");
		return groupPosition;
	}

	private void fillGroupRecord(Group group, WGroupModel wto,
			WGroupImpl groupPosition) {
		JRecord record;
		if (wto == null)
			return;
		List groupMeta = wto.getGroupMetaDatas();
		if (null == groupMeta) {
			return;
		}
		// -1 marks a group record, which has no position within a parent group.
		int columnIndex = -1;
		record = scratchRecord;
		group.peekFirstAvailRecord(record);
		//because this record is frequently accessed from db_buffer
		//all the dbvalue should be refreshed
		record.refresh(false);

		// An empty meta list leaves the group record unset.
		if (groupMeta.size() > 0)
			groupPosition.setGroupRecord(createRecordValues(
					record, groupMeta, columnIndex));
	}

	private void addTrailingDetail(Group group, WGroupModel wto,
			WGroupImpl child, int recCount,
			boolean appLastCelHeader, int lastCelLevelHead) {

		// Trailing context is added only when the page was filled exactly and this group still has
		// unfetched children. The cut-off group then shows its last cell or last group chain as
		// footer.
		if (addedDetailCount == recCount) {
			//if there is at least one more record in at least one subgroups,
			// then add detail record 
			if ((group.size() > group.getCursor())) {
				if (appLastCelHeader) {
					addLastCell(group, child, wto);
				} else {
					if (lastCelLevelHead > wto.getGroupLevel()) {
						addLastBlock(group, child, wto, lastCelLevelHead);
					}
				}
			}
		}
	}

	/**
	 * add the last deepest group and all its parent group to parent group
	 * @param group current group
	 * @param parent parent group of children group will be added
	 * @param wto parent group model
	 * @param lastCelLevelHead lowest level to keep the groups
	 */
	private void addLastBlock(Group group, WGroupImpl parent,
			WGroupModel wto, int lastCelLevelHead) {
		addGroupChain(group, parent, wto, lastCelLevelHead, false);
	}

	void addDetailRecordFrom(WGroupImpl parent, JRecord record,
			List metas, int posInparent) {
		parent.addDetailRecord(createRecordValues(
						record, metas, posInparent));
	}

	/**
	 * create the record for <code>GroupRecord</code> or <code>DetailRecord
	 *  </code>
	 * 
	 *  @param metas - the meta data of requested group or detail record
	 *  @param record - the raw <code>Record</code > to copy data from
	 *  @param posInParent - position within parent group model
	 */
	WRecordImpl createRecordValues(
			JRecord record, List metas, int posInParent) {

		WRecordImpl nrecord = null;
		List values;

		// A null meta list yields null, which addDetailRecordFrom passes on as the detail record.
		if (metas == null) {
			return null;
		}

		nrecord = new WRecordImpl();
		WMetaDataImpl meta = null;
		values = new ArrayList();
		int i;
		
		for (i = 0; i < metas.size(); i++) {
			meta = (WMetaDataImpl)(metas.get(i));
			// Each meta's column index is set to its position in the list, which changes the
			// shared metadata object.
			meta.setColumnIndex(i);
			values.add(fetchDbValue(record, meta));
		}
		
		nrecord.setRecordIndex(record.getRecordIndex());
		nrecord.setPosInParentGroup(posInParent);
		nrecord.setValues(values);
		return nrecord;
	}

	private WDbValue fetchDbValue(JRecord record, WMetaDataImpl meta) {
		DbValue dbValue = null;
		// A failure in either call is logged at error level 2 and not thrown. The cell is still
		// passed on if getCell succeeded; otherwise null is.
		try {
			dbValue = record.getCell(meta.getColumnName());
			meta.setSqlType(dbValue.getSqlType());
		} catch (Exception ex) {
			if (JRLog.isError(2))
				JRLog.error(2, ex);
		}
		return DataKit.createWDbValue(dbValue);
	}

	/**
	 * Leaf groups are scanned in order, summing their record counts until the sum reaches
	 * startRec. If startRec lies past all records, the last leaf is returned with its cursor
	 * untouched. With no leaf groups the result is null, which resumeGroupStack cannot walk.
	 */
	public Group locateLeafGroup(Group startGroup, int startRec) {
		List childs = startGroup.getLeafGroups();
		int total = 0;
		Group leaf = null;
		startGroup.resetCursor();
		int i;
		
		// find the leaf group containing the start record
		for (i = 0; i < childs.size(); i++) {
			leaf = (Group) childs.get(i);
			total += leaf.sizeOfRecords();
			
			// Both branches set the cursor to startRec minus the records in earlier leaves minus
			// one. With leaves of 3 and 4 records and startRec 5, the second leaf gets 4 - (7 - 5)
			// - 1 = 1.
			if (total > startRec) {
				leaf.setCursor(leaf.sizeOfRecords()
						- (total - startRec) - 1);
				break;
			} else if (total == startRec) {
				//notice:
				//here the cursor indicates the position of curRecord
				leaf.setCursor(leaf.sizeOfRecords() - 1);
				break;
			}
		}
		return leaf;
	}

	/**
	 * Move the group cursor to the next record ready to be fetched.
	 * Current implementation is: start from the first leaf group
	 * to the predefined postion.
	 * @param topGroup parent group of current group model level
	 * @param startRec the start record position
	 */
	public void resumeGroupStack(Group topGroup, int startRec) {
		// Each ancestor's cursor is set to its child's groupNumber(), so the next fetchGroup at
		// every level continues on the branch holding the start record. appendDetailBlock relies
		// on these cursors and does not reset them.
		Group child = locateLeafGroup(topGroup, startRec);
		Group parent = child.getParent();
		while (null != parent) {
			parent.setCursor(child.groupNumber());
			
			child = parent;
			parent = child.getParent();
		}
	}

	/**
	 * return the last model of wto.
	 */
	private WGroupModel lastModel(WGroupModel wto) {
		WGroupModel toFindModel = wto.getNext();
		if (toFindModel == null)
			return wto;
		return lastModel(toFindModel);
	}

	private WGroupModel modelAt(int level, WGroupModel wgmodel) {
		int i;
		WGroupModel modelFetch = null;
		for (i = 0; i != level; i++) {
			modelFetch = wgmodel.getNext();
		}
		return modelFetch;
	}

	private void addFirstCell(Group group, WGroupImpl parent,
			WGroupModel wto) {

		if (0 == group.getGroupType()) {
			addFirstOrLastGroup(group, parent, wto, true);
		} else {
			addLeafDetail((LeafGroup) group, parent,
					wto, true);
		}
	}

	private void addLastCell(Group group, WGroupImpl parent,
			WGroupModel wto) {
		if (0 == group.getGroupType()) {
			addFirstOrLastGroup(group, parent, wto, false);
		} else {
			addLeafDetail((LeafGroup) group, parent,
					wto, false);
		}
	}

	private void addFirstOrLastGroup(Group group,
			WGroupImpl parent, WGroupModel wto, boolean isFirst) {

		// Recurses through first or last children down to a leaf. It fills each group record and
		// ends with the leaf's first or last detail record.
		Group child = null;
		if (isFirst)
			child = (Group) group.peek(0);
		else
			child = (Group) group.peek(group.size() - 1);

		WGroupModel nwto = wto.getNext();
		WGroupImpl nparent = createGroupPosition(child, nwto);
		fillGroupRecord(child, nwto, nparent);
		parent.addSubGroup(nparent);

		if (isFirst)
			addFirstCell(child, nparent, nwto);
		else
			addLastCell(child, nparent, nwto);
	}
	
	private void addLeafDetail(LeafGroup leaf, 
			WGroupImpl parent, WGroupModel wto, boolean isFirst) {
		JRecord record;
		List metas = wto.getDetailMetaDatas();
		int columnIndex = 0;
		
		// columnIndex is the record's position in the leaf: 0 for the first, sizeOfRecords() - 1
		// for the last.
		if (isFirst)
			record = (JRecord) leaf.peek(columnIndex);
		else {
			columnIndex = leaf.sizeOfRecords() - 1;
			record = (JRecord) leaf.peek(columnIndex);
		}
		parent.addDetailRecord(createRecordValues(
					record, metas, columnIndex));
	}

	private WGroupImpl createGroupPosition(Group group, WGroupModel wto) {
		WGroupImpl groupPosition = new WGroupImpl();
		
		int chidlGroupCount = group.size();
		groupPosition.setGroupIndex(group.groupNumber());
		groupPosition.setChildrenNumber(chidlGroupCount);
	
		WDbValue wdbvalue = DataKit.createWDbValue(group.getGroupName());
		
		WMetaDataImpl meta = (WMetaDataImpl) wto.getGroupMetaData();
		// The model's group meta takes its SQL type from this group's name value, and only when
		// both exist.
		if (meta != null && wdbvalue != null)
			meta.setSqlType(group.getGroupName().getSqlType());
		
		groupPosition.setGroupName(wdbvalue);
		groupPosition.setGroupPath(group.getGroupPath(false));
		if (group.getGroupType() == 1) {
			groupPosition.setLeafGroup(true);
		}
		return groupPosition;
	}

	/**
	 * add the first deepest group and all its child group to leaf group
	 * @param group current group
	 * @param parent parent group of children group will be added
	 * @param wto parent group model
	 * @param lowestLevel lowest level to keep the groups
	 */
	private void addFirstBlock(Group group, WGroupImpl parent,
			WGroupModel wto, int lowestLevel) {
		addGroupChain(group, parent, wto, lowestLevel, true);
	}
	
	/**
	 * Nodes in this chain carry only name, index and path from createGroupPosition; no group
	 * record or detail is filled. Recursion continues while groupLevel exceeds the next model's
	 * level, so the last node added is the first whose model level reaches groupLevel.
	 */
	private void addGroupChain(Group group, WGroupImpl parent,
			WGroupModel wto, int groupLevel, boolean isFirst) {
		Group child;
		if (isFirst)
			child = (Group) group.peek(0);
		else
			child = (Group) group.peek(group.size() - 1);
			
		WGroupModel nwto = wto.getNext();
		WGroupImpl nparent = createGroupPosition(child, nwto);
		parent.addSubGroup(nparent);

		if (groupLevel > nwto.getGroupLevel()) {
			if (isFirst)
				addGroupChain(child, nparent, nwto, groupLevel, true);
			else
				addGroupChain(child, nparent, nwto, groupLevel, false);
		}
	}

	/**
	 *getPartAtLevel: get the data part starting from a subgroup at one level.
	 *
	 *@param group
	 *@param wto
	 *@param level
	 *@param startPos
	 *@param topDownLevelCount
	 *@return the built group part
	 */
	private WGroupImpl getPartAtLevel(Group group, WGroupModel wto,
			int level, int startPos, int topDownLevelCount) {

		WGroupImpl groupPosition = null;

		// Set before building, since buildDetailPart, addGroupLevelCell and addFooterRecords all
		// compare against it.
		this.expandedLevel = level;

		moveToSubgroup(group, level, startPos);
		
		groupPosition = buildDetailPart(group, wto,
				topDownLevelCount, false, -1, false, -1);

		return groupPosition;
	}

	/**
	 * move the starting group to its reference position
	 *@param group
	 *@param level
	 *@param startPos
	 */
	private void moveToSubgroup(Group group, int level, int startPos) {
		int k;
		Group child;
		Group curTop;
		Vector childList;
		group.resetCursor();
		// startPos indexes the flat list of all groups at the given level, in tree order, so it
		// can cross parent boundaries. An index beyond that list throws from Vector.get. A group
		// already at or below the level only has its cursor reset.
		if (group.getGroupModel().getGroupLevel() < level) {
			//There exist subgrupup between curTop and child
			childList = getSubgroupsAtLevel(group, level);
			child = (Group) (childList.get(startPos));
			curTop = child.getParent();
			//all the groups' cursor position will be set here

			while (null != curTop) {
				k = child.groupNumber();
				curTop.setCursor(k);
				child = curTop;
				curTop = child.getParent();
			}
		}
	}

	private WGroupImpl buildDetailPart(Group group, WGroupModel wto,
			int recCount, boolean appFirCelHead,
			int firCelLevelHead, boolean appLastCelHeader,
			int lastCelLevelHead) {

		int groupType;
		WGroupImpl groupPosition = createGroupPosition(group, wto);
		fillGroupRecord(group, wto, groupPosition);
		int firstcellLowestLevelInHeader = -1;
		int lastcelllowestLevelInFooter = -1;
		
		//set the leaf detail adding flag
		appFirCelHead = wto.existedDetailInfoInHeader() || appFirCelHead;

		if (!appFirCelHead)
			firstcellLowestLevelInHeader = Math.max(wto
					.getGroupLowestLevelInHeader(), firCelLevelHead);

		addGroupLevelCell(group, wto, groupPosition,
				appFirCelHead, firstcellLowestLevelInHeader);

		appLastCelHeader = wto.existedDetailInfoInFooter() || appLastCelHeader;
		if (!appLastCelHeader)
			lastcelllowestLevelInFooter = Math.max(wto
					.getGroupLowestLevelInFooter(), lastCelLevelHead);

		groupPosition.setFirstPosInBlock(groupPosition
				.getChildrenSize());

		groupType = group.getGroupType();
		if (groupType == 1) {
			// check end condition
			if (group.getGroupModel().getGroupLevel() == expandedLevel) {
				processedCount++;
			}
		} else if (groupType == 0) {
			// Groups above expandedLevel are expanded child by child. processedCount is shared by
			// the whole recursion, so reaching recCount stops every enclosing loop too.
			if (group.getGroupModel().getGroupLevel() < expandedLevel) {
				Group child = null;
				int index = 0;
				while (true) {
					index = group.getCursor();
					child = group.fetchGroup();
					
					if ((group.size() - 1) == index) {
						if (0 == index)
							addDetailPart(groupPosition, child, wto.getNext(),
									recCount, appFirCelHead, firstcellLowestLevelInHeader,
									appLastCelHeader, 
									lastcelllowestLevelInFooter);
						else
							addDetailPart(groupPosition, child, wto.getNext(),
									recCount, false, -1, 
									appLastCelHeader, lastcelllowestLevelInFooter);
					} else if (0 == index) {
						addDetailPart(groupPosition, child, wto.getNext(), 
								recCount, appFirCelHead, 
								firstcellLowestLevelInHeader, false, -1);
					} else {
						addDetailPart(groupPosition, child, wto.getNext(), 
								recCount, false, -1, false, -1);
					}
					
					// check end condition				
					if (processedCount >= recCount)
						break;
					if (group.getCursor() >= group.size())
						break;
				}
			} else {
				//group at the expanded level, just count it
				processedCount++;
			}
		} else
			throw new RuntimeException("Unsupport group type");

		groupPosition.setLastPosInBlock(groupPosition.getChildrenSize() - 1);
		
		addFooterRecords(group, wto, groupPosition, recCount,
				appLastCelHeader, lastcelllowestLevelInFooter);

		return groupPosition;
	}

	/**
	 * add records to group position
	 * @param groupPosition the group need to be filled
	 * @param childGroup sub groups to be filled into <code>groupPosition</code>
	 * @param wto group model
	 * @param recCount record count to be fetched
	 * @param appFirCelHead flag to add first cell in header
	 * @param firCelLevelHead lowest level in header
	 * @param appLastCelHeader flag to add last cell in footer
	 * @param lastCelLevelHead lowest level in footer
	 */
	private void addDetailPart(WGroupImpl groupPosition,
			Group childGroup, WGroupModel wto, int recCount, 
			boolean appFirCelHead, int firCelLevelHead,
			boolean appLastCelHeader, int lastCelLevelHead) {

		groupPosition.addSubGroup(buildDetailPart(childGroup, 
			wto, recCount, appFirCelHead, firCelLevelHead,
			appLastCelHeader, lastCelLevelHead));
	}

	private void addGroupLevelCell(Group group, WGroupModel wto,
			WGroupImpl parent, boolean addFirstCell, int firstCelLowestLevel) {

		if (0 == group.getGroupType()) {
			// A non-leaf group gets header context in two cases. One is when it is resumed part
			// way, with the cursor not at 0. The other is when it sits at expandedLevel, where its
			// children are not expanded and the first cell stands in for them.
			if (0 != group.getCursor() || wto.getGroupLevel() == expandedLevel) {
				if (addFirstCell) {
					addFirstCell(group, parent, wto);
				} else if (firstCelLowestLevel > wto.getGroupLevel()) {
					addFirstBlock(group, parent, wto, firstCelLowestLevel);
				}
			}
		} else if (1 == group.getGroupType()) {
			if (addFirstCell) {
				addFirstCell(group, parent, wto);
			}
		} else {
			throw new RuntimeException("Unsupport group type");
		}
	}

	private void addFooterRecords(Group group, WGroupModel wto,
			WGroupImpl parent, int count, boolean isAddCell, int lowestLevel) {

		if (0 == group.getGroupType()) {
			// At expandedLevel the footer of the last child chain is always attempted. Above it,
			// the footer is added only when the page filled exactly and children remain unfetched.
			if (wto.getGroupLevel() == expandedLevel) {
				addLastGroupDetails(group, wto, parent,
			isAddCell, lowestLevel);
			} else if (((processedCount == count) && (group.size() > group
					.getCursor()))) {
				addDetailRecord(group, wto, parent,
				isAddCell, lowestLevel);
			}
		} else if (1 == group.getGroupType()) {
			// A leaf with a single record gets no footer cell, and lowestLevel is not used for
			// leaves.
			if (isAddCell && group.size()> 1) {
				addLastCell(group, parent, wto);
			}
		} else {
			throw new RuntimeException("Unsupport group type");
		}
	}

	/**
	 * Returns a vector that contains all subgroups at specified level.
	 *
	 * @param level level of subgroups
	 * @return list of subgroups at specified level
	 */
	private Vector getSubgroupsAtLevel(Group group, int level) {
		// The requested level must be deeper than the group's own level.
		if (group.getGroupModel().getGroupLevel() >= level) {
			throw new RuntimeException(
					"can not find subgroup with specified level");
		}
		Vector groups = new Vector();
		collectSubgroupsAtLevel(group, level, groups);
		return groups;
	}

	/**
	 * Finds all sub group at specified level and adds them to output
	 * vector.
	 *
	 * @param level  level of subgroups
	 * @param output list to put subgroups to
	 */
	private void collectSubgroupsAtLevel(Group group, int level, Vector output) {
		// Leaf groups contribute nothing, so leaves above the requested level are skipped.
		// Children of groups one level up are added in tree order.
		if (group.getGroupType() == 0) {
			if (group.getGroupModel().getGroupLevel() == (level - 1)) {
				output.addAll(group.getSubgroups());
			} else {
				Vector subgroups = group.getSubgroups();
				for (int i = 0; i < subgroups.size(); i++) {
					collectSubgroupsAtLevel((Group) subgroups.elementAt(i),
							level, output);
				}
			}
		}
	}
}
