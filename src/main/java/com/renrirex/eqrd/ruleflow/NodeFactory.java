/*
 * Keeps one wrapper per drools node in a shared map and gathers connections by asking every cached
 * wrapper for its incoming edges. Subclasses supply createNodeObject. Callers should create all
 * nodes before calling getConnections, so that every edge is found and its endpoints resolve.
 */
package com.renrirex.eqrd.ruleflow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.drools.definition.process.Node;

/**
 * 将 drools 规则流节点转换为自定义的流程节点，并缓存已创建的节点
 */
public abstract class NodeFactory<NType extends NodeFactory.ManagedNode<CType>, CType> {
	/**
	 * Keyed by the drools node; subclasses read it to map connection endpoints back to their
	 * wrappers.
	 */
	protected final Map<Node, NType> nodes = new HashMap<Node, NType>();
	
	protected abstract NType createNodeObject(Node droolsNode);
	
	/**
	 * 创建并缓存自定义的流程节点
	 * @param droolsNode 被分析的流程节点
	 */
	public NType create(Node droolsNode) {
		NType result = nodes.get(droolsNode);
		if (result != null) {
			return result;
		}
		NType node = createNodeObject(droolsNode);
		nodes.put(droolsNode, node);
		
		return node;
	}
	
	/**
	 * 应在所有节点都创建完毕以后调用，返回本工厂类创建的流程节点之间的所有连接
	 * 
	 * @return 自定义的连接信息的列表
	 */
	public List<CType> getConnections() {
		// Each connection is taken from its target's incoming list, so outgoing lists are never
		// needed here.
		List<CType> result = new ArrayList<CType>();
		for (NType node : nodes.values()) {
			result.addAll(node.getIncomingConnections());
		}
		return result;
	}
	
	public static interface ManagedNode<CType> {
		/**
		 * 获取入度边
		 */
		List<CType> getIncomingConnections();
		
		/**
		 * 获取出度边
		 */
		List<CType> getOutgoingConnections();
	}
}
