package jet.rptservice.api;

/**
 * Creates the raw data query of a conditional control.
 */
public interface RawDataQueryCreator {
}
