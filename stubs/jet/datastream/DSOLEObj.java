// Stand-in for the report engine's embedded object result.
package jet.datastream;

public class DSOLEObj extends JRVisiableResult {

	public DSOLEObj(DSTemplatible template) {
		super(template);
	}
}
