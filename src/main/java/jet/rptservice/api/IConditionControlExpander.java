package jet.rptservice.api;

/**
 * Expands the conditional controls of a report's components.
 */
public interface IConditionControlExpander {
}
