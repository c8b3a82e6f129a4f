/*
 * Exposes a chart's extracted data as untyped lists of categories, series, cubes, formulas, group
 * paths and motions, together with its ChartInfo.
 */
package jet.dataservice.api.adapter;

import java.io.Serializable;
import java.util.List;

public interface ChartDataModel extends Serializable
{
	public List getCategories();
	
	public List getSeries();
	
	public List getCubes();
	
	public ChartInfo getChartInfo();
	
	public List getFormulas();
	
	public List getGroupPaths();
	
	public List getMotions();
	
	public List getMotionDataModels();
}
