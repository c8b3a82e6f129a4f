/*
 * Holds Type, an int code with a name, and T, its serializable implementation.
 */
package com.mirevo.web;

import java.io.Serializable;

public abstract class Types implements Serializable {

	public static interface Type extends Serializable {

		public int intType();
		
		public String strType();
	}
	
	private static final long serialVersionUID = -2895217836103265137L;

	/**
	 * inner class that holds the Type data
	 */
	public static class T implements Type {

		int code;
		String name;
		
		private static final long serialVersionUID = -1736082245479039802L;
		
		public T(int code, String name) {
			this.code = code;
			this.name = name;
		}

		public final int intType() {
			return code;
		}
		
		public final String strType() {
			return name;
		}

		public String toString() {
			StringBuilder sb = new StringBuilder(name);
			sb.append(":").append(code);
			return sb.toString();
		}
		
		/**
		 * Equality and hashCode depend only on the code, so T(1,"a") equals T(1,"b") and both land
		 * in the same hash slot.
		 */
		public final boolean equals(Object compare) {
			if (compare instanceof T) {
				return code == ((T)compare).code;
			} else
				return false;
		}
		
		public int hashCode() {
			return code;
		}
	}
}
