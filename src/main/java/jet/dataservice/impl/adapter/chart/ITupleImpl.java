/*
 * Adapts one WRecordImpl row to the ITuple read interface. Each typed getter passes its own type
 * code to getCellValue. That method bounds-checks the column and asks checkConversion whether the
 * column's declared type from JRelationMetaData may be read as that code. It then returns the cell
 * and records its null state for wasNull. Date, time, timestamp, blob, clob and array results are
 * rewrapped in the matching Mirevo types. refreshRecord refills the same record in place, so the
 * tuple reads a new row without being rebuilt.
 */
package jet.dataservice.impl.adapter.chart;

import com.mirevo.api.datatypes.Array;
import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.datatypes.MirevoArrayBaseObject;
import com.mirevo.datatypes.MirevoBlobBaseBytes;
import com.mirevo.datatypes.MirevoClobBaseString;
import com.mirevo.datatypes.MirevoDate;
import com.mirevo.datatypes.MirevoTime;
import com.mirevo.datatypes.MirevoTimeStamp;

import java.math.BigDecimal;

import jet.dataengine.api.DSException;
import jet.dataservice.api.adapter.WDbValue;
import jet.dataservice.api.adapter.WRecord;
import jet.dataservice.impl.adapter.WRecordImpl;

public class ITupleImpl implements ITuple {
	/**
	 * Source of the declared column types that checkConversion compares against and that dataType
	 * returns.
	 */
	private JRelationMetaData metaData = null;
	
	/**
	 * The constructor's cast means any WRecord passed in must be a WRecordImpl, else
	 * ClassCastException; refreshRecord mutates this object, so the caller's record changes as
	 * well.
	 */
	private WRecordImpl record =null;
	
	/**
	 * Null state of the cell read by the most recent typed getter; isNull(column) leaves it
	 * unchanged, so wasNull reports only on getter calls.
	 */
	private boolean lastNull = false;
	
	public ITupleImpl(JRelationMetaData metaData, WRecord wrecord) {
		this.metaData = metaData;
		this.record = (WRecordImpl) wrecord;
	}
	
	public void close() throws DSException {
		throw new RuntimeException("Unsupported methods in ITupleImpl.");
	}

	public int dataType(int column) throws DSException {
		return metaData.getColumnType(column);
	}

	/**
	 * Order matters: bound check, then type check, then read, so a disallowed conversion throws
	 * even when the cell is null, and lastNull then keeps its earlier value.
	 */
	private WDbValue getCellValue(int index, int dataType) throws DSException {
		if (index >= record.size()) {
			throw new RuntimeException("Index out of range + " + index
					+ ", record size is " + record.size());
		}
		checkConversion(metaData.getAttribute(index).getDataType(), dataType);
		WDbValue v = record.getCell(index);
		lastNull = v.isNull();
		return v;
	}

	public com.mirevo.api.datatypes.Array getArray(int column)
			throws DSException {
		WDbValue value = getCellValue(column, 2003);
		
		// A column whose declared type passed the check can still hold a non-array value, which is
		// rejected here after lastNull has already been updated.
		if (!value.isArray()) {
			throw new RuntimeException("The element is not array object " );
		}
		
		int objectType = value.getArrayObjectType();
		return new MirevoArrayBaseObject(objectType,value.getArray());
		
	}

	public BigDecimal getBigDecimal(int column) throws DSException {
		return getCellValue(column, 3).getBigDecimal();
	}

	public Blob getBlob(int column) throws DSException {
		byte[] bytes = getCellValue(column, 2004).getBytes();
		return new MirevoBlobBaseBytes(bytes);
	}

	public boolean getBoolean(int column) throws DSException {
		return getCellValue(column, -7).getBoolean();
	}

	public byte getByte(int column) throws DSException {
		return getCellValue(column, -6).getByte();
	}

	public byte[] getBytes(int column) throws DSException {
		return getCellValue(column, -2).getBytes();
	}

	public Clob getClob(int column) throws DSException {
		byte[] bytes = getCellValue(column, 2005).getBytes();
		// The clob text is decoded from the cell's bytes with new String(bytes), that is, with the
		// platform default charset.
		return new MirevoClobBaseString(new String(bytes));
	}

	public Date getDate(int column) throws DSException {
		WDbValue dateValue = getCellValue(column, 91);
		// Only the millisecond value of the cell's date is carried into the MirevoDate.
		return new MirevoDate(dateValue.getDate().getTime());
	}

	public double getDouble(int column) throws DSException {
		return getCellValue(column, 8).getDouble();
	}

	public float getFloat(int column) throws DSException {
		return getCellValue(column, 6).getFloat();
	}

	public int getInt(int column) throws DSException {
		return getCellValue(column, 4).getInt();
	}

	public long getLong(int column) throws DSException {
		return getCellValue(column, -5).getLong();
	}

	public JRelationMetaData getMetaData() throws DSException {
		return metaData;
	}

	public Object getObject(int column) throws DSException {
		throw new UnsupportedOperationException();
	}

	public IRelationData getRelationData(int column) throws DSException {
		throw new UnsupportedOperationException();
	}

	public short getShort(int column) throws DSException {
		return getCellValue(column, 5).getShort();
	}

	public String getString(int column) throws DSException {
		return getCellValue(column, 12).getString();
	}

	public Time getTime(int column) throws DSException {
		WDbValue dateValue = getCellValue(column, 92);
		return new MirevoTime(dateValue.getTime().getTime());
	}

	public Timestamp getTimeStamp(int column) throws DSException {
		WDbValue timeStamp = getCellValue(column, 93);
		return new MirevoTimeStamp(timeStamp.getTimestamp().getTime());
	}

	public void init(int column) throws DSException {
		throw new UnsupportedOperationException();
	}

	/**
	 * Same bound check as getCellValue, but with no type check and no update of lastNull.
	 */
	public boolean isNull(int column) throws DSException {
		if (column >= record.size()) {
			throw new RuntimeException("Index out of range + " + column
					+ ", record size is " + record.size());
		}
		return record.getCell(column).isNull();
	}

	public boolean wasNull() throws DSException {
		return lastNull;
	}
	
	/**
	 * A null placeholder is added first, so cells[k] lands at record index k+1; for three cells
	 * the record size becomes 4 and columns 1 to 3 hold the values.
	 */
	public void refreshRecord(WDbValue[] cells){
		record.clear();
		record.addCell(null);
		for(WDbValue v : cells){
			record.addCell(v);
		}
	}
	
	
	// Only identical types and widening numeric conversions are allowed.
	private void checkConversion(int fromDataType,int toDataType){
		
		// Worked cases: getLong passes -5 and accepts columns declared -6, 5, 4 or -5; getInt
		// passes 4 and accepts 5, -6 or 4; getDouble passes 8 and also accepts 6; getFloat passes
		// 6 and accepts only 6. A pair such as getInt on a column declared 12 reaches the throw,
		// whose message names both types through Types.getDataTypeName.
		if(toDataType==fromDataType){
			return;
		}
		if(toDataType==5&&fromDataType==-6){
			return;
		}
		
		if(toDataType==4&&(fromDataType==5||fromDataType==-6)){
			return;
		}
		
		if(toDataType==-5&&(fromDataType==-6||fromDataType==5||fromDataType==4)){
			return;
		}
		
		if(toDataType==8&&fromDataType==6){
			return;
		}
		throw new RuntimeException("cannot convert "+com.mirevo.api.datatypes.Types.getDataTypeName(fromDataType)+" type to "+com.mirevo.api.datatypes.Types.getDataTypeName(toDataType)+" type");
	}
}
