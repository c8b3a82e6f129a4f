// Stand-in for the report server's listener of a user session's expiry.
package jet.server.api;

public interface ExpiryListener {

	public void expire(UserSession userSession);
}
