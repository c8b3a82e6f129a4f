/*
 * Turns a buffered crosstab into the slice a caller asked for. extract first copies SQL types into
 * the layout's metadata and appends labelled total header cells. It may then move totals ahead of
 * the data they summarise, in the headers and in the aggregate cells, before copying the headers
 * and aggregate rows inside the column and row window into a new model. Header windows come from
 * countLeaves, which records per depth the first and last cell covering the leaf range, and
 * copyHeaderRange, which clones only those cells. Label and walk state live in instance fields
 * that are reset before each use.
 */
package jet.dataservice.impl.adapter;

import java.util.List;
import java.util.Vector;

import jet.dataengine.api.DSException;
import jet.dataservice.api.adapter.AdapterInfo;
import jet.dataservice.api.adapter.CTAggRow;
import jet.dataservice.api.adapter.CTHeaderCell;
import jet.dataservice.api.adapter.CrosstabInfo;
import jet.dataservice.api.adapter.DataFragment;
import jet.dataservice.api.adapter.WDbValue;

public final class CrosstabAdapter extends AbstractAdapter
{
	
	/**
	 * Index into the total-text list for the depth appendTotalHeaders is labelling; -1 before the
	 * top level, and extract resets it to -1 after each append.
	 */
	private int aggLabelIndex = -1;
	private int aggColumnCount = -1;
	/**
	 * Width and height of the aggregate grid, set in afterExtract and used to clamp the column and
	 * row windows.
	 */
	private int aggRowCount = -1;
	/**
	 * Number of total texts per axis, used as the header depth by getAggTotalFirst and
	 * copyHeaders.
	 */
	private int colLevelCount = -1;
	private int rowLevelCount = -1;
	boolean headersInitialized = false;
	/**
	 * Walk state shared by the recursive countLeaves calls: leaves counted so far and whether the
	 * window start has been reached.
	 */
	private int leafCount = 0;
	private boolean inRange = false;
	
	
	/**
	 * Requires bufferLoader to be a CrosstabDataModelImpl and the container info to be a
	 * CrosstabInfo; both casts fail otherwise.
	 */
	public DataFragment extract( Object bufferLoader, AdapterInfo adapterInfo )
			throws DSException
	{
		super.beforeExtract( adapterInfo );
		CrosstabDataModelImpl ctDataSet = (CrosstabDataModelImpl) bufferLoader;

		CrosstabInfo ctInfo = (CrosstabInfo) adapterInfo.getDataContainerInfo( );

		boolean isColumnTotalOnLeft = ctInfo.isColumnTotalOnLeft( );
		boolean isRowTotalOnTop = ctInfo.isRowTotalOnTop( );
		
		Vector colHeaders = (Vector) ctDataSet.getColHeaderItems( );
		Vector rowHeaders = (Vector) ctDataSet.getRowHeaderItems( );
		List columnTotalTexts = ctInfo.getColumnTotalTexts( );
		List rowTotalTexts = ctInfo.getRowTotalTexts( );
		List aggLabelTexts = ctInfo.getAggLabelTexts( );
		// Runs before any header work so the buffer already carries the layout's metadata objects
		// with the buffer's SQL types.
		getAggMetadatas( ctDataSet, ctInfo );
		
		// Item list maybe not changed, so it should not be null.
		if ( colHeaders == null )
		{
			colHeaders = new Vector();
			ctDataSet.setColHeaderItems(colHeaders);
		}
		
		if ( rowHeaders == null )
		{
			rowHeaders = new Vector();
			ctDataSet.setRowHeaderItems(rowHeaders);
		}
		
		ctDataSet.setCrosstabInfo(ctInfo);
		
		// If there is no data, show total headers only.
		if ( ctDataSet.isNull() )
		{
			ctDataSet.setColHeaderItems(appendTotalHeaders(colHeaders, columnTotalTexts));
			aggLabelIndex = -1;
			ctDataSet.setRowHeaderItems(appendTotalHeaders(rowHeaders, rowTotalTexts));
			aggLabelIndex = -1;
			ctDataSet.setDepth2Pattern(ctInfo.getDepth2Pattern());
			return ctDataSet;
		}
		// The finished flag stops later extract calls on the same buffer from appending a second
		// set of total headers.
		if (!ctDataSet.isFinished())
		{
			appendTotalHeaders( colHeaders, columnTotalTexts );
			aggLabelIndex = -1;
			appendTotalHeaders( rowHeaders, rowTotalTexts );
			aggLabelIndex = -1;
			headersInitialized = true;
			ctDataSet.setFinished( true );
		}
		
		int offsetOfRows = 0;
		int limitOfRows = Integer.MAX_VALUE - 1;
		int offsetOfCols = 0;
		int limitOfCols = Integer.MAX_VALUE - 1;
		
		// Window bounds come from the layout; an offset of -1 is treated as 0 by buildAggRows and
		// copyHeaders.
		offsetOfCols = ctInfo.getColumnStartPosition( );
		limitOfCols = ctInfo.getColumnCount( );
		offsetOfRows = ctInfo.getRowStartPosition( );
		limitOfRows = ctInfo.getRowCount( );
		
		// levels 
		if ( isRowTotalOnTop )
		{
			this.colLevelCount = isColumnTotalOnLeft ? columnTotalTexts.size( )
					: columnTotalTexts.size( );
			this.rowLevelCount = isColumnTotalOnLeft ? rowTotalTexts.size( )
					: rowTotalTexts.size( );
		
		}
		else
		{
			this.colLevelCount = columnTotalTexts.size();
			this.rowLevelCount = rowTotalTexts.size();
		}
		
		List aggRows = (Vector) ctDataSet.getAggRows();
		
		Vector[] v = null;
		List items = ctDataSet.getColHeaderItems();
		List items2 = ctDataSet.getRowHeaderItems();
		
		// Totals are reordered only when a total goes first; otherwise the buffer's own lists are
		// windowed directly.
		if ( isColumnTotalOnLeft || isRowTotalOnTop )
		{
		
			v = buildTotalVectors( ctDataSet,isColumnTotalOnLeft, isRowTotalOnTop );
			aggRows = v[2];
			if(aggRows == null)
			{
				aggRows = (Vector)ctDataSet.getAggRows();
			}
		}

		// An axis that was not reordered has a null entry in v, and the fallbacks below use the
		// buffer's list for it.
		if(v!=null)
		{
			items = v[0];
			items2 = v[1];
		}
		if(items==null)
		{
			items = ctDataSet.getColHeaderItems();
		}
		if(items2==null)
		{
			items2 = ctDataSet.getRowHeaderItems();
		}

		CrosstabDataModelImpl result = afterExtract( offsetOfCols,
				offsetOfRows, limitOfCols, limitOfRows, ctDataSet,
				items, items2, aggRows ,isColumnTotalOnLeft,isRowTotalOnTop);

		// The result is a new model, so the depth-2 pattern is copied onto it.
		result.setDepth2Pattern( ctInfo.getDepth2Pattern( ) );
		super.afterExtract( adapterInfo );
		
		return result;
	}  

