/*
 * Links a group of data component keys with the filter entries that apply to them.
 * DCKeyEntryPairManager finds pairs by entry or by key, and DataChannelManager reads the keys and
 * the entries' column names to configure a data channel.
 */
package com.mirevo.web.modules.component.service.util.filter;

import com.mirevo.web.modules.component.service.ComponentKey;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DCKeyEntryPair
{
	private List dcKeys = new ArrayList();
	private List entries = new ArrayList();

	public List getDcKeys()
	{
		return dcKeys;
	}

	public void setDcKeys(List dcKeys)
	{
		this.dcKeys = dcKeys;
	}

	public List getEntries()
	{
		return entries;
	}

	public void setEntries(List entries)
	{
		this.entries = entries;
	}

	public boolean containsEntry(FilterEntry entry)
	{
		return entries.contains(entry);
	}

	public boolean containsDCKey(ComponentKey dcKey)
	{
		return dcKeys.contains(dcKey);
	}

	public void addDCKey(ComponentKey dcKey)
	{
		dcKeys.add(dcKey);
	}

	/**
	 * Compares by identity, so an entry that is equal to currentFE but a different object is still
	 * returned.
	 */
	public List getCascadingEntries(FilterEntry currentFE)
	{
		List cascadingList = new ArrayList();
		for (int i = 0; i < entries.size(); i++)
		{
			FilterEntry fe = (FilterEntry) entries.get(i);
			if (fe != currentFE)
			{
				cascadingList.add(fe);
			}
		}
		return cascadingList;
	}

	/**
	 * Compares as a multiset: order is ignored and duplicates count. Each entry removes one equal
	 * element from a copy of the source, so the source list is left unchanged. For example,
	 * [a,a,b] against [a,b,b] fails at the second a.
	 */
	public boolean hasSameEntries(List sourceList)
	{
		if (entries.size() != sourceList.size())
			return false;

		List backUp = new ArrayList();
		for (Iterator iterator = sourceList.iterator(); iterator.hasNext();)
		{
			FilterEntry fe = (FilterEntry) iterator.next();
			backUp.add(fe);
		}
		for (Iterator iterator = entries.iterator(); iterator.hasNext();)
		{
			FilterEntry fe = (FilterEntry) iterator.next();
			if (!backUp.remove(fe))
				return false;
		}

		return (backUp.size() == 0);
	}

	/**
	 * Column names are returned in entry order, one per entry.
	 */
	public List getPairMappingNames()
	{
		List pairMappingNames = new ArrayList();
		for (int i = 0; i < entries.size(); i++)
		{
			pairMappingNames.add(((FilterEntry) entries.get(i)).getRuntimeColumnName());
		}
		return pairMappingNames;
	}
}
