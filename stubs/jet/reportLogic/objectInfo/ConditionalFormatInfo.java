// Stand-in for the report engine's conditional format: a condition (IExpression) and what a field looks like when it
// holds (border line styles, font, colors), or, for a map, the marker icon and shadow images and their sizes.
package jet.reportLogic.objectInfo;

import java.awt.Color;

import jet.dataengine.api.expression.IExpression;

public class ConditionalFormatInfo {

	private final IExpression expression;
	private int topBorder, bottomBorder, leftBorder, rightBorder;
	private String fontFace;
	private int fontSize;
	private boolean bold, italic, underline;
	private Color fontColor, bgColor;
	private int imageWidth, imageHeight, shadowWidth, shadowHeight;
	private String imageUrl, shadowImageUrl;
	private boolean imageProportion;

	/** A field's format: borders (top, bottom, left, right line styles), font (size in engine units), colors. */
	public ConditionalFormatInfo(IExpression expression, int topBorder, int bottomBorder, int leftBorder,
			int rightBorder, String fontFace, int fontSize, boolean bold, boolean italic, boolean underline,
			Color fontColor, Color bgColor) {
		this.expression = expression;
		this.topBorder = topBorder;
		this.bottomBorder = bottomBorder;
		this.leftBorder = leftBorder;
		this.rightBorder = rightBorder;
		this.fontFace = fontFace;
		this.fontSize = fontSize;
		this.bold = bold;
		this.italic = italic;
		this.underline = underline;
		this.fontColor = fontColor;
		this.bgColor = bgColor;
	}

	/** A map's format: the marker icon's and shadow's sizes and images. */
	public ConditionalFormatInfo(IExpression expression, int imageWidth, int imageHeight, int shadowWidth,
			int shadowHeight, String imageUrl, String shadowImageUrl, boolean imageProportion) {
		this.expression = expression;
		this.imageWidth = imageWidth;
		this.imageHeight = imageHeight;
		this.shadowWidth = shadowWidth;
		this.shadowHeight = shadowHeight;
		this.imageUrl = imageUrl;
		this.shadowImageUrl = shadowImageUrl;
		this.imageProportion = imageProportion;
	}

	public IExpression getIExpression() {
		return expression;
	}

	public int getTopBorder() {
		return topBorder;
	}

	public int getBottomBorder() {
		return bottomBorder;
	}

	public int getLeftBorder() {
		return leftBorder;
	}

	public int getRightBorder() {
		return rightBorder;
	}

	public String getFontFace() {
		return fontFace;
	}

	public int getFontSize() {
		return fontSize;
	}

	public boolean isBold() {
		return bold;
	}

	public boolean isItalic() {
		return italic;
	}

	public boolean isUnderline() {
		return underline;
	}

	/** @return the font color, black when the format keeps the field's. */
	public Color getFontColor() {
		return fontColor != null ? fontColor : Color.black;
	}

	/** @return the background color, or null (transparent). */
	public Color getBgColor() {
		return bgColor;
	}

	public int getImageWidth() {
		return imageWidth;
	}

	public int getImageHeight() {
		return imageHeight;
	}

	public int getShadowWidth() {
		return shadowWidth;
	}

	public int getShadowHeight() {
		return shadowHeight;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getShadowImageUrl() {
		return shadowImageUrl;
	}

	public boolean isImageProportion() {
		return imageProportion;
	}
}
