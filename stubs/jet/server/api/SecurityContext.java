// Stand-in for the report server's security context of a request: who asks (the user's name).
package jet.server.api;

public class SecurityContext {

	private final String userName;

	public SecurityContext(String userName) {
		this.userName = userName;
	}

	public String getUserName() {
		return userName;
	}
}
