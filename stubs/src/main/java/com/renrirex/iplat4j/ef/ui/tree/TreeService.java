/*
 * Stand-in for the platform's tree service base (com.renrirex.iplat4j.ef.ui.tree.TreeService).
 * The platform itself is not available. Subclasses supply the nodes; query(EiInfo) is the entry the
 * dispatcher calls to answer a node request.
 */
package com.renrirex.iplat4j.ef.ui.tree;

import com.renrirex.iplat4j.core.ei.EiBlock;
import com.renrirex.iplat4j.core.ei.EiBlockMeta;
import com.renrirex.iplat4j.core.ei.EiInfo;
import com.renrirex.iplat4j.ep.ServiceEPBase;

import java.util.List;

public abstract class TreeService extends ServiceEPBase {
	/** Name of the block that answers a request for the top nodes. */
	public static final String ROOT = "root";

	public TreeService() {
	}

	/** The root nodes as maps {label, text, leaf, ...}; may be null. */
	public abstract List getTopNodes();

	/** The children of the node whose label is given; may be null. */
	public abstract List getChildNodes(String parentLabel);

	/** The columns of the node block. */
	public EiBlockMeta initMetaData() {
		return new EiBlockMeta();
	}

	/**
	 * Answers a node request. The attribute "node" (or "parentLabel") names the node whose children
	 * are asked for; when it is absent, empty or "$" the top nodes are given ("root" is a node like any other,
	 * whose children some trees list). The nodes go into
	 * a block named after the requested node ("root" for the top), with initMetaData() as meta.
	 */
	public EiInfo query(EiInfo inInfo) {
		String node = inInfo.getString("node");
		if (node == null || node.length() == 0) {
			node = inInfo.getString("parentLabel");
		}
		boolean top = node == null || node.length() == 0 || node.equals("$");
		EiBlock block = inInfo.addBlock(top ? ROOT : node);
		block.setBlockMeta(initMetaData());
		block.setRows(top ? getTopNodes() : getChildNodes(node));
		return inInfo;
	}
}
