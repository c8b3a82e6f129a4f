/*
 * Describes one column: its meta type, column name, name and pattern lists, SQL type, column
 * index, scale and precision.
 */
package jet.dataservice.api.adapter;

import java.io.Serializable;
import java.util.List;

public interface WMetaData extends Serializable
{
	public int getMetaType();
	
	public String getColumnName();
	
	public  List getNames();
	
	public List getPatterns();
	
	public int getSqlType();
	
	public int getColumnIndex();
	
	public int getScale();
	
	public int getPrecision();
}
