// Stand-in for the report engine's table group info: the group field, its order (0 ascending, 1 descending,
// 3 none), sorts, top/bottom N option, special function and its header and footer rows.
package jet.reportLogic.objectInfo;

import java.util.Vector;

import jet.report.specialFunc.SpecialFunction;

public class GroupInfo {

	private final DisplayFieldInfo groupFieldInfo;
	private final int sortType;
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

		private final String selectType;
		private final int selectN;
		private final int selectSkip;
		private final boolean keepOthers;
		private final String otherName;

		public AdvOption(String selectType, int selectN, int selectSkip, boolean keepOthers, String otherName) {
			this.selectType = selectType;
			this.selectN = selectN;
			this.selectSkip = selectSkip;
			this.keepOthers = keepOthers;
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
