// Stand-in for the report engine's data container (table, chart, crosstab, banded object ...): a report object
// showing the rows of one data set (prop "DataSetName"); its children are its groups, fields and sort/filter
// containers.
package jet.report;

import jet.controls.JetObject;
import jet.controls.JetString;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReportSet;

public class JetRptDataContainer extends JetRptObject implements jet.controls.JetContainable {

	public JetString dataSetName = new JetString("DataSetName", null);

	public JetRptDataContainer(String instName) {
		this(instName, 0);
	}

	public JetRptDataContainer(String instName, int objectType) {
		super(instName, objectType);
	}

	/** The web tier's "position" property (how the container is placed in its cell) is made when first asked for. */
	public jet.controls.JetProperty nameToProperty(String name) {
		if ("position".equalsIgnoreCase(name) && getProperties().get("position") == null)
			setProperty("position", "");
		return super.nameToProperty(name);
	}

	/** @return the name of the container's data set (its own, else the one of the nearest container above it). */
	public String getDataSetName() {
		if (dataSetName.get() != null)
			return dataSetName.get();
		JetObject p = getParent() == null ? null : getParent().ancestorOfType(JetRptDataContainer.class);
		return p == null ? null : ((JetRptDataContainer) p).getDataSetName();
	}

	public void setDataSetName(String name) {
		dataSetName.set(name);
	}

	/** @return the container's title (its JetRptTitleTextField child), or null when it has none. */
	public JetRptTitleTextField getTitleObject() {
		java.util.Vector titles = childrenOfType(JetRptTitleTextField.class);
		return titles.isEmpty() ? null : (JetRptTitleTextField) titles.get(0);
	}

	/** @return the data set of the report set the container is in, or null. */
	public JetRptDataSet getDataSet() {
		JetObject set = ancestorOfType(JetRptReportSet.class);
		if (set == null) {
			// a view copy of a report keeps the report set as its parent
			JetObject report = ancestorOfType(jet.reportset.JetRptReport.class);
			set = report == null ? null : ((jet.reportset.JetRptReport) report).getReportSet();
		}
		String name = getDataSetName();
		return set == null || name == null ? null : ((JetRptReportSet) set).getDataSet(name);
	}
}
