// Stand-in for the report engine's image property: the URL (or path) of an image.
package jet.controls;

public class JetImgProperty extends JetProperty {

	public JetImgProperty(String name, String url) {
		super(name, url);
	}

	public Object get() {
		return getObject();
	}
}
