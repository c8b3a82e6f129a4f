// Stand-in for the report engine's tree iterator: walks an object tree in pre-order (parent before children), or
// in post-order (children before parent); in pre-order the branch below the last object can be skipped.
package jet.util;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import jet.controls.JetObject;

public class TreeIterater {

	private final Deque stack = new ArrayDeque();
	private final boolean postOrder;
	private JetObject last;

	/**
	 * @param root        the tree to walk
	 * @param includeRoot whether the root itself is returned first (else only its descendants)
	 */
	public TreeIterater(JetObject root, boolean includeRoot) {
		this(root, includeRoot, false);
	}

	/** postOrder: children are returned before their parent (else parents first). */
	public TreeIterater(JetObject root, boolean includeRoot, boolean postOrder) {
		this.postOrder = postOrder;
		if (root == null)
			return;
		if (postOrder) {
			List all = new ArrayList();
			addPostOrder(root, all, includeRoot);
			for (int i = all.size() - 1; i >= 0; i--)
				stack.push(all.get(i));
		} else if (includeRoot)
			stack.push(root);
		else
			pushChildren(root);
	}

	private static void addPostOrder(JetObject o, List all, boolean includeSelf) {
		for (Object c : o.getChildren())
			addPostOrder((JetObject) c, all, true);
		if (includeSelf)
			all.add(o);
	}

	private void pushChildren(JetObject o) {
		for (int i = o.getChildren().size() - 1; i >= 0; i--)
			stack.push(o.getChildren().get(i));
	}

	private void descend() {
		if (last != null && !postOrder)
			pushChildren(last);
		last = null;
	}

	public boolean hasNext() {
		descend();
		return !stack.isEmpty();
	}

	/** @return the next object, or null once all were returned. */
	public Object next() {
		descend();
		if (stack.isEmpty())
			return null;
		last = (JetObject) stack.pop();
		return last;
	}

	/** The objects below the one last returned are not walked (pre-order). */
	public void skipBranch() {
		last = null;
	}
}
