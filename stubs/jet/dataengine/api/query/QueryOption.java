// Stand-in for the report engine's query options: the settings shared by the options of all queries.
package jet.dataengine.api.query;

public abstract class QueryOption {
	private boolean singleThread;
	private int maxDuration;
	private String dmtFile;
	private String reportName;
	private boolean needCountTotalRecord;
	private long recordsPerPage;
	private long maxPageNumber;

	public boolean isSingleThread() {
		return singleThread;
	}

	public void setSingleThread(boolean singleThread) {
		this.singleThread = singleThread;
	}

	public int getMaxDuration() {
		return maxDuration;
	}

	public void setMaxDuration(int maxDuration) {
		this.maxDuration = maxDuration;
	}

	public String getDmtFile() {
		return dmtFile;
	}

	public void setDmtFile(String dmtFile) {
		this.dmtFile = dmtFile;
	}

	public String getReportName() {
		return reportName;
	}

	public void setReportName(String reportName) {
		this.reportName = reportName;
	}

	public boolean isNeedCountTotalRecord() {
		return needCountTotalRecord;
	}

	public void setNeedCountTotalRecord(boolean needCountTotalRecord) {
		this.needCountTotalRecord = needCountTotalRecord;
	}

	public long getRecordsPerPage() {
		return recordsPerPage;
	}

	public void setRecordsPerPage(long recordsPerPage) {
		this.recordsPerPage = recordsPerPage;
	}

	public long getMaxPageNumber() {
		return maxPageNumber;
	}

	public void setMaxPageNumber(long maxPageNumber) {
		this.maxPageNumber = maxPageNumber;
	}

	private long maxRecords;

	/** At most this many records (0: no limit). */
	public long getMaxRecordsLimit() {
		return maxRecords;
	}

	public void setMaxRecords(long maxRecords) {
		this.maxRecords = maxRecords;
	}
}
