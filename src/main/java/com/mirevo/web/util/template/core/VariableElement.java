package com.mirevo.web.util.template.core;

/**
 * Placeholder node whose name is the path written inside "${...}".
 */
public final class VariableElement extends AbstractElement {

	private static final long serialVersionUID = 8569600871602005432L;

	public VariableElement(String name) {
		// variable element type
		super(1, name);
	}
}
