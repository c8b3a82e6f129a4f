// Stand-in for the data service's TIME value.
package com.mirevo.datatypes;

public class MirevoTime extends java.sql.Time implements com.mirevo.api.datatypes.Time {
	public MirevoTime(long time) {
		super(time);
	}
}
