// Stand-in for the report engine's value information of an action: the object the action starts from and the
// values it makes available (e.g. the values a link passes to its target report).
package jet.rptservice.api.design;

import java.util.List;

public interface ActionWithValueInfo {

	String getObjectName();

	List getAvailableValues();
}
