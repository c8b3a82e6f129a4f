/*
 * Declares the single step that produces a raw data query, which may fail with a schedule
 * exception.
 */
package jet.rptservice.structurengine.engine;

import jet.dataengine.api.query.JRawDataQuery;
import jet.rptservice.api.exception.JRScheduleException;

public interface RawDataQueryBuilder {
	JRawDataQuery buildQuery() throws JRScheduleException;
}
