// Stand-in for the report engine's tree node: a node knows its parent and its children by index.
package jet.rptservice.util;

public interface ITreeNode {

	ITreeNode getParent();

	ITreeNode getChildAt(int nodeIndex);

	int getChildIndex(ITreeNode node);

	int getChildrenCount();
}
