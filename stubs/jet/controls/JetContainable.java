// Stand-in for the report engine's mark of report objects that hold other objects (bodies, tables, crosstabs,
// sections, cells): their children (every one is a JetObject, which gives these members).
package jet.controls;

import java.util.Vector;

public interface JetContainable {

	Vector getChildren();

	void add(JetObject child);
}
