package jet.rptservice.pub;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import jet.controls.JetObject;
import jet.report.JetRptObject;

/**
 * What a linked report was opened from: the link object of the source report. Its children are one sub link
 * container a target component (named as that component), which holds the sub links of that component.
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
		if (link != null)
			for (Object child : link.getChildren())
				names.add(((JetObject) child).getInstName());
		return names;
	}

	/** @return the sub links of a target component, empty if the link does not target it */
	public List getSubLinks(String containerInstName) {
		List subLinks = new ArrayList();
		if (link != null)
			for (Object child : link.getChildren())
				if (((JetObject) child).getInstName().equals(containerInstName))
					subLinks.addAll(((JetObject) child).getChildren());
		return subLinks;
	}
}
