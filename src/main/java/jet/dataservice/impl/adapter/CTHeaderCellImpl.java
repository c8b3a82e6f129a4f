/*
 * Mutable crosstab header cell that holds a value, total and leaf flags, a depth, child cells,
 * condition values keyed by pattern, and a list of path strings that toString prints. Cells nest
 * through the child list, and clone makes a shallow copy of a single node.
 */
package jet.dataservice.impl.adapter;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import jet.dataservice.api.adapter.CTHeaderCell;
import jet.dataservice.api.adapter.WDbValue;

public class CTHeaderCellImpl implements CTHeaderCell
{
	private List childHeaderCells;

	private WDbValue value;

	private int depth = 0;

	private boolean leaf = false;
	
	private Hashtable cfValues = null;
	
	/**
	 * The constructor creates this list empty, so addPathString and toString work before any
	 * setter is called; setPathString replaces the list outright.
	 */
	private ArrayList pathStrings;
	
	/**
	 * This field is package-private, so classes in this package can also set it directly instead
	 * of through setTotal.
	 */
	boolean total;

	public CTHeaderCellImpl()
	{
		this.pathStrings = new ArrayList();
	}

	public WDbValue getValue()
	{
		return value;
	}

	public void setValue(WDbValue value)
	{
		this.value = value;
	}

	public boolean isTotal()
	{
		return this.total;
	}

	public void setTotal(boolean total)
	{
		this.total = total;
	}

	public List getChildHeaderCells()
	{
		return childHeaderCells;
	}

	public void setChildHeaderCells(List childHeaderCells)
	{
		this.childHeaderCells = childHeaderCells;
	}

	/**
	 * Copies value, total flag, condition values, leaf flag and depth; child cells and path strings are not copied.
	 */
	public Object clone()
	{
		CTHeaderCellImpl item = new CTHeaderCellImpl();
		item.value = this.value;
		item.total = this.total;
		// The clone shares the condition-value table with the original, and it gets its own empty
		// path list from the constructor.
		item.cfValues = this.cfValues;
		item.leaf = this.leaf;
		item.depth = this.depth;
		
		return item;

	}

	public int getDepth()
	{
		return depth;
	}

	public void setDepth(int depth)
	{
		this.depth = depth;
	}

	
	public boolean isLeaf()
	{
		return leaf;
	}

	public void setLeaf(boolean leaf)
	{
		this.leaf = leaf;
	}

	public void addPathString(String pathStr)
	{
		this.pathStrings.add(pathStr);
	}
	
	/**
	 * Prints the path list, for example [a, b] after adding "a" and then "b".
	 */
	public String toString()
	{
		return this.pathStrings.toString();
	}
	
	public ArrayList getPathString()
	{
		return pathStrings;
	}

	public void setPathString(ArrayList pathString)
	{
		this.pathStrings = pathString;
	}

	public Hashtable getCfValues()
	{
		return cfValues;
	}

	public void setCfValues(Hashtable cfValues)
	{
		this.cfValues = cfValues;
	}

	/**
	 * Returns null when no table is set or the pattern is missing from it.
	 */
	public WDbValue getCFValue(String pattern) {
		WDbValue cfValue = null;
		if (cfValues != null && cfValues.containsKey(pattern))
		{
			cfValue = (WDbValue)cfValues.get(pattern);
		}
		return cfValue;
	}
	
	public Map getCFValues()
	{
		return this.cfValues;
	}
}
