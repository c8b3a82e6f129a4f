// Stand-in for the report engine's raw data query options: the record limit (0: none), no-record security, ...
package jet.dataengine.api.query;

import jet.dataengine.api.DSException;

public class RawDataQueryOption extends QueryOption {
	private boolean fastPass;
	private boolean lazyRun;
	private int maxRecords;
	private boolean noRecord;
	private boolean useFetchSupportInfo;

	public boolean isFastPass() {
		return fastPass;
	}

	public void setFastPass(boolean fastPass) {
		this.fastPass = fastPass;
	}

	public boolean isLazyRun() {
		return lazyRun;
	}

	public void setLazyRun(boolean lazyRun) {
		this.lazyRun = lazyRun;
	}

	/** At most this many records are read (0 or less: all). */
	public int getMaxRecords() {
		return maxRecords;
	}

	public void setMaxRecords(int maxRecords) throws DSException {
		this.maxRecords = maxRecords;
	}

	/** No record may be seen (security): the query returns none. */
	public boolean isNoRecord() {
		return noRecord;
	}

	public void setNoRecord(boolean noRecord) {
		this.noRecord = noRecord;
	}

	public boolean isUseFetchSupportInfo() {
		return useFetchSupportInfo;
	}

	public void setUseFetchSupportInfo(boolean useFetchSupportInfo) {
		this.useFetchSupportInfo = useFetchSupportInfo;
	}

	private boolean distinct;

	/** Equal rows are given once. */
	public boolean isDistinct() {
		return distinct;
	}

	public void setDistinct(boolean distinct) {
		this.distinct = distinct;
	}
}
