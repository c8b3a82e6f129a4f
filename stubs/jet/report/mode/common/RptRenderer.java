// Stand-in for the report engine's renderer of an object's web mode (text, rank, bar code, image, text field ...):
// a report object whose children are its event-to-action items (RptEventToActionItem).
package jet.report.mode.common;

import java.util.List;

import jet.report.JetRptObject;

public abstract class RptRenderer extends JetRptObject {

	/** The names of the events, by event type. */
	public static final String[] TYPE_NAME = { "onClick", "onDblClick", "onMouseOver", "onMouseOut", "onChange",
			"onFocus", "onBlur", "onSelect" };
	/** The display names of the renderers, by render type. */
	public static final String[] RENDER_DISPNAME = { "Text", "Rank", "Bar Code", "Image", "Text Field",
			"Text Area", "Check Box", "Radio Button", "List", "Drop-down List", "Image Button", "Button",
			"Submit Button", "Reset Button", "Hidden" };

	private final int renderType;

	protected RptRenderer(String instName, int renderType) {
		super(instName);
		this.renderType = renderType;
	}

	public int getRenderType() {
		return renderType;
	}

	/** @return the renderer's event-to-action items (children). */
	public List getSupportEvents() {
		return childrenOfType(RptEventToActionItem.class);
	}

	/** @return the event types the renderer has actions on. */
	public int[] getSupportEventTypes() {
		List events = getSupportEvents();
		int[] types = new int[events.size()];
		for (int i = 0; i < types.length; i++)
			types[i] = ((RptEventToActionItem) events.get(i)).getEventType();
		return types;
	}

	/**
	 * @param keys the modifier keys of the event (not modelled)
	 * @return the action run on the event of this type, or null
	 */
	public RptAction getTheActionOnEvent(int eventType, int[] keys) {
		for (Object o : getSupportEvents()) {
			RptEventToActionItem item = (RptEventToActionItem) o;
			if (item.getEventType() == eventType)
				return item.getRefAction();
		}
		return null;
	}
}
