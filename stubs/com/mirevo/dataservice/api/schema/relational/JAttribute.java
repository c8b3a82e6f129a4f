// Stand-in for the data service's column (attribute) description.
package com.mirevo.dataservice.api.schema.relational;

public interface JAttribute {
	String getName();

	int getDataType();
}
