/*
 * Base for the template element classes. It joins the type code and name from ElementNode with the
 * Templates operations, and each operation throws UnsupportedOperationException here until a
 * subclass overrides the ones it supports.
 */
package com.mirevo.web.util.template.core;

import com.mirevo.web.util.template.Templates;

import java.util.Iterator;

public abstract class AbstractElement extends ElementNode implements Templates {

	private static final long serialVersionUID = -672839828372904206L;

	public AbstractElement(int eleType, String eleName) {
		super(eleType, eleName);
	}

	public long lastModified() {
		throw new UnsupportedOperationException();
	}

	public void setLastModified(long modified) {
		throw new UnsupportedOperationException();
	}

	public String getStaticText() {
		throw new UnsupportedOperationException();
	}

	public Iterator iterator() {
		throw new UnsupportedOperationException();
	}

	public void append(Templates node) {
		throw new UnsupportedOperationException();
	}
}
