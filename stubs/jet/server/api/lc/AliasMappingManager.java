// Stand-in for the report server's global alias table, read from the report home's aliases.json:
// {"<alias>":[{"catalog":..,"dataSource":..,"query":..,"field":..,"details":["<business name>",...],
// "fullPath":"/<folder>/<catalog>"}, ...], ...} (no file: no aliases).
package jet.server.api.lc;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONObject;

import jet.server.api.RptServerException;

public class AliasMappingManager {

	private final File file;

	public AliasMappingManager(File file) {
		this.file = file;
	}

	/** @return each alias and the List of FieldInfos it stands for. */
	public Map getAllAlisasMappings() throws RptServerException {
		Map result = new LinkedHashMap();
		if (!file.isFile())
			return result;
		JSONObject json;
		try {
			json = new JSONObject(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
		} catch (IOException | RuntimeException e) {
			throw new RptServerException("Cannot read " + file, e);
		}
		for (Iterator it = json.keySet().iterator(); it.hasNext();) {
			String alias = (String) it.next();
			JSONArray fields = json.getJSONArray(alias);
			List list = new ArrayList();
			for (int i = 0; i < fields.length(); i++) {
				JSONObject f = fields.getJSONObject(i);
				JSONArray d = f.optJSONArray("details");
				String[] details = new String[d == null ? 0 : d.length()];
				for (int j = 0; j < details.length; j++)
					details[j] = d.getString(j);
				list.add(new FieldInfo(f.optString("catalog"), f.optString("dataSource"), f.optString("query"),
						f.optString("field"), details, f.optString("fullPath")));
			}
			result.put(alias, list);
		}
		return result;
	}
}