	/**
	 * Returns {column headers, row headers, aggregate rows} with totals moved first on the enabled
	 * axes; each entry is null when its axis is not reordered.
	 */
	private Vector[] buildTotalVectors(CrosstabDataModelImpl bufferLoader,
			boolean isColumnTotalOnLeft, boolean isRowTotalOnTop)
	{

		Vector colHeaders = (Vector) bufferLoader.getColHeaderItems( );
		Vector rowHeaders = (Vector) bufferLoader.getRowHeaderItems( );
		Vector aggRows = (Vector) bufferLoader.getAggRows( );
	
		Vector[] vs = new Vector[3];
		Vector tv = null;
		
		if (isColumnTotalOnLeft)
		{
			Vector newAggRows = new Vector( );
			CTAggRowImpl newCTAggRowImpl = null;
			tv = null;
			CTAggRowImpl tmpCTAggRowImpl = null;
			List lc = null;
			int n = aggRows.size( );
			// Each row's cells go through the same column reordering; a row whose reorder yields
			// null keeps its original cell list.
			for (int i = 0; i < n; i++)
			{
				newCTAggRowImpl = new CTAggRowImpl( );
				tmpCTAggRowImpl = (CTAggRowImpl) aggRows.get(i);
				lc = tmpCTAggRowImpl.getAggCells( );
				tv = getAggTotalFirst(lc, isColumnTotalOnLeft,
						isRowTotalOnTop);
				if(tv!=null)
				{
					newCTAggRowImpl.setAggCells(tv);
				}
				else
				{
					newCTAggRowImpl.setAggCells(lc);
				}

				newAggRows.add(newCTAggRowImpl);
			}
			aggRows = newAggRows;
			tv = newAggRows;
			// The clone is shallow, but cloneAndReorder clones every group cell and its child list
			// before changing it, so the buffer's tree keeps totals last.
			vs[0] = (Vector) colHeaders.clone();
			vs[0] = this.cloneAndReorder(vs[0]);
		}

		if (isRowTotalOnTop)
		{
			// When both flags are set this reorders the already column-reordered rows, moving
			// whole rows.
			tv = getAggTotalFirst(aggRows, isColumnTotalOnLeft,
						isRowTotalOnTop);
			vs[1] = (Vector) rowHeaders.clone();
			vs[1] = this.cloneAndReorder(vs[1]);
		
		}


		vs[2] = tv;

		return vs;
	}
	
