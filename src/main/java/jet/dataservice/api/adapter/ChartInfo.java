/*
 * Describes a chart's data settings: the category, series and motion column metadata, the value
 * and formula metadata, sort and encoding values for the X and Z axes, column descriptors, a map
 * of condition value objects, and flags for detail, 3D data, motion charts and use of system time.
 */
package jet.dataservice.api.adapter;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import jet.dataservice.impl.adapter.chart.ChartColumnDesc;

public interface ChartInfo extends Serializable
{
	public boolean isDetail();
	
	public boolean is3DData();
	
	public WMetaData getCategory();
	
	public WMetaData getSeries();
	
	public List getValues();// adapt formula meta
	
	public int getSortX();
	
	public int getSortZ();
	
	public String getEncodingX();
	
	public String getEncodingZ();
	
	public List getFormulaMetas();
	
	public Map getConditionValueObject();
	
	public ChartColumnDesc getCategoryDesc();
	
	public ChartColumnDesc getSeriesDesc();
	
	public ChartColumnDesc[] getValuesDesc();
	
	public boolean isUseSysTime();
	
	public boolean isMotionChart();
	
	public WMetaData getMotion();
}
