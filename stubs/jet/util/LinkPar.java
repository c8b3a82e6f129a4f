// Stand-in for the report engine's link condition: a column of the linked-to report (right) compared by an
// operator (a DbValueComparer code) with a field of the linking report (left).
package jet.util;

public class LinkPar {
	/** The field of the linking report whose value is passed. */
	public String left;
	/** The column of the linked-to report. */
	public String right;
	/** One of DbValueComparer's operator codes. */
	public int oper;

	public LinkPar() {
	}

	public LinkPar(String left, int oper, String right) {
		this.left = left;
		this.oper = oper;
		this.right = right;
	}

	public String toString() {
		return right + " " + DbValueComparer.strOper[oper] + " " + left;
	}
}
