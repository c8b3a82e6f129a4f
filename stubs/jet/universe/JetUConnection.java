// Stand-in for the report engine's catalog connection: a named connection with the formats its date values use.
package jet.universe;

public class JetUConnection extends JetUResourceEntity {

	private String dateFormat = "yyyy-MM-dd";
	private String timeFormat = "HH:mm:ss";
	private String timestampFormat = "yyyy-MM-dd HH:mm:ss";

	public JetUConnection(String instName) {
		super(instName);
	}

	public String getDateFormat() {
		return dateFormat;
	}

	public void setDateFormat(String dateFormat) {
		this.dateFormat = dateFormat;
	}

	public String getTimeFormat() {
		return timeFormat;
	}

	public void setTimeFormat(String timeFormat) {
		this.timeFormat = timeFormat;
	}

	public String getTimestampFormat() {
		return timestampFormat;
	}

	public void setTimestampFormat(String timestampFormat) {
		this.timestampFormat = timestampFormat;
	}
}
