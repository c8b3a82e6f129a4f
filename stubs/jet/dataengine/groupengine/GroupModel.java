// Stand-in for the report engine's group model: describes one level of a group tree (a link of the chain of levels).
package jet.dataengine.groupengine;

import java.util.Vector;

import jet.connect.DbColDesc;
import jet.dataengine.api.dbbuffer.RecordModelInfo;

public class GroupModel {
	/** getType(): a plain level, a leaf level, a parallel level. */
	public static final int TYPE_GROUP = 0, TYPE_LEAF = 1, TYPE_PARALLEL = 5;
	/** Orders: ascending, descending, original (record) order. */
	public static final int ASCENDING = 0, DESCENDING = 1, ORIGINAL = 2;

	public String specFuncName;

	private int groupLevel;
	private DbColDesc preprocess;
	private DbColDesc reprocess;
	private GroupModel prev;
	private GroupModel next;
	private int groupIndex;
	private int topN = -1;
	private int bottomN = -1;
	private int orderBeforeGrouping;
	private int reOrder;
	private String otherName;
	private int id;
	private Object modelCreater;
	private String keyName;
	private String qualifiedName;
	private RecordModelInfo recordModelInfo;
	private GroupBreaker breaker;
	private boolean specifiedOrder;
	private boolean keepSpecOther;
	private DbColDesc specFunc;
	private DbColDesc specGroupName;
	private Vector groupFilter;
	private Vector gfLogic;
	private int skip;

	public GroupModel(int groupLevel) {
		this.groupLevel = groupLevel;
	}

	/** A level grouping by preprocess (the group-by column), sorted by reprocess, below prev in the chain. */
	public GroupModel(DbColDesc preprocess, DbColDesc reprocess, GroupModel prev, int groupIndex, int topN,
			int orderBeforeGrouping, int reOrder, String otherName) {
		this(preprocess, reprocess, prev, groupIndex, topN, orderBeforeGrouping, reOrder, otherName, -1);
	}

	public GroupModel(DbColDesc preprocess, DbColDesc reprocess, GroupModel prev, int groupIndex, int topN,
			int orderBeforeGrouping, int reOrder, String otherName, int bottomN) {
		this.preprocess = preprocess;
		this.reprocess = reprocess;
		this.groupIndex = groupIndex;
		this.topN = topN;
		this.orderBeforeGrouping = orderBeforeGrouping;
		this.reOrder = reOrder;
		this.otherName = otherName;
		this.bottomN = bottomN;
		setPrevGroupModel(prev);
	}

	/** "ASCENDING" / "DESCENDING" / anything else (original order). */
	public static int getOrderForString(String order) {
		if (order == null)
			return ORIGINAL;
		if (order.trim().toUpperCase().startsWith("ASC"))
			return ASCENDING;
		if (order.trim().toUpperCase().startsWith("DESC"))
			return DESCENDING;
		return ORIGINAL;
	}

	public int getType() {
		return TYPE_GROUP;
	}

	public int getGroupLevel() {
		return groupLevel;
	}

	public GroupModel prevGroupModel() {
		return prev;
	}

	/** Links this level below prev (and prev's next to this). */
	public void setPrevGroupModel(GroupModel prev) {
		this.prev = prev;
		if (prev != null) {
			prev.next = this;
			groupLevel = prev.groupLevel + 1;
		}
	}

	public GroupModel nextGroupModel() {
		return next;
	}

	/** The next level of the chain, walking down. */
	public GroupModel nextToMe() {
		return next;
	}

	/** The lowest level of the chain from here. */
	public GroupModel getLeaf() {
		GroupModel m = this;
		while (m.next != null)
			m = m.next;
		return m;
	}

	/** The group-by column's name ("" for a level without one). */
	public String getGroupByName() {
		return preprocess == null || preprocess.colName == null ? "" : preprocess.colName;
	}

	/** The group-by names from the top of the chain down to this level, joined by '.'. */
	public String getFullGroupByName() {
		return prev == null ? getGroupByName() : prev.getFullGroupByName() + "." + getGroupByName();
	}

	public DbColDesc getPreprocess() {
		return preprocess;
	}

	public DbColDesc getReprocess() {
		return reprocess;
	}

	public void setReprocess(DbColDesc reprocess) {
		this.reprocess = reprocess;
	}

	public int getGroupIndex() {
		return groupIndex;
	}

	public int getTopN() {
		return topN;
	}

	public void setTopN(int topN) {
		this.topN = topN;
	}

	public int getBottomN() {
		return bottomN;
	}

	public void setBottomN(int bottomN) {
		this.bottomN = bottomN;
	}

	public int getOrderBeforeGrouping() {
		return orderBeforeGrouping;
	}

	public int getReOrder() {
		return reOrder;
	}

	public void setReOrder(int reOrder) {
		this.reOrder = reOrder;
	}

	public String getOtherName() {
		return otherName;
	}

	public void setOtherName(String otherName) {
		this.otherName = otherName;
	}

	public int getID() {
		return id;
	}

	public void setID(int id) {
		this.id = id;
	}

	public Object getModelCreater() {
		return modelCreater;
	}

	public void setModelCreater(Object modelCreater) {
		this.modelCreater = modelCreater;
	}

	public String getKeyName() {
		return keyName;
	}

	public void setKeyName(String keyName) {
		this.keyName = keyName;
	}

	public String getQualifiedName() {
		return qualifiedName;
	}

	public void setQualifiedName(String qualifiedName) {
		this.qualifiedName = qualifiedName;
	}

	public RecordModelInfo getRecordModelInfo() {
		return recordModelInfo;
	}

	public void setRecordModelInfo(RecordModelInfo recordModelInfo) {
		this.recordModelInfo = recordModelInfo;
	}

	public GroupBreaker getBreaker() {
		return breaker;
	}

	public void setBreaker(GroupBreaker breaker) {
		this.breaker = breaker;
		this.specifiedOrder = false;
	}

	/** Groups by the breaker's named ranges; keepOther: records in no range form the "other" group. */
	public void setSpecifiedOrder(RangGroupBreaker breaker, boolean keepOther) {
		this.breaker = breaker;
		this.specifiedOrder = true;
		this.keepSpecOther = keepOther;
	}

	public boolean isSpecifiedOrder() {
		return specifiedOrder;
	}

	public boolean isKeepSpecOther() {
		return keepSpecOther;
	}

	public DbColDesc getSpecFunc() {
		return specFunc;
	}

	public void setSpecFunc(DbColDesc specFunc) {
		this.specFunc = specFunc;
	}

	public DbColDesc getSpecGroupName() {
		return specGroupName;
	}

	public void setSpecGroupName(DbColDesc specGroupName) {
		this.specGroupName = specGroupName;
	}

	public Vector getGroupfilter() {
		return groupFilter;
	}

	public Vector getGFLogic() {
		return gfLogic;
	}

	/** The level's group filters (aggregations) and the logics ("AND"/"OR") between them. */
	public void setGroupFilter(Vector filters, Vector logics) {
		this.groupFilter = filters;
		this.gfLogic = logics;
	}

	public int getSkip() {
		return skip;
	}

	public void setSkip(int skip) {
		this.skip = skip;
	}
}
