/*
 * Finds filter entry pairs for a filter entry, a whole filter control, or a data component key,
 * and builds one JFilterCtrlInfo per applicable entry. Each info is given the data channels of the
 * pairs containing that entry. Channels come from a DataChannelManager that caches them per key
 * set. destroy releases them through it.
 */
package com.mirevo.web.modules.component.service.util.filter;

import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.modules.component.service.ComponentKey;
import com.mirevo.web.modules.component.service.FilterCtrlEngine;

import java.util.ArrayList;
import java.util.List;

import jet.dataengine.api.DSException;
import jet.dataservice.api.JDataChannel;
import jet.dataservice.api.JFilterCtrlInfo;
import jet.formula.SpecFormulaInfo;

public class DCKeyEntryPairManager
{
	/**
	 * Set from outside through setPairs. Every lookup treats null as an empty list.
	 */
	private List pairs = null;

	private DataChannelManager dataChannelManager = null;

	public DCKeyEntryPairManager(FilterCtrlEngine engine)
	{
		dataChannelManager = new DataChannelManager(engine);
	}

	public List getPairsByFCEntry(FilterEntry entry)
	{
		List availablePairs = new ArrayList();
		int size = (pairs == null) ? 0 : pairs.size();
		for (int i = 0; i < size; i++)
		{
			DCKeyEntryPair pair = (DCKeyEntryPair) pairs.get(i);
			if (pair.containsEntry(entry))
				availablePairs.add(pair);
		}
		return availablePairs;
	}

	/**
	 * A pair that contains several of the control's entries is added only once, in the order of
	 * the pairs list.
	 */
	public List getPairsByFC(FilterCtrl filterCtrl)
	{
		List availablePairs = new ArrayList();
		List entries = filterCtrl.getEntries();
		int size = (pairs == null) ? 0 : pairs.size();
		for (int i = 0; i < size; i++)
		{
			DCKeyEntryPair pair = (DCKeyEntryPair) pairs.get(i);
			int numEntries = entries.size();
			for (int j = 0; j < numEntries; j++)
			{
				if (pair.containsEntry((FilterEntry) entries.get(j)))
				{
					if (!availablePairs.contains(pair))
						availablePairs.add(pair);
				}
			}
		}
		return availablePairs;
	}

	public int size()
	{
		return (pairs == null) ? 0 : pairs.size();
	}

	/**
	 * Entries with no apply-DCs are skipped, so the result can be shorter than the entry list and
	 * its indexes need not match. For example, with entries e1 (2 DCs), e2 (none) and e3 (1 DC),
	 * the result holds 2 infos.
	 */
	public List getJFilterCtrlInfos(FilterCtrl filterCtrl)
	{
		List result = new ArrayList();
		List entries = filterCtrl.getEntries();
		int size = (entries == null) ? 0 : entries.size();
		for (int i = 0; i < size; i++)
		{
			FilterEntry entry = (FilterEntry) entries.get(i);
			List applyDCs = entry.getApplyDCs();
			if (applyDCs == null || applyDCs.size() == 0)
				continue;
			List pairList = getPairsByFCEntry(entry);
			JFilterCtrlInfo filterCtrlInfo = createFilterCtrlInfo(pairList, entry.getRuntimeColumnName(), filterCtrl.getSpi());
			result.add(filterCtrlInfo);
		}
		return result;
	}

	/**
	 * Every channel of the given pairs is combined with the single column and formula info. A
	 * DSException is rethrown as a WRException with the DATA_DSEXCEPTION code.
	 */
	private JFilterCtrlInfo createFilterCtrlInfo(List pairs, String column, SpecFormulaInfo spi)
	{
		JFilterCtrlInfo info = null;
		List sources = new ArrayList();
		int size = (pairs == null) ? 0 : pairs.size();
		for (int i = 0; i < size; i++)
		{
			DCKeyEntryPair pair = (DCKeyEntryPair) pairs.get(i);
			JDataChannel channel = getJDataChannel(pair);
			sources.add(channel);
		}
		try
		{
			info = new JFilterCtrlInfo((JDataChannel[]) sources.toArray(new JDataChannel[sources.size()]), new String[]
			{ column }, new SpecFormulaInfo[]
			{ spi });
		}
		catch (DSException e)
		{
			throw new WRException(ErrorCodes.DATA_DSEXCEPTION, e);
		}
		return info;
	}

	public JDataChannel getJDataChannel(DCKeyEntryPair pair)
	{
		return dataChannelManager.getJDataChannel(pair);
	}

	/**
	 * Releases all channels through the DataChannelManager. The manager is then null, so no
	 * further infos can be built.
	 */
	public void destroy()
	{
		if (pairs != null)
		{
			pairs.clear();
			pairs = null;
		}
		if (dataChannelManager != null)
		{
			dataChannelManager.destroy();
			dataChannelManager = null;
		}
	}

	/**
	 * Returns the first pair whose key list contains key, or null if none does.
	 */
	public DCKeyEntryPair getPairByDCKey(ComponentKey key)
	{
		int size = (pairs == null) ? 0 : pairs.size();
		for (int i = 0; i < size; i++)
		{
			DCKeyEntryPair pair = (DCKeyEntryPair) pairs.get(i);
			if (pair.containsDCKey(key))
				return pair;
		}

		return null;
	}

	public List getPairs()
	{
		return pairs;
	}

	public void setPairs(List pairs)
	{
		this.pairs = pairs;
	}
}
