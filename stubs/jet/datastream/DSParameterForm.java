// Stand-in for the report engine's parameter form result.
package jet.datastream;

public class DSParameterForm extends DSContainer {

	public DSParameterForm(DSTemplatible template) {
		super(template);
	}

	public boolean showTitle;

	public boolean isShowTitle() {
		return showTitle;
	}
}
