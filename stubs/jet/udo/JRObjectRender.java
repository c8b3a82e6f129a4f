// Stand-in for the report engine's renderer of a user defined object: a component painted for a result.
package jet.udo;

import jet.datastream.JRVisiableResult;

public class JRObjectRender extends java.awt.Component {

	protected JRVisiableResult result;

	public void setProperty(JRVisiableResult result) {
		this.result = result;
	}
}
