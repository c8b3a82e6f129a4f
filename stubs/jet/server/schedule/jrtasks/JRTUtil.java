// Stand-in for the report server's task tools: the history file of a resource, which a cluster shares; a single
// server keeps none, so updating checks only that the file is there.
package jet.server.schedule.jrtasks;

import java.io.File;
import java.io.IOException;

public class JRTUtil {

	public static void updateHistFile(String path) throws IOException {
		if (path == null || !new File(path).exists())
			throw new IOException("No file " + path);
	}
}
