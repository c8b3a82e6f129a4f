// Stand-in for the report engine's group-by-range name formula: the display name of a range group, from its key
// column (target) with the range settings it is given.
package jet.formula;

public class SpecFormulaGroupName extends SpecFormula {

	public SpecFormulaGroupName(SpecFormulaInfo info) {
		super(info);
	}
}
