/*
 * Holds a tree of LocalVarNode objects rooted at rootNode and turns it into one pattern line of
 * text. addLocalVarNode finds the parent by id with a depth-first search from the root, then links
 * child and parent both ways. translateDrl writes the root as name:type( ... ) with every
 * descendant flattened into one comma-separated list. setRootNode must be called before any lookup
 * or addition.
 */
package com.renrirex.eqrd.brl.df.predefinition;

import java.util.List;

public class VarSetTree {

	private LocalVarNode rootNode;

	public LocalVarNode getRootNode() {
		return rootNode;
	}

	public void setRootNode(LocalVarNode rootNode) {
		this.rootNode = rootNode;
	}
	
	public boolean containNode(String nodeId)
	{
		
		return false;
	}

	public LocalVarNode getNode(String nodeId) {
		return findNode(nodeId, rootNode);
	}

	/**
	 * Depth-first, pre-order search that returns the first node whose id matches, so with
	 * duplicate ids the node reached earlier wins; returns null when nothing matches.
	 */
	public LocalVarNode findNode(String nodeId, LocalVarNode node) {

		if (node.getId().equals(nodeId)) {
			return node;
		}

		List<LocalVarNode> childrens = node.getChildrens();
		if (childrens.size() != 0) {
			for (LocalVarNode childNode : childrens) {
				LocalVarNode result = findNode(nodeId, childNode);
				if (result != null) {
					return result;
				}
			}
		}
		return null;
	}

	/**
	 * The parent must already be in the tree: when getNode returns null, the addChildNode call
	 * throws NullPointerException.
	 */
	public void addLocalVarNode(String parentNodeId, LocalVarNode childNode) {
		LocalVarNode parentNode = getNode(parentNodeId);
		childNode.setParentNode(parentNode);
		parentNode.addChildNode(childNode);
	}

	// rootVarNode:rootVarNodeType( node1,node2 );

	public String translateDrl() {
		StringBuilder sb = new StringBuilder();
		sb.append(rootNode.getName()).append(":").append(rootNode.getTypeName()).append("(");
		for (int i = 0; i < rootNode.getChildrens().size(); i++) {
			LocalVarNode node = rootNode.getChildrens().get(i);
			sb.append(translateDrl(node));
			if (i != rootNode.getChildrens().size() - 1)
				sb.append(",");
		}
		sb.append(")");
		// A from clause names the root's parent node, followed by .pathname when the pathname is
		// not empty, so a root marked as from needs a parent node set.
		if (rootNode.isFrom()) {
			sb.append(" from ");
			if (rootNode.getPathname().length() == 0)
				sb.append(rootNode.getParentNode().getName());
			else
				sb.append(rootNode.getParentNode().getName()).append(".").append(rootNode.getPathname());
		}
		sb.append(";");
		return sb.toString();
	}

	// name:pathname,node1,node2
	private String translateDrl(LocalVarNode node) {
		System.out.println("node:" + node);
		// Writes name:pathname, then appends each descendant after a comma, so nesting is lost:
		// root a:Loan with child b:borrower, which holds c:name, gives a:Loan(b:borrower,c:name);.
		StringBuilder sb = new StringBuilder();
		sb.append(node.getName()).append(":");
		sb.append(node.getPathname());
		for (int i = 0; i < node.getChildrens().size(); i++) {
			LocalVarNode childNode = node.getChildrens().get(i);
			sb.append(",").append(translateDrl(childNode));
		}
		return sb.toString();
	}

	public static void main(String[] args) {
		VarSetTree tree = new VarSetTree();

		LocalVarNode child = new LocalVarNode();
		child.setId("2");
		child.setName("当前借款人");
		child.setPathname("borrower");
		child.setTypeName("Borrower");
		child.setParentId("1");

		LocalVarNode child1 = new LocalVarNode();
		child1.setId("3");
		child1.setName("当前借款人姓名");
		child1.setPathname("name");
		child1.setTypeName("String");
		child1.setParentId("2");

		LocalVarNode child2 = new LocalVarNode();
		child2.setId("3");
		child2.setName("当前借款人姓名");
		child2.setPathname("borrower.name");
		child2.setTypeName("String");
		child2.setParentId("1");

		LocalVarNode rootNode = new LocalVarNode();
		rootNode.setId("1");
		rootNode.setName("当前贷款信息");
		rootNode.setPathname("");
		rootNode.setTypeName("Loan");

		tree.setRootNode(rootNode);

		tree.addLocalVarNode(child.getParentId(), child);
		tree.addLocalVarNode(child1.getParentId(), child1);
		tree.addLocalVarNode(child2.getParentId(), child2);
		System.out.println(tree.translateDrl());
	}

}
