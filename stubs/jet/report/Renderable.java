// Stand-in for the report engine's mark of objects shown through a web renderer (fields, filter controls).
package jet.report;

import jet.report.mode.common.RptRenderer;

public interface Renderable {

	/** @return the renderer the object is shown with now, or null. */
	RptRenderer getCurrentUsedRenderer();
}
