/*
 * Declares adapter type names as string constants, each a simple class name; AdapterFactory picks
 * the class to load by appending a type name to its own package.
 */
package jet.dataservice.api.adapter;

/**
 * 关于data adapter的TYPE类型类
 * 
 * class type:包含所有data adapter的类型的final 类型
 */
public interface AdapterTypes
{

	public final static String ADAPTER_TABLE = "TableAdapter";

	public final static String ADAPTER_CROSSTAB = "CrosstabAdapter";

	public final static  String ADAPTER_CHART = "ChartAdapter";
	
	public final static  String ADAPTER_GMAP = "GMapAdapter";

	public final static  String ADAPTER_VALUES = "ValuesAdapter";
	
	public final static  String ADAPTER_MV = "MVContainerAdapter";
	

}
