// Stand-in for the designer's mapping of parameter types to SQL types: type names ("String", "Integer", "Number",
// "Date", "DateTime" ...) to java.sql.Types codes and back (a type given as a code is already one).
package toolkit.db.gui;

import java.sql.Types;

import jet.universe.JetUParameter;

public class MappingSQLType {

	public static int mergeParamTypeToSQLType(int paramType) {
		return paramType;
	}

	/** @return the java.sql.Types code of a parameter type name, as the catalog's parameters map it (unknown: VARCHAR). */
	public static int mergeParamTypeToSQLType(String paramType) {
		return JetUParameter.sqlTypeOf(paramType);
	}

	/** @return the parameter type name of a java.sql.Types code (other codes: "String"). */
	public static String mapSQLTypeToString(int sqlType) {
		switch (sqlType) {
		case Types.TINYINT:
		case Types.SMALLINT:
		case Types.INTEGER:
		case Types.BIGINT:
			return "Integer";
		case Types.REAL:
		case Types.FLOAT:
		case Types.DOUBLE:
			return "Number";
		case Types.NUMERIC:
		case Types.DECIMAL:
			return "Decimal";
		case Types.BIT:
		case Types.BOOLEAN:
			return "Boolean";
		case Types.DATE:
			return "Date";
		case Types.TIME:
			return "Time";
		case Types.TIMESTAMP:
			return "DateTime";
		default:
			return "String";
		}
	}
}
