// Stand-in for the report engine's tree iterator: walks an object tree in pre-order (parent before children).
package jet.util;

import java.util.ArrayDeque;
import java.util.Deque;

import jet.controls.JetObject;

public class TreeIterater {

	private final Deque stack = new ArrayDeque();

	/**
	 * @param root        the tree to walk
	 * @param includeRoot whether the root itself is returned first (else only its descendants)
	 */
	public TreeIterater(JetObject root, boolean includeRoot) {
		if (root == null)
			return;
		if (includeRoot)
			stack.push(root);
		else
			pushChildren(root);
	}

	private void pushChildren(JetObject o) {
		for (int i = o.getChildren().size() - 1; i >= 0; i--)
			stack.push(o.getChildren().get(i));
	}

	public boolean hasNext() {
		return !stack.isEmpty();
	}

	/** @return the next object, or null once all were returned. */
	public Object next() {
		if (stack.isEmpty())
			return null;
		JetObject o = (JetObject) stack.pop();
		pushChildren(o);
		return o;
	}
}
