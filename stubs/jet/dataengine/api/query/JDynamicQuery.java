// Stand-in for the report engine's dynamic query: a raw data query whose records come from a data description
// (a result set, a connection or constant formulas) given at run time.
package jet.dataengine.api.query;

import jet.dataengine.api.DSException;
import jet.formula.JetRptFormula;

public class JDynamicQuery extends JRawDataQuery {
	private JetRptFormula[] pass1Formulas;
	private DataDescription dataDescription;

	public JetRptFormula[] getPass1Formulas() {
		return pass1Formulas;
	}

	public void setPass1Formulas(JetRptFormula[] pass1Formulas) {
		this.pass1Formulas = pass1Formulas;
	}

	public DataDescription getDataDescription() {
		return dataDescription;
	}

	public void setDataDescription(DataDescription dataDescription) throws DSException {
		this.dataDescription = dataDescription;
	}
}
