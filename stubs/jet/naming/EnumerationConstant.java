// Stand-in for the report engine's enumeration names: the names of the system field types, link target
// frames and alignments.
package jet.naming;

public class EnumerationConstant {
	/** System field type names: 1 is a text field (user name), 6 the date, 7 the time. */
	public static final String[] SYSTEM_FIELD_TYPE = { "Page Number", "User Name", "Total Pages", "Record Number",
			"Record Count", "Report Name", "Date", "Time", "Date Time", "Group Name" };
	/** Link target frames by index: new window, parent, same frame, whole window, default, custom. */
	public static final String[] LINKURLTARGETFRAME_STR_NAMES = { "_blank", "_parent", "_self", "_top", "Default",
			"Custom" };
	/** Horizontal alignments by index (0 left, 1 right, 2 center). */
	public static final String[] ALIGNMENT_HOR_STR_NAMES = { "Left", "Right", "Center", "Justify" };
	/** Vertical alignments by index (0 top, 1 center, 2 bottom). */
	public static final String[] ALIGNMENT_VER_STR_NAMES = { "Top", "Center", "Bottom" };
}
