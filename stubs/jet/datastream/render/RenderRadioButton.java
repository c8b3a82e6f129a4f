// Stand-in for the report engine's radio button render: checked, and where its icon is, as a check box's.
package jet.datastream.render;

public class RenderRadioButton extends RenderCheckBox {

	public RenderRadioButton(int type, int x, int y, int width, int height) {
		super(type, x, y, width, height);
	}
}
