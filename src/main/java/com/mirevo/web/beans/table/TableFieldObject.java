/*
 * Represents a field inside a table cell's template. Its AutoFit, WordWrap and link flags are read
 * once from the template in the constructor.
 */
package com.mirevo.web.beans.table;

import com.mirevo.web.beans.WebRptComponent;
import com.mirevo.web.beans.WebRptObject;
import com.mirevo.web.modules.component.client.util.RenderUtil;

/**
 * A field in a table cell's template.
 */
public class TableFieldObject extends WebRptComponent {

	private static final long serialVersionUID = -4467412850226395035L;

	private boolean autoFit;
	private boolean wordWrap;
	private boolean hasLink;

	public TableFieldObject(WebRptObject template) {
		super(template);
		this.type = "TableField";
		this.autoFit = RenderUtil.getBoolProperty(template, "AutoFit");
		this.wordWrap = RenderUtil.getBoolProperty(template, "WordWrap");
		// True whenever the template has a Hyperlink property at all, whatever its value.
		this.hasLink = template.getPropertyByName("Hyperlink") != null;
	}

	public boolean isAutoFit() {
		return autoFit;
	}

	public boolean isWordWrap() {
		return wordWrap;
	}

	public boolean isHasLink() {
		return hasLink;
	}
}
