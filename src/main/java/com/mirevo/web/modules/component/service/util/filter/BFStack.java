/*
 * Keeps an undo/redo history of filter control values on top of a map of the values that currently
 * apply. Each entry is stored across four parallel lists: the control key, the new value, the
 * value it replaced, and a snapshot of the dependent controls' values it overwrote. currentIndex
 * marks the last applied entry. Pushing drops any redo entries above it. Moving backward restores
 * the stored previous values, and moving forward re-applies the stored values. The snapshot and
 * refresh methods copy this whole state out and back in by list position.
 */
package com.mirevo.web.modules.component.service.util.filter;

import com.mirevo.web.modules.component.service.ComponentKey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class BFStack {
	/**
	 * Entry i is made of element i of keyStack, valueStack, previousValueStack and
	 * dependentValueStack, so every add or remove touches all four lists together.
	 */
	private LinkedList keyStack = new LinkedList();
	private LinkedList valueStack = new LinkedList();
	private LinkedList previousValueStack = new LinkedList();
	/**
	 * Must be set through setCurrentValues or initialize before any push, because addEntry writes
	 * into this map.
	 */
	private HashMap currentValues = null;
	private LinkedList dependentValueStack = new LinkedList();

	/**
	 * -1 means no entry is applied. Entries above this index can be redone.
	 */
	private int currentIndex = -1;
	/**
	 * push keeps adding while currentIndex is below this, so the stack grows to maxStackSize + 1
	 * entries. With 15, indexes 0 to 15 hold 16 entries; after that the oldest is dropped and the
	 * index stays at 15.
	 */
	private int maxStackSize = 15;

	public void setStackSize(int stackSize)
	{
		maxStackSize = stackSize;
	}

	public void setCurrentValues(HashMap values)
	{
		if (values == null)
			currentValues = new HashMap();
		else
			currentValues = values;
	}

	public void setValue(FilterCtrl fc, List values)
	{
		push(fc.getKey(), values, null);
	}

	public void setValue(FilterCtrl fc, List values, Map dpValues)
	{
		push(fc.getKey(), values, dpValues);
	}

	/**
	 * Removing from the top down discards the redo branch. For example, size 5 with currentIndex 2
	 * removes indexes 4 and then 3. The control's present value is recorded as the entry's
	 * previous value before addEntry overwrites it.
	 */
	private void push(ComponentKey fcKey, List newValue, Map dpValues)
	{
		int size = keyStack.size();
		for (int i = size - 1; i > currentIndex; i--)
		{
			removeEntryAt(i);
		}

		if (currentIndex < maxStackSize)
		{
			addEntry(fcKey, newValue, (List) currentValues.get(fcKey), dpValues);
			currentIndex++;
		}
		else
		{
			// One entry is removed and one is added, so currentIndex stays unchanged.
			List previousValue = (List) currentValues.get(fcKey);
			removeOldestEntry();
			addEntry(fcKey, newValue, previousValue, dpValues);
		}
	}

	/**
	 * The removed entry's dependent snapshot is merged into the entry that now occupies the same
	 * index, so undoing that entry still restores what the removed one had overwritten.
	 */
	private void removeEntryAt(int index)
	{
		keyStack.remove(index);
		valueStack.remove(index);
		previousValueStack.remove(index);
		Map dependentValues = (Map) dependentValueStack.remove(index);
		mergeDependentValues(dependentValues, index);
	}

	private void removeOldestEntry()
	{
		keyStack.removeFirst();
		valueStack.removeFirst();
		previousValueStack.removeFirst();
		Map dependentValues = (Map) dependentValueStack.removeFirst();
		mergeDependentValues(dependentValues, 0);
	}

	/**
	 * Each key in the removed snapshot overwrites or joins the target's snapshot, unless it is the
	 * target's own control key. In that case the removed value replaces the target's previous
	 * value instead.
	 */
	private void mergeDependentValues(Map removedDependentValues, int index)
	{
		if (removedDependentValues == null || index < 0)
			return;

		// An index past the end means nothing follows the removed entry, for example the topmost
		// one, so there is nothing to inherit.
		if (index > (dependentValueStack.size() - 1))
			return;

		Map dependentValues = (Map) dependentValueStack.get(index);
		if (dependentValues == null)
		{
			dependentValues = new HashMap();
			dependentValueStack.set(index, dependentValues);
		}

		ComponentKey currentKey = (ComponentKey) keyStack.get(index);
		Iterator it = removedDependentValues.keySet().iterator();
		while (it.hasNext())
		{
			ComponentKey compKey = (ComponentKey) it.next();
			if (dependentValues.containsKey(compKey))
				dependentValues.put(compKey, removedDependentValues.get(compKey));
			else if (!compKey.equals(currentKey))
				dependentValues.put(compKey, removedDependentValues.get(compKey));
			else
				previousValueStack.set(index, removedDependentValues.get(compKey));
		}

	}

	/**
	 * For each dependent key, the current value is saved into the snapshot before it is
	 * overwritten with the pushed value, so backward moves can put it back.
	 */
	private void addEntry(ComponentKey key, List newValue, List previousValue, Map dpValues)
	{
		keyStack.add(key);
		valueStack.add(newValue);
		previousValueStack.add(previousValue);
		currentValues.put(key, newValue);
		Map dependentValues = null;
		if (dpValues != null)
		{
			dependentValues = new HashMap();

			Iterator it = dpValues.keySet().iterator();
			while (it.hasNext())
			{
				ComponentKey compKey = (ComponentKey) it.next();
				dependentValues.put(compKey, currentValues.get(compKey));
				currentValues.put(compKey, dpValues.get(compKey));
			}
		}

		dependentValueStack.add(dependentValues);
	}

	private void clearStacks()
	{
		keyStack.clear();
		valueStack.clear();
		previousValueStack.clear();
		dependentValueStack.clear();
	}

	public List getValue(FilterCtrl fc)
	{
		return (List) currentValues.get(fc.getKey());
	}

	/**
	 * Redo. The stored value is applied as a copy, and dependent controls are set to new empty
	 * lists, not to the values that were pushed with the entry.
	 */
	public void forwardFilterCtrlValue()
	{
		currentIndex++;
		// Clamped to the last entry. With 3 entries and currentIndex 2, the index would become 3
		// and drops back to 2, so the last entry is applied again.
		if (currentIndex >= keyStack.size() - 1)
			currentIndex = keyStack.size() - 1;

		currentValues.put(getFilterCtrlName(currentIndex), getValueAt(currentIndex));
		Map dependentValues = getDependentValuesAt(currentIndex);
		if (dependentValues != null)
		{
			Iterator itD = dependentValues.keySet().iterator();
			while (itD.hasNext())
			{
				ComponentKey compKey = (ComponentKey) itD.next();
				currentValues.put(compKey, new ArrayList());
			}
		}
	}

	/**
	 * Undo of the entry at currentIndex: its previous value and its dependent snapshot are
	 * restored, then the index steps down, never below -1.
	 */
	public void backwardFilterCtrlValue()
	{
		currentValues.put(getFilterCtrlName(currentIndex), getPreviousValueAt(currentIndex));
		Map dependentValues = getDependentValuesAt(currentIndex);
		if (dependentValues != null)
		{
			Iterator itD = dependentValues.keySet().iterator();
			while (itD.hasNext())
			{
				ComponentKey compKey = (ComponentKey) itD.next();
				currentValues.put(compKey, dependentValues.get(compKey));
			}
		}
        currentIndex--;
		if (currentIndex <= -1)
			currentIndex = -1;
	}

	public void clearFilterCtrlValue()
	{
		clearStacks();
		currentValues.clear();
		currentIndex = -1;
	}

	/**
	 * Scans from the top down, so removing an entry does not shift entries not yet visited.
	 * Removing an applied entry, at or below currentIndex, first restores its dependents and
	 * lowers the index by one.
	 */
	public void clearFilterCtrlValue(FilterCtrl filterCtrl)
	{
		for (int i = keyStack.size() - 1; i >= 0; i--)
			if (((ComponentKey) keyStack.get(i)).equals(filterCtrl.getKey()))
			{
				if (currentIndex >= i)
				{
					Map dependentValues = getDependentValuesAt(i);
					if (dependentValues != null)
					{
						Iterator itD = dependentValues.keySet().iterator();
						while (itD.hasNext())
						{
							ComponentKey compKey = (ComponentKey) itD.next();
							currentValues.put(compKey, dependentValues.get(compKey));
						}
					}
					currentIndex--;
				}

				removeEntryAt(i);
			}

		// The control is also removed from every remaining dependent snapshot, so later undos do
		// not bring it back.
		currentValues.remove(filterCtrl.getKey());
		removeKeyFromDependents(filterCtrl.getKey());
	}

	/**
	 * Stops after the first match because a map key is unique, and advancing the iterator after a
	 * direct map remove would throw ConcurrentModificationException.
	 */
	private void removeKeyFromDependents(ComponentKey filterCtrlKey)
	{
		for (int i = 0; i < keyStack.size(); i++)
		{
			Map dependentValues = (Map) dependentValueStack.get(i);
			if (dependentValues == null || dependentValues.size() == 0)
				continue;

			Iterator it = dependentValues.keySet().iterator();
			while (it.hasNext())
			{
				ComponentKey filterKey = (ComponentKey) it.next();
				if (filterKey.equals(filterCtrlKey))
				{
					dependentValues.remove(filterKey);
					break;
				}
			}
		}
	}

	public int size()
	{
		return keyStack.size();
	}

	public ComponentKey getFilterCtrlName(int index)
	{
		if (index > -1 && index < keyStack.size())
			return (ComponentKey) keyStack.get(index);

		return null;
	}

	/**
	 * Returns a new list, so later edits to currentValues do not change the stored entry. Elements
	 * are cast to String. Returns null for an index out of range or a null stored value.
	 */
	private List getValueAt(int index)
	{
		List result = null;
		if (index > -1 && index < keyStack.size())
		{
			List value = (List) valueStack.get(index);
			if (value != null)
			{
				result = new ArrayList();
				Iterator it = value.iterator();
				while (it.hasNext())
				{
					String val = (String) it.next();
					result.add(val);
				}
			}
		}

		return result;
	}

	private List getPreviousValueAt(int index)
	{
		List result = null;
		if (index > -1 && index < keyStack.size())
		{
			List previousValue = (List) previousValueStack.get(index);
			if (previousValue != null)
			{
				result = new ArrayList();
				Iterator it = previousValue.iterator();
				while (it.hasNext())
				{
					String val = (String) it.next();
					result.add(val);
				}
			}
		}

		return result;
	}

	/**
	 * Returns a shallow copy of the snapshot map, or null.
	 */
	private Map getDependentValuesAt(int index)
	{
		Map result = null;
		if (index > -1 && index < keyStack.size())
		{
			Map dependentValues = (Map) dependentValueStack.get(index);
			if (dependentValues != null)
			{
				result = new HashMap();
				result.putAll(dependentValues);
			}
		}

		return result;
	}

	public int getCurrentIndex()
	{
		return currentIndex;
	}

	/**
	 * Clamps the index to the range -1 to size-1, then replays entries one by one like
	 * forwardFilterCtrlValue or backwardFilterCtrlValue. For example, going from index 1 to 4
	 * applies entries 2, 3 and 4. Going from 4 to 1 undoes entries 4, 3 and 2.
	 */
	public void setCurrentIndex(int i)
	{
		int previousIndex = currentIndex;

		currentIndex = i;
		if (currentIndex < -1)
			currentIndex = -1;
		if (currentIndex >= keyStack.size() - 1)
			currentIndex = keyStack.size() - 1;

		if (currentIndex > previousIndex)
		{
			for (int index = previousIndex + 1; index <= currentIndex; index++)
			{
				currentValues.put(getFilterCtrlName(index), getValueAt(index));
				Map dependentValues = getDependentValuesAt(index);
				if (dependentValues != null)
				{
					Iterator itD = dependentValues.keySet().iterator();
					while (itD.hasNext())
					{
						ComponentKey compKey = (ComponentKey) itD.next();
						currentValues.put(compKey, new ArrayList());
					}
				}
			}
		}
		else if (currentIndex < previousIndex)
		{
			for (int index = previousIndex; index > currentIndex; index--)
			{
				currentValues.put(getFilterCtrlName(index), getPreviousValueAt(index));
				Map dependentValues = getDependentValuesAt(index);
				if (dependentValues != null)
				{
					Iterator itD = dependentValues.keySet().iterator();
					while (itD.hasNext())
					{
						ComponentKey compKey = (ComponentKey) itD.next();
						currentValues.put(compKey, dependentValues.get(compKey));
					}
				}
			}
		}
	}

	public void initialize(FilterCtrl filterCtrl, List value)
    {
        if (filterCtrl == null)
            return;

        if (currentValues == null)
            currentValues = new HashMap();

        currentValues.put(filterCtrl.getKey(), value);
    }

    /**
     * Fixed positions: 0 keys, 1 values, 2 previous values, 3 currentValues, 4 index, 5 dependent
     * snapshots. refreshNavigatorStackInfo reads the same positions. The clones are shallow, so
     * the value lists and maps inside are shared.
     */
    public List getNavigatorStackInfo()
    {
        List stackInfos = new ArrayList();
        stackInfos.add(keyStack.clone());
        stackInfos.add(valueStack.clone());
        stackInfos.add(previousValueStack.clone());
        stackInfos.add(currentValues.clone());
        stackInfos.add(Integer.valueOf(currentIndex));
        stackInfos.add(dependentValueStack.clone());

        return stackInfos;
    }

    /**
     * Clears everything first, so the state is replaced by the snapshot instead of being appended
     * to it.
     */
    public void refreshNavigatorStackInfo(List averageNaviStack)
    {
        clearFilterCtrlValue();

        keyStack.addAll((LinkedList) averageNaviStack.get(0));
        valueStack.addAll((LinkedList) averageNaviStack.get(1));
        previousValueStack.addAll((LinkedList) averageNaviStack.get(2));
        currentValues.putAll((HashMap) averageNaviStack.get(3));
        currentIndex = ((Integer) averageNaviStack.get(4)).intValue();
        dependentValueStack.addAll((LinkedList) averageNaviStack.get(5));
    }

    public HashMap getCurrentValues()
    {
        return (HashMap) currentValues.clone();
    }

    public void refreshCurrentValues(HashMap hmCurrentValues)
    {
        currentValues.clear();
        currentValues.putAll(hmCurrentValues);
    }

    /**
     * After this call the instance cannot be reused, because its maps and lists are set to null.
     */
    public void destroy()
    {
        clearFilterCtrlValue();

        currentIndex = -1;
        currentValues = null;

        keyStack = null;
        previousValueStack = null;
        dependentValueStack = null;
    }
}
