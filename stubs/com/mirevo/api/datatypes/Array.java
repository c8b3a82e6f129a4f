// Stand-in for the data service's Array value type.
package com.mirevo.api.datatypes;

public interface Array {
}
