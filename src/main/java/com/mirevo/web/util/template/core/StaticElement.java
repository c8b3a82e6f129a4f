package com.mirevo.web.util.template.core;

/**
 * Holds literal text. Consecutive text is appended into one node.
 */
public final class StaticElement extends AbstractElement {

	private StringBuilder text = new StringBuilder();

	private static final long serialVersionUID = -7947343243169977858L;

	/**
	 * Copies only the current text, so later appends to the original do not reach the copy.
	 */
	public static StaticElement clone(StaticElement other) {
		return new StaticElement(other.text.toString());
	}

	public StaticElement(String text) {
		// static text element type
		super(0, "__STATIC__");
		append(text);
	}

	public StringBuilder append(String more) {
		return text.append(more);
	}

	public String getStaticText() {
		return text.toString();
	}

	public void destroy() {
		text.delete(0, text.length());
		text = null;
	}
}
