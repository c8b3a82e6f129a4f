// Stand-in for the report engine's "sort by others" of a group: the column (or group) the group is sorted by and
// the direction; valid when it names a column.
package jet.rptservice.engine.infocenter;

public class SortInfo {

	private final String sortBy;
	private final boolean asc;

	public SortInfo(String sortBy, boolean asc) {
		this.sortBy = sortBy;
		this.asc = asc;
	}

	public String getSortBy() {
		return sortBy;
	}

	public boolean isAsc() {
		return asc;
	}

	public boolean isValid() {
		return sortBy != null && sortBy.trim().length() > 0;
	}
}
