// Stand-in for the data service's Blob value type.
package com.mirevo.api.datatypes;

public interface Blob {
}
