// Stand-in for the report engine's RTF export settings: each setting stored under its name.
package jet.bean;

public class RtfParameter extends ExportParameter {

	public void setNoMargin(boolean v0) {
		set("NoMargin", v0);
	}

	public void setRtfFlow(boolean v0) {
		set("RtfFlow", v0);
	}
}
