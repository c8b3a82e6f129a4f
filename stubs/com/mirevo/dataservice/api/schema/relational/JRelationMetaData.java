// Stand-in for the data service's relation meta data: its columns, numbered from 1 as in JDBC.
package com.mirevo.dataservice.api.schema.relational;

import jet.dataengine.api.DSException;

public interface JRelationMetaData {
	int getColumnCount();

	JAttribute getAttribute(int column) throws DSException;

	int getColumnType(int column) throws DSException;

	/** @return the number (from 1) of the column of this name (any case), or -1 when there is none. */
	int findColumn(String name);
}
