// Stand-in for the report engine's enumeration names: the names of the system field types.
package jet.naming;

public class EnumerationConstant {
	/** System field type names: 1 is a text field (user name), 6 the date, 7 the time. */
	public static final String[] SYSTEM_FIELD_TYPE = { "Page Number", "User Name", "Total Pages", "Record Number",
			"Record Count", "Report Name", "Date", "Time", "Date Time", "Group Name" };
}
