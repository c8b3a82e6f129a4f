// Stand-in for the report engine's exception for a template that does not parse: a schedule error (a message, or an
// error code with its arguments, and a cause).
package jet.rptservice.exception;

import jet.rptservice.api.exception.JRScheduleException;

public class JRTemplateParseException extends JRScheduleException {

	private static final long serialVersionUID = 1L;

	public JRTemplateParseException() {
		super();
	}

	public JRTemplateParseException(String message) {
		super(message);
	}

	public JRTemplateParseException(Throwable cause) {
		super(cause);
	}

	public JRTemplateParseException(int errorCode, Object[] args) {
		super(errorCode, args);
	}

	public JRTemplateParseException(int errorCode, Object[] args, Throwable cause) {
		super(errorCode, args, cause);
	}
}
