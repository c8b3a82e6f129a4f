/*
 * Plain holder for one database value, with a separate field per Java/SQL type plus null and array
 * flags. Each getter returns exactly what its own setter stored; nothing links the fields, so a
 * reader must know which one was filled, and a field never set reads as the Java default (0, false
 * or null).
 */
package com.mirevo.web.beans;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

import jet.dataservice.api.adapter.WDbValue;

public class WDbValueImpl implements WDbValue
{
	private static final long serialVersionUID = 5385888332269515831L;

	private BigDecimal bigDecimal;
	private boolean    booleanValue;
	private byte       byteValue;
	private byte[]     bytes;
	private double     doubleValue;
	private float      floatValue;
	private int        intValue;
	private long       longValue;
	private short      shortValue;
	private String     string;
	/**
	 * The time and date fields use the java.sql types that JDBC returns for such columns.
	 */
	private java.sql.Time      time;
	private java.sql.Timestamp timestamp;
	private java.sql.Date      date;
	
	/**
	 * Independent of the typed fields: setNull(true) does not clear them, and storing a value does
	 * not reset this flag.
	 */
	private boolean    nullValue;
	/**
	 * Read by isArray; setArray changes only this flag, not the array or arrayObjectType fields
	 * that getArray and getArrayObjectType return.
	 */
	private boolean    arrayFlag;
	private Object[]   array;
	private int        arrayObjectType;
	
	public BigDecimal getBigDecimal() 
	{
		return bigDecimal;
	}
	public void setBigDecimal(BigDecimal v) 
	{
		bigDecimal = v;
	}
	
	public boolean getBoolean() 
	{
		return booleanValue;
	}
	public void setBoolean(boolean v) 
	{
		booleanValue = v;
	}
	
	public byte getByte() 
	{
		return byteValue;
	}
	public void setByte(byte v) 
	{
		byteValue = v;
	}
	
	public byte[] getBytes() 
	{
		return bytes;
	}
	public void setBytes(byte[] v) 
	{
		bytes = v;
	}
	
	public double getDouble() 
	{
		return doubleValue;
	}
	public void setDouble(double v) 
	{
		doubleValue = v;
	}
	
	public float getFloat() 
	{
		return floatValue;
	}
	public void setFloat(float v) 
	{
		floatValue = v;
	}
	
	public int getInt() 
	{
		return intValue;
	}
	public void setInt(int v) 
	{
		intValue = v;
	}
	
	public long getLong() 
	{
		return longValue;
	}
	public void setLong(long v) 
	{
		longValue = v;
	}
	
	public short getShort() 
	{
		return shortValue;
	}
	public void setShort(short v) 
	{
		shortValue = v;
	}
	
	public String getString() 
	{
		return string;
	}
	public void setString(String v) 
	{
		string = v;
	}
	
	public Time getTime() 
	{
		return time;
	}
	public void setTime(Time v) 
	{
		time = v;
	}
	
	public Timestamp getTimestamp() 
	{
		return timestamp;
	}
	public void setTimestamp(Timestamp v) 
	{
		timestamp = v;
	}
	
	public Date getDate() 
	{
		return date;
	}	
	public void setDate(Date v) 
	{
		date  = v;
	}
	public void setNull(boolean isNull) 
	{
		nullValue = isNull;
	}
	
	public boolean isNull() 
	{
		return nullValue;
	}
	
	public boolean isArray() 
	{
		return arrayFlag;
	}
	
	public void setArray(boolean isArray) 
	{
		arrayFlag = isArray;
	}
	
	public Object[] getArray() 
	{
		return array;
	}
	
	public int getArrayObjectType() 
	{
		return arrayObjectType;
	}

}
