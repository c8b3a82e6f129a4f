// Stand-in for the report server's version record of a report set.
package jet.server.api;

public class ReportVersionRecord extends VersionRecord {

	public ReportVersionRecord(String path, int versionNumber, String realPath) {
		super(path, versionNumber, realPath);
	}
}
