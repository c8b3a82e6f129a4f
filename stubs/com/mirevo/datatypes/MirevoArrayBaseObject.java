// Stand-in for the data service's ARRAY value: holds the element type and the elements.
package com.mirevo.datatypes;

import java.util.Arrays;

import com.mirevo.api.datatypes.Array;

public class MirevoArrayBaseObject implements Array {
	private final int objectType;
	private final Object[] elements;

	public MirevoArrayBaseObject(int objectType, Object[] elements) {
		this.objectType = objectType;
		this.elements = elements;
	}

	public String toString() {
		return Arrays.toString(elements) + " of type " + objectType;
	}
}
