/*
 * Read-only description of a report parameter: its name, SQL type, format and prompt, which input
 * modes it allows, how it chains with cascading parameters, and where its values come from.
 */
package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;

import java.util.List;

public interface ParameterInfo extends ResultObject {

	String getName();

	int getSqlType();

	String getFormatPattern();

	String getPromptText();

	boolean allowMultiple();

	boolean allowAll();

	boolean allowTypeIn();

	boolean isCascading();

	boolean isAnonymous();

	String getNextCascadingName();

	String getPrevCascadingName();

	String getDataSource();

	String getDispPattern();

	boolean isColumn();

	boolean isParameters();

	boolean isBindColumn();

	boolean isOldCascading();

	String getBindColName();

	List getOwner();

	boolean isDistinctColumns();

}
