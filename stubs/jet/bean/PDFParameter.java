// Stand-in for the report engine's PDF export settings: each setting stored under its name.
package jet.bean;

/**
 * Setters only store values by name; multi-argument setters store an Object array, which the
 * export's settings text shows as a list.
 */
public class PDFParameter extends ExportParameter {

	public void setDigitalSignature(int v0, byte[] v1, String v2) {
		set("DigitalSignature", new Object[] { v0, v1, v2 });
	}

	public void setDrill(boolean v0) {
		set("Drill", v0);
	}

	public void setEncryption(boolean v0, String v1, String v2, int v3) {
		set("Encryption", new Object[] { v0, v1, v2, v3 });
	}

	public void setImageCompressRatio(int v0) {
		set("ImageCompressRatio", v0);
	}

	public void setIsSimPrintMode(boolean v0) {
		set("IsSimPrintMode", v0);
	}

	public void setNoMargin(boolean v0) {
		set("NoMargin", v0);
	}

	public void setSigningContact(String v0) {
		set("SigningContact", v0);
	}

	public void setSigningLocation(String v0) {
		set("SigningLocation", v0);
	}

	public void setSigningReason(String v0) {
		set("SigningReason", v0);
	}

	public void setToc(boolean v0) {
		set("Toc", v0);
	}
}
