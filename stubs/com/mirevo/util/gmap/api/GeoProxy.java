// Stand-in for the report engine's geo proxy: the latitude and longitude of the places its dictionary file names.
package com.mirevo.util.gmap.api;

public interface GeoProxy {

	/** @return {latitude, longitude} of a place, null if the dictionary does not name it. */
	double[] getLocation(String place);

	/** Frees what the proxy holds. */
	void destroy();
}
