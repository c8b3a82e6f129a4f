// Stand-in for the report engine's report object (template): a type, a display name and properties; what a
// result shows (invisible, word wrap, ...) is read from the result's properties, falling back to the template's.
package jet.report;

import jet.datastream.DSField;
import jet.datastream.DSPicture;
import jet.datastream.DSShape;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.report.mode.JetRptMode;
import jet.util.Propertiable;

public class JetRptObject extends JRObjectTemplate {

	protected int objectType;
	protected String displayName;
	protected JetRptMode mode;

	protected java.util.Vector changeBy = new java.util.Vector();

	/** Hidden in the report (every report object has it). */
	public jet.controls.JetBoolean invisible = new jet.controls.JetBoolean("Invisible", false);

	public JetRptObject(String instName) {
		this(instName, 0);
	}

	public JetRptObject(String instName, int objectType) {
		super(instName);
		this.objectType = objectType;
	}

	/** Binds the object's value at this index (its "ChangeBy" list) to a runtime column. */
	public void setChangeBy(int index, String runtimeColumnName) {
		while (changeBy.size() <= index)
			changeBy.add(null);
		changeBy.set(index, runtimeColumnName);
	}

	public java.util.Vector getChangeBy() {
		return changeBy;
	}

	public int getObjectType() {
		return objectType;
	}

	public String getRptObjectDisplayName() {
		if (displayName == null && getPropString("DisplayName") != null)
			return getPropString("DisplayName");
		return displayName;
	}

	public void setRptObjectDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public JetRptMode getJetRptMode() {
		return mode;
	}

	public void setJetRptMode(JetRptMode mode) {
		this.mode = mode;
	}

	public java.awt.Image getImg(DSPicture picture) {
		Propertiable p = picture.getPropertyByName("Image");
		return p == null ? null : (java.awt.Image) p.getObject();
	}

	private static boolean flag(JRObjectResult result, String name) {
		Propertiable p = result.getPropertyByName(name);
		return p != null && Boolean.TRUE.equals(p.getObject());
	}

	public boolean getInvisible(JRObjectResult result) {
		return flag(result, "Invisible");
	}

	public boolean getEmbedded(JRObjectResult result) {
		return flag(result, "Embedded");
	}

	public boolean getShowBorder(JRObjectResult result) {
		return flag(result, "ShowBorder");
	}

	public boolean getTransWhileToHtml(DSField field) {
		return flag(field, "TransWhileToHtml");
	}

	public boolean getWordWrap(DSField field) {
		return flag(field, "WordWrap");
	}

	public int getTopAttachPosX(DSShape shape) {
		return shape.getX();
	}

	public int getTopAttachPosY(DSShape shape) {
		return shape.getY();
	}

	public int getBottomAttachPosX(DSShape shape) {
		return shape.getX() + shape.getWidth();
	}

	public int getBottomAttachPosY(DSShape shape) {
		return shape.getY() + shape.getHeight();
	}

	private static Object value(JRObjectResult result, String name) {
		Propertiable p = result.getPropertyByName(name);
		return p == null ? null : p.getObject();
	}

	private static int number(JRObjectResult result, String name) {
		Object v = value(result, name);
		return v instanceof Number ? ((Number) v).intValue() : 0;
	}

	public java.awt.Color getBackground(JRVisiableResult result) {
		return (java.awt.Color) value(result, "Background");
	}

	public boolean getShadow(JRVisiableResult result) {
		return flag(result, "Shadow");
	}

	public int getBorderWidth(JRVisiableResult result) {
		return number(result, "BorderWidth");
	}

	public String getAlt(JRVisiableResult result) {
		return (String) value(result, "Alt");
	}

	public int getLineWidth(DSShape shape) {
		return number(shape, "LineWidth");
	}

	public java.awt.Color getLineColor(DSShape shape) {
		return (java.awt.Color) value(shape, "LineColor");
	}
}
