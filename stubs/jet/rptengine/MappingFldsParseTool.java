// Stand-in for the report engine's parse of the fields a data container maps: its db fields (name -> field),
// the parameters it uses (name -> ParamDesc) and its formula container (null when it has no formulas).
package jet.rptengine;

import java.util.Hashtable;

public class MappingFldsParseTool {

	private final Hashtable htDbFields;
	private final Hashtable paramsBuff;
	private final RptFormulaContainer formulaContainer;

	public MappingFldsParseTool(Hashtable htDbFields, Hashtable paramsBuff, RptFormulaContainer formulaContainer) {
		this.htDbFields = htDbFields == null ? new Hashtable() : htDbFields;
		this.paramsBuff = paramsBuff == null ? new Hashtable() : paramsBuff;
		this.formulaContainer = formulaContainer;
	}

	public Hashtable getHtDbFields() {
		return htDbFields;
	}

	public Hashtable getParamsBuff() {
		return paramsBuff;
	}

	public RptFormulaContainer getFormulaContainer() {
		return formulaContainer;
	}
}
