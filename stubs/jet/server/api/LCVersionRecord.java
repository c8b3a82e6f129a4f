// Stand-in for the report server's version record of a library component, with the author, e-mail and description
// the component file holds (its props "Author", "AuthorEMail", "Description").
package jet.server.api;

public class LCVersionRecord extends VersionRecord {

	private final String author;
	private final String authorEmail;
	private final String buildinDescription;

	public LCVersionRecord(String path, int versionNumber, String realPath, String author, String authorEmail,
			String buildinDescription) {
		super(path, versionNumber, realPath);
		this.author = author;
		this.authorEmail = authorEmail;
		this.buildinDescription = buildinDescription;
	}

	public String getAuthor() {
		return author;
	}

	public String getAuthorEmail() {
		return authorEmail;
	}

	public String getBuildinDescription() {
		return buildinDescription;
	}
}
