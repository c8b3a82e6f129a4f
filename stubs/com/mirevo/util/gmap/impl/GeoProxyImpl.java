// Stand-in for the report engine's geo proxy on a dictionary file: an XML file whose elements carry the
// attributes name, lat and lng (e.g. <location name="Boston" lat="42.36" lng="-71.06"/>), read when first asked.
package com.mirevo.util.gmap.impl;

import java.io.File;
import java.net.Proxy;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.mirevo.util.gmap.api.GeoProxy;

public class GeoProxyImpl implements GeoProxy {

	private final File file;
	private Map<String, double[]> places;

	/** @param proxy the network proxy of an online geocoder; none is used, places come from the file. */
	public GeoProxyImpl(File file, Proxy proxy) throws UnknownHostException, URISyntaxException {
		this.file = file;
	}

	public synchronized double[] getLocation(String place) {
		if (places == null) {
			places = new HashMap<>();
			if (file.isFile()) {
				try {
					NodeList all = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file)
							.getElementsByTagName("*");
					for (int i = 0; i < all.getLength(); i++) {
						Element e = (Element) all.item(i);
						if (e.hasAttribute("name") && e.hasAttribute("lat") && e.hasAttribute("lng"))
							places.put(e.getAttribute("name"), new double[] { Double.parseDouble(e.getAttribute("lat")),
									Double.parseDouble(e.getAttribute("lng")) });
					}
				} catch (Exception e) {
					throw new IllegalStateException("Cannot read the geo dictionary " + file, e);
				}
			}
		}
		return places.get(place);
	}

	public synchronized void destroy() {
		places = null;
	}
}
