package jet.rptservice.api;

/**
 * Gives the parameters a query uses.
 */
public interface IQueryParameterProvider {
}
