// Stand-in for the report engine's text run of a paragraph.
package jet.datastream;

import java.util.Vector;
import java.util.List;

public class DSParagraphText extends JRVisiableResult {

	public DSParagraphText(DSTemplatible template) {
		super(template);
	}

	private String text = "";
	private int textX, textY;

	public String getText() {
		return text;
	}

	public void setText(String text, int textX, int textY) {
		this.text = text;
		this.textX = textX;
		this.textY = textY;
	}

	/** @return the words of the text, split at blanks. */
	public Vector getWords() {
		Vector words = new Vector();
		for (String w : text.trim().split("\\s+"))
			if (w.length() > 0)
				words.add(w);
		return words;
	}

	/** @return the start of each word in the text. */
	public int[] getWordsPosition() {
		List words = getWords();
		int[] pos = new int[words.size()];
		int from = 0;
		for (int i = 0; i < pos.length; i++) {
			pos[i] = text.indexOf((String) words.get(i), from);
			from = pos[i] + ((String) words.get(i)).length();
		}
		return pos;
	}

	public int getTextX() {
		return textX;
	}

	public int getTextY() {
		return textY;
	}
}
