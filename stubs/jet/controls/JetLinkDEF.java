// Stand-in for the report engine's parsed link: the conditions of a report link read from the link's text form
// (part "cond": "left<op index>right" joined by '&'; op index into jet.util.DbValueComparer.strOper).
package jet.controls;

import java.util.Vector;

import jet.util.LinkPar;

public class JetLinkDEF {

	private final Vector conditions = new Vector();

	public JetLinkDEF(String linkText) {
		if (linkText == null)
			return;
		for (String part : linkText.split(";")) {
			if (!part.startsWith("cond="))
				continue;
			for (String cond : part.substring(5).split("&")) {
				int lt = cond.indexOf('<'), gt = cond.indexOf('>', lt + 1);
				if (lt <= 0 || gt < 0)
					continue;
				LinkPar par = new LinkPar();
				par.left = cond.substring(0, lt);
				par.oper = Integer.parseInt(cond.substring(lt + 1, gt).trim());
				par.right = cond.substring(gt + 1);
				conditions.add(par);
			}
		}
	}

	/** @return the conditions (LinkPar: left, oper, right) of the link. */
	public Vector getLinkReportConditions() {
		return conditions;
	}
}
