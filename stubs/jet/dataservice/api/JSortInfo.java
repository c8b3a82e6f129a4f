// Stand-in for the report engine's sort process info: the sorts (by group index) to apply to a group query's result.
package jet.dataservice.api;

import jet.util.IntKeyHashtable;

public interface JSortInfo {
	/** [0]: sorts of groups, [1]: sorts of records in leaf groups; each group index -> jet.dataengine.api.SortInfo. */
	IntKeyHashtable[] getSortInfo();

	int getGroupQueryid();
}
