/*
 * Declares paired getters and setters for instance, display and qualified display names on
 * serializable objects.
 */
package com.mirevo.web.beans;

import java.io.Serializable;

public interface Name extends Serializable {
	String getInstName();

	void setInstName(String name);

	String getDispName();

	void setDispName(String name);

	String getQualifyDispName();

	void setQualifyDispName(String name);
}
