// Stand-in for the report engine's page panel: its page headers and footers are its children of those types.
package jet.report;

import java.util.ArrayList;
import java.util.List;

public class JetRptPagePanel extends JetRptSection {

	public JetRptPagePanel(String instName) {
		this(instName, 0);
	}

	public JetRptPagePanel(String instName, int objectType) {
		super(instName, objectType);
	}

	public List getHeaders() {
		return childrenOf(JetRptPageHeaderPanel.class);
	}

	public List getFooters() {
		return childrenOf(JetRptPageFooterPanel.class);
	}

	private List childrenOf(Class type) {
		List list = new ArrayList();
		for (Object child : children)
			if (type.isInstance(child))
				list.add(child);
		return list;
	}
}
