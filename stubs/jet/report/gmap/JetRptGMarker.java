// Stand-in for the report engine's marker of a geographic map: a group panel of the map (grouping by its
// blColumnName) with its icon and shadow images and sizes, tip and location (none: empty); nested markers are children, and
// the actions run on its events are its event-to-action items (RptEventToActionItem children).
package jet.report.gmap;

import java.util.List;

import jet.controls.JetImgProperty;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.report.mode.common.RptEventToActionItem;

public class JetRptGMarker extends jet.report.JetRptGroupPanel {

	public JetImgProperty image = new JetImgProperty("Image", "");
	public JetUnitNumber imageWidth = new JetUnitNumber("ImageWidth", 0);
	public JetUnitNumber imageHeight = new JetUnitNumber("ImageHeight", 0);
	public JetImgProperty shadow = new JetImgProperty("Shadow", "");
	public JetUnitNumber shadowWidth = new JetUnitNumber("ShadowWidth", 0);
	public JetUnitNumber shadowHeight = new JetUnitNumber("ShadowHeight", 0);
	public JetString markTip = new JetString("MarkTip", "");
	public JetString location = new JetString("Location", "");

	public JetRptGMarker(String instName) {
		this(instName, 0);
	}

	public JetRptGMarker(String instName, int objectType) {
		super(instName, objectType);
	}

	public JetImgProperty getImageProperty() {
		return image;
	}

	public JetImgProperty getShadowProperty() {
		return shadow;
	}

	/** @return the icon's width and height, in engine units. */
	public int[] getImageSizeInUnit() {
		return new int[] { imageWidth.getUnit(), imageHeight.getUnit() };
	}

	/** @return the shadow's width and height, in engine units. */
	public int[] getShadowSizeInUnit() {
		return new int[] { shadowWidth.getUnit(), shadowHeight.getUnit() };
	}

	public List getEventToActionItemList() {
		return childrenOfType(RptEventToActionItem.class);
	}
}
