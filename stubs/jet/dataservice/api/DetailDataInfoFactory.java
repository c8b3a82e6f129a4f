// Stand-in for the report engine's detail data factory: makes a JDBC result set (H2's SimpleResultSet) of the
// detail records, each column bound to its own name; it can be read again from its start.
package jet.dataservice.api;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.h2.tools.SimpleResultSet;

import jet.connect.DbColDesc;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.query.MappingNameBindInfo;

public class DetailDataInfoFactory {
	private DetailBVDataInfo info;
	private ResultSet resultSet;

	public DetailDataInfoFactory(DetailBVDataInfo info) {
		this.info = info;
	}

	/** The result set of the detail records (made once), null once closed. */
	public synchronized BVToRstInfo getResultSet() throws DSException {
		if (info == null)
			return null;
		JDbBufferCursor cursor = info.getData().createCursor();
		DbColDesc[] descs = cursor.getRecordModel().getColDescs();
		MappingNameBindInfo[] bind = new MappingNameBindInfo[descs.length];
		if (resultSet == null) {
			SimpleResultSet rs = new SimpleResultSet();
			rs.setAutoClose(false); // scrollable: the detail report reads it each time it runs
			for (int i = 0; i < descs.length; i++)
				rs.addColumn(descs[i].colName, descs[i].sqlType, descs[i].precision, descs[i].scale);
			JRecord record = cursor.createRecord();
			for (int r = 1; r <= cursor.size(); r++) {
				record.setPosition(r);
				record.refresh();
				Object[] row = new Object[descs.length];
				for (int i = 0; i < row.length; i++)
					row[i] = record.getCell(i).getValue();
				rs.addRow(row);
			}
			resultSet = rs;
		}
		for (int i = 0; i < descs.length; i++)
			bind[i] = new MappingNameBindInfo(descs[i].colName, i + 1);
		return new BVToRstInfo(resultSet, bind);
	}

	public synchronized void close() throws DSException {
		try {
			if (resultSet != null)
				resultSet.close();
		} catch (SQLException e) {
			throw new DSException(e.getMessage());
		}
		resultSet = null;
		info = null;
	}
}
