// Stand-in for the report engine's multiple values selector render: options and the selected ones.
package jet.datastream.render;

public class RenderMultipleValuesSelect extends Render {

	public RenderMultipleValuesSelect(int type, int x, int y, int width, int height) {
		super(type, x, y, width, height);
	}

	protected final java.util.Vector selectedValues = new java.util.Vector(), selectedTexts = new java.util.Vector();

	public void select(int index) {
		selectedValues.add(values.get(index));
		selectedTexts.add(texts.get(index));
	}

	public java.util.Vector getSelectedValues() {
		return selectedValues;
	}

	public java.util.Vector getSelectedTexts() {
		return selectedTexts;
	}
}
