// Stand-in for the report engine's node of a report's data container tree: a container's name, its data set and
// level, its child containers and the names of unbound sub-containers merged into it. The root's index table
// finds any node below it by name.
package jet.rptservice.engine.infocenter;

import java.util.Hashtable;
import java.util.Vector;

import jet.reportset.JetRptDataSet;

public class DataContainerNode {

	private final String containerName;
	private DataContainerNode parent;
	private final Vector children = new Vector();
	private final Vector mergedSubDcInstNames = new Vector();
	private JetRptDataSet dataSet;
	private int level;
	private Hashtable indexTable;

	public DataContainerNode(String containerName) {
		this.containerName = containerName;
	}

	public String getContainerName() {
		return containerName;
	}

	/** Makes this node keep an index of the nodes added below it by name (the root does). */
	public void createIndexTable() {
		indexTable = new Hashtable();
		Vector all = new Vector();
		for (int i = 0; i < children.size(); i++)
			((DataContainerNode) children.elementAt(i)).getDescendant(all);
		for (int i = 0; i < all.size(); i++)
			index((DataContainerNode) all.elementAt(i));
	}

	private void index(DataContainerNode node) {
		for (DataContainerNode n = this; n != null; n = n.parent)
			if (n.indexTable != null)
				n.indexTable.put(node.containerName, node);
	}

	public void addChildren(DataContainerNode child) {
		children.addElement(child);
		child.parent = this;
		Vector all = new Vector();
		child.getDescendant(all);
		for (int i = 0; i < all.size(); i++)
			index((DataContainerNode) all.elementAt(i));
	}

	/** @return the child nodes (an empty array for a leaf). */
	public DataContainerNode[] getChildren() {
		return (DataContainerNode[]) children.toArray(new DataContainerNode[children.size()]);
	}

	public DataContainerNode getParent() {
		return parent;
	}

	/** Adds this node and all nodes below it to the list. */
	public void getDescendant(Vector list) {
		list.addElement(this);
		for (int i = 0; i < children.size(); i++)
			((DataContainerNode) children.elementAt(i)).getDescendant(list);
	}

	/** @return the node of this container name: this one or one below it; null if none. */
	public DataContainerNode findNodeByName(String name) {
		if (name == null)
			return null;
		if (name.equals(containerName))
			return this;
		if (indexTable != null)
			return (DataContainerNode) indexTable.get(name);
		for (int i = 0; i < children.size(); i++) {
			DataContainerNode found = ((DataContainerNode) children.elementAt(i)).findNodeByName(name);
			if (found != null)
				return found;
		}
		return null;
	}

	/** Records a sub-container without data of its own, whose objects this container's data feeds. */
	public void addMergedSubDcInstName(String instName) {
		if (!mergedSubDcInstNames.contains(instName))
			mergedSubDcInstNames.addElement(instName);
	}

	public Vector getAllMergedSubDcInstNames() {
		return mergedSubDcInstNames;
	}

	public JetRptDataSet getDataSet() {
		return dataSet;
	}

	public void setDataSet(JetRptDataSet dataSet) {
		this.dataSet = dataSet;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String toString() {
		return "DataContainerNode[" + containerName + "]";
	}
}
