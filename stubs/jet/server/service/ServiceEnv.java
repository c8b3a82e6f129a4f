// Stand-in for the environment the report server hands each managed service: report home, temp path, the server.
package jet.server.service;

import java.io.File;

import jet.server.jrserver.JRRptServer;

public class ServiceEnv {

	private final JRRptServer server;

	public ServiceEnv(JRRptServer server) {
		this.server = server;
	}

	public String getReportHome() {
		return server.getReportHome();
	}

	public String getTempPath() {
		return getReportHome() + File.separator + "temp";
	}

	public JRRptServer getRptServer() {
		return server;
	}
}
