/*
 * Caches one JDataChannel per group of data component keys, created through the engine's data
 * service. Each request reconfigures the cached channel from the engine's container info and the
 * pair's entries. destroy hands every cached channel back to the data service.
 */
package com.mirevo.web.modules.component.service.util.filter;

import com.mirevo.web.modules.component.service.ComponentKey;
import com.mirevo.web.modules.component.service.FilterCtrlEngine;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jet.dataengine.api.expression.IExpression;
import jet.dataservice.api.JDataChannel;
import jet.dataservice.api.JDataService;
import jet.rptservice.api.DataContainerDataInfo;

public class DataChannelManager
{

	/**
	 * Keyed by DataChannelKey, whose equals ignores the order of the keys.
	 */
	private Map channelsByKey = null;
	private JDataService dataService = null;
	private FilterCtrlEngine engine = null;

	public DataChannelManager(FilterCtrlEngine engine)
	{
		channelsByKey = new HashMap();

		this.engine = engine;
		dataService = engine.getDataService();
	}

	/**
	 * @return Returns the DataChannel.
	 */
	public JDataChannel getJDataChannel(DCKeyEntryPair pair)
	{
		// Pairs with equal key lists share one channel object. Its filters, query ids and columns
		// are reassigned on every call, so the channel holds the settings of the latest request.
		List dcKeys = pair.getDcKeys();
		DataChannelKey key = new DataChannelKey(dcKeys);
		JDataChannel channel = null;
		if ((channel = (JDataChannel) channelsByKey.get(key)) == null)
		{
			channel = createChannel(pair);
			channelsByKey.put(key, channel);
		}

		// Both arrays are parallel to dcKeys: slot i comes from the container info of dcKeys[i].
		int size = dcKeys.size();
		IExpression[] dhtmlFilters = new IExpression[size];
		int[] componentQueryIds = new int[size];
		for (int i = 0; i < size; i++)
		{
			ComponentKey dcKey = (ComponentKey) dcKeys.get(i);
			DataContainerDataInfo dcdi = engine.getDataContainerInfo(dcKey);
			dhtmlFilters[i] = dcdi.getBrowseFilter();
			componentQueryIds[i] = dcdi.getComponentQueryId();
		}

		channel.setDhtmlFilters(dhtmlFilters);
		channel.setComponetQueryIds(componentQueryIds);
		channel.setOnScreenFlt(FilterCtrlTool.buildIExpression(pair));
		List columns = pair.getPairMappingNames();
		channel.setColumns((String[]) columns.toArray(new String[columns.size()]));

		return channel;
	}

	private JDataChannel createChannel(DCKeyEntryPair pair)
	{
		JDataChannel channel = null;

		channel = dataService.createDataChannel();

		return channel;
	}

	/**
	 * Wraps a key list for use as a map key. The list is stored as given, not copied.
	 */
	class DataChannelKey
	{

		private List dcKeys = null;

		public DataChannelKey(List keys)
		{
			// A null or empty key list is rejected with a RuntimeException.
			if (keys == null || keys.size() == 0)
				throw new RuntimeException("Illegal constructor argumens.");

			dcKeys = keys;
		}

		/**
		 * Equal when both lists have the same size and every key of the other list is contained in
		 * this one, regardless of order.
		 */
		public boolean equals(Object o)
		{
			if (!(o instanceof DataChannelKey))
				return false;

			DataChannelKey key = (DataChannelKey) o;
			if (key.length() != this.length())
				return false;

			List keys = key.getDCKeys();
			int i = 0, length = this.length();
			for (i = 0; i < length; i++)
			{
				ComponentKey dcKey = (ComponentKey) keys.get(i);
				if (!dcKeys.contains(dcKey))
					return false;
			}

			return true;
		}

		public int hashCode()
		{
			return dcKeys.hashCode();
		}

		/**
		 * @return Returns the dcKeys.
		 */
		public List getDCKeys()
		{
			return dcKeys;
		}

		public int length()
		{
			return dcKeys.size();
		}
	}

	/**
	 * Each cached channel is destroyed through the data service before the map is cleared and set
	 * to null.
	 */
	public void destroy()
	{
		Set keys = channelsByKey.keySet();
		for (Iterator iterator = keys.iterator(); iterator.hasNext();)
		{
			DataChannelKey key = (DataChannelKey) iterator.next();
			JDataChannel channel = (JDataChannel) channelsByKey.get(key);
			dataService.destroy(channel);
		}
		channelsByKey.clear();
		channelsByKey = null;
	}
}
