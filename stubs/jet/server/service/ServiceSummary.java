// Stand-in for the report server's summary of a managed service.
package jet.server.service;

public interface ServiceSummary {
}
