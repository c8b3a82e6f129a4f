package jet.rptservice.api;

import java.sql.ResultSet;

/**
 * Hands the engine a result set and the binding of its columns ([0] mapping names, [1] column names).
 */
public interface ResultSetProvidor {

	public ResultSet getResultSet();

	/**
	 * Rows [0] and [1] pair up by index: one mapping name for each column name.
	 */
	public String[][] getBindInfo();

	public void close();
}
