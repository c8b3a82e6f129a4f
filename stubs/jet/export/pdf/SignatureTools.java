// Stand-in for the PDF exporter's digital signature tools: checks a digital ID file (a PKCS#12 key store) and its
// password: 100 when they open, 101 when the password is wrong, 102 when the file is no digital ID.
package jet.export.pdf;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

public class SignatureTools {

	public static int checkDigitalIDFileAndPassword(InputStream in, String password) throws IOException {
		try {
			KeyStore store = KeyStore.getInstance("PKCS12");
			store.load(in, password == null ? new char[0] : password.toCharArray());
			return 100;
		} catch (IOException e) {
			if (e.getCause() instanceof java.security.UnrecoverableKeyException)
				return 101;
			return 102;
		} catch (GeneralSecurityException e) {
			return 102;
		}
	}
}
