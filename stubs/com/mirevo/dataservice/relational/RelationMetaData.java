// Stand-in for the data service's relation meta data over an array of attributes; columns are numbered from 1.
package com.mirevo.dataservice.relational;

import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;

public class RelationMetaData implements JRelationMetaData {
	private final JAttribute[] attributes;

	public RelationMetaData(JAttribute[] attributes) {
		this.attributes = attributes;
	}

	public int getColumnCount() {
		return attributes.length;
	}

	public JAttribute getAttribute(int column) {
		return attributes[column - 1];
	}

	public int getColumnType(int column) {
		return getAttribute(column).getDataType();
	}

	public int findColumn(String name) {
		for (int i = 0; i < attributes.length; i++)
			if (attributes[i].getName() != null && attributes[i].getName().equalsIgnoreCase(name))
				return i + 1;
		return -1;
	}
}