	/**
	 * Returns a new vector in which each total precedes the group it closes, or null when agg
	 * holds nothing of the enabled kind. col and row hold, per depth, the index where the next
	 * total of that depth goes; -1 means unknown. Example with two depths and cells
	 * a1,a2,tA,b1,b2,tB,G: tA is inserted at 0 and also fills the outer slot, tB at 3, then G,
	 * following a total, steps out a depth to slot 0, giving G,tA,a1,a2,tB,b1,b2.
	 */
	public Vector getAggTotalFirst(List agg,
			boolean isColumnTotalOnLeft, boolean isRowTotalOnTop)
	{
		Vector tv = null;
		List items = agg;
		int n = items.size();
		boolean isInGroup = true;
		int colLevel = this.colLevelCount;
		int rowLevel = this.rowLevelCount;

		int[] col = new int[colLevel];
		int[] row = new int[rowLevel];
		for (int i = 0; i < colLevel; i++)
		{
			col[i] = -1;
		}
		for (int i = 0; i < rowLevel; i++)
		{
			row[i] = -1;
		}

		int colIndex = colLevel - 1;
		int rowIndex = rowLevel - 1;
		Object tmp = null;
		CTAggCellImpl tmpHC = null;
		Object o = null;
		for (int i = 0; i < n; i++)
		{
			o = items.get( i );
			if (o instanceof CTAggCellImpl && isColumnTotalOnLeft)
			{
				if (tv == null)
				{
					tv = new Vector();
				}

				tmpHC = (CTAggCellImpl) o;

				// A data cell opening a group records its index as the innermost slot, so that
				// group's total is later inserted in front of it.
				if (!( tmpHC.isColumnTotal() ))
				{
					tv.add(tmpHC);
					if (isInGroup)
					{
						col[colLevel - 1] = tv.size() - 1;
						colIndex = colLevel - 1;
					}
					isInGroup = false;
				}
				else
				{
					// A total directly after another total closes a group one depth further out,
					// so colIndex steps outward (never below 0) and that slot is used, then
					// cleared.
					if (isInGroup)
					{
						if (colIndex > 0)
						{
							colIndex--;
						}
						tv.add(col[colIndex], tmpHC);
						col[colIndex] = -1;
					}
					else
					{
						tv.add(col[colIndex], tmpHC);
						// The first total after data fills every unset outer slot with its own
						// index, so outer totals later land ahead of it.
						for (int j = colIndex - 1; j >= 0; j--)
						{
							if(col[j]==-1)
							{
								col[j] = tv.indexOf(tmpHC);
							}
						}

					}
					isInGroup = true;
				}
			}
			else if (o instanceof CTAggRow && isRowTotalOnTop)
			{
				// Mirrors the cell branch using row slots and the row-total flag of each row's
				// first cell; the whole row object is moved.
				tmp = items.get( i );
				tmp = ( (CTAggRow) tmp ).getAggCells( ).get( 0 );
				tmpHC = (CTAggCellImpl) ( tmp );

				if (tv == null)
				{
					tv = new Vector( );
				}

				if (!( tmpHC.isRowTotal( ) ))
				{
					tv.add(items.get(i));
					if (isInGroup)
					{
						row[rowLevel - 1] = tv.size( ) - 1;
						rowIndex = rowLevel - 1;
					}
					isInGroup = false;
				}
				else
				{
					if (isInGroup)
					{
						if (rowIndex > 0)
						{
							rowIndex--;
						}
						tv.add(row[rowIndex], items.get(i));
						row[rowIndex] = -1;
					}
					else
					{
						tv.add(row[rowIndex], items.get(i));
						for (int j = rowIndex - 1; j >= 0; j--)
						{
							if(row[j]==-1)
							{
								row[j] = tv.indexOf(items.get(i));
							}
						}
					}
					isInGroup = true;
				}

			}
		}

	
		return tv;
	}


