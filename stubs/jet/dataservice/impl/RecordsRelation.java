// Stand-in for the data service's relation data of a query: the query's records as a relation (meta data from the
// record columns; tuples read the cells, columns numbered from 1).
package jet.dataservice.impl;

import java.math.BigDecimal;

import com.mirevo.api.datatypes.Array;
import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.Attribute;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.dataservice.relational.RelationMetaData;
import com.mirevo.datatypes.MirevoBlobBaseBytes;
import com.mirevo.datatypes.MirevoClobBaseString;
import com.mirevo.datatypes.MirevoDate;
import com.mirevo.datatypes.MirevoTime;
import com.mirevo.datatypes.MirevoTimeStamp;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataengine.api.dbbuffer.JRecord;

public class RecordsRelation implements IRelationData {
	private final JDbBufferCursor cursor;
	private final RelationMetaData metaData;

	public RecordsRelation(JDbBufferData data) {
		this.cursor = data.createCursor();
		DbColDesc[] descs = cursor.getRecordModel().getColDescs();
		JAttribute[] attributes = new JAttribute[descs.length];
		for (int i = 0; i < descs.length; i++)
			attributes[i] = new Attribute(descs[i].getColName(), descs[i].getSqlType(), descs[i].getPrecision(),
					descs[i].getScale(), descs[i].getPrecision(), descs[i].getNullable(), descs[i].currency);
		this.metaData = new RelationMetaData(attributes);
	}

	public JRelationMetaData getMetaData() {
		return metaData;
	}

	public int size() {
		return cursor.size();
	}

	/** The tuple of the row (from 0). */
	public ITuple getTuple(int row) throws DSException {
		if (row < 0 || row >= cursor.size())
			throw new DSException("No row " + row);
		JRecord record = cursor.createRecord();
		record.setPosition(row + 1);
		record.refresh();
		return new RecordTuple(record);
	}

	private class RecordTuple implements ITuple {
		private final JRecord record;
		private boolean wasNull;

		RecordTuple(JRecord record) {
			this.record = record;
		}

		private DbValue cell(int column) throws DSException {
			if (column < 1 || column > metaData.getColumnCount())
				throw new DSException("No column " + column);
			DbValue v = record.getCell(column - 1);
			wasNull = v.isNull();
			return v;
		}

		private Number number(int column) throws DSException {
			DbValue v = cell(column);
			return v.isNull() ? Integer.valueOf(0) : new BigDecimal(v.getValue().toString());
		}

		private long millis(int column) throws DSException {
			Object o = cell(column).getValue();
			if (o == null)
				return 0;
			if (!(o instanceof java.util.Date))
				throw new DSException("Column " + column + " is not a date/time");
			return ((java.util.Date) o).getTime();
		}

		public void close() {
		}

		public void init(int column) {
		}

		public JRelationMetaData getMetaData() {
			return metaData;
		}

		public int dataType(int column) throws DSException {
			return metaData.getColumnType(column);
		}

		public boolean isNull(int column) throws DSException {
			return cell(column).isNull();
		}

		public boolean wasNull() {
			return wasNull;
		}

		public Array getArray(int column) throws DSException {
			throw new DSException("Records hold no arrays");
		}

		public BigDecimal getBigDecimal(int column) throws DSException {
			DbValue v = cell(column);
			return v.isNull() ? null : new BigDecimal(v.getValue().toString());
		}

		public Blob getBlob(int column) throws DSException {
			Object o = cell(column).getValue();
			return o == null ? null : new MirevoBlobBaseBytes(o instanceof byte[] ? (byte[]) o : o.toString().getBytes());
		}

		public boolean getBoolean(int column) throws DSException {
			Object o = cell(column).getValue();
			return o instanceof Boolean ? (Boolean) o : o != null && Boolean.parseBoolean(o.toString());
		}

		public byte getByte(int column) throws DSException {
			return number(column).byteValue();
		}

		public byte[] getBytes(int column) throws DSException {
			Object o = cell(column).getValue();
			return o == null ? null : o instanceof byte[] ? (byte[]) o : o.toString().getBytes();
		}

		public Clob getClob(int column) throws DSException {
			Object o = cell(column).getValue();
			return o == null ? null : new MirevoClobBaseString(o.toString());
		}

		public Date getDate(int column) throws DSException {
			long t = millis(column);
			return wasNull ? null : new MirevoDate(t);
		}

		public double getDouble(int column) throws DSException {
			return number(column).doubleValue();
		}

		public float getFloat(int column) throws DSException {
			return number(column).floatValue();
		}

		public int getInt(int column) throws DSException {
			return number(column).intValue();
		}

		public long getLong(int column) throws DSException {
			return number(column).longValue();
		}

		public Object getObject(int column) throws DSException {
			return cell(column).getValue();
		}

		public IRelationData getRelationData(int column) throws DSException {
			throw new DSException("Records hold no nested relations");
		}

		public short getShort(int column) throws DSException {
			return number(column).shortValue();
		}

		public String getString(int column) throws DSException {
			DbValue v = cell(column);
			return v.isNull() ? null : v.toString();
		}

		public Time getTime(int column) throws DSException {
			long t = millis(column);
			return wasNull ? null : new MirevoTime(t);
		}

		public Timestamp getTimeStamp(int column) throws DSException {
			long t = millis(column);
			return wasNull ? null : new MirevoTimeStamp(t);
		}
	}
}
