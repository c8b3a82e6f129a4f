// Stand-in for the security API's permission bits: visible, read, write and execute, which combine by "or".
package com.mirevo.security.api;

public class Permissions {

	public static final int P_VISIBLE = 0x0001;
	public static final int P_READ = 0x0002;
	public static final int P_WRITE = 0x0004;
	public static final int P_EXECUTE = 0x0008;
}
