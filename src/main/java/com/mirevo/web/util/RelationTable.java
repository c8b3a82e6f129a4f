package com.mirevo.web.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

/**
 * The relations between IDs (engines or channels), in the order they were
 * added. A right vertex is in one relation at most: relating it again
 * replaces its relation.
 */
public final class RelationTable {

	private final List relations = new ArrayList();

	/**
	 * Adds the relation from <code>left</code> (null when the right vertex starts
	 * a path) to <code>right</code>.
	 */
	public void addRelation(ID left, ID right, Properties props) {
		synchronized (relations) {
			// Removing first keeps a right vertex in one relation and moves the new one to the
			// end.
			removeRight(right);
			relations.add(new Relation(left, right, props));
		}
	}

	/**
	 * Removes the relations the ID is a vertex of.
	 */
	public void delRelation(ID id) {
		synchronized (relations) {
			for (Iterator it = relations.iterator(); it.hasNext();) {
				Relation relation = (Relation) it.next();
				// Calling equals on id copes with the null left vertex of a start relation.
				if (id.equals(relation.left()) || id.equals(relation.right())) {
					it.remove();
				}
			}
		}
	}

	/**
	 * @return the relations, in the order they were added.
	 */
	public Collection getAllRelations() {
		synchronized (relations) {
			// A copy, so callers iterate without holding the lock.
			return new ArrayList(relations);
		}
	}

	public void destroy() {
		synchronized (relations) {
			relations.clear();
		}
	}

	/**
	 * Callers hold the lock on relations.
	 */
	private void removeRight(ID right) {
		for (Iterator it = relations.iterator(); it.hasNext();) {
			if (((Relation) it.next()).right().equals(right)) {
				it.remove();
			}
		}
	}
}
