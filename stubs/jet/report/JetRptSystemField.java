// Stand-in for the report engine's system field: a value the engine supplies, by field type (prop "FieldType":
// 0 date, 1 time, 2 date and time, 3 page number, 4 total pages, 5 record number, 6 record count, 7 user name,
// 8 report name, 9 group name).
package jet.report;

import jet.connect.DbColDesc;
import jet.controls.JetInteger;

public class JetRptSystemField extends JetRptField {

	public JetInteger fieldType = new JetInteger("FieldType", 0);

	public JetRptSystemField(String instName) {
		super(instName);
	}

	public int getFieldType() {
		return fieldType.get();
	}

	/** @return the column description of the values of a system field type. */
	public static DbColDesc getColDescForType(int fieldType) {
		int sqlType;
		switch (fieldType) {
		case 0:
			sqlType = java.sql.Types.DATE;
			break;
		case 1:
			sqlType = java.sql.Types.TIME;
			break;
		case 2:
			sqlType = java.sql.Types.TIMESTAMP;
			break;
		case 3:
		case 4:
		case 5:
		case 6:
			sqlType = java.sql.Types.INTEGER;
			break;
		default:
			sqlType = java.sql.Types.VARCHAR;
		}
		return new DbColDesc(null, sqlType, 0, 0, 1);
	}
}
