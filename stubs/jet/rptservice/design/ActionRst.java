// Stand-in for the report engine's action result built from data side results only (no changed objects).
package jet.rptservice.design;

import jet.reportLogic.service.DataContainerActionResult;
import jet.reportLogic.service.DataSetActionResult;
import jet.rptservice.api.infocenter.InfoCenterProvider;

public class ActionRst extends AbstractActionRst {

	public ActionRst(String rptName, String viewName, DataContainerActionResult[] dcRsts, DataSetActionResult[] dsRsts,
			InfoCenterProvider sourceInfoProvider) {
		super(rptName, viewName, dcRsts, dsRsts, sourceInfoProvider);
	}
}
