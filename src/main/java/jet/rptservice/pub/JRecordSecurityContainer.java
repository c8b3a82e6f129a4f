package jet.rptservice.pub;

import java.text.ParseException;

import jet.cs.jacl.SecurityData;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.reportset.JetRptDataSet;
import jet.server.api.SecurityContext;
import jet.universe.JetUUniverse;

/**
 * The record level security of a data set for a user: its category (0 none), whether the user may see no record,
 * and the condition or where portion that limits the records. The catalogs hold no record security policy, so a
 * container is of category 0 unless it is built disabled.
 */
public class JRecordSecurityContainer {

	/**
	 * Starts at 0, and no constructor or method here sets any other value.
	 */
	private int category = 0;
	/**
	 * Starts false and nothing here sets it, so isNoRecordForSecurity returns false for every
	 * container.
	 */
	private boolean noRecordForSecurity = false;
	private String userName;

	public JRecordSecurityContainer() {
	}

	/**
	 * @param disabled the security is switched off for this data set
	 */
	public JRecordSecurityContainer(boolean disabled) {
		this.category = 0;
	}

	public JRecordSecurityContainer(JetUUniverse universe, JetRptDataSet dataSet, String userName, SecurityData securityData,
			SecurityContext securityContext) throws ParseException {
		this.userName = userName;
	}

	public int getCategory() {
		return category;
	}

	public boolean isNoRecordForSecurity() {
		return noRecordForSecurity;
	}

	/** @return the where portion of the security policy, null when there is none */
	public String getWhereStringForAcl() {
		// Always null here, so callers get no where portion to add.
		return null;
	}

	/** @return the condition on records of the security policy, null when there is none */
	public IBooleanExpression getIExpressionForRecord(JetUUniverse universe, String dataSourceName, String queryName) {
		// Always null here, so no condition is put on the records.
		return null;
	}

	public String toString() {
		// A container built without arguments has no user name and prints user=null.
		return "JRecordSecurityContainer[category=" + category + ", user=" + userName + "]";
	}
}
