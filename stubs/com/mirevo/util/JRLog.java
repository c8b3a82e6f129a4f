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

	public static void trace(int traceLevel, Throwable t) {
		if (isTrace(traceLevel) && t != null)
			t.printStackTrace();
	}

	public static void error(int traceLevel, String msg) {
		error(traceLevel, msg, null);
	}

	/** Logs an error of a message code and its arguments, with its cause. */
	public static void error(int traceLevel, int code, Object[] args, Throwable t) {
		error(traceLevel, code + (args == null ? "" : ": " + java.util.Arrays.toString(args)), t);
	}

	/** Logs an error message with its cause (which may be null). */
	public static void error(int traceLevel, String msg, Throwable t) {
		if (isError(traceLevel)) {
			System.err.println(msg);
			if (t != null)
				t.printStackTrace();
		}
	}
}
