// Stand-in for the report engine's check box render: checked, and where its icon is.
package jet.datastream.render;

public class RenderCheckBox extends Render {

	public RenderCheckBox(int type, int x, int y, int width, int height) {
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
