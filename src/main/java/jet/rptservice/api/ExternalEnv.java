package jet.rptservice.api;

import java.util.List;

import jet.dataengine.api.expression.IExpression;

/**
 * What the host of an engine (a dashboard) adds to its data containers from outside: link and slider conditions.
 */
public interface ExternalEnv {

	public IExpression getLinkExpression(Object engineKey, String containerName);

	/**
	 * Slider conditions come in two steps: the qualified names for a container here, then each
	 * name's expression from getSliderExpression.
	 */
	public List getSliderBLQualifyNames(Object engineKey, String containerName);

	public IExpression getSliderExpression(Object engineKey, String qualifyName);
}
