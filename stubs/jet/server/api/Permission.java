// Stand-in for the report server's permission type (the JDK's java.security.acl.Permission, which the first commit
// imported, is gone from JDK 14 on): one right on a resource node; the rights are the constants of Permissions.
package jet.server.api;

public interface Permission {
}
