// Stand-in for the report engine's fetcher of a data container's query ids (the data channels ask it).
package jet.rptservice;

public interface IQueryIDFetcher {
}
