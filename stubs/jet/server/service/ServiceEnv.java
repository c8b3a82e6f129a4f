// Stand-in for the environment the report server hands each managed service: report home, temp path, the server.
package jet.server.service;

import java.io.File;

import jet.server.jrserver.JRRptServer;

public class ServiceEnv {

	private final JRRptServer server;

	public ServiceEnv(JRRptServer server) {
		this.server = server;
	}

	/** @return the report home folder, ending with the file separator (the services append names to it). */
	public String getReportHome() {
		return server.getReportHome() + File.separator;
	}

	/** @return the temp folder, ending with the file separator (the services append names to it). */
	public String getTempPath() {
		return getReportHome() + "temp" + File.separator;
	}

	public JRRptServer getRptServer() {
		return server;
	}
}
