/*
 * Describes a crosstab's layout settings: whether row totals sit on top and column totals on the
 * left, whether aggregates repeat, and a boundary value. It also supplies the total, title and
 * aggregate label texts, the row, column, aggregate and formula metadata lists, a depth-to-pattern
 * map, and the start positions and counts for rows and columns.
 */
package jet.dataservice.api.adapter;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 关于crosstab的data adapter information 接口定义
 */
public interface CrosstabInfo extends Serializable
{
	/**
	 * The four jrd_ strings are parameter keys named for column and row count and position.
	 */
	public static final String PARAM_DATA_CROSSTAB_COLUMN_COUNT = "jrd_columnCnt";

	public static final String PARAM_DATA_CROSSTAB_COLUMN_POSITION = "jrd_columnPos";

	public static final String PARAM_DATA_CROSSTAB_ROW_COUNT = "jrd_rowCnt";

	public static final String PARAM_DATA_CROSSTAB_ROW_POSITION = "jrd_rowPos";

	public boolean isRowTotalOnTop();

	public boolean isColumnTotalOnLeft();

	public boolean isRepeatAgg();

	public int getBoundaryValue();
	
	public List getColumnTotalTexts();

	public List getRowTotalTexts();

	public List getColumnTitleTexts();

	public List getRowTitleTexts();
	
	public List getAggLabelTexts();

	/**
	 * 方法说明: 获取各个metaData
	 * 
	 * @return List :actually is 有表示类型List
	 */
	public List getRowMetas();

	public List getColumnMetas();

	public List getAggMetas();

	public List getFormulaMetas();

	public int getColumnStartPosition();

	public int getRowStartPosition();

	public int getColumnCount();

	public int getRowCount();
	
	public Map getDepth2Pattern();
}
