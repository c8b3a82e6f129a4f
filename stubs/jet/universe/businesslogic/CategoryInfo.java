// Stand-in for the report engine's business-logic category: a named folder of business-logic nodes.
package jet.universe.businesslogic;

import java.util.ArrayList;
import java.util.List;

import jet.universe.businesslogic.impl.DataElement;

public class CategoryInfo implements BLContainer, BLNode {
	/** Element types: a category. */
	public static final int TYPE_CATEGORY = 1;

	private final String name;
	private final List<BLNode> children = new ArrayList<>();
	private BLContainer parent;

	public CategoryInfo(String name) {
		this.name = name;
	}

	public String getBLQualifyName() {
		return parent instanceof CategoryInfo ? ((CategoryInfo) parent).getBLQualifyName() + "." + name : name;
	}

	public String getDisplayName() {
		return name;
	}

	public int getElementType() {
		return TYPE_CATEGORY;
	}

	public BLContainer getBLParent() {
		return parent;
	}

	void setBLParent(BLContainer parent) {
		this.parent = parent;
	}

	public List<BLNode> getBLChildren() {
		return children;
	}

	/** Adds a node to the folder (it becomes the node's parent). */
	public void add(BLNode node) {
		children.add(node);
		if (node instanceof DataElement)
			((DataElement) node).setBLParent(this);
		else if (node instanceof CategoryInfo)
			((CategoryInfo) node).setBLParent(this);
	}
}
