package com.renrirex.eqrd.brl.df.predefinition;

import java.util.ArrayList;
import java.util.List;

/**
 * 局部变量树的节点，对应 drl 中的一个变量绑定
 */
public class LocalVarNode {
	/**
	 * Node of a local variable tree that mirrors a variable binding in the generated rule. A child
	 * knows its parent twice, as an id string and as a node reference, and these are set
	 * independently. Children collect in a list that is exposed directly.
	 */
	private String id;
	private String name;
	/**
	 * Starts empty rather than null, so string concatenation on it never prints null for a fresh
	 * node.
	 */
	private String pathname = "";
	private String typeName;
	/**
	 * Kept apart from parentNode; neither setter updates the other, so code that builds the tree
	 * must set both.
	 */
	private String parentId;
	private boolean from;
	private LocalVarNode parentNode;
	private List<LocalVarNode> childrens = new ArrayList<LocalVarNode>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPathname() {
		return pathname;
	}

	public void setPathname(String pathname) {
		this.pathname = pathname;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public boolean isFrom() {
		return from;
	}

	public void setFrom(boolean from) {
		this.from = from;
	}

	public LocalVarNode getParentNode() {
		return parentNode;
	}

	public void setParentNode(LocalVarNode parentNode) {
		this.parentNode = parentNode;
	}

	/**
	 * Returns the live list, so adding to it directly has the same effect as addChildNode.
	 */
	public List<LocalVarNode> getChildrens() {
		return childrens;
	}

	/**
	 * Only appends; the child's parentId and parentNode are left as they were.
	 */
	public void addChildNode(LocalVarNode node) {
		childrens.add(node);
	}

	public String toString() {
		return "LocalVarNode:[id:" + id + " name:" + name + " pathname:" + pathname + " typeName:" + typeName
				+ " parentId:" + parentId + " from:" + from + "]";
	}
}
