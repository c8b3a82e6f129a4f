/*
 * Holds the configuration and state of one filter control: its key, its filter entries, its
 * formula info, display flags, SQL type, format, custom values and from/to bounds. A current value
 * set here is passed to every entry. The data components the control can apply to are the union of
 * its entries' lists. The applied ones are either that whole union or a stored selection pruned
 * against it.
 */
package com.mirevo.web.modules.component.service.util.filter;

import com.mirevo.web.modules.component.service.ComponentKey;

import java.util.ArrayList;
import java.util.List;

import jet.formula.SpecFormulaInfo;

public class FilterCtrl
{
	private ComponentKey key;
	/**
	 * Holds the last array given to setCurrentValue. The same array is handed to every entry.
	 */
	private String[] currentValue;
	private List entries = null;

	private boolean applyAll = false;
	private List appliedDcs = null;

	/**
	 * Computed once by getCanAppliedDcs and kept for the life of the object.
	 */
	private List canApplyDcs = null;

	private SpecFormulaInfo spi = null;

	private String column;

	private boolean slider = false;
	private boolean range = false;

	private int sqlType;

	private String format = null;

	private boolean useCustomizedValue;
	private List customizedValueList;

	private String valueFrom;
	private String valueTo;

	public String[] getCurrentValue()
	{
		return currentValue;
	}

	/**
	 * Requires entries to be set, since it loops over them.
	 */
	public void setCurrentValue(String[] currentValue)
	{
		this.currentValue = currentValue;
		int size = entries.size();
		for (int index = 0; index < size; index++)
			((FilterEntry) entries.get(index)).setCurrentValue(currentValue);
	}

	public List getEntries()
	{
		return entries;
	}

	public void setEntries(List entries)
	{
		this.entries = entries;
	}

	public boolean isApplyAll()
	{
		return applyAll;
	}

	public void setApplyAll(boolean applyAll)
	{
		this.applyAll = applyAll;
	}

	/**
	 * With applyAll, the list is rebuilt on every call as the union of all entries' can-apply
	 * lists, without duplicates. If no list was ever set, an empty one is stored. Otherwise the
	 * stored list, which may be the caller's own list, is pruned in place, looping backward so
	 * remove(i) skips nothing. For example, [k1,k2,k3] against can-apply [k1,k3] becomes [k1,k3].
	 */
	public List getAppliedDcs()
	{
		if (applyAll)
		{
			appliedDcs = new ArrayList();
			int size = entries.size();
			for (int i = 0; i < size; i++)
			{
				List currentCanApplyDCs = ((FilterEntry) entries.get(i)).getCanApplyDCs();
				int length = currentCanApplyDCs.size();
				for (int j = 0; j < length; j++)
				{
					if (!appliedDcs.contains(currentCanApplyDCs.get(j)))
						appliedDcs.add(currentCanApplyDCs.get(j));
				}
			}
		}
		else if (appliedDcs == null)
			appliedDcs = new ArrayList();
		else
		{
			List canAppliedDcs = getCanAppliedDcs();
			for (int i = appliedDcs.size() - 1; i >= 0; i--)
			{
				if (!canAppliedDcs.contains((ComponentKey) appliedDcs.get(i)))
					appliedDcs.remove(i);
			}
		}

		return appliedDcs;
	}

	public void setAppliedDcs(List appliedDcs)
	{
		this.appliedDcs = appliedDcs;
	}

	/**
	 * Built on the first call as the duplicate-free union of every entry's can-apply list. Later
	 * changes to the entries are not picked up.
	 */
	public List getCanAppliedDcs()
	{

		if (canApplyDcs == null)
		{
			canApplyDcs = new ArrayList();

			int size = entries.size();
			for (int i = 0; i < size; i++)
			{
				List currentCanApplyDCs = ((FilterEntry) entries.get(i)).getCanApplyDCs();
				int length = currentCanApplyDCs.size();
				for (int j = 0; j < length; j++)
				{
					if (!canApplyDcs.contains(currentCanApplyDCs.get(j)))
						canApplyDcs.add(currentCanApplyDCs.get(j));
				}
			}
		}

		return canApplyDcs;
	}

	public SpecFormulaInfo getSpi()
	{
		return spi;
	}

	public void setSpi(SpecFormulaInfo spi)
	{
		this.spi = spi;
	}

	public ComponentKey getKey()
	{
		return key;
	}

	public void setKey(ComponentKey key)
	{
		this.key = key;
	}

	/**
	 * Derived from the first entry. The column field set by setColumn is not read here. Returns
	 * null when there are no entries.
	 */
	public String getColumn()
	{
		if (entries.size() > 0)
			return ((FilterEntry) entries.get(0)).getRuntimeColumnName();
		else
			return null;
	}

	public void setColumn(String column)
	{
		this.column = column;
	}

	/**
	 * @return Returns the slider.
	 */
	public boolean isSlider()
	{
		return slider;
	}

	/**
	 * @param slider
	 *            The slider to set.
	 */
	public void setSlider(boolean slider)
	{
		this.slider = slider;
	}

	/**
	 * @return Returns the range.
	 */
	public boolean isRange()
	{
		return range;
	}

	/**
	 * @param range
	 *            The range to set.
	 */
	public void setRange(boolean range)
	{
		this.range = range;
	}

	/**
	 * @return Returns the sQLType.
	 */
	public int getSQLType()
	{
		return sqlType;
	}

	/**
	 * @param type
	 *            The sQLType to set.
	 */
	public void setSQLType(int type)
	{
		sqlType = type;
	}

	public String getFormat()
	{
		return format;
	}

	public void setFormat(String format)
	{
		this.format = format;
	}

	public boolean isUseCustomizedValue()
	{
		return useCustomizedValue;
	}

	public void setUseCustomizedValue(boolean useCustomizedValue)
	{
		this.useCustomizedValue = useCustomizedValue;
	}

	public List getCustomizedValueList()
	{
		return customizedValueList;
	}

	public void setCustomizedValueList(List customizedValueList)
	{
		this.customizedValueList = customizedValueList;
	}

	/**
	 * @return Returns the valueFrom.
	 */
	public String getValueFrom()
	{
		return valueFrom;
	}

	/**
	 * @param valueFrom
	 *            The valueFrom to set.
	 */
	public void setValueFrom(String valueFrom)
	{
		this.valueFrom = valueFrom;
	}

	/**
	 * @return Returns the valueTo.
	 */
	public String getValueTo()
	{
		return valueTo;
	}

	/**
	 * @param valueTo
	 *            The valueTo to set.
	 */
	public void setValueTo(String valueTo)
	{
		this.valueTo = valueTo;
	}
}
