/*
 * Holds the description of one column: its SQL and meta type codes, name, index, scale and
 * precision, plus lists of names and patterns. setSqlType accepts only its first call. The two
 * lists are created lazily by addName and addPattern, so their getters return null until something
 * has been added.
 */
package jet.dataservice.impl.adapter;

import java.util.ArrayList;
import java.util.List;

import jet.dataservice.api.adapter.WMetaData;

public class WMetaDataImpl implements WMetaData 
{
	private static final long serialVersionUID = 546423243394352477L;

	private int sqlType;
	private int metaType;
	private List names;
	private List patterns;
	private String columnName;
	private int columnIndex;
	private int scale;
	private int precision;
	/**
	 * Set by the first setSqlType call; every later call then returns without changing sqlType.
	 */
	private boolean sqlTypeSet = false;
	
	public WMetaDataImpl() 
	{
		super();
	}

	/* (non-Javadoc)
	 * @see jet.dataservice.api.adapter.WMetaData#getSqlType()
	 */
	public int getSqlType() 
	{
		return this.sqlType;
	}

	/* (non-Javadoc)
	 * @see jet.dataservice.api.adapter.WMetaData#getMetaType()
	 */
	public int getMetaType() 
	{
		return this.metaType;
	}

	/* (non-Javadoc)
	 * @see jet.dataservice.api.adapter.WMetaData#getColumnName()
	 */
	public String getColumnName() 
	{
		return this.columnName;
	}

	/* (non-Javadoc)
	 * @see jet.dataservice.api.adapter.WMetaData#getNames()
	 */
	public List getNames() 
	{
		return this.names;
	}

	public void setColumnName( String columnName )
	{
		this.columnName = columnName;
	}
	
	/* (non-Javadoc)
	 * @see jet.dataservice.api.adapter.WMetaData#getPatterns()
	 */
	public List getPatterns() 
	{
		return this.patterns;
	}

	public void addPattern( String pattern )
	{
		// Entries are appended in call order, and duplicates are kept.
		if( patterns == null )
		{
			patterns = new ArrayList();
		}	
		patterns.add( pattern );
	}
	
	public void setSqlType( int sqlType )
	{
		// The first value wins: after setSqlType(12) then setSqlType(4), getSqlType returns 12.
		// The flag is set even when that first value is 0.
		if( sqlTypeSet )
		{
			return;
		}
		this.sqlTypeSet = true;
		
		this.sqlType = sqlType;
	}

	public void setMetaType(int metaType)
	{
		this.metaType = metaType;
	}
	
	public void addName(String name)
	{
		// A name added more than once appears more than once in the list.
		if( names == null )
		{
			names = new ArrayList();
		}	
		names.add( name );
	}

	public int getColumnIndex()
	{
		return columnIndex;
	}
	public void setColumnIndex( int columnIndex )
	{
		this.columnIndex = columnIndex;
	}

	public int getScale()
	{
		return scale;
	}
	public void setScale(int i)
	{
		scale = i; 
	}

	public int getPrecision()
	{
		return precision;
	}
	public void setPrecision( int i )
	{
		this.precision = i;
	}
}
