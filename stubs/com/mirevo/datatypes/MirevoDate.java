// Stand-in for the data service's DATE value.
package com.mirevo.datatypes;

public class MirevoDate extends java.sql.Date implements com.mirevo.api.datatypes.Date {
	public MirevoDate(long time) {
		super(time);
	}
}
