// Stand-in for the report engine's template of result objects: its type, name and properties, read per result.
package jet.datastream;

import java.util.Hashtable;

import jet.util.Propertiable;

public interface DSTemplatible {

	int getObjectType();

	String getInstName();

	Hashtable getProperties();

	Propertiable getPropertyByName(String name);

	boolean getInvisible(JRObjectResult result);

	boolean getEmbedded(JRObjectResult result);

	boolean getShowBorder(JRObjectResult result);

	boolean getTransWhileToHtml(DSField field);

	boolean getWordWrap(DSField field);

	int getTopAttachPosX(DSShape shape);

	int getTopAttachPosY(DSShape shape);

	int getBottomAttachPosX(DSShape shape);

	int getBottomAttachPosY(DSShape shape);

	java.awt.Color getBackground(JRVisiableResult result);

	boolean getShadow(JRVisiableResult result);

	int getBorderWidth(JRVisiableResult result);

	String getAlt(JRVisiableResult result);

	int getLineWidth(DSShape shape);

	java.awt.Color getLineColor(DSShape shape);
}
