// Stand-in for the report server's remote side of a managed service.
package jet.server.service.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;

import jet.server.service.ManagedService;

public interface RemoteManagedService extends Remote {

	String getProxyClass() throws RemoteException;

	void setManagedService(ManagedService service) throws RemoteException;
}
