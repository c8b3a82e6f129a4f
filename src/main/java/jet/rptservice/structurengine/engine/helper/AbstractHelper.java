package jet.rptservice.structurengine.engine.helper;

import jet.rptservice.structurengine.engine.SRptSetEngine;

/**
 * The base of the helpers that work on a report set engine.
 */
public class AbstractHelper {

	/**
	 * Held as given; subclasses read the engine directly through this field.
	 */
	protected SRptSetEngine rptSetEngine;

	public AbstractHelper(SRptSetEngine rptSetEngine) {
		this.rptSetEngine = rptSetEngine;
	}
}
