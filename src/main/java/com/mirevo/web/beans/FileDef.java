package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

/**
 * The file an export wrote: where it went (the target of the
 * {@link ExportDef}) and the name of the file.
 */
public final class FileDef implements ResultObject {

	private int target;

	private String fileName;

	private static final long serialVersionUID = 7212367405116254270L;

	public FileDef(int target, String fileName) {
		this.target = target;
		this.fileName = fileName;
	}

	public int getTarget() {
		return target;
	}

	public String getFileName() {
		return fileName;
	}

	public String getObjectClass() {
		return getClass().getName();
	}

	/**
	 * JSON text of the object, or Object's form if building it fails.
	 */
	public String toString() {
		try {
			return toJSONObject().toString();
		} catch (JSONException e) {
			e.printStackTrace();
			return super.toString();
		}
	}

	public JSONObject toJSONObject() throws JSONException {
		JSONObject json = new JSONObject();
		// The target is always written, even 0; the file name is written only when set.
		json.put("target", Integer.valueOf(target));
		if (fileName != null) {
			json.put("file", fileName);
		}
		return json;
	}
}
