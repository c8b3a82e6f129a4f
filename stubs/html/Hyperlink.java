// Stand-in for the report server's help links: reads Hyperlink.txt of the report home, a line "id=help file name" each.
package html;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class Hyperlink {

	private final Properties links = new Properties();

	private String directory;

	public Hyperlink(String file) throws FileNotFoundException, IOException {
		try (InputStream in = new FileInputStream(file)) {
			links.load(in);
		}
	}

	public void setDirectory(String directory) {
		this.directory = directory;
	}

	/** @return the help file name of an id, or null if the id is unknown. */
	public String getFilename(String id) {
		return links.getProperty(id);
	}
}
