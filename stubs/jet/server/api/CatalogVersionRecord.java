// Stand-in for the report server's version record of a catalog.
package jet.server.api;

public class CatalogVersionRecord extends VersionRecord {

	public CatalogVersionRecord(String path, int versionNumber, String realPath) {
		super(path, versionNumber, realPath);
	}
}
