// Stand-in for the report engine's data monitor: the path of the file recording a query's run statistics.
package toolkit.db;

import java.io.File;

public class DM {

	/** @return the statistics file of a query of a catalog, in the temporary folder, named after the three names. */
	public static String getDMTPath(String catalogName, String dataSourceName, String queryName) {
		String name = (catalogName + "_" + dataSourceName + "_" + queryName).replaceAll("[^A-Za-z0-9_.-]", "_");
		return new File(System.getProperty("java.io.tmpdir"), name + ".dmt").getPath();
	}
}
