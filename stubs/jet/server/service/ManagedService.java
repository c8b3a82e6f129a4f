// Stand-in for the report server's managed service: what the server inits, starts and stops.
package jet.server.service;

import jet.JException;

public interface ManagedService {

	void init(ServiceEnv env) throws JException;

	ServiceSummary getSummary();

	String getType();

	void start();

	void stop();

	/** @return the class of the service's remote object, which the server creates and hands the service. */
	String getRemoteClass();
}
