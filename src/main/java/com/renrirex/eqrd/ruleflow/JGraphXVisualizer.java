/*
 * Renders a rule-flow model as a PNG: nodes become JGraphX vertices at their stored positions,
 * incoming connections become edges, and the image is cropped to the nodes' bounding box plus a
 * margin.
 */
package com.renrirex.eqrd.ruleflow;

import com.renrirex.iplatrules.commons.util.DisplayHelper;
import com.mxgraph.canvas.mxGraphics2DCanvas;
import com.mxgraph.util.mxUtils;
import com.mxgraph.util.png.mxPngEncodeParam;
import com.mxgraph.util.png.mxPngImageEncoder;
import com.mxgraph.view.mxGraph;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JGraphXVisualizer {
	private static final int Padding = 10;	//in pixel, margin of the image
	
	public static void createPNG(RuleFlowModel flowModel, OutputStream out) throws IOException {
		JGraphXFactory factory = new JGraphXFactory();
		List<JGraphXFactory.VisualNode> nodes = flowModel.getNodes(factory);
		// With no nodes, minX would stay at Integer.MAX_VALUE and the image width would come out
		// negative, so an empty flow is rejected.
		if (nodes.size() == 0) {
			throw new IllegalArgumentException("no flow-node found");
		}
		
		mxGraph graph = new mxGraph();
		Object parent = graph.getDefaultParent();
		Map<JGraphXFactory.VisualNode, Object> nodeCellMap = new HashMap<JGraphXFactory.VisualNode, Object>();
		// The max values start at 0, so a box lying wholly at negative coordinates still stretches
		// right or down to 0.
		int maxX = 0, maxY = 0, minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE;
		// Inserts are batched between beginUpdate and endUpdate; the finally block ends the batch
		// even if an insert throws.
		graph.getModel().beginUpdate();
		try {
			for (JGraphXFactory.VisualNode vn : nodes) {
				String text = DisplayHelper.getDisplayText(vn.getName(), vn.getWidth());
				nodeCellMap.put(vn, graph.insertVertex(parent, null, text, vn.getX(), vn.getY(), vn.getWidth(), vn.getHeight()));
				if (vn.getX() < minX) {
					minX = vn.getX();
				}
				if (vn.getX() + vn.getWidth() > maxX) {
					maxX = vn.getX() + vn.getWidth();
				}
				if (vn.getY() < minY) {
					minY = vn.getY();
				}
				if (vn.getY() + vn.getHeight() > maxY) {
					maxY = vn.getY() + vn.getHeight();
				}
			}
			// Edges are added after all vertices so that both ends are already in nodeCellMap, and
			// after getNodes has created every node in the factory.
			for (JGraphXFactory.DirectedConn conn : factory.getConnections()) {
				graph.insertEdge(parent, null, null, nodeCellMap.get(conn.fromNode), nodeCellMap.get(conn.toNode));
			}
		} finally {
			graph.getModel().endUpdate();
		}
		
		// Example: nodes spanning x 40 to 200 and y 20 to 110 give a 180 by 110 image with Padding
		// 10.
		BufferedImage image = mxUtils.createBufferedImage(maxX - minX + Padding * 2, maxY - minY + Padding * 2, Color.white);
		Graphics2D graphics = image.createGraphics();
		mxUtils.setAntiAlias(graphics, true, true);	//use anti-aliasing
		// Shifts drawing so the top-left corner of the box lands at (Padding, Padding); with minX
		// 40 the x offset is -30.
		graphics.translate(-(minX - Padding), -(minY - Padding));
		mxGraphics2DCanvas canvas = new mxGraphics2DCanvas(graphics);
		graph.drawGraph(canvas);
		
		// Encoded as an RGB PNG into the caller's stream, which is not closed here.
		mxPngImageEncoder pngEnc = new mxPngImageEncoder(out, new mxPngEncodeParam.RGB());
		pngEnc.encode(image);
	}
}
