// Stand-in for the report engine's binding of an event (type) of a renderer or chart part to an action.
package jet.report.mode.common;

public interface RptEventToActionItem {

	int getEventType();

	/** @return the action the event runs, or null. */
	RptAction getRefAction();
}
