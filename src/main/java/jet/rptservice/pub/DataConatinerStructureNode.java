/*
 * Holds a tree of named nodes that implements ITreeNode, where each node keeps its name, a parent
 * link and an ordered Vector of children. Nodes are linked by two separate steps: the
 * constructor's parent argument and addChildren, so callers must do both. clone rebuilds the whole
 * structure as new nodes, and findNode searches the descendants depth-first by name.
 */
package jet.rptservice.pub;

import java.util.Vector;

import jet.rptservice.util.ITreeNode;

public class DataConatinerStructureNode implements ITreeNode {
	
	private String name = null;
	
	private DataConatinerStructureNode parent = null;
	
	private Vector children = new Vector();
	
	public DataConatinerStructureNode cloneIt(){
		try {
			return (DataConatinerStructureNode)this.clone();
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}
	
	public Object clone() throws CloneNotSupportedException {
        // Only a node with no parent can be cloned, and cloneIt turns this refusal into null.
        if(!isRoot()) throw new CloneNotSupportedException("should clone from root node");
        DataConatinerStructureNode n = new DataConatinerStructureNode(this.name, null);
        Vector childs = children;
        copyChildren(childs, n);
        
        return n;
	}
    
    private void copyChildren(Vector src, DataConatinerStructureNode target) {
        if(src.size() <= 0) return;
        Vector cn = target.children;
        for(int i = 0; i < src.size(); i++) {
            // Each copy gets the new node as its parent, so parent links point into the copy and
            // not back into the source tree.
            DataConatinerStructureNode temp = new DataConatinerStructureNode(((DataConatinerStructureNode)src.get(i)).name, target);
            cn.add(temp);
            copyChildren(((DataConatinerStructureNode)src.get(i)).children, temp);
        }
    }
    
	public DataConatinerStructureNode(String dataContainerInstName, DataConatinerStructureNode parent){
		this.name = dataContainerInstName;
		this.parent = parent;
	}
	
	public void addChildren(DataConatinerStructureNode node){
		children.addElement(node);
	}
	
	public ITreeNode getChildAt(int nodeIndex){
		return (ITreeNode)children.elementAt(nodeIndex);
	}
	
	public int getChildIndex(ITreeNode node){
		return children.indexOf(node);
	}
	
	public int getChildrenCount(){
		return children.size();
	}
	
	public ITreeNode getParent(){
		return this.parent;
	}

	public String getDataContainerInstName(){
		return this.name;
	}
	
	public DataConatinerStructureNode[] getChildren(){
		if(this.children == null){
			return null;
		}
		DataConatinerStructureNode[] s = (DataConatinerStructureNode[])children.toArray(new DataConatinerStructureNode[children.size()]);
		return s;
	}	
	
	//whether is a leaf node.
	public boolean isLeaf(){
		if(children.size() == 0){
			return true;
		}
		return false;
	}
	
	public boolean isRoot(){
		if(parent == null){
			return true;
		}
		return false;
	}
	
	DataConatinerStructureNode findNode(String childName){
		if(this.isLeaf()){
			return null;
		}
		Object target = null;
		DataConatinerStructureNode resultNode = null;
		for(int i=0; i<this.children.size(); i++){
			DataConatinerStructureNode node = (DataConatinerStructureNode)children.elementAt(i);
			// The search is preorder: each child is checked before its own subtree, so with
			// duplicate names the first match in that order wins. The receiving node itself is
			// never compared, and a null name matches a null childName.
			if(node.name == null ? childName == null : node.name.equals(childName)){
				resultNode = node;
				break;
			}
			else{
				DataConatinerStructureNode tempNode = node.findNode(childName);
				if(tempNode != null){
					resultNode = tempNode;
					break;
				}
			}
		}
		return resultNode;
	}

}
