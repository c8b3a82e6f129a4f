// Stand-in for the data service's TIMESTAMP value.
package com.mirevo.datatypes;

public class MirevoTimeStamp extends java.sql.Timestamp implements com.mirevo.api.datatypes.Timestamp {
	public MirevoTimeStamp(long time) {
		super(time);
	}
}
