/*
 * Wraps drools rule-flow nodes as VisualNode objects that read name, position and size from node
 * metadata, and builds the incoming connections between those wrappers for drawing. Connection
 * endpoints are resolved through the factory's shared node cache, so every node must be created
 * before connections are read.
 */
package com.renrirex.eqrd.ruleflow;

import java.util.ArrayList;
import java.util.List;

import org.drools.definition.process.Connection;
import org.drools.definition.process.Node;

public class JGraphXFactory extends NodeFactory<JGraphXFactory.VisualNode, JGraphXFactory.DirectedConn> {
	
	@Override
	protected VisualNode createNodeObject(Node droolsNode) {
		return new VisualNode(droolsNode);
	}
	
	public static class DirectedConn {
		public final VisualNode fromNode;
		public final VisualNode toNode;
		
		DirectedConn(VisualNode from, VisualNode to) {
			fromNode = from;
			toNode = to;
		}
	}
	
	/**
	 * 带有图形位置和尺寸信息的 drools 规则流节点
	 */
	public class VisualNode implements NodeFactory.ManagedNode<DirectedConn> {
		private Node droolsNode;
		/**
		 * Built on the first call to getIncomingConnections and reused after that.
		 */
		private List<DirectedConn> incomingConns = null;
		
		public VisualNode(Node droolsNode) {
			this.droolsNode = droolsNode;
		}
		
		public String getName() {
			return droolsNode.getName();
		}
		
		public int getX() {
			return getIntMeta("x");
		}

		public int getY() {
			return getIntMeta("y");
		}
		
		/**
		 * Width and height fall back to 80 and 30 when the metadata is absent; x and y have no
		 * default.
		 */
		public int getWidth() {
			return getIntMeta("width", 80);
		}

		public int getHeight() {
			return getIntMeta("height", 30);
		}

		@SuppressWarnings("deprecation")
		private int getIntMeta(String attrName) {
			// Unboxing a missing value throws NullPointerException, so x and y metadata must be
			// present.
			return (Integer) droolsNode.getMetaData(attrName);
		}

		@SuppressWarnings("deprecation")
		private int getIntMeta(String attrName, int defaultValue) {
			Integer result = (Integer) droolsNode.getMetaData(attrName);
			return (result == null) ? defaultValue : result;
		}

		public List<DirectedConn> getIncomingConnections() {
			if (incomingConns == null) {
				incomingConns = new ArrayList<DirectedConn>();
				for (List<Connection> conns : droolsNode.getIncomingConnections().values()) {
					for (Connection conn : conns) {
						// The source node is looked up in the factory cache; a source not yet
						// created there gives a null fromNode.
						incomingConns.add(new DirectedConn(
								nodes.get(conn.getFrom()), this));
					}
				}
			}
			return incomingConns;
		}

		public List<DirectedConn> getOutgoingConnections() {
			throw new UnsupportedOperationException();
		}
	}
}
