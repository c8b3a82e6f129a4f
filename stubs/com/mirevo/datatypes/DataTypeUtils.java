// Stand-in for the data types' utilities: the default format pattern of a java.sql.Types type (numbers with two
// decimals, dates, times and timestamps in ISO form, none for text).
package com.mirevo.datatypes;

import java.sql.Types;

public class DataTypeUtils {

	public static String getDefaultFormat(int sqlType) {
		switch (sqlType) {
		case Types.TINYINT:
		case Types.SMALLINT:
		case Types.INTEGER:
		case Types.BIGINT:
			return "#,##0";
		case Types.REAL:
		case Types.FLOAT:
		case Types.DOUBLE:
		case Types.NUMERIC:
		case Types.DECIMAL:
			return "#,##0.00";
		case Types.DATE:
			return "yyyy-MM-dd";
		case Types.TIME:
			return "HH:mm:ss";
		case Types.TIMESTAMP:
			return "yyyy-MM-dd HH:mm:ss";
		default:
			return null;
		}
	}
}
