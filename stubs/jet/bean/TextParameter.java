// Stand-in for the report engine's text export settings: each setting stored under its name.
package jet.bean;

/**
 * Setters only store values by name; exports just list them as settings text.
 */
public class TextParameter extends ExportParameter {

	public void setCompress(boolean v0) {
		set("Compress", v0);
	}

	public void setDelimiter(char v0) {
		set("Delimiter", v0);
	}

	public void setForWinExport(boolean v0) {
		set("ForWinExport", v0);
	}

	public void setHasHeadFoot(boolean v0) {
		set("HasHeadFoot", v0);
	}

	public void setNormalTextFile(boolean v0) {
		set("NormalTextFile", v0);
	}

	public void setRepeat(boolean v0) {
		set("Repeat", v0);
	}

	public void setResolution(int v0) {
		set("Resolution", v0);
	}

	public void setUDCHHeight(int v0) {
		set("UDCHHeight", v0);
	}

	public void setUDCHWidth(int v0) {
		set("UDCHWidth", v0);
	}

	public void setUseQuoteMark(boolean v0) {
		set("UseQuoteMark", v0);
	}
}
