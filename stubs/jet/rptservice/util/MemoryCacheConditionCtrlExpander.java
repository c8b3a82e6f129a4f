// Stand-in for the report engine's caching conditional control expander: expands each conditional control once
// through the expander it wraps and keeps the result until reset.
package jet.rptservice.util;

import java.sql.SQLException;
import java.util.Hashtable;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.ireport.conditional.ConditionalControlObject;
import jet.rptservice.api.IConditionControlExpander;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.impl.AbstractConditionCtrlExpander;

public class MemoryCacheConditionCtrlExpander implements IConditionControlExpander {

	private final AbstractConditionCtrlExpander expander;
	private final Hashtable cache = new Hashtable();

	public MemoryCacheConditionCtrlExpander(AbstractConditionCtrlExpander expander) {
		this.expander = expander;
	}

	/** @return the expanded control (see AbstractConditionCtrlExpander.expand), from the cache after the first time. */
	public synchronized ConditionalControlObject expand(String dcInstName, String ccInstName) throws DSException,
			JRScheduleException, ConditionException, JRStopEngineException, SQLException {
		String key = dcInstName + "\u0000" + ccInstName;
		ConditionalControlObject cco = (ConditionalControlObject) cache.get(key);
		if (cco == null) {
			cco = expander.expand(dcInstName, ccInstName);
			if (cco != null)
				cache.put(key, cco);
		}
		return cco;
	}

	/** Forgets the expanded controls (after the report, its data or its parameters changed). */
	public synchronized void reset() {
		cache.clear();
	}
}
