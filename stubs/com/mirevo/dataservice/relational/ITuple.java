// Stand-in for the data service's tuple: one row of a relation, read by column (from 1) and type.
package com.mirevo.dataservice.relational;

import java.math.BigDecimal;

import com.mirevo.api.datatypes.Array;
import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;

import jet.dataengine.api.DSException;

public interface ITuple {
	void close() throws DSException;

	void init(int column) throws DSException;

	JRelationMetaData getMetaData() throws DSException;

	int dataType(int column) throws DSException;

	boolean isNull(int column) throws DSException;

	boolean wasNull() throws DSException;

	Array getArray(int column) throws DSException;

	BigDecimal getBigDecimal(int column) throws DSException;

	Blob getBlob(int column) throws DSException;

	boolean getBoolean(int column) throws DSException;

	byte getByte(int column) throws DSException;

	byte[] getBytes(int column) throws DSException;

	Clob getClob(int column) throws DSException;

	Date getDate(int column) throws DSException;

	double getDouble(int column) throws DSException;

	float getFloat(int column) throws DSException;

	int getInt(int column) throws DSException;

	long getLong(int column) throws DSException;

	Object getObject(int column) throws DSException;

	IRelationData getRelationData(int column) throws DSException;

	short getShort(int column) throws DSException;

	String getString(int column) throws DSException;

	Time getTime(int column) throws DSException;

	Timestamp getTimeStamp(int column) throws DSException;
}
