// Stand-in for the report engine's picture result.
package jet.datastream;

public class DSPicture extends JRVisiableResult {

	public DSPicture(DSTemplatible template) {
		super(template);
	}
}
