/*
 * Read view of a data container: its component type, filter and sort flags, and business-filter,
 * drill and screen expressions.
 */
package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;

public interface DContainerInfo extends FilterableInfo, SortableInfo, ResultObject{
	String getComponentType();

	boolean isFilterable();
	
	boolean isSortable();

	Expression getBusinessFilterExpression();

	Expression getDrillExpression();

	Expression getScreenExpression();
}
