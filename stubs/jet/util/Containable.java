// Stand-in for the report engine's container of objects (a result's or a template's parent).
package jet.util;

import java.util.Vector;

public interface Containable {

	Vector getChildren();
}
