// Stand-in for the report engine's radio button render: checked, and where its icon is.
package jet.datastream.render;

public class RenderRadioButton extends Render {

	public RenderRadioButton(int type, int x, int y, int width, int height) {
		super(type, x, y, width, height);
	}

	public boolean checked;
	public int iconX, iconY;

	public boolean isChecked() {
		return checked;
	}

	public int getIconX() {
		return iconX;
	}

	public int getIconY() {
		return iconY;
	}
}
