// Stand-in for the report engine's text breaker: measures text in a font and breaks it into lines of a width.
package jet.util;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.util.ArrayList;
import java.util.List;

public class TextBreaker {
	private static final FontRenderContext FRC = new FontRenderContext(null, false, false);

	private final String text;
	private final Font font;
	private final int width;

	public TextBreaker(String text, Font font, int width) {
		this.text = text;
		this.font = font;
		this.width = width;
	}

	public static int charsWidth(String str, Font font) {
		return (int) Math.ceil(font.getStringBounds(str, FRC).getWidth());
	}

	public static float charsHeight(String str, Font font, boolean withLeading) {
		java.awt.font.LineMetrics lm = font.getLineMetrics(str == null ? "" : str, FRC);
		return lm.getAscent() + lm.getDescent() + (withLeading ? lm.getLeading() : 0);
	}

	/** @return the lines of the text, each as wide as fits the width (a word wider than it stands alone). */
	public List process() {
		List lines = new ArrayList();
		for (String para : text.split("\n", -1)) {
			StringBuilder line = new StringBuilder();
			for (String word : para.split(" ")) {
				String next = line.length() == 0 ? word : line + " " + word;
				if (line.length() > 0 && charsWidth(next, font) > width) {
					lines.add(line.toString());
					line = new StringBuilder(word);
				} else {
					line = new StringBuilder(next);
				}
			}
			lines.add(line.toString());
		}
		return lines;
	}
}
