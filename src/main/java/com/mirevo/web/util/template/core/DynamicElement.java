/*
 * A container element that keeps an ordered list of child templates and a last-modified value. The
 * parser builds the root and each named block from it and appends children in document order.
 */
package com.mirevo.web.util.template.core;

import com.mirevo.web.util.template.Templates;

import java.util.ArrayList;
import java.util.Iterator;

public final class DynamicElement extends AbstractElement {

	private ArrayList children = new ArrayList();

	private long modified;

	private static final long serialVersionUID = 3052404699299227369L;

	public DynamicElement(int eleType, String eleName) {
		super(eleType, eleName);
	}

	public long lastModified() {
		return modified;
	}

	public void setLastModified(long modified) {
		this.modified = modified;
	}

	public Iterator iterator() {
		return children.iterator();
	}

	public void append(Templates node) {
		children.add(node);
	}

	/**
	 * Each child is destroyed before it is removed, and then the list itself is dropped, so the
	 * element cannot be iterated afterwards.
	 */
	public void destroy() {
		Iterator iter = this.iterator();
		Templates child;
		while (iter.hasNext()) {
			child = (Templates) iter.next();
			child.destroy();
			iter.remove();
		}
		children = null;
	}
}
