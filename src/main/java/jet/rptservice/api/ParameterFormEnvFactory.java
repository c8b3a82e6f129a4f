package jet.rptservice.api;

import com.mirevo.api.objectmanager.CatalogKey;

import jet.dataservice.api.JDataService;
import jet.reportset.JetRptReportSet;
import jet.rptservice.impl.ParameterFormEnvImpl;
import jet.universe.JetUUniverse;

/**
 * Creates the parameter environment of a parameter form (a report set holding the form).
 */
public class ParameterFormEnvFactory {

	/**
	 * Static factory only, so it cannot be instantiated.
	 */
	private ParameterFormEnvFactory() {
	}

	public static ParameterFormEnvImpl createParameterFormEnv(JetUUniverse universe, JetRptReportSet reportSet,
			EngineEnv engineEnv, JDataService dataService, CatalogKey catalogKey) {
		// Creates a new environment on each call; nothing is cached or shared between calls.
		return new ParameterFormEnvImpl(universe, reportSet, engineEnv, dataService, catalogKey);
	}
}
