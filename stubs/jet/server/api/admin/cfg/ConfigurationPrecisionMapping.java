// Stand-in for the report server's precision setting of each export format (server.properties "precision.<n>",
// n the data format: 1 HTML, 2 PDF, 3 text, 4 Excel, 5 PS, 6 RTF, 7 XML; 1 is low precision, default 0).
package jet.server.api.admin.cfg;

import jet.server.ServerEnv;

public class ConfigurationPrecisionMapping {

	public int getPrecision(int format) {
		return Integer.parseInt(ServerEnv.get("precision." + format, "0"));
	}
}
