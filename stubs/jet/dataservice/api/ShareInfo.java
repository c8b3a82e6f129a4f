// Stand-in for the report engine's share info: who runs a raw data query on which catalog query, so that equal
// raw data queries of one user session can share their records.
package jet.dataservice.api;

import java.util.Arrays;

import com.mirevo.api.objectmanager.CatalogKey;

public class ShareInfo {
	private final CatalogKey catalogKey;
	private final String userName, sessionId, reportId, blName, dataSourceName, queryName;

	public ShareInfo(CatalogKey catalogKey, String userName, String sessionId, String reportId, String blName,
			String dataSourceName, String queryName) {
		this.catalogKey = catalogKey;
		this.userName = userName;
		this.sessionId = sessionId;
		this.reportId = reportId;
		this.blName = blName;
		this.dataSourceName = dataSourceName;
		this.queryName = queryName;
	}

	public CatalogKey getCatalogKey() {
		return catalogKey;
	}

	public String getUserName() {
		return userName;
	}

	public String getSessionId() {
		return sessionId;
	}

	public String getReportId() {
		return reportId;
	}

	public String getBLName() {
		return blName;
	}

	public String getDataSourceName() {
		return dataSourceName;
	}

	public String getQueryName() {
		return queryName;
	}

	public boolean equals(Object o) {
		if (!(o instanceof ShareInfo))
			return false;
		ShareInfo s = (ShareInfo) o;
		return Arrays.asList(catalogKey, userName, sessionId, reportId, blName, dataSourceName, queryName)
				.equals(Arrays.asList(s.catalogKey, s.userName, s.sessionId, s.reportId, s.blName, s.dataSourceName,
						s.queryName));
	}

	public int hashCode() {
		return Arrays.asList(catalogKey, userName, sessionId, reportId, blName, dataSourceName, queryName).hashCode();
	}
}
