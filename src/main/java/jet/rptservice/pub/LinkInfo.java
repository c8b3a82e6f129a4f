package jet.rptservice.pub;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import jet.controls.JetObject;
import jet.report.JetRptObject;

/**
 * What a linked report was opened from: the link object of the source report. Its sub link containers
 * (JetRptSubLinkContainer children) name the target components and hold the sub links for them.
 */
public class LinkInfo {

	private final JetRptObject link;

	public LinkInfo(JetRptObject link) {
		this.link = link;
	}

	public JetRptObject getLink() {
		return link;
	}

	/** @return the names of the components the link targets */
	public Vector getTargetName() {
		Vector names = new Vector();
		// A null link gives an empty vector. A new vector is built on each call, and a name
		// targeted by several containers appears once for each.
		if (link != null)
			for (Object c : link.childrenOfType(jet.report.JetRptSubLinkContainer.class))
				names.addAll(((jet.report.JetRptSubLinkContainer) c).targetCompInst.get());
		return names;
	}

	/** @return the sub links of a target component, empty if the link does not target it */
	public List getSubLinks(String containerInstName) {
		List subLinks = new ArrayList();
		if (link != null)
			for (Object c : link.childrenOfType(jet.report.JetRptSubLinkContainer.class))
				if (((jet.report.JetRptSubLinkContainer) c).targetCompInst.get().contains(containerInstName))
					subLinks.addAll(((JetObject) c).getChildren());
		return subLinks;
	}
}