	/**
	 * Works on the passed vector in place and recurses into children first, then moves the list's
	 * last cell to index 0 when it is not a leaf. Cells with children are cloned, with a cloned
	 * child vector, before being changed; childless cells stay shared. The list must be non-empty,
	 * since its last element is read.
	 */
	private Vector cloneAndReorder(Vector ctHeaderCellItemList)
	{

		CTHeaderCellImpl tmp = null;
		int n = ctHeaderCellItemList.size();
		Vector items = null;
		for (int i = 0; i < n; i++)
		{
			tmp = (CTHeaderCellImpl) ctHeaderCellItemList.get(i);
			items = (Vector) tmp.getChildHeaderCells();
			if (items == null || items.size() == 0)
			{
				continue;
			}
			items = (Vector) items.clone();
			
			tmp = (CTHeaderCellImpl) tmp.clone();

			ctHeaderCellItemList.setElementAt(tmp, i);
			
			
			items = cloneAndReorder(items);
			tmp.setChildHeaderCells(items);
		}

		CTHeaderCellImpl lastOne = (CTHeaderCellImpl) ctHeaderCellItemList
				.get(n - 1);
		if (!lastOne.isLeaf())
		{
			ctHeaderCellItemList.add(
					0,
					(CTHeaderCellImpl) ctHeaderCellItemList
							.remove(n - 1)
					);
		}
		
		return ctHeaderCellItemList;
	}

	/**
	 * Builds a fresh model holding only the windowed headers and aggregate cells, plus metadata,
	 * counts, info, formulas and cursor copied from the buffer. aggColumnCount comes from the
	 * first aggregate row, so aggRows must hold at least one row, and both counts must be set
	 * before copyHeaders and buildAggRows clamp against them.
	 */
	private CrosstabDataModelImpl afterExtract( int offsetOfCols,
			int offsetOfRows, int limitOfCols, int limitOfRows,
			CrosstabDataModelImpl ctDataSet, List colHeaderItemVector,
			List rowHeaderItemVector, List aggRows ,boolean isColumnTotalOnLeft, boolean isRowTotalOnTop )

	{
		CrosstabDataModelImpl rtn = new CrosstabDataModelImpl();

		boolean includeAggLabel = true;
		this.aggColumnCount = ( (CTAggRow)aggRows
				.get( 0 ) ).getAggCells( ).size( );
		this.aggRowCount = aggRows.size( );
		
		List newColumnHeaders = copyHeaders( colHeaderItemVector,
				offsetOfCols, limitOfCols, this.aggColumnCount, true);

		List newRowHeaders = copyHeaders( rowHeaderItemVector,
				offsetOfRows, limitOfRows, this.aggRowCount,false);

	
		List newAggRows = buildAggRows(aggRows, offsetOfCols, offsetOfRows, limitOfCols,
				limitOfRows);
				

		rtn.setColHeaderItems(newColumnHeaders);
		
		rtn.setRowHeaderItems(newRowHeaders);
		rtn.setAggRows(newAggRows);
		
		// Copy metadata information.
		rtn.setAggMetadatas(ctDataSet.getAggMetadatas());
		rtn.setColMetadatas(ctDataSet.getColMetadatas());
		rtn.setCrosstabInfo(ctDataSet.getCrosstabInfo());
		rtn.setFormulas(ctDataSet.getFormulas());
		rtn.setRowMetadatas(ctDataSet.getRowMetadatas());
		rtn.setColCount(ctDataSet.getColCount());
		rtn.setRowCount(ctDataSet.getRowCount());
		rtn.setCursor(ctDataSet.getBufferCursor());

		
		return rtn;
	}


