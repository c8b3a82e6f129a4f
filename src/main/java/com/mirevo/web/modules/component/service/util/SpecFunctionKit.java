/*
 * Helpers for date/time interval group-by: one checks whether a java.sql.Types code is a date,
 * time or timestamp type, and the others build a DateTimeIntervalGrpBy through
 * SpecialFunctionFactory, either from explicit settings or from a time unit alone.
 */
package com.mirevo.web.modules.component.service.util;

import jet.report.specialFunc.grpByRange.DateTimeIntervalGrpBy;
import jet.report.specialFuncImpl.SpecialFunctionFactory;

public class SpecFunctionKit
{
	/**
	 * Only DATE, TIME and TIMESTAMP qualify, so any other type code returns false.
	 */
	public static boolean supportDateTimeGroupByRange(int dataType){
		if(dataType == java.sql.Types.TIMESTAMP ||
				dataType == java.sql.Types.TIME ||
				dataType == java.sql.Types.DATE)
			return true;
		
		return false;
	}
	
	public static DateTimeIntervalGrpBy buildDateTimeGroupBySpecFunc(long startvalue, long endvalue, int unit, boolean limitInterval, String endLabel, int step, int timeZoneOffset) {
		DateTimeIntervalGrpBy dtiGrpby = null;

		dtiGrpby = (DateTimeIntervalGrpBy) SpecialFunctionFactory.createDateIntervalGrpBy(startvalue, endvalue, unit, limitInterval, endLabel, step, timeZoneOffset);

		return dtiGrpby;
	}
	
	public static DateTimeIntervalGrpBy buildDefaultDateTimeGroupBySpecFunc(int unit) {
		// -1 means no time unit is set
		if(unit == -1)
			return null;
		
		// Default settings: a range from 0 to 1, no interval limit, the end label "Others", a step
		// of 1 and a time-zone offset of 0.
		return buildDateTimeGroupBySpecFunc(0L, 1L, unit, false, "Others", 1, 0);
	}
}
