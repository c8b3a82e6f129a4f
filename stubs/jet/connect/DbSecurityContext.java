// Stand-in for the report engine's security context value: holds the security context a formula can read.
package jet.connect;

import jet.server.api.SecurityContext;

public class DbSecurityContext extends DbValue {
	public DbSecurityContext() {
		super(java.sql.Types.JAVA_OBJECT, null);
	}

	public void set(SecurityContext context) {
		value = context;
	}

	public SecurityContext get() {
		return (SecurityContext) value;
	}

	public int compareTo(DbValue other) {
		return Integer.compare(System.identityHashCode(value), System.identityHashCode(other.value));
	}
}
