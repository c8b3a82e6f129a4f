// Stand-in for the report engine's report body result.
package jet.datastream;

public class DSBody extends DSContainer {

	public DSBody(DSTemplatible template) {
		super(template);
	}
}
