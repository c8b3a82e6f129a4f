// Stand-in for the report server's service manager: the services it runs, found by type.
package jet.server.service;

import java.util.ArrayList;
import java.util.List;

public class ServiceManager {

	private final List<ManagedService> services = new ArrayList<>();

	public void addService(ManagedService service) {
		services.add(service);
	}

	/** @return the services of a type: their getType(), or a class or interface they are. */
	public List listServices(String type) {
		List list = new ArrayList();
		for (ManagedService service : services) {
			if (service.getType().equals(type) || isA(service.getClass(), type))
				list.add(service);
		}
		return list;
	}

	private static boolean isA(Class c, String type) {
		if (c == null)
			return false;
		if (c.getName().equals(type))
			return true;
		for (Class i : c.getInterfaces()) {
			if (isA(i, type))
				return true;
		}
		return isA(c.getSuperclass(), type);
	}

	public List<ManagedService> getServices() {
		return services;
	}
}
