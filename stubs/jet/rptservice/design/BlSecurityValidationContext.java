// Stand-in for the report engine's check that a user may access a business view column: the stand-in holds no
// record security, so a named column is allowed when it is a real name.
package jet.rptservice.design;

import com.mirevo.validation.ValidationException;

import jet.reportset.JetRptReportSet;

public class BlSecurityValidationContext {

	private final String userName;
	private final JetRptReportSet reportSet;
	private final String blName;
	private final int permission;

	public BlSecurityValidationContext(String userName, JetRptReportSet reportSet, String blName, int permission) {
		this.userName = userName;
		this.reportSet = reportSet;
		this.blName = blName;
		this.permission = permission;
	}

	public void validate() throws ValidationException {
		if (blName != null && blName.trim().isEmpty())
			throw new ValidationException("user " + userName + ": empty column name");
	}
}
