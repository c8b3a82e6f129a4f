// Stand-in for the designer's mapping of parameter types to SQL types (the stand-in's parameter types are SQL types).
package toolkit.db.gui;

public class MappingSQLType {

	public static int mergeParamTypeToSQLType(int paramType) {
		return paramType;
	}
}
