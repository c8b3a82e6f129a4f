// Stand-in for the report engine's factory of object logics.
package jet.reportLogic.objectLogic;

import jet.report.JetRptDataContainer;
import jet.report.JetRptSectionObject;
import jet.report.table.JetRptNewTable;

public class ObjectLogicFactory {

	public static BasicComponentLogic getBasicComponentLogic() {
		return new BasicComponentLogic();
	}

	public static CrosstabLogic getCrosstabLogic() {
		return new CrosstabLogic();
	}

	public static PageLogic getPageLogic() {
		return new PageLogic();
	}

	public static ControlObjectLogic getControlObjectLogic() {
		return new ControlObjectLogic();
	}

	public static DataContainerLogic getDataContainerLogic() {
		return new DataContainerLogic();
	}

	/** @return the logic of a kind of container: 1 banded object, 3 table, else a plain data container's. */
	public static DataContainerLogic getDataContainerLogic(int kind) {
		switch (kind) {
		case 1:
			return new SectionObjectLogic();
		case 3:
			return new TableLogic();
		default:
			return new DataContainerLogic();
		}
	}

	public static DataContainerLogic getDataContainerLogic(JetRptDataContainer dc) {
		return getDataContainerLogic(dc instanceof JetRptSectionObject ? 1 : dc instanceof JetRptNewTable ? 3 : 0);
	}

	public static DataSetLogic getDataSetLogic() {
		return new DataSetLogic();
	}

	public static OnTheFlyFormulaMeasureLogic getOnTheFlyFormulaMeasureLogic() {
		return new OnTheFlyFormulaMeasureLogic();
	}

	public static TableLogic getTableLogic() {
		return new TableLogic();
	}

	public static ViewLogic getViewLogic() {
		return new ViewLogic();
	}

	public static ReportSetLogic getReportSetLogic() {
		return new ReportSetLogic();
	}

	public static GMapLogic getGMapLogic() {
		return new GMapLogic();
	}

	public static ConditionalFormattingLogic getConditionalFormattingLogic() {
		return new ConditionalFormattingLogic();
	}
}
