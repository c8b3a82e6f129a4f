// Stand-in for the report engine's data service, which the report server hosts as a managed service.
package jet.dataservice.api;

public interface JDataService {
}
