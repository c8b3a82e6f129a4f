// Stand-in for the report engine's business-logic container: a node holding business-logic nodes (a business
// logic / view, or a category folder of one).
package jet.universe.businesslogic;

import java.util.List;

public interface BLContainer {
	List<BLNode> getBLChildren();
}
