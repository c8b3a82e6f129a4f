// Stand-in for the report engine's container result: a visible result holding child results.
package jet.datastream;

import java.util.Vector;

import jet.util.Containable;

public class DSContainer extends JRVisiableResult implements Containable, DSContainable {

	protected Vector children = new Vector();

	public DSContainer(DSTemplatible template) {
		super(template);
	}

	public Vector getChildren() {
		return children;
	}

	public void add(JRObjectResult child) {
		children.add(child);
		child.setParent(this);
	}
}
