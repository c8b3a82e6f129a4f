/*
 * Creates data adapters by reflection: it builds a class name from this class's package and the
 * adapter type, then calls the no-argument constructor.
 */
package jet.dataservice.impl.adapter;

import jet.dataservice.api.adapter.AdapterInfo;
import jet.dataservice.api.adapter.JDataAdapter;

/**
 * a factory for data adapter to extract data
 */
public final class AdapterFactory
{
	private static String packagePrefix = null;

	static
	{
		String factoryName = AdapterFactory.class.getName();
		// Keeps the package name with its trailing dot, for example jet.dataservice.impl.adapter.
		factoryName = factoryName.substring(0, factoryName.lastIndexOf(".") + 1);
		packagePrefix = factoryName;
	}

	public static JDataAdapter createAdapter(AdapterInfo adapterInfo) throws ClassNotFoundException
	{
		Class c = Class.forName(packagePrefix + adapterInfo.getAdapterType());
		JDataAdapter dataAdapter = null;
		try
		{
			// If instantiation or the cast fails, the stack trace is printed and null is returned.
			dataAdapter = (JDataAdapter) c.newInstance();

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return dataAdapter;
	}
}
