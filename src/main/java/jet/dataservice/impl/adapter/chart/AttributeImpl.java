/*
 * Each of the seven values is set once by the constructor and then only read through getters. No
 * setter exists, so an instance keeps its values once built.
 */
package jet.dataservice.impl.adapter.chart;

import java.io.Serializable;

/**
 * A chart column as a relation attribute: name, SQL type, size and flags.
 */
public class AttributeImpl implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	/**
	 * Int type code, stored as given with no check against a known set of codes.
	 */
	private int dataType;
	private int precision;
	private int scale;
	private int length;
	/**
	 * Nullability is an int code rather than a boolean, passed through unchanged.
	 */
	private int nullable;
	private boolean currency;

	/**
	 * All arguments are stored unchecked; a null name stays null.
	 */
	public AttributeImpl(String name, int dataType, int precision, int scale, int length, int nullable,
			boolean currency) {
		this.name = name;
		this.dataType = dataType;
		this.precision = precision;
		this.scale = scale;
		this.length = length;
		this.nullable = nullable;
		this.currency = currency;
	}

	public String getName() {
		return name;
	}

	public int getDataType() {
		return dataType;
	}

	public int getPrecision() {
		return precision;
	}

	public int getScale() {
		return scale;
	}

	public int getLength() {
		return length;
	}

	public int getNullable() {
		return nullable;
	}

	public boolean isCurrency() {
		return currency;
	}
}
