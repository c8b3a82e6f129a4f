// Stand-in for the report engine's runtime log: trace levels 0 (off) to 7 (debug), written to the console.
// The level is the system property "jrlog.level" (default 3: errors and warnings).
package com.mirevo.util;

public class JRLog {

	private static final int level = Integer.getInteger("jrlog.level", 3);

	public static boolean isTrace(int traceLevel) {
		return traceLevel <= level;
	}

	public static void trace(int traceLevel, String msg) {
		if (isTrace(traceLevel))
			System.err.println(msg);
	}

	public static boolean isError(int traceLevel) {
		return isTrace(traceLevel);
	}

	public static void error(int traceLevel, Throwable t) {
		if (isError(traceLevel))
			t.printStackTrace();
	}
}
