// Stand-in for the report engine's NLS settings of a run: the locale whose translations are applied.
package jet.util.nls;

import java.util.Locale;

public class NLSApplyParam {
	private Locale locale;

	public NLSApplyParam(Locale locale) {
		this.locale = locale;
	}

	public Locale getLocale() {
		return locale;
	}

	public void setLocale(Locale locale) {
		this.locale = locale;
	}
}