	/**
	 * Cuts the grid to rows offsetOfRows up to endRow and, in each, cells offsetOfCols up to
	 * endCol, clamped to the grid; an offset past the grid yields null. Example with 10 columns:
	 * offset 8 and limit 5 clamp endCol to 10, keeping cells 8 and 9.
	 */
	private List buildAggRows( List aggRows, int offsetOfCols, int offsetOfRows, int limitOfCols, int limitOfRows)
	{
		if(offsetOfCols>aggColumnCount||offsetOfRows>aggRowCount)
		{
			return null;
		}
		
		if(offsetOfCols==-1)
		{
			offsetOfCols = 0;
		}
		if(offsetOfRows==-1)
		{
			offsetOfRows = 0;
		}
		
		int endCol = offsetOfCols+limitOfCols;
		int endRow = offsetOfRows+limitOfRows;
		if(offsetOfCols+limitOfCols>aggColumnCount)
		{
			endCol = aggColumnCount;
		}
		if(offsetOfRows+limitOfRows>aggRowCount)
		{
			endRow = aggRowCount;
		}
		
		List rtn = new Vector();
		CTAggRow tmp = null;
		CTAggRowImpl tmpRtn = null;
		
		for(int i=offsetOfRows;i<endRow;i++)
		{
				tmp = (CTAggRow)aggRows.get(i);
				tmpRtn = new CTAggRowImpl();
				// subList gives a view on the source row's cell list, not a copy, so the new row
				// shares those cells.
				tmpRtn.setAggCells(tmp.getAggCells().subList(offsetOfCols, endCol));
				rtn.add(tmpRtn);
		}
		
		return rtn;
	}

	/**
	 * Returns the header tree trimmed to the leaves offset through levelLimit, or null when offset
	 * is past total. levelLimit is the last leaf index, clamped: with total 10, offset 4 and limit
	 * 3 give 6, while offset 8 and limit 5 give 9.
	 */
	private List copyHeaders( List items, int offset, int limit,
			int total, boolean isCols )
	{
		if(offset>total)
		{
			return null;
		}
		
		int levelOffset = offset;

		if(offset==-1)
		{
			offset = 0;
		}


		int levelLimit = offset+limit-1;
		if(offset+limit-1>=total-1)
		{
			levelLimit=total-1;
		}
		
		int level;

		if (isCols)
		{
			level = this.colLevelCount;
		}
		else
		{
			level = this.rowLevelCount;
		}
	
		// One start/end pair per header depth, sized by this axis's total-text count, so the tree
		// must be no deeper than that; -1 marks an unset bound.
		int[][] positions = new int[level][2];
		for(int i=0,n=positions.length;i<n;i++)
		{
			positions[i][0] = -1;
			positions[i][1] = -1;
			
		}
		// countLeaves keeps its walk state in these fields, so they are cleared before each walk.
		leafCount = 0;
		inRange = false;
		
		// Example with A(a1,a2,tA), B(b1,b2,tB), G, offset 1 and levelLimit 3: the walk records
		// depth 0 as 0..1 and depth 1 as 1..0, and copyHeaderRange then returns A(a2,tA) and
		// B(b1), leaves 1 to 3.
		countLeaves( items, offset, levelLimit, 0, positions );
		 
		int g  = 0;
		int h  = 0;
		return copyHeaderRange( items, 0, positions);
	}

