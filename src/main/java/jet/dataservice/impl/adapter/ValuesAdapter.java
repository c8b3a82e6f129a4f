/*
 * Pulls the values of one column, named by the column property, out of a group, relational data, a
 * crosstab or a data buffer, and returns them in a ValuesDataModelImpl. extract picks its path by
 * the runtime type of the rowset. Several paths build a JDbBufferData value list and hand it to
 * collectValues, which pages through it using the index and num properties. A single data buffer
 * goes instead to fillValuesAndIndexes, which also records which rows are flagged available. Each
 * DbValue is wrapped through DataKit.createWDbValue before it is stored.
 */
package jet.dataservice.impl.adapter;

import com.mirevo.dataservice.relational.IRelationData;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import jet.connect.DbBit;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.group.GroupTool;
import jet.dataengine8.core.ValueListTool;
import jet.dataservice.api.adapter.AdapterInfo;
import jet.dataservice.api.adapter.CrosstabDataModel;
import jet.dataservice.api.adapter.DataFragment;

/**<B>说明：</B>从分组、关系数据、交叉表或数据缓冲中抽取指定列的值，
 * 并将其结果保存在{@link jet.dataservice.api.adapter.ValuesDataModel}对象中。
 *
 */
public final class ValuesAdapter extends AbstractAdapter
{
	/**
	 * Property key for the column expression to extract. TOPN and BOTTOMN name properties whose
	 * presence switches a group to ranked extraction.
	 */
	public static final String COLUMN = "column";
	public static final String TOPN = "topN";
	public static final String BOTTOMN = "bottomN";

	public DataFragment extract( Object rowset, AdapterInfo adapterInfo ) throws DSException
	{
		super.beforeExtract( adapterInfo );

		String expr = adapterInfo.getProperty( COLUMN );
		JDbBufferData vl = null;
		String topN, bottomN;
		
		// 抽取请求的部分或全部数据。
		int index, num;
		// If either index or num is missing or not an integer, both fall back to the first page:
		// index 1 and num 10, even when the other one parsed.
		try
		{
			index = Integer.parseInt( adapterInfo.getProperty( "index" ));
			num = Integer.parseInt( adapterInfo.getProperty( "num" ));
		} catch ( Exception ex )
		{
			index = 1;
			num = 10;
		}
		
		
		ValuesDataModelImpl vdm = new ValuesDataModelImpl();
		if ( rowset instanceof Group )
		{
			vl = GroupTool.getValueList((Group) rowset, expr, true );
			
			// topN is checked before bottomN, so when both are set only topN applies. Either one
			// returns at once with the ranked values and ignores index and num. A count that is
			// not an integer throws NumberFormatException.
			if ((topN = adapterInfo.getProperty( TOPN )) != null)
			{
				DbValue[] dbValues = GroupTool.getTopNValues( Integer.parseInt(topN), expr, (Group) rowset );
				ValuesDataModelImpl retVal = new ValuesDataModelImpl();
				retVal.setValues( afterExtract( dbValues ));
			
				return retVal;
			}
			
			if ((bottomN = adapterInfo.getProperty( BOTTOMN )) != null)
			{
				DbValue[] dbValues = GroupTool.getBottomNValues( Integer.parseInt(bottomN), expr, (Group) rowset );
				ValuesDataModelImpl retVal = new ValuesDataModelImpl();
				retVal.setValues( afterExtract( dbValues ));
			
				return retVal;
			}
		}else if ( rowset  instanceof IRelationData )
		{
			vl = ValueListTool.getValueList((IRelationData) rowset, expr, true );
		}else if( rowset instanceof CrosstabDataModel )
		{
			vl = ((CrosstabDataModelImpl)rowset).getValueList( expr, false );
		}else if ( rowset  instanceof IRelationData[] )
		{
			vl = ValueListTool.getValueList((IRelationData[]) rowset, expr, true );
		}else if( rowset instanceof JDbBufferData[] )
		{
			// Element 0 supplies the values and element 1 the unavailable values, each paged with
			// the same index and num, so the array needs at least two elements.
			JDbBufferData[] values = (JDbBufferData[]) rowset;
			List values1 = collectValues( values[0], expr, index, num );
			List values2 = collectValues( values[1], expr, index, num );
			vdm.setValues( values1 );
			vdm.setUnAvailableValues( values2 );
			return vdm;
		}
		else if( rowset instanceof JDbBufferData )
		{
			// vl stays null on this path, so the values written here are not replaced by the check
			// below.
			fillValuesAndIndexes( (JDbBufferData) rowset, vdm, expr, index, num );	
		}else
		{
			throw new RuntimeException( "Unknown value object [" + rowset.getClass() +"]." );
		}

		// Only the list-building paths set vl; a null vl leaves the model as it was filled above.
		if ( vl != null )
			vdm.setValues( collectValues( vl, expr, index, num ) );

		super.afterExtract( adapterInfo );
		return vdm;
	}
	
