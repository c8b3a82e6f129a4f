// Stand-in for the report engine's table group info: the group field, its order (0 ascending, 1 descending,
// 3 none), sorts, top/bottom N option, special function and its header and footer rows.
package jet.reportLogic.objectInfo;

import java.util.Vector;

import jet.report.specialFunc.SpecialFunction;

public class GroupInfo {

	private final DisplayFieldInfo groupFieldInfo;
	private int sortType;
	private int indentSize;
	private boolean indentGroupName;
	private int groupType;
	private final Vector children = new Vector();
	private final Vector headerInfos = new Vector();
	private final Vector footerInfos = new Vector();
	private final Vector sortInfos = new Vector();
	private boolean createGroupColumn;
	private boolean combineGroupHeader;
	private AdvOption advOption;
	private SpecialFunction specialFunction;

	public GroupInfo(DisplayFieldInfo groupFieldInfo, int sortType) {
		this.groupFieldInfo = groupFieldInfo;
		this.sortType = sortType;
	}

	/** A group still to be made, by a column (business view column blName, else the column); it keeps every value
	 *  until its top/bottom N option is changed. */
	public GroupInfo(String blName, String columnName, int sortType) {
		this(new DisplayFieldInfo(blName, columnName, blName != null ? blName : columnName, DisplayFieldInfo.GROUPNAME),
				sortType);
		this.advOption = new AdvOption("ALL", -1, 0, false, null);
	}

	public GroupInfo(String blName, String columnName, int sortType, SpecialFunction specialFunction,
			boolean createGroupColumn) {
		this(blName, columnName, sortType);
		this.specialFunction = specialFunction;
		this.createGroupColumn = createGroupColumn;
	}

	public void setSortType(int sortType) {
		this.sortType = sortType;
	}

	public int getIndentSize() {
		return indentSize;
	}

	public void setIndentSize(int indentSize) {
		this.indentSize = indentSize;
	}

	public boolean isIndentGroupName() {
		return indentGroupName;
	}

	public void setIndentGroupName(boolean indentGroupName) {
		this.indentGroupName = indentGroupName;
	}

	public int getGroupType() {
		return groupType;
	}

	public void setGroupType(int groupType) {
		this.groupType = groupType;
	}

	/** @return what the group holds: its inner group (GroupInfo) or its detail rows (DetailInfo). */
	public Vector getChildren() {
		return children;
	}

	public void addChild(GroupInfo group) {
		children.add(group);
	}

	public void addChild(DetailInfo detail) {
		children.add(detail);
	}

	public void clearChildren() {
		children.clear();
	}

	public DisplayFieldInfo getGroupFieldInfo() {
		return groupFieldInfo;
	}

	public int getSortType() {
		return sortType;
	}

	public Vector getHeaderInfos() {
		return headerInfos;
	}

	public void addHeaderInfo(HeaderInfo info) {
		headerInfos.add(info);
	}

	public Vector getFooterInfos() {
		return footerInfos;
	}

	public void addFooterInfo(FooterInfo info) {
		footerInfos.add(info);
	}

	public Vector getSortInfos() {
		return sortInfos;
	}

	public void addSortInfo(SortInfo info) {
		sortInfos.add(info);
	}

	public boolean isCreateGroupColumn() {
		return createGroupColumn;
	}

	public void setCreateGroupColumn(boolean createGroupColumn) {
		this.createGroupColumn = createGroupColumn;
	}

	public boolean isCombineGroupHeader() {
		return combineGroupHeader;
	}

	public void setCombineGroupHeader(boolean combineGroupHeader) {
		this.combineGroupHeader = combineGroupHeader;
	}

	/** @return the top/bottom N option of the group, or null when the group keeps every value. */
	public AdvOption getAdvOption() {
		return advOption;
	}

	public void setAdvOption(AdvOption advOption) {
		this.advOption = advOption;
	}

	public SpecialFunction getSpecialFunction() {
		return specialFunction;
	}

	public void setSpecialFunction(SpecialFunction specialFunction) {
		this.specialFunction = specialFunction;
	}

	/** The top/bottom N option: which values (select type), how many, how many skipped, and the others' group. */
	public static class AdvOption {

		private String selectType;
		private int selectN;
		private int selectSkip;
		private boolean keepOthers;
		private String otherName;

		public AdvOption(String selectType, int selectN, int selectSkip, boolean keepOthers, String otherName) {
			this.selectType = selectType;
			this.selectN = selectN;
			this.selectSkip = selectSkip;
			this.keepOthers = keepOthers;
			this.otherName = otherName;
		}

		public void setSelectType(String selectType) {
			this.selectType = selectType;
		}

		public void setSelectN(int selectN) {
			this.selectN = selectN;
		}

		public void setSelectSkip(int selectSkip) {
			this.selectSkip = selectSkip;
		}

		public void setKeepOthers(boolean keepOthers) {
			this.keepOthers = keepOthers;
		}

		public void setOtherName(String otherName) {
			this.otherName = otherName;
		}

		public String getSelectType() {
			return selectType;
		}

		public int getSelectN() {
			return selectN;
		}

		public int getSelectSkip() {
			return selectSkip;
		}

		public boolean isKeepOthers() {
			return keepOthers;
		}

		public String getOtherName() {
			return otherName;
		}
	}
}
