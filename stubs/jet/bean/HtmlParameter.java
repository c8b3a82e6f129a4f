// Stand-in for the report engine's HTML export settings: each setting stored under its name.
package jet.bean;

/**
 * Each setter only stores its value under its name; exports from this stub just list these
 * settings as text and change nothing else.
 */
public class HtmlParameter extends ExportParameter {

	public void setBrowserType(int v0) {
		set("BrowserType", v0);
	}

	public void setDhtml(boolean v0) {
		set("Dhtml", v0);
	}

	public void setEmbededCSS(boolean v0) {
		set("EmbededCSS", v0);
	}

	public void setExportImageType(int v0) {
		set("ExportImageType", v0);
	}

	public void setHasHyperlink(boolean v0) {
		set("HasHyperlink", v0);
	}

	public void setHasPageNumber(boolean v0) {
		set("HasPageNumber", v0);
	}

	public void setIsAbsoluteFontSize(boolean v0) {
		set("IsAbsoluteFontSize", v0);
	}

	public void setIsExportAppletChart(boolean v0) {
		set("IsExportAppletChart", v0);
	}

	public void setIsExportToMultiFiles(boolean v0) {
		set("IsExportToMultiFiles", v0);
	}

	public void setIsIncludeDrillDownFile(boolean v0) {
		set("IsIncludeDrillDownFile", v0);
	}

	public void setIsNoMargin(boolean v0) {
		set("IsNoMargin", v0);
	}

	public void setOverflowType(int v0) {
		set("OverflowType", v0);
	}

	public void setResolution(int v0) {
		set("Resolution", v0);
	}

	public void setUseHtmlTable(boolean v0) {
		set("UseHtmlTable", v0);
	}

	public void setUseScope(boolean v0) {
		set("UseScope", v0);
	}
}