	/**
	 * Clones, at one depth, the cells from the recorded start to the recorded end and recurses
	 * into group cells with adjusted bounds. A start not below the end copies just the start cell,
	 * with its subtree cut by the same positions; this is how B keeps only b1 in the copyHeaders
	 * example.
	 */
	private List copyHeaderRange( List items, int level, int[][] positions )
	{
		int levelTmp = level;
		CTHeaderCellImpl tmpRtn = null;
		CTHeaderCellImpl tmp = null;
		List tmpItems = null;
		List rtn = new Vector();
	
		if(positions[level][0]>=positions[level][1])
		{
			int indx = positions[level][0];
			tmp = (CTHeaderCellImpl)items.get(indx);
			tmpItems = tmp.getChildHeaderCells();
			
			if(tmpItems==null||tmpItems.size()==0)
			{
				
				rtn.add(tmp.clone());
				return rtn;
			}
			else
			{
				level++;
				tmpRtn = (CTHeaderCellImpl)tmp.clone();
				rtn.add( tmpRtn);
				tmpRtn.setChildHeaderCells(copyHeaderRange(tmpItems, level, positions));
				return rtn;
			}
		}
		int startPos = positions[level][0];
		int endPos = positions[level][1] ; 
		boolean isFirst = true;
		int count = 0;
		for(int i=startPos,n=endPos+1;i<n;i++)
		{
			tmp = (CTHeaderCellImpl)items.get(i);
			tmpItems = tmp.getChildHeaderCells();
			if(tmpItems!=null&&tmpItems.size()!=0)
			{
				
				// level rises once per call, so every group in this list recurses at the same
				// child depth.
				if(isFirst)
				{
					level++;
					isFirst = false;
				}
				
				count = positions.length;
				int[][] tmpPos = new int[ count ][2];
				
				// Only the first group keeps the recorded starts at deeper depths; later groups
				// begin at their first child.
				if(i==startPos)
				{
					for(int j=level;j<count;j++)
					{
						tmpPos[j][0] = positions[j][0];
					}
				}
				else
				{
					tmpPos[level][0] = 0;
				}
				
				
				// Only the last group keeps the recorded ends; earlier groups run to their last
				// child.
				if(i==endPos)
				{
					for(int j=level;j<count;j++)
					{
						tmpPos[j][1] = positions[j][1];
					}
					
				}	
				else
				{
					
					tmpPos[level][1] = tmpItems.size()-1;
				}
				tmpRtn = (CTHeaderCellImpl)tmp.clone();
				rtn.add(tmpRtn);
				tmpRtn.setChildHeaderCells(copyHeaderRange(tmpItems, level, tmpPos));
				 
			}
			else
			{
				 
				rtn.add(tmp.clone());
				 
			}
			
		}
		
		return rtn;
	}


	// Walks the header tree counting leaves and records, per level, the first
	// and last item index that falls between offset and limit.
	private void countLeaves( List items, int offset, int limit, int level, int[][] positions)
	{
		int levelTmp  = level;
		if ( items != null )
		{
			boolean isFirst = true;
			for ( int i = 0, n = items.size( ); i < n; i++ )
			{
				CTHeaderCell item = (CTHeaderCell) ( items.get( i ) );
				List childItems = item.getChildHeaderCells( );
				if ( childItems != null && childItems.size( ) != 0 )
				{
					if ( isFirst )
					{
						level++;
						isFirst = false;
					}
					
					countLeaves( childItems, offset, limit, level, positions );
					
					// After a subtree returns, the first group at this depth whose subtree turned
					// inRange on becomes this depth's start.
					if ( inRange && positions[levelTmp][0] == -1 )
					{
						if ( inRange )
							positions[levelTmp][0] = i;
					}

					// leafCount passes limit only after a descendant returned at the limit leaf,
					// so the walk unwinds, recording each enclosing group as its depth's end.
					if (leafCount - 1 >= limit)
					{
						if ( inRange )
							positions[levelTmp][1] = i;
						return;
					}
					
				}
				else
				{
					// For a list's last item or a total leaf past the recorded start, a leaf equal
					// to limit records the end, advances leafCount by two and returns; otherwise
					// the temporary increment is undone.
					if ( i == n-1 || item.isTotal( ) )
					{
						// if leaf is out of range and no descendents is in range, set
						// the position to 0
						if ( inRange && positions[levelTmp][0] == -1 )
						{
							positions[level][0] = 0;
						}
						
						if ( inRange && i > positions[levelTmp][0] )
						{
							leafCount++;
							if ( limit == leafCount - 1 )
							{
								positions[levelTmp][1] = i;
								leafCount++;
								return;
							}
							else
							{
								leafCount--;
							}
							
						}
					}
					
					
					// leafCount is the zero-based index of this leaf among all leaves visited;
					// reaching offset turns inRange on and records the start at this depth.
					if (offset == leafCount)
					{
						inRange = true;
						positions[levelTmp][0] = i;
					}
					// leafCount is still advanced so enclosing calls see leafCount - 1 >= limit
					// and unwind.
					if (limit == leafCount)
					{
						leafCount++;
						if ( inRange )
							positions[levelTmp][1] = i;
						return;
					}
					leafCount++;

				}
			}
		}
	}


