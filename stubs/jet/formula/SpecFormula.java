// Stand-in for the report engine's group-by-range key formula: computes a group key from a target column
// with the range settings it is given; its result column is colDesc.
package jet.formula;

import java.sql.Types;

import jet.connect.DbColDesc;

public class SpecFormula {

	protected final SpecFormulaInfo info;
	protected DbColDesc target;
	protected DbColDesc colDesc;

	public SpecFormula(SpecFormulaInfo info) {
		this.info = info;
	}

	public SpecFormulaInfo getInfo() {
		return info;
	}

	public DbColDesc getTarget() {
		return target;
	}

	public void setTarget(DbColDesc target) {
		this.target = target;
	}

	public DbColDesc getColDesc() {
		return colDesc;
	}

	public void setColDesc(DbColDesc colDesc) {
		this.colDesc = colDesc;
	}

	/** A value-change group's key is the group's sequence number: an integer key for integer columns, else a double. */
	public static int getKeyTypeValChan(int sqlType) {
		switch (sqlType) {
		case Types.TINYINT:
		case Types.SMALLINT:
		case Types.INTEGER:
		case Types.BIGINT:
			return Types.INTEGER;
		default:
			return Types.DOUBLE;
		}
	}
}
