// Stand-in for the report engine's drop-down list render: options and the selected value.
package jet.datastream.render;

public class RenderDropDownList extends Render {

	public RenderDropDownList(int type, int x, int y, int width, int height) {
		super(type, x, y, width, height);
	}

	protected String selectedValue;

	public void setSelectedValue(String selectedValue) {
		this.selectedValue = selectedValue;
	}

	public String getSelectedValues() {
		return selectedValue;
	}
}
