// Stand-in for the report engine's connection info provider: gives the connection properties (url, user...) to use
// for a catalog connection of a name; the host implements it.
package jet.server.intf.engine;

import java.rmi.RemoteException;
import java.util.Properties;

public interface ConnectionInfoProvider {

	/** @return the connection properties for the catalog connection of this name, or null to keep the catalog's. */
	Properties getConnectionInfo(String connectionName) throws RemoteException;
}
