// Stand-in for the report engine's units: lengths in engine units (1/1200 inch), inches and pixels.
package guitools.toolkit;

public class Unit {
	// the engine's length unit: 1/1200 inch; the screen has 96 pixels an inch
	private static final int UNITS_PER_INCH = 1200;
	private static final int PIXELS_PER_INCH = 96;
	// paper names and their sizes in inches (width, height), portrait
	private static final String[] PAPER_NAMES = { "Letter", "Legal", "A3", "A4", "A5", "B5", "Executive" };
	private static final double[][] PAPER_INCHES = { { 8.5, 11 }, { 8.5, 14 }, { 11.69, 16.54 }, { 8.27, 11.69 },
			{ 5.83, 8.27 }, { 6.93, 9.84 }, { 7.25, 10.5 } };

	public static int convertUnitToPixel(int unit) {
		return (int) Math.round(unit * (double) PIXELS_PER_INCH / UNITS_PER_INCH);
	}

	public static double convertUnitToInch(int unit) {
		return unit / (double) UNITS_PER_INCH;
	}

	public static double convertPixelToInch(int pixel) {
		return pixel / (double) PIXELS_PER_INCH;
	}

	public static int convertInchToPixel(double inch) {
		return (int) Math.round(inch * PIXELS_PER_INCH);
	}

	public static String[] getPaperNames() {
		return PAPER_NAMES.clone();
	}

	/** @return the paper's size in units, width and height swapped for landscape (orientation 1). */
	public static java.awt.Dimension getUnitPaperSize(int index, int orientation) {
		if (index < 0 || index >= PAPER_INCHES.length)
			return null;
		int w = (int) Math.round(PAPER_INCHES[index][0] * UNITS_PER_INCH);
		int h = (int) Math.round(PAPER_INCHES[index][1] * UNITS_PER_INCH);
		return orientation == 1 ? new java.awt.Dimension(h, w) : new java.awt.Dimension(w, h);
	}

	public static int convertUnitToPixel(int unit, int resolution) {
		return (int) Math.round(unit * (double) resolution / UNITS_PER_INCH);
	}

	public static int convertPixelToUnit(int pixel) {
		return (int) Math.round(pixel * (double) UNITS_PER_INCH / PIXELS_PER_INCH);
	}

	/** A length in pixels given as a decimal (page sizes). */
	public static double convertPixelToUnit(double pixel) {
		return pixel * UNITS_PER_INCH / PIXELS_PER_INCH;
	}

	public static int convertInchToUnit(double inch) {
		return (int) Math.round(inch * UNITS_PER_INCH);
	}
}
