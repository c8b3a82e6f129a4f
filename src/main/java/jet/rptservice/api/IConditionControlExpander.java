package jet.rptservice.api;

import java.sql.SQLException;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.ireport.conditional.ConditionalControlObject;
import jet.rptservice.api.exception.JRScheduleException;

/**
 * Expands the conditional controls of a report's components.
 */
public interface IConditionControlExpander {

	/**
	 * Expands a conditional control of a data container: runs the query of the values it needs.
	 *
	 * @param dcInstName the instance name of the data container
	 * @param ccInstName the instance name of the conditional control
	 * @return the control, or null when the container has no control of that name
	 */
	ConditionalControlObject expand(String dcInstName, String ccInstName) throws DSException, JRScheduleException,
			ConditionException, JRStopEngineException, SQLException;
}
