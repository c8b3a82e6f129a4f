package com.mirevo.web.beans;

import java.io.Serializable;

/**
 * Holds real values and display strings as arrays even for a single value; the getSingle methods
 * serve the one-value case.
 */
public interface Value extends Serializable
{
	/**
	 * get value object
	 * <p>
	 * The return type is just for arrays
	 * 
	 * @return The value object
	 */
	public Object[] getRealValue();

	public Object	getSingleRealValue();

	/**
	 * set value object
	 * <p>
	 * The type is just for arrays
	 * 
	 * @param value
	 */
	public void setRealValue(Object[] value);

	/**
	 * get value disp value
	 * <p>
	 * The return type is just for arrays
	 * 
	 * @return The value object
	 */
	public String[] getDispValue();

	public String	getSingleDispValue();

	/**
	 * set value object
	 * <p>
	 * The type is just for arrays
	 * 
	 * @param value
	 */
	public void setDispValue(String[] value);

}
