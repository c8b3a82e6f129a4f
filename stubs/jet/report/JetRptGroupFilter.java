// Stand-in for the report engine's group filter: a condition "exp1 oper exp2" on a group's function (func) of a
// column (dbField), possibly negated (not), joined to the next one by more ("and"/"or").
package jet.report;

import jet.controls.JetBoolean;
import jet.controls.JetString;

public class JetRptGroupFilter extends JetRptObject {

	public static final String MIN = "Min", MAX = "Max", EXIST = "Exist";

	public JetString exp1 = new JetString("Exp1", "");
	public JetString oper = new JetString("Oper", "=");
	public JetString exp2 = new JetString("Exp2", "");
	public JetBoolean not = new JetBoolean("Not", false);
	public JetString more = new JetString("More", "and");
	public JetString dbField = new JetString("DbField", "");
	public JetString func = new JetString("Func", "");

	public JetRptGroupFilter(String instName) {
		super(instName);
	}
}
