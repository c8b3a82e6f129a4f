// Stand-in for the report engine's sub-body result.
package jet.datastream;

public class DSSubBody extends DSBody {

	public DSSubBody(DSTemplatible template) {
		super(template);
	}
}
