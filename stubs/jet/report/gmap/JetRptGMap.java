// Stand-in for the report engine's geographic map: a data container whose group markers (JetRptTableGroup-like
// group panels, its JetRptGroupPanel children) group its rows; "Geographicdata" names its map data; it receives
// messages (JetRptMsgToActionItem children).
package jet.report.gmap;

import java.util.Vector;

import jet.controls.JetString;
import jet.report.JetRptGroupPanel;

public class JetRptGMap extends jet.report.JetRptDataContainer
		implements jet.report.conditionalFormatting.ConditionalFormatable {

	/** The map's conditional formats (ConditionalFormatInfo: marker icons), kept while the report is open. */
	private transient java.util.List conditionalFormats = new java.util.ArrayList();

	public java.util.List getConditionalFormatInfos() {
		return conditionalFormats;
	}

	public void setConditionalFormatInfos(java.util.List infos) {
		conditionalFormats = new java.util.ArrayList(infos);
	}

	public JetRptGMap(String instName) {
		super(instName);
	}

	public JetString geographicdata = new JetString("Geographicdata", null);

	public String getGeographicdata() {
		return geographicdata.get();
	}

	/** @return the message-to-action items of the map (children). */
	public java.util.List getAllMessageToItemList() {
		return childrenOfType(jet.report.JetRptMsgToActionItem.class);
	}

	public Vector getGroupMarkers() {
		return childrenOfType(JetRptGroupPanel.class);
	}
}
