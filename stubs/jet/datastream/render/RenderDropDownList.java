// Stand-in for the report engine's drop-down list render: options and the selected value.
package jet.datastream.render;

public class RenderDropDownList extends Render {

	public RenderDropDownList(int type, int x, int y, int width, int height) {
		super(type, x, y, width, height);
	}

	protected final java.util.Vector texts = new java.util.Vector(), values = new java.util.Vector();

	/** Adds an option: its value and the text shown. */
	public void addOption(Object value, String text) {
		values.add(value);
		texts.add(text);
	}

	public java.util.Vector getTexts() {
		return texts;
	}

	public java.util.Vector getValues() {
		return values;
	}

	protected String selectedValue;

	public void setSelectedValue(String selectedValue) {
		this.selectedValue = selectedValue;
	}

	public String getSelectedValues() {
		return selectedValue;
	}
}
