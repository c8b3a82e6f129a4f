// Stand-in for the report engine's reference result: it stands for the result it refers to.
package jet.datastream;

public class DSReference extends JRObjectResult {

	private final JRObjectResult refData;

	public DSReference(DSTemplatible template, JRObjectResult refData) {
		super(template);
		this.refData = refData;
	}

	public JRObjectResult getRefData() {
		return refData;
	}
}
