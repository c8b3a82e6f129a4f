/*
 * Holds the data behind one chart: category and series lists, cubes, formulas, group paths,
 * grouped data, the chart settings object and motion frames. It serves both as the DataFragment
 * handed back from extraction and as the ChartDataModel read by its consumers. Every setter keeps
 * the passed reference and every getter returns it, so whoever built a list shares it with this
 * object. Motion values and nested per-motion models can be set as whole lists or appended one at
 * a time.
 */
package jet.dataservice.impl.adapter;

import java.util.ArrayList;
import java.util.List;

import jet.dataservice.api.adapter.ChartDataModel;
import jet.dataservice.api.adapter.ChartInfo;
import jet.dataservice.api.adapter.DataFragment;
import jet.dataservice.api.adapter.WDbValue;
import jet.dataservice.api.adapter.WGroup;

public class ChartDataModelImpl implements DataFragment, ChartDataModel
{
	private List categories;
	private List series;
	private List cubes;
	private ChartInfo chartInfo;
	private List formulas;
	private List groupPaths;
	private WGroup groupData;
	private List motions;
	private List motionDataModels;
	
	public List getCategories()
	{
		return categories;
	}

	public void setCategories(List categories)
	{
		this.categories = categories;
	}
	
	public List getSeries()
	{
		return series;
	}

	public void setSeries(List series)
	{
		this.series = series;
	}

	public List getCubes()
	{
		return cubes;
	}

	public void setCubes(List cubes)
	{
		this.cubes = cubes;
	}
	
	public List getFormulas()
	{
		return formulas;
	}
	
	public void setFormulas(List formulas)
	{
		this.formulas = formulas;
	}

	public ChartInfo getChartInfo()
	{
		return chartInfo;
	}

	public void setChartInfo(ChartInfo chartInfo)
	{
		this.chartInfo = chartInfo;
	}
	
	public List getGroupPaths()
	{
		return groupPaths;
	}
	
	/**
	 * Stores into groupPaths, which getGroupPaths returns; the setter name is singular while the
	 * field and getter are plural.
	 */
	public void setGroupPath(List levelPaths)
	{
		this.groupPaths = levelPaths;
	}
	
	public WGroup getGroupData()
	{
		return groupData;
	}

	public void setGroupData(WGroup data)
	{
		groupData = data;
	}

	/*
	 * @see jet.dataservice.api.adapter.ChartDataModel#getMotions()
	 */
	public List getMotions( )
	{
		return this.motions;
	}
	
	/*
	 * @see jet.dataservice.api.adapter.ChartDataModel#getMotionDataModels()
	 */
	public List getMotionDataModels( )
	{
		return this.motionDataModels;
	}
	
	/**
	 * @param motions the motions to set
	 */
	public void setMotions( List motions )
	{
		this.motions = motions;
	}

	/**
	 * @param motionDataModels the motionDataModels to set
	 */
	public void setMotionDataModels( List motionDataModels )
	{
		this.motionDataModels = motionDataModels;
	}

	/**
	 * Creates an ArrayList on the first add; if setMotions already stored a list, the value is
	 * appended to that list, which must then support add.
	 */
	public void addMotion( WDbValue motion )
	{
		if ( motions == null )
		{
			motions = new ArrayList();
		}
		
		motions.add( motion );
	}

	/**
	 * Each nested model is another ChartDataModelImpl, so motion data can carry the same full
	 * structure as this model; the list is created lazily like the motion list.
	 */
	public void addMotionDataModel( ChartDataModelImpl motionDataModel )
	{
		if ( motionDataModels == null )
		{
			motionDataModels = new ArrayList();
		}
		
		motionDataModels.add( motionDataModel );
	}
}
