// Stand-in for the web report's tools on results: groups of sections.
package jet.webreport.service;

import jet.datastream.DSGroup;
import jet.datastream.DSSection;

public class DSResultKit {

	/** @return whether the section belongs to a group. */
	public static boolean hasGroup(DSSection section) {
		return section.groupLevel > 0 || section.getParent() instanceof DSGroup;
	}

	/** @return whether the section's group is the outermost one. */
	public static boolean isRootGroup(DSSection section) {
		return section.groupLevel == 1;
	}
}
