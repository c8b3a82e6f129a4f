// Stand-in for the report engine's business logic of a query: a data element for each of its columns (found by
// running the query) and for each catalog formula usable on its connection.
package jet.universe.businesslogic;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.Vector;

import jet.universe.JetUFormula;
import jet.universe.JetUQueriable;
import jet.universe.businesslogic.impl.DataElement;

public class JBusinessLogic implements BLContainer {

	private final String name;
	private final Vector nodes = new Vector();

	public JBusinessLogic(String name) {
		this.name = name;
	}

	/** The business logic of a query: its columns, then the formulas of its connection. */
	public JBusinessLogic(JetUQueriable query) {
		this(query.getResourceName());
		try {
			String[] cols = query.getColumnNames();
			for (int i = 0; i < cols.length; i++)
				add(new DataElement(cols[i], cols[i], BLNode.TYPE_COLUMN));
		} catch (SQLException e) {
			throw new IllegalStateException("query " + query.getResourceName() + " cannot run: " + e.getMessage(), e);
		}
		if (query.getUniverse() != null) {
			for (Iterator i = query.getUniverse().getFormulasInDatabase(query.getConnectionName()).iterator(); i.hasNext();) {
				JetUFormula f = (JetUFormula) i.next();
				add(new DataElement(f.getResourceName(), f.getResourceNameInUpperCase(), BLNode.TYPE_FORMULA));
			}
		}
	}

	public String getName() {
		return name;
	}

	public void add(BLNode node) {
		nodes.add(node);
		if (node instanceof DataElement)
			((DataElement) node).setBLParent(this);
	}

	public java.util.List<BLNode> getBLChildren() {
		return new java.util.ArrayList<BLNode>(nodes);
	}

	public boolean remove(BLNode node) {
		return nodes.remove(node);
	}

	public Vector getNodes() {
		return nodes;
	}

	/** @return the node of this qualified name (case ignored), or null. */
	public BLNode get(String qualifyName) {
		if (qualifyName == null)
			return null;
		for (Iterator i = nodes.iterator(); i.hasNext();) {
			BLNode n = (BLNode) i.next();
			if (qualifyName.equalsIgnoreCase(n.getBLQualifyName()))
				return n;
		}
		return null;
	}
}
