package com.mirevo.web.util.template;

import java.util.Iterator;

/**
 * A parsed template: static text, variables and blocks of child templates.
 */
public interface Templates extends Element {

	public long lastModified();

	public void setLastModified(long modified);

	public String getStaticText();

	/**
	 * Each element is a child Templates; TemplateAssembler.write casts them that way.
	 */
	public Iterator iterator();

	public void append(Templates node);
}
