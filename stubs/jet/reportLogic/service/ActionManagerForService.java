// Stand-in for the report engine's undo/redo manager of a report view: before each action the view's tree is
// recorded (TreeSnapshot); undo puts the last record back and keeps the current state for redo.
package jet.reportLogic.service;

import java.util.LinkedList;

import jet.controls.JetObject;

public class ActionManagerForService {

	private static class Entry {
		final Object viewCenter;
		final TreeSnapshot snapshot;

		Entry(Object viewCenter, TreeSnapshot snapshot) {
			this.viewCenter = viewCenter;
			this.snapshot = snapshot;
		}
	}

	private final int undoSize;
	private final int redoSize;
	private final LinkedList<Entry> undoStack = new LinkedList<Entry>();
	private final LinkedList<Entry> redoStack = new LinkedList<Entry>();

	public ActionManagerForService(int undoSize, int redoSize) {
		this.undoSize = undoSize;
		this.redoSize = redoSize;
	}

	/** Records the tree before an action of the view center; a new action drops what could be redone. */
	public void recordAction(Object viewCenter, JetObject root) {
		push(undoStack, new Entry(viewCenter, new TreeSnapshot(root)), undoSize);
		redoStack.clear();
	}

	private static void push(LinkedList<Entry> stack, Entry entry, int max) {
		stack.addFirst(entry);
		while (max > 0 && stack.size() > max)
			stack.removeLast();
	}

	public boolean canUndo() {
		return !undoStack.isEmpty();
	}

	public boolean canRedo() {
		return !redoStack.isEmpty();
	}

	/** @return the view center the next undo applies to, or null when there is nothing to undo. */
	public Object getUndoActionRVC() {
		return undoStack.isEmpty() ? null : undoStack.getFirst().viewCenter;
	}

	public Object getRedoActionRVC() {
		return redoStack.isEmpty() ? null : redoStack.getFirst().viewCenter;
	}

	/** Puts the tree back as it was before the last action; @return its root, or null when there is nothing to undo. */
	public JetObject undo() {
		return move(undoStack, redoStack, redoSize);
	}

	public JetObject redo() {
		return move(redoStack, undoStack, undoSize);
	}

	private static JetObject move(LinkedList<Entry> from, LinkedList<Entry> to, int max) {
		if (from.isEmpty())
			return null;
		Entry entry = from.removeFirst();
		JetObject root = entry.snapshot.getRoot();
		push(to, new Entry(entry.viewCenter, new TreeSnapshot(root)), max);
		entry.snapshot.restore();
		return root;
	}

	/** Puts back the tree recorded by the last recordAction and forgets the record (an action that failed). */
	public void rollback() {
		if (!undoStack.isEmpty())
			undoStack.removeFirst().snapshot.restore();
	}

	public int getStackSize() {
		return undoSize;
	}

	public void clearStack() {
		undoStack.clear();
		redoStack.clear();
	}
}
