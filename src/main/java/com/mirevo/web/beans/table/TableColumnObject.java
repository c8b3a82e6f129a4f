/*
 * Represents a column of a table template. It keeps the owning table and the AutoFit flag read
 * once from the template.
 */
package com.mirevo.web.beans.table;

import com.mirevo.web.beans.WebRptComponent;
import com.mirevo.web.beans.WebRptObject;
import com.mirevo.web.modules.component.client.util.RenderUtil;

/**
 * A column of a table's grid.
 */
public class TableColumnObject extends WebRptComponent {

	private static final long serialVersionUID = 3386713622779962531L;

	private TableObject table;
	private boolean autofit;

	public TableColumnObject(WebRptObject template, TableObject table) {
		super(template);
		this.table = table;
		this.type = "TableColumn";
		this.autofit = RenderUtil.getBoolProperty(template, "AutoFit");
	}

	public TableObject getTable() {
		return table;
	}

	public boolean isAutofit() {
		return autofit;
	}

	/**
	 * Delegates to the inherited isInvisible; TableCellObject.isNextVisible calls this name.
	 */
	public boolean isInVisible() {
		return isInvisible();
	}
}
