package jet.dataservice.api.adapter;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * A cell value as the web tier reads it: the getter of the value's SQL type holds it.
 */
public interface WDbValue extends Serializable
{
	public BigDecimal getBigDecimal();

	public boolean getBoolean();

	public byte getByte();

	public byte[] getBytes();

	public double getDouble();

	public float getFloat();

	public int getInt();

	public long getLong();

	public short getShort();

	public String getString();

	public Time getTime();

	public Timestamp getTimestamp();

	public Date getDate();

	/**
	 * Check this first, because the primitive getters cannot express a null value.
	 */
	public boolean isNull();

	public boolean isArray();

	/**
	 * The getter to use when isArray is true.
	 */
	public Object[] getArray();

	public int getArrayObjectType();
}
