// Stand-in for the data service's Time value type.
package com.mirevo.api.datatypes;

public interface Time {
}
