/*
 * Parses drools rule-flow XML once into a RuleFlowProcess, then hands each of its nodes to a
 * caller-supplied NodeFactory to obtain wrapper objects.
 */
package com.renrirex.eqrd.ruleflow;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.drools.definition.process.Node;
import org.drools.ruleflow.core.RuleFlowProcess;
import org.drools.xml.ProcessSemanticModule;
import org.drools.xml.SemanticModules;
import org.drools.xml.XmlProcessReader;
import org.xml.sax.SAXException;

/**
 * 将 drools 规则流 XML 转换为更为通用的规则流模型
 */
public class RuleFlowModel {
	private RuleFlowProcess process;
	
	public RuleFlowModel(InputStream flowXml) throws IOException, SAXException {
		SemanticModules modules = new SemanticModules();
		// The process semantic module is registered so that the reader understands rule-flow
		// elements.
		modules.addSemanticModule(new ProcessSemanticModule());
		
		XmlProcessReader xmlReader = new XmlProcessReader(modules);
		// The cast expects the XML to describe a rule-flow process; any other result from the
		// reader throws ClassCastException.
		process = (RuleFlowProcess) xmlReader.read(flowXml);
	}
	
	public <T extends NodeFactory.ManagedNode<?>> List<T> getNodes(NodeFactory<T, ?> factory) {
		Node[] nodes = process.getNodes();
		List<T> result = new ArrayList<T>(nodes.length);
		for (Node n : nodes) {
			// Because factory.create caches its results, repeated calls with the same factory
			// return the same wrappers.
			result.add(factory.create(n));
		}
		return result;
	}
}
