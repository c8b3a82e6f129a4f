// Stand-in for the report engine's builder of a new report set: an empty JetRptReportSet on the catalog, with its
// display name and description (props "DisplayName", "Description") and, when given, its file name.
package jet.reportLogic.builder;

import java.util.Vector;

import jet.reportLogic.action.StructureAction;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUUniverse;

public class CreateRptSetActionBuilder {

	private final String displayName;
	private final String description;
	private final JetUUniverse universe;
	private final String fileName;

	public CreateRptSetActionBuilder(String displayName, String description, JetUUniverse universe, String fileName) {
		this.displayName = displayName;
		this.description = description;
		this.universe = universe;
		this.fileName = fileName;
	}

	public StructureAction build() {
		return new StructureAction() {
			public Vector doAction() {
				JetRptReportSet set = new JetRptReportSet(displayName == null ? "ReportSet" : displayName);
				set.setUniverse(universe);
				if (displayName != null)
					set.setProperty("DisplayName", displayName);
				if (description != null)
					set.setProperty("Description", description);
				if (fileName != null)
					set.setFullFileName(fileName);
				Vector result = new Vector();
				result.add(set);
				return result;
			}
		};
	}
}
