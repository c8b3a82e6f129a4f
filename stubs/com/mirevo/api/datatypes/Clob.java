// Stand-in for the data service's Clob value type.
package com.mirevo.api.datatypes;

public interface Clob {
}
