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
	/** Whether the picture's image is embedded in the report (setEmbedImage) rather than read from its path. */
	public jet.controls.JetBoolean bEmbed = new jet.controls.JetBoolean("Embed", false);
	private transient byte[] embeddedImage;

	public JetRptPicture(String instName) {
		super(instName);
	}

	public void setEmbedImage(byte[] data) {
		embeddedImage = data;
		bEmbed.set(data != null && data.length > 0);
	}

	public byte[] getEmbedImage() {
		return embeddedImage;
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
