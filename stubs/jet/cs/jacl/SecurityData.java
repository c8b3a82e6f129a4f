// Stand-in for the report server's record security data: the security identifiers a user holds.
package jet.cs.jacl;

public class SecurityData {
}
