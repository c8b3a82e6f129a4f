// Stand-in for the data service's type codes: the JDBC codes, with the character, binary and floating
// types folded to VARCHAR, BINARY, FLOAT, DECIMAL and BIT.
package com.mirevo.api.datatypes;

import java.lang.reflect.Field;

public class Types {
	public static int sqlTypeToType(int sqlType) {
		switch (sqlType) {
		case java.sql.Types.CHAR:
		case java.sql.Types.LONGVARCHAR:
		case java.sql.Types.NCHAR:
		case java.sql.Types.NVARCHAR:
		case java.sql.Types.LONGNVARCHAR:
			return java.sql.Types.VARCHAR;
		case java.sql.Types.VARBINARY:
		case java.sql.Types.LONGVARBINARY:
			return java.sql.Types.BINARY;
		case java.sql.Types.REAL:
			return java.sql.Types.FLOAT;
		case java.sql.Types.NUMERIC:
			return java.sql.Types.DECIMAL;
		case java.sql.Types.BOOLEAN:
			return java.sql.Types.BIT;
		default:
			return sqlType;
		}
	}

	public static String getDataTypeName(int type) {
		for (Field f : java.sql.Types.class.getFields()) {
			try {
				if (f.getInt(null) == type)
					return f.getName();
			} catch (IllegalAccessException e) {
				break;
			}
		}
		return String.valueOf(type);
	}
}
