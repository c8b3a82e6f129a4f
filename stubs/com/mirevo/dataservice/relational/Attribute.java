// Stand-in for the data service's attribute: a column's name, data type, size and flags.
package com.mirevo.dataservice.relational;

import com.mirevo.dataservice.api.schema.relational.JAttribute;

public class Attribute implements JAttribute {
	private final String name;
	private final int dataType;
	private final int precision;
	private final int scale;
	private final int length;
	private final int nullable;
	private final boolean currency;

	public Attribute(String name, int dataType, int precision, int scale, int length, int nullable, boolean currency) {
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
}
