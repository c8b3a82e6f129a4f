// Stand-in for the report engine's query key comparator: tells whether two query keys name the same query.
package jet.util;

public interface QueryKeyInfoComparator {
	boolean isEquals(QueryKeyInfo q1, QueryKeyInfo q2);
}
