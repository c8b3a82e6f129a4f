// Stand-in for the report engine's link settings shared by fields, pictures and areas: the link property, the
// target frame, and the sub-link containers / parameter links (children) of the object.
package jet.report;

import java.util.List;

import jet.controls.JetObject;

final class LinkSupport {

	private LinkSupport() {
	}

	static List subLinkContainers(JetObject o) {
		return o.childrenOfType(JetRptSubLinkContainer.class);
	}

	static List parameterLinks(JetObject o) {
		return o.childrenOfType(JetRptParamLink.class);
	}

	/** @return the first target component of the object's sub-link containers, or "" for none. */
	static String defaultTargetCompInst(JetObject o) {
		String prop = o.getPropString("DefaultTargetCompInst");
		if (prop != null)
			return prop;
		for (Object c : subLinkContainers(o)) {
			java.util.Vector v = ((JetRptSubLinkContainer) c).targetCompInst.get();
			if (!v.isEmpty())
				return (String) v.get(0);
		}
		return "";
	}
}
