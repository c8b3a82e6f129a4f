/*
 * Mutable carrier for one database value, with a separate field for each supported Java or JDBC
 * type plus flags for null and array values. Setters store exactly what they are given and getters
 * return it, with no conversion between types. A caller must therefore read the getter that
 * matches the type that was set. Primitive fields that were never set read as 0 or false, and
 * object fields as null.
 */
package jet.dataservice.impl.adapter;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

import jet.dataservice.api.adapter.WDbValue;

public class WDbValueImpl implements WDbValue
{
	private static final long serialVersionUID = 5385888332269515831L;
	
	private BigDecimal bigDecimal;
	private boolean booleanValue;
	private byte byteValue;
	private byte[] bytes;
	private double doubleValue;
	private float floatValue;
	private int intValue;
	private long longValue;
	private short shortValue;
	private String string;
	private Time time;
	private Timestamp timestamp;
	private Date date;
	/**
	 * Null flag kept apart from the typed fields. setNull(true) does not clear them, and setting a
	 * typed value does not reset this flag.
	 */
	private boolean nullValue;
	/**
	 * Only marks the value as an array; the elements are held in array and their type code in
	 * arrayObjectType.
	 */
	private boolean arrayValue;
	private Object[] array;
	private int arrayObjectType;
	

	public WDbValueImpl() 
	{
		super();
	}

	/* (non-Javadoc)
	 * @see jet.dataservice.api.adapter.WDbValue#getBigDecimal()
	 */
	public BigDecimal getBigDecimal() 
	{
		return this.bigDecimal;
	}

	public void setBigDecimal( BigDecimal bigDecimal )
	{
		this.bigDecimal = bigDecimal;
	}
	
	/* (non-Javadoc)
	 * @see jet.dataservice.api.adapter.WDbValue#getBoolean()
	 */
	public boolean getBoolean() 
	{
		return this.booleanValue;
	}

	public void setBoolean( boolean booleanValue )
	{
		this.booleanValue = booleanValue;
	}
	
	/* (non-Javadoc)
	 * @see jet.dataservice.api.adapter.WDbValue#getByte()
	 */
	public byte getByte() 
	{
		return this.byteValue;
	}

	public void setByte( byte byteValue )
	{
		this.byteValue = byteValue;
	}
	
	/* (non-Javadoc)
	 * @see jet.dataservice.api.adapter.WDbValue#getBytes()
	 */
	public byte[] getBytes() 
	{
		return this.bytes;
	}
	
	/**
	 * The byte array is stored and returned by reference, so later changes the caller makes to it
	 * show through this object.
	 */
	public void setBytes( byte[] bytes )
	{
		this.bytes = bytes;
	}

	/* (non-Javadoc)
	 * @see jet.dataservice.api.adapter.WDbValue#getDouble()
	 */
	public double getDouble() 
	{
		return this.doubleValue;
	}

	public void setDouble( double doubleValue )
	{
		this.doubleValue = doubleValue;
	}
	
	/* (non-Javadoc)
	 * @see jet.dataservice.api.adapter.WDbValue#getFloat()
	 */
	public float getFloat() 
	{
		return this.floatValue;
	}

	public void setFloat( float floatValue )
	{
		this.floatValue = floatValue;
	}
	
	/* (non-Javadoc)
	 * @see jet.dataservice.api.adapter.WDbValue#getInt()
	 */
	public int getInt() 
	{
		return this.intValue;
	}

	public void setInt( int intValue )
	{
		this.intValue = intValue;
	}
	
	/* (non-Javadoc)
	 * @see jet.dataservice.api.adapter.WDbValue#getLong()
	 */
	public long getLong() 
	{
		return this.longValue;
	}

	public void setLong( long longValue )
	{
		this.longValue = longValue;
	}
	
	/* (non-Javadoc)
	 * @see jet.dataservice.api.adapter.WDbValue#getShort()
	 */
	public short getShort() 
	{
		return this.shortValue;
	}

	public void setShort( short shortValue )
	{
		this.shortValue = shortValue;
	}
	
	/* (non-Javadoc)
	 * @see jet.dataservice.api.adapter.WDbValue#getString()
	 */
	public String getString() 
	{
		return this.string;
	}

	/**
	 * The string is stored with no trimming or null check. An empty string or a null string is
	 * still distinct from setNull(true).
	 */
	public void setString( String string )
	{
		this.string = string;
	}

	/* (non-Javadoc)
	 * @see jet.dataservice.api.adapter.WDbValue#getTime()
	 */
	public Time getTime() 
	{
		return this.time;
	}

	public void setTime( Time time )
	{
		this.time = time;
	}
	/* (non-Javadoc)
	 * @see jet.dataservice.api.adapter.WDbValue#getTimestamp()
	 */
	public Timestamp getTimestamp() 
	{
		return this.timestamp;
	}
	
	public void setTimestamp( Timestamp timestamp )
	{
		this.timestamp = timestamp;
	}
	
	/* (non-Javadoc)
	 * @see jet.dataservice.api.adapter.WDbValue#getDate()
	 */
	public Date getDate() 
	{
		return this.date;
	}
	
	public void setDate( Date date )
	{
		this.date = date;
	}
	
	public void setNull( boolean isNull )
	{
		nullValue = isNull;
	}
	
	/* (non-Javadoc)
	 * @see jet.dataservice.api.adapter.WDbValue#isNull()
	 */
	public boolean isNull()
	{
		return nullValue;
	}
	
	/* (non-Javadoc)
	 * @see jet.dataservice.api.adapter.WDbValue#isArray()
	 */
	public boolean isArray() 
	{
		return arrayValue;
	}
	
	/**
	 * Sets only the array flag. It does not assign array or arrayObjectType, which getArray and
	 * getArrayObjectType return.
	 */
	public void setArray( boolean isArray )
	{
		this.arrayValue = isArray;
	}
	/* (non-Javadoc)
	 * @see jet.dataservice.api.adapter.WDbValue#getArray()
	 */
	public Object[] getArray() 
	{
		return array;
	}

	public int getArrayObjectType()
	{
		return arrayObjectType;
	}

}
