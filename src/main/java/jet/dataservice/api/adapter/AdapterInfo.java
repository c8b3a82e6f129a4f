package jet.dataservice.api.adapter;

import java.io.Serializable;
import java.util.Properties;

/**
 * What a data adapter is asked for: its type (the adapter class's simple name), the data container's
 * information (TableInfo, CrosstabInfo, ChartInfo, ...) and request properties.
 */
public interface AdapterInfo extends Serializable
{
	public String getAdapterType();

	public Properties getProperties();

	public String getProperty(String key);

	public void setProperty(String key, String value);

	/**
	 * Typed Object because it holds one of several info classes, according to the adapter type.
	 */
	public Object getDataContainerInfo();

	public void setDataContainerInfo(Object dataContainerInfo);
}
