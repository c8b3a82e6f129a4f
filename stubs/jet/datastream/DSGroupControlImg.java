// Stand-in for the report engine's group expand/collapse image result.
package jet.datastream;

public class DSGroupControlImg extends JRVisiableResult {

	public DSGroupControlImg(DSTemplatible template) {
		super(template);
	}
}
