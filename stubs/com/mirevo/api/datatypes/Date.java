// Stand-in for the data service's Date value type.
package com.mirevo.api.datatypes;

public interface Date {
}