	private void markTotalHeader( Vector ctItems, List ctLabels, int level )
	{
		this.aggLabelIndex++;
		
		int tmp = aggLabelIndex;
		
		WDbValue v = null;
		CTHeaderCellImpl item = new CTHeaderCellImpl();
		item.setTotal(true);
	}

	/**
	 * Copies each SQL type from the buffer's column, row and aggregate metadata onto the metadata
	 * at the same index in ctInfo, then installs ctInfo's lists on the buffer. Each ctInfo list
	 * must be at least as long as the buffer's.
	 */
	private void getAggMetadatas( CrosstabDataModelImpl bufferLoader,
			CrosstabInfo ctInfo )
	{
		List tmpMetas = bufferLoader.getColMetadatas( );
		List toMetas = ctInfo.getColumnMetas( );
		WMetaDataImpl tmpMeta = null;
		WMetaDataImpl toMeta = null;
		int n = tmpMetas.size( );
		for ( int i = 0; i < n; i++ )
		{
			tmpMeta = (WMetaDataImpl) ( tmpMetas.get( i ) );
			toMeta = (WMetaDataImpl) ( toMetas.get( i ) );
			toMeta.setSqlType( tmpMeta.getSqlType( ) );
		}
		bufferLoader.setColMetadatas(toMetas);
		tmpMetas = bufferLoader.getRowMetadatas( );
		toMetas = ctInfo.getRowMetas( );
		n = tmpMetas.size( );
		for ( int i = 0; i < n; i++ )
		{
			tmpMeta = (WMetaDataImpl) ( tmpMetas.get( i ) );
			toMeta = (WMetaDataImpl) ( toMetas.get( i ) );
			toMeta.setSqlType( tmpMeta.getSqlType( ) );
		}
		bufferLoader.setRowMetadatas(toMetas);
		tmpMetas = bufferLoader.getAggMetadatas( );
		toMetas = ctInfo.getAggMetas( );
		n = tmpMetas.size( );
		for ( int i = 0; i < n; i++ )
		{
			tmpMeta = (WMetaDataImpl) ( tmpMetas.get( i ) );
			toMeta = (WMetaDataImpl) ( toMetas.get( i ) );
			toMeta.setSqlType( tmpMeta.getSqlType( ) );
		}
		bufferLoader.setAggMetadatas(toMetas);
	}

	/**
	 * Appends a total cell to the list and, recursively, to every child list, labelled by depth:
	 * the top list uses ctLabels[aggLabelIndex + 1] and each deeper list the next text. Example
	 * with labels [Grand, Sub] and A(a1,a2), B(b1): A and B each gain a Sub cell and the top list
	 * a Grand cell. A null list is replaced by a new one holding only the total.
	 */
	private Vector appendTotalHeaders( Vector ctItems, List ctLabels )
	{
		this.aggLabelIndex++;
		int tmp = this.aggLabelIndex;
		WDbValue v = toDbValue( (String) ( ctLabels.get( this.aggLabelIndex ) ) );
		CTHeaderCellImpl item = new CTHeaderCellImpl();
		item.setTotal(true);
		
		item.setValue(v);

		if (ctItems != null)
		{
			int n = ctItems.size();
			for (int i = 0; i < n; i++)
			{
				Vector items = (Vector) (( (CTHeaderCellImpl)ctItems
						.get(i) )).getChildHeaderCells();

				if (items != null && items.size() != 0)
				{
					appendTotalHeaders(items, ctLabels);
					// Restoring the index after each child lets every sibling's children use the
					// same deeper label.
					this.aggLabelIndex = tmp;
				}
				
				// The total is added after the last child is processed, so it ends up as the
				// list's final element.
				if (i == n - 1)
				{
					ctItems.add(item);
				}
			}
			if(n==0)
			{
				ctItems.add( item);
			}
		}
		else
		{
			ctItems = new Vector( );
			ctItems.add( item );
		}
		return ctItems;
	}

	/**
	 * Wraps a total label as a string database value for a header cell.
	 */
	private WDbValue toDbValue( String s )
	{
		WDbValueImpl v = new WDbValueImpl();
		v.setString(s);
		return v;
	}

	/**
	 * Dummy data is not supported for crosstabs.
	 * 
	 * @return always null.
	 */
	public DataFragment buildDummyData( AdapterInfo chAdapterInfo )
	{
		return null;
	}
}
