// Stand-in for the report engine's PostScript export settings: each setting stored under its name.
package jet.bean;

public class PSParameter extends ExportParameter {

	public void setNoMargin(boolean v0) {
		set("NoMargin", v0);
	}
}
