package com.mirevo.web.util.template;

import java.io.Serializable;

/**
 * A node of a parsed template or of its view logic: a type and a name.
 */
public interface Element extends Serializable {

	/**
	 * TemplateAssembler.write reads these codes: 0 static text, 1 variable, 3 block.
	 */
	public int getType();

	public String getName();

	public void destroy();
}
