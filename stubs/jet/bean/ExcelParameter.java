// Stand-in for the report engine's Excel export settings: each setting stored under its name.
package jet.bean;

public class ExcelParameter extends ExportParameter {

	public void setBiff8(boolean v0) {
		set("Biff8", v0);
	}

	public void setFileFormat(int v0) {
		set("FileFormat", v0);
	}

	public void setNewExcelLayout(boolean v0) {
		set("NewExcelLayout", v0);
	}

	public void setParam(int v0) {
		set("Param", v0);
	}

	public void setPrintGridlinesAble(boolean v0) {
		set("PrintGridlinesAble", v0);
	}

	public void setPrintPageHeaderAndFooter(String v0, String v1) {
		set("PrintPageHeaderAndFooter", new Object[] { v0, v1 });
	}

	public void setWordWrapType(int v0) {
		set("WordWrapType", v0);
	}
}
