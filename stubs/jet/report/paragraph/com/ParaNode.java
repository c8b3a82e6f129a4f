// Stand-in for the report engine's paragraph node: its node type.
package jet.report.paragraph.com;

public class ParaNode {

	private final int nodeType;

	public ParaNode(int nodeType) {
		this.nodeType = nodeType;
	}

	public int getNodeType() {
		return nodeType;
	}
}
