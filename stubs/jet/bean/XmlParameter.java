// Stand-in for the report engine's XML export settings: each setting stored under its name.
package jet.bean;

public class XmlParameter extends ExportParameter {

	public void setOnlyData(boolean v0) {
		set("OnlyData", v0);
	}

	public void setSchemaFile(String v0) {
		set("SchemaFile", v0);
	}

	public void setXmlFileName(String v0) {
		set("XmlFileName", v0);
	}

	/** @return the file the XML export writes. */
	public String getXmlFileName() {
		return (String) get("XmlFileName");
	}
}
