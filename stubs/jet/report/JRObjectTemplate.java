// Stand-in for the report engine's template of a report object, as the page exporter reads it: where it may
// be placed (position 2: it may be moved), its web mode and its image.
package jet.report;

import jet.controls.JetObject;
import jet.datastream.DSPicture;
import jet.datastream.DSTemplatible;
import jet.report.mode.JetRptMode;

public abstract class JRObjectTemplate extends JetObject implements DSTemplatible {

	public Integer position = Integer.valueOf(0);
	/** The object's size in engine units (props "Width", "Height"; not set: null). */
	public jet.controls.JetUnitNumber width = new jet.controls.JetUnitNumber("Width");
	public jet.controls.JetUnitNumber height = new jet.controls.JetUnitNumber("Height");

	public JRObjectTemplate(String instName) {
		super(instName);
	}

	/** @return the name shown for the object: prop "DisplayName", else its instance name. */
	public String getDisplayName() {
		String d = getPropString("DisplayName");
		return d == null ? getInstName() : d;
	}

	/** @return the property of this name (table or property field), or null. */
	public jet.controls.JetProperty getProperty(String name) {
		return nameToProperty(name);
	}

	/** Gives the object this size in pixels (kept in engine units). */
	public void resize(int widthPixels, int heightPixels) {
		width.setUnit(guitools.toolkit.Unit.convertPixelToUnit(widthPixels));
		height.setUnit(guitools.toolkit.Unit.convertPixelToUnit(heightPixels));
	}

	public abstract JetRptMode getJetRptMode();

	public abstract java.awt.Image getImg(DSPicture picture);
}
