// Stand-in for the report engine's result objects that hold children.
package jet.datastream;

import java.util.Vector;

public interface DSContainable {

	Vector getChildren();
}
