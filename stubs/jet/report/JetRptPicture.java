// Stand-in for the report engine's picture: an image (prop "Image": its path or URL) that may be a link (link,
// target frame, sub-link containers and parameter links as children).
package jet.report;

import java.util.List;

import jet.controls.JetInteger;
import jet.controls.JetString;

public class JetRptPicture extends JetRptObject {

	public JetLink link = new JetLink("Link", null);
	public JetInteger linkURLTargetFrame = new JetInteger("LinkURLTargetFrame", 0);
	public JetString cusTargetFrame = new JetString("CusTargetFrame", null);

	public JetRptPicture(String instName) {
		super(instName);
	}

	public JetLink getLinkProperty() {
		return link;
	}

	public String getDefaultTargetCompInst() {
		return LinkSupport.defaultTargetCompInst(this);
	}

	public List getSubLinkContainers() {
		return LinkSupport.subLinkContainers(this);
	}

	public List getParameterLinks() {
		return LinkSupport.parameterLinks(this);
	}
}
