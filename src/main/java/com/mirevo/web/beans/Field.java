/*
 * Declares a serializable contract of paired getters and setters for a field's type codes, scale,
 * precision, format pattern, and in-use and summary flags.
 */
package com.mirevo.web.beans;

import java.io.Serializable;

public interface Field extends Serializable {
	public int getFieldType();
	public void setFieldType(int fieldType);
	
	public int getSqlType();
	public void setSqlType(int sqlType);

	public int getScale();
	public void setScale(int scale);
	
	public int getPrecision();
	public void setPrecision(int precision);

	public String getFormatPattern();
	public void setFormatPattern(String pattern);
	
	public boolean isInUse();
	public void setInUse(boolean inUse);
	
	public boolean isSummaryField();
	public void setSummaryField(boolean summary);
}
