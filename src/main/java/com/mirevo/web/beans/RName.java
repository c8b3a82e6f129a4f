/*
 * Holds a resource name with an integer resource type and an optional description. The name is set
 * only by the constructors, while the type and description can be changed afterwards.
 */
package com.mirevo.web.beans;

import java.io.Serializable;

public class RName implements Serializable {

	private int resType;
	private String resName;
	private String description;

	public RName(String resName) {
		this.resName = resName;
	}

	public RName(int resType, String resName) {
		this(resName);
		this.resType = resType;
	}

	public String getName() {
		return resName;
	}
	
	public int getType() {
		return resType;
	}

	public void setType(int resType) {
		this.resType = resType;
	}
	
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
	
	private static final long serialVersionUID = -473146581887657646L;
}
