// Stand-in for the report engine's image property: the URL (or path) of an image, and its bytes when embedded.
package jet.controls;

public class JetImgProperty extends JetProperty {

	public JetImgProperty(String name, String url) {
		super(name, url);
	}

	/** The image's bytes when it is embedded in the report (null when it is read from its URL). */
	private byte[] embedded;

	/** @return the image's type from its name: 3 PNG, 4 GIF, 2 JPEG (others). */
	public int getImageType() {
		String name = get() == null ? "" : get().toLowerCase();
		return name.endsWith(".png") ? 3 : name.endsWith(".gif") ? 4 : 2;
	}

	public void setEmbedImage(byte[] data) {
		embedded = data;
	}

	public byte[] getEmbedImage() {
		return embedded;
	}

	public String get() {
		Object v = getObject();
		return v == null ? null : v.toString();
	}
}
