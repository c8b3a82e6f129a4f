package jet.rptservice.api;

import java.util.Collection;
import java.util.Hashtable;

import jet.rptservice.impl.ReportSetParameterEnvInfo;

/**
 * The parameters of an opened report set: the descriptions (with the current values) of the parameters its
 * reports use, and which of them each report uses.
 */
public interface ReportSetParameterEnv {

	/** @return the names of the reports (sheets) of the environment. */
	public String[] getReportNames();

	/** @return the parameter descriptions (jet.formula.ParamDesc) by upper-case parameter name. */
	public Hashtable getParamDescs();

	/** @return the upper-case names of the parameters a report uses (keys of {@link #getParamDescs()}). */
	public Collection getReportParamNames(String reportName);

	/** Takes the environment's new information (the business nodes of the filter controls around it). */
	public void update(ReportSetParameterEnvInfo info);

	/** Releases the parameter descriptions. */
	public void close();
}
