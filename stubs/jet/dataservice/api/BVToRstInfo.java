// Stand-in for the report engine's detail result set: a JDBC result set and which column each mapping name reads.
package jet.dataservice.api;

import java.sql.ResultSet;

import jet.dataengine.api.query.MappingNameBindInfo;

public class BVToRstInfo {
	private final ResultSet resultSet;
	private final MappingNameBindInfo[] bindInfo;

	public BVToRstInfo(ResultSet resultSet, MappingNameBindInfo[] bindInfo) {
		this.resultSet = resultSet;
		this.bindInfo = bindInfo;
	}

	public ResultSet getResultSet() {
		return resultSet;
	}

	public MappingNameBindInfo[] getBindInfo() {
		return bindInfo;
	}
}
