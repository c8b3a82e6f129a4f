/*
 * Shared codes for state steps, component kinds, sort order and header direction. Numbers repeat
 * across groups, for example TABLE and REDO are both 1, so context decides the meaning.
 */
package com.mirevo.web;

public interface ParameterValues {
	
	// State
	public static final int UNDO = 0;
	public static final int REDO = 1;
	public static final int REFRESH = 2;

	// Component
	public static final int TABLE = 1;
	public static final int GROUP = 2;
	public static final int CROSSTAB = 3;
	public static final int CHART = 4;

	// Order
	public static final String ASCENDING = "asc";
	public static final String DESCENDING = "dsc";
	
	// Grouping header reference direction
	public static final int DIRECTION_UPSIDE = 1;
	public static final int DIRECTION_UNDERSIDE = 2;
}
