package com.mirevo.web.beans;

import java.util.Properties;

import jet.dataservice.api.adapter.AdapterInfo;

/**
 * Adapter description keyed by a type string, holding a string property bag and an untyped data
 * container.
 */
public final class AdapterInfoImpl implements AdapterInfo {

	private String	adapterType;

	private Object dataContainerInfo;

	private Properties properties;

	public AdapterInfoImpl(String adapterType) {
		this.adapterType = adapterType;
		// The bag starts empty, so getProperty and setProperty work right after construction.
		properties	= new Properties();
	}

	/**
	 * @return Returns the adapterType.
	 */
	public String getAdapterType() {
		return adapterType;
	}

	/**
	 * @return Returns the properties.
 	 */
	public Properties getProperties() {
		return properties;
	}

	/**
	 * @param key
	 * @return Returns the value for the particular property from the properties object
	 */
	public String getProperty(String key) {
		return properties.getProperty(key);
	}

	/**
	 * @param key
	 * @param value
	 */
	public void setProperty(String key, String value) {
		properties.setProperty(key, value);
	}

	/**
	 * @return Returns the dataContainerInfo.
	 */
	public Object getDataContainerInfo() {
		return dataContainerInfo;
	}

	/**
	 * @param dataContainerInfo The dataContainerInfo to set.
	 */
	public void setDataContainerInfo(Object dataContainerInfo) {
		this.dataContainerInfo = dataContainerInfo;
	}

	/**
	 * Empties and drops the bag and container when collected; nothing may use this instance
	 * afterwards.
	 */
	protected void finalize() throws Throwable {
		properties.clear();
		properties = null;
		dataContainerInfo = null;
		super.finalize();
	}
	
	private static final long serialVersionUID = -3987720810489276367L;
}
