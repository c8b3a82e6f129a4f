/*
 * Describes how a chart's data is laid out. It holds category and series metadata, the value
 * columns and formula metadata, per-axis encodings and sort codes, the detail and
 * three-dimensional flags, condition-encoding values, column descriptors and motion settings.
 * Every member is a plain field behind a getter and setter, with no validation and no derived
 * values. Keeping related members consistent, such as values against valuesDesc, is left to the
 * code that fills the object. Lists, the map and the descriptor array are stored and returned by
 * reference.
 */
package jet.dataservice.impl.adapter;

import java.util.List;
import java.util.Map;

import jet.dataservice.api.adapter.ChartInfo;
import jet.dataservice.api.adapter.WMetaData;
import jet.dataservice.impl.adapter.chart.ChartColumnDesc;

public class ChartInfoImpl implements ChartInfo
{
	private WMetaData category;
	private WMetaData series;
	private List values;
	private String encodingX;
	private String encodingZ;
	/**
	 * The X and Z sort settings are plain int codes with no range check; both start at 0 until
	 * set.
	 */
	private int sortX;
	private int sortZ;
	/**
	 * Both flags start false; threeData is exposed through is3DData and set3DData.
	 */
	private boolean detail;
	private boolean threeData;
	/**
	 * Formula metadata list as passed in; null until setFormulaMetas is called.
	 */
	private List formulaMetas;
	/**
	 * The condition-encoding map is kept by reference and stays null until setConditionValueObject
	 * runs.
	 */
	private Map conditionValueObject;
	
	/**
	 * The three column descriptors stay null unless set, so callers of their getters must handle
	 * null.
	 */
	private ChartColumnDesc categoryDesc = null;
	private ChartColumnDesc seriesDesc = null;
	/**
	 * Stored as the caller's own array, so later changes to that array show through getValuesDesc.
	 */
	private ChartColumnDesc[] valuesDesc = null;
	
	/**
	 * 
	 * @see jet.dataservice.api.adapter.ChartInfo#getCategory()
	 */
	public WMetaData getCategory()
	{
		return category;
	}

	public void setCategory(WMetaData category)
	{
		this.category = category;
	}
	public String getEncodingX()
	{
		return encodingX;
	}
	public void setEncodingX(String encodingX)
	{
		this.encodingX = encodingX;
	}

	public String getEncodingZ()
	{
		return encodingZ;
	}

	public void setEncodingZ(String encodingZ)
	{
		this.encodingZ = encodingZ;
	}
	/**
	 * 
	 * @see jet.dataservice.api.adapter.ChartInfo#getSeries()
	 */
	public WMetaData getSeries()
	{
		return series;
	}

	public void setSeries(WMetaData series)
	{
		this.series = series;
	}

	/**
	 * 
	 * @see jet.dataservice.api.adapter.ChartInfo#getSortX()
	 */
	public int getSortX()
	{
		return sortX;
	}

	/**
	 * The argument is stored unchanged as the X sort code; no mapping or check is applied.
	 */
	public void setSortX(int sortType)
	{
		this.sortX = sortType;
	}

	public int getSortZ()
	{
		return sortZ;
	}

	public void setSortZ(int sortType)
	{
		this.sortZ = sortType;
	}
	/**
	 * 
	 * @see jet.dataservice.api.adapter.ChartInfo#getValues()
	 */
	public List getValues()
	{
		return values;
	}

	public void setValues(List values)
	{
		this.values = values;
	}

	/**
	 * 
	 * @see jet.dataservice.api.adapter.ChartInfo#is3DData()
	 */
	public boolean is3DData()
	{
		return threeData;
	}

	/**
	 * Only this setter writes threeData, which is3DData reads back.
	 */
	public void set3DData(boolean d3Data)
	{
		this.threeData = d3Data;
	}

	/**
	 * 
	 * @see jet.dataservice.api.adapter.ChartInfo#isDetail()
	 */
	public boolean isDetail()
	{
		return detail;
	}

	public void setDetail(boolean detail)
	{
		this.detail = detail;
	}

	/**
	 * 
	 * @see jet.dataservice.api.adapter.ChartInfo#getFormulaMetas()
	 */
	public List getFormulaMetas()
	{
		return formulaMetas;
	}

	public void setFormulaMetas(List formulaMetas)
	{
		this.formulaMetas = formulaMetas;
	}
	
	/**
	 * Get encoding value object for condition encoding
	 */
	public Map getConditionValueObject()
	{
		return conditionValueObject;
	}
	
	/**
	 * set encoding value object for condition encoding
	 */
	public void setConditionValueObject(Map map)
	{
		conditionValueObject = map;
	}

	/*
	 *  (non-Javadoc)
	 * @see jet.dataservice.api.adapter.ChartInfo#getCategoryDesc()
	 */
	public ChartColumnDesc getCategoryDesc( )
	{
		return this.categoryDesc;
	}
	
	/*
	 * (non-Javadoc)
	 * @see jet.dataservice.api.adapter.ChartInfo#getSeriesDesc()
	 */
	public ChartColumnDesc getSeriesDesc( )
	{
		return this.seriesDesc;
	}
	
	/*
	 * (non-Javadoc)
	 * @see jet.dataservice.api.adapter.ChartInfo#getValuesDesc()
	 */
	public ChartColumnDesc[] getValuesDesc( )
	{
		return this.valuesDesc;
	}
	
	/**
	 * @param categoryDesc the categoryDesc to set
	 */
	public void setCategoryDesc( ChartColumnDesc categoryDesc )
	{
		this.categoryDesc = categoryDesc;
	}

	/**
	 * @param seriesDesc the seriesDesc to set
	 */
	public void setSeriesDesc( ChartColumnDesc seriesDesc )
	{
		this.seriesDesc = seriesDesc;
	}

	/**
	 * @param valuesDesc the valuesDesc to set
	 */
	public void setValuesDesc( ChartColumnDesc[] valuesDesc )
	{
		this.valuesDesc = valuesDesc;
	}

	/**
	 * Defaults to false and is only stored here; nothing in this class reads it except its getter.
	 */
	private boolean useSysTime;
	public boolean isUseSysTime( )
	{
		return useSysTime;
	}
	
	public void setUseSysTime( boolean useSysTime )
	{
		this.useSysTime = useSysTime;
	}
	
	/**
	 * The motion flag and the motion metadata below are separate fields, so setting one never
	 * changes the other.
	 */
	private boolean motionChart;
	/*
	 * @see jet.dataservice.api.adapter.ChartInfo#isMotionChart()
	 */
	public boolean isMotionChart( )
	{
		return this.motionChart;
	}
	
	/**
	 * @param motionChart the motionChart to set
	 */
	public void setMotionChart( boolean motionChart )
	{
		this.motionChart = motionChart;
	}
	/**
	 * Metadata for the motion dimension; null until setMotion is called.
	 */
	private WMetaData motion;
	
	/*
	 * @see jet.dataservice.api.adapter.ChartInfo#getMotion()
	 */
	public WMetaData getMotion( )
	{
		return this.motion;
	}

	/**
	 * @param motion the motion to set
	 */
	public void setMotion( WMetaData motion )
	{
		this.motion = motion;
	}
}
