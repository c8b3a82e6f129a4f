// Stand-in for the report server's client-server tools: the URL encoding of the server (system property jrs.url.encoding, default UTF-8).
package jet.cs;

public class CSUtil {

	public static String getUrlEncoding() {
		return System.getProperty("jrs.url.encoding", "UTF-8");
	}
}
