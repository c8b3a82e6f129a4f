// Stand-in for the report server's loader of classes named at run time.
package com.mirevo.util.loader;

public class DynamicClassManager {

	private static final DynamicClassManager INSTANCE = new DynamicClassManager();

	public static DynamicClassManager getInstance() {
		return INSTANCE;
	}

	public Class getClass(String name) throws ClassNotFoundException {
		return Class.forName(name);
	}
}
