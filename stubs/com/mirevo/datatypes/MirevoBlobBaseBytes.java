// Stand-in for the data service's BLOB value: holds the bytes.
package com.mirevo.datatypes;

import com.mirevo.api.datatypes.Blob;

public class MirevoBlobBaseBytes implements Blob {
	private final byte[] bytes;

	public MirevoBlobBaseBytes(byte[] bytes) {
		this.bytes = bytes;
	}

	public String toString() {
		return bytes == null ? "" : bytes.length + " bytes";
	}
}
