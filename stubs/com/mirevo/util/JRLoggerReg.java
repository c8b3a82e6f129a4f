// Stand-in for the report engine's log registry: a web tier reaching the server through RMI registers for its log.
package com.mirevo.util;

public class JRLoggerReg {

	private static boolean rmi = false;

	public static void registerRMI() {
		rmi = true;
	}

	public static boolean isRMIRegistered() {
		return rmi;
	}
}
