// Stand-in for the report engine's style sheet manager: the styles are the .css files of the report home's style
// folder (the server sets it); a style's name is the file's name without .css, followed by "<CSS>".
package jet.css;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CssStyleSheetManager {

	public static final String CSS = "<CSS>";

	private static File styleFolder = new File("style");

	public static void setStyleFolder(File folder) {
		styleFolder = folder;
	}

	/** @return the names of the styles, e.g. "Default<CSS>". */
	public static List getSupportStyleNameList() {
		List list = new ArrayList();
		String[] names = styleFolder.list();
		if (names == null)
			return list;
		Arrays.sort(names);
		for (String name : names) {
			if (name.toLowerCase().endsWith(".css"))
				list.add(name.substring(0, name.length() - 4) + CSS);
		}
		return list;
	}

	/** @return the file of a style ("Default<CSS>" or "Default"), null if there is none. */
	public static String getSuportStyleFullPath(String styleName) {
		String name = styleName.endsWith(CSS) ? styleName.substring(0, styleName.length() - CSS.length()) : styleName;
		File f = new File(styleFolder, name + ".css");
		return f.isFile() ? f.getAbsolutePath() : null;
	}
}
