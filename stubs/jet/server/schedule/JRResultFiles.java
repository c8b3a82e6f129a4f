// Stand-in for the server's result files of a report run: the result format of a file, found from its extension (a
// bit of the format mask: 1 report result, 2 HTML, 4 PDF, 8 Excel, 16 text, 32 RTF, 64 XML, 128 CSV, 256 PostScript).
package jet.server.schedule;

public class JRResultFiles {

	private static final String[][] EXTENSIONS = { { ".rst" }, { ".htm", ".html" }, { ".pdf" }, { ".xls", ".xlsx" },
			{ ".txt" }, { ".rtf", ".doc", ".docx" }, { ".xml" }, { ".csv" }, { ".ps" } };

	private final String path;
	private final String extension;

	/** @param path the result file, or null when only its extension (".pdf") is known */
	public JRResultFiles(String path, String extension) {
		this.path = path;
		this.extension = extension;
	}

	public String getPath() {
		return path;
	}

	/** @return the mask bit of the result's format (0 when the extension is none the server knows). */
	public int getResultFormats() {
		String ext = extension;
		if (ext == null && path != null && path.lastIndexOf('.') >= 0)
			ext = path.substring(path.lastIndexOf('.'));
		if (ext == null)
			return 0;
		if (!ext.startsWith("."))
			ext = "." + ext;
		for (int i = 0; i < EXTENSIONS.length; i++)
			for (String e : EXTENSIONS[i])
				if (e.equalsIgnoreCase(ext))
					return 1 << i;
		return 0;
	}
}
