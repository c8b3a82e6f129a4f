// Stand-in for the report engine's font sets: the machine's fonts, fonts by name and style.
package jet.util;

public class FontSets {
	/** @return the font family names of this machine's graphics environment. */
	public static String[] getAllFonts() {
		return java.awt.GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
	}

	/** @return the font of the name ("*" marks a true type font) and style. */
	public static java.awt.Font getFont(String name, int style, int size) {
		return new com.mirevo.awt.JFont(name, style, size);
	}

	/** @return the style a user's font shows with: its own style. */
	public static int getTrueFontStyleForUser(String name, int style) {
		return style;
	}

	/** @return the style a true type font name carries: "*Name Bold Italic". */
	public static int getTrueTypeFontStyle(String name) {
		int style = java.awt.Font.PLAIN;
		if (name.contains("Bold"))
			style |= java.awt.Font.BOLD;
		if (name.contains("Italic"))
			style |= java.awt.Font.ITALIC;
		return style;
	}
}
