// Stand-in for the report engine's builder applying a CSS style group ("<name><CSS>", or "None") to objects of a
// report.
package jet.reportLogic.builder;

import java.util.List;

import jet.controls.JetObject;
import jet.reportLogic.action.ApplyCSSStyleAction;

public class ApplyCSSStyleActionBuilder {

	private final JetObject report;
	private final List objects;
	private final String style;
	private final boolean recursive;

	/** @param recursive also give the style to every descendant of the objects */
	public ApplyCSSStyleActionBuilder(JetObject report, List objects, String style, boolean recursive) {
		this.report = report;
		this.objects = objects;
		this.style = style;
		this.recursive = recursive;
	}

	/** @throws JCSSException declared as the engine's builder does (the style is read when the action runs) */
	public ApplyCSSStyleAction build() throws jet.css.JCSSException {
		return new ApplyCSSStyleAction(objects, style, recursive);
	}
}
