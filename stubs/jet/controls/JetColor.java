// Stand-in for the report engine's color property: a color kept as its RGB number (null for transparent), read as a
// java.awt.Color.
package jet.controls;

import java.awt.Color;

public class JetColor extends JetProperty {

	public JetColor(String name, Color value) {
		super(name, value == null ? null : Integer.valueOf(value.getRGB()));
	}

	/** @return the color; a value stored as text (an RGB number) is read as a color. */
	public Color get() {
		Object v = getObject();
		if (v instanceof Color)
			return (Color) v;
		if (v instanceof Number)
			return new Color(((Number) v).intValue(), true);
		if (v instanceof String && ((String) v).matches("-?\\d+"))
			return new Color(Integer.parseInt((String) v), true);
		return null;
	}

	public void set(Color value) {
		setObject(value == null ? null : Integer.valueOf(value.getRGB()));
	}
}
