// Stand-in for the data service's Timestamp value type.
package com.mirevo.api.datatypes;

public interface Timestamp {
}
