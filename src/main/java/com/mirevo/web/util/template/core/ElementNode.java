/*
 * Holds the integer type code and name carried by template elements and view-logic nodes. A null
 * name is rejected, and destroy does nothing by default.
 */
package com.mirevo.web.util.template.core;

import com.mirevo.web.util.template.Element;

public class ElementNode implements Element {

	protected int eleType;
	protected String eleName;

	private static final long serialVersionUID = 5324720406074245501L;

	public ElementNode(int eleType, String eleName) {
		if (eleName == null) {
			throw new NullPointerException();
		}
		this.eleType = eleType;
		this.eleName = eleName;
	}

	public final int getType() {
		return eleType;
	}

	public String getName() {
		return eleName;
	}

	public void destroy() {
	}
}
