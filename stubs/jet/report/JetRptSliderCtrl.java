// Stand-in for the report engine's slider filter control: prop "SliderType" (0 one value, 1 a range).
package jet.report;

public class JetRptSliderCtrl extends JetRptFilterControl {

	public JetRptSliderCtrl(String instName) {
		super(instName);
	}

	public int getSliderType() {
		return getPropInt("SliderType", 0);
	}
}