	/**
	 * Returns null, so this adapter offers no placeholder data.
	 */
	public DataFragment buildDummyData( AdapterInfo adapterInfo )
	{
		return null;
	}

	private List collectValues( JDbBufferData vl, String expr, int index, int num )
		throws DSException
	{
		List retVal = new ArrayList();
		JDbBufferCursor cursor = vl.createCursor();
		try 
		{
			// When isNoRecord() returns 2, the list is returned empty without reading any record.
			if ( cursor.isNoRecord() == 2 )
				return retVal;
		}
		catch( SQLException e )
		{
			// Only the message of the SQLException is carried into the DSException.
			throw new DSException( e.getMessage() );
		}
		
		JRecord record = cursor.createRecord();
		int recordCount = cursor.size();
		// Positions are 1-based. The loop stops after num rows or once index passes recordCount.
		// With index 8, num 10 and 12 records it reads positions 8 to 12, which is five values;
		// with index 13 it reads none.
		for( int i = 0; i < num && index - 1 < recordCount; index++, i++ )
		{
			record.setPosition( index );
			record.refresh();
			
			retVal.add( DataKit.createWDbValue( record.getCell(expr) ) );
		}
		return retVal;
	}
	
	@SuppressWarnings("unchecked")
	private void fillValuesAndIndexes( JDbBufferData datasource, ValuesDataModelImpl out,
			String expr, int fromIndex, int num ) throws DSException
	{
		List values = new ArrayList();
		List indexes = new ArrayList();
		
		JDbBufferCursor cursor = datasource.createCursor();
		try
		{
			// Returns without touching out, so the model's values and indexes keep what they held,
			// which is null for a new model.
			if (cursor.isNoRecord() == 2)
				return;
		} catch (SQLException e)
		{
			throw new DSException(e.getMessage());
		}

		JRecord record = cursor.createRecord();
		int recordCount = cursor.size();
		
		// 最后一列为可用标志
		int available = datasource.getRecordModel().getColDescs().length - 1;
		
		for (int i = 0; i < num && fromIndex - 1 < recordCount; fromIndex++, i++)
		{
			record.setPosition(fromIndex);
			record.refresh();

			values.add(DataKit.createWDbValue(record.getCell(expr)));
			
			// The last cell must be a DbBit. Indexes are counted from the start of the page, not
			// by record position: for fromIndex 5 with flags true, false, true on rows 5 to 7,
			// indexes becomes [0, 2].
			DbBit bit = (DbBit) record.getCell( available );
			if( bit.get() == true )
				indexes.add( Integer.valueOf( i ) );
		}
		
		out.setValues( values );
		out.setAvailableIndexs( indexes );
	}
	
	private List afterExtract( DbValue[] vl )
	{
		List retVal = new ArrayList();
		// A null array yields an empty list rather than null.
		int valueCount = vl == null ? 0 : vl.length;
		for( int i = 0; i < valueCount; i++ )
		{
			retVal.add( DataKit.createWDbValue( vl[i] ));
		}
		
		return retVal;
	}
}
