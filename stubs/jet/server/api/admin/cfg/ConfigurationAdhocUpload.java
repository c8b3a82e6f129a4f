// Stand-in for the report server's upload setting: server.properties "upload.upperSize" (bytes, default 0: no
// upload) and "upload.fileTypes" (comma separated extensions, default none).
package jet.server.api.admin.cfg;

import jet.server.ServerEnv;

public class ConfigurationAdhocUpload {

	public int getUploadUpperSize() {
		return Integer.parseInt(ServerEnv.get("upload.upperSize", "0"));
	}

	public String[] getUploadEnableFileTypes() {
		String types = ServerEnv.get("upload.fileTypes", "").trim();
		return types.isEmpty() ? new String[0] : types.split("\\s*,\\s*");
	}
}
