/*
 * Compiles a ruleset's rule package into a Drools KnowledgeBase. The package is a JAR held in
 * memory. Each .drl entry is added to one KnowledgeBuilder as DRL and each .rf entry as a rule
 * flow. The ruleset's class loader is passed to both configurations, so rules can refer to
 * business model classes. Read failures and compile errors surface as GenericEqException with
 * distinct error codes, and a knowledge base is built only after a build without errors.
 */
package com.renrirex.eqrr.rulebase;

import com.renrirex.iplat4j.logging.Logger;
import com.renrirex.iplat4j.logging.LoggerFactory;
import com.renrirex.iplatrules.commons.util.EncodingHelper;
import com.renrirex.iplatrules.commons.util.EqErrorDefs;
import com.renrirex.iplatrules.commons.util.GenericEqException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Properties;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;

import org.drools.KnowledgeBase;
import org.drools.KnowledgeBaseConfiguration;
import org.drools.KnowledgeBaseFactory;
import org.drools.builder.KnowledgeBuilder;
import org.drools.builder.KnowledgeBuilderConfiguration;
import org.drools.builder.KnowledgeBuilderFactory;
import org.drools.builder.ResourceType;
import org.drools.io.impl.ByteArrayResource;

public class RuleBaseLoader {

	private static Logger logger = LoggerFactory
			.getLogger(RuleBaseLoader.class);
	
	private static final String RULE_EXT = ".drl";
	
	private static final String RULEFLOW_EXT = ".rf";

	/**
	 * JAR bytes holding the .drl and .rf sources.
	 */
	private byte[] rule;
	
	/**
	 * Given to both the builder and the knowledge base configuration, so fact classes are resolved
	 * from the ruleset's JARs.
	 */
	private ClassLoader loader;

	public RuleBaseLoader(byte[] rule, RuleBaseClassLoader cl) {
		this.rule = rule;
		loader = cl;
	}
	
	public KnowledgeBase getKnowledgeBase() {
		
		// One Properties object feeds both the knowledge base and the builder configuration.
		Properties properties = new Properties();
		properties
				.setProperty("drools.maxThreads", "5");
		properties
				.setProperty("drools.indexLeftBetaMemory", "false");
		properties
				.setProperty("drools.indexRightBetaMemory", "true");

		KnowledgeBaseConfiguration kbConf = KnowledgeBaseFactory
				.newKnowledgeBaseConfiguration(properties, loader);

		KnowledgeBuilderConfiguration bdConf = KnowledgeBuilderFactory
				.newKnowledgeBuilderConfiguration(properties, loader);  
		KnowledgeBuilder kbuilder = KnowledgeBuilderFactory
				.newKnowledgeBuilder(bdConf);
		try {
			logger.debug("start load rule......");
			
			logger.debug("[");
			JarInputStream jis = new JarInputStream(new ByteArrayInputStream(rule));
			JarEntry entry = null;
			while((entry = jis.getNextJarEntry()) != null){
				String name = entry.getName();
				logger.debug("pkg entry name:" + name);
				if(!name.endsWith(RULE_EXT) && !name.endsWith(RULEFLOW_EXT)){
					continue;
				}
				ByteArrayOutputStream bas = new ByteArrayOutputStream();
				int data;
				while ((data = jis.read()) != -1) {
					bas.write(data);
				}
				logger.debug("bas size:" + bas.size());
				long start = System.currentTimeMillis();

				// Each entry is decoded through EncodingHelper and then re-encoded with the
				// platform default charset, since getBytes() takes no charset, before it reaches
				// the builder.
				logger.debug("pkg rules:" + EncodingHelper.getString(bas.toByteArray()));
				if(name.endsWith(RULE_EXT)){
					kbuilder.add(
							new ByteArrayResource(EncodingHelper.getString(bas.toByteArray()).getBytes()),
							ResourceType.DRL);
				}else if(name.endsWith(RULEFLOW_EXT)){
					kbuilder.add(
							new ByteArrayResource(EncodingHelper.getString(bas.toByteArray()).getBytes()),
							ResourceType.DRF);
				}

				// Elapsed milliseconds are divided by 1000 in integer arithmetic, so anything
				// under a second logs as 0.
				logger.debug("cost:" + (System.currentTimeMillis() - start)/1000);
			}
			
		} catch (Exception e) {
			// Any exception while reading or adding entries becomes RulesetLoadFailed.
			// NoSuchMethodError is an Error rather than an Exception, so it needs its own catch
			// and is mapped to JDTVersionWasOld.
			throw new GenericEqException(EqErrorDefs.RulesetLoadFailed, e.getMessage());
		} catch (java.lang.NoSuchMethodError e) {
			throw new GenericEqException(EqErrorDefs.JDTVersionWasOld, e.getMessage());
		}

		// Builder errors are checked only after every entry is added, so a single report lists the
		// problems from all files.
		if (kbuilder.hasErrors()) {
			throw new GenericEqException(EqErrorDefs.RuleCompileFailed, kbuilder.getErrors().toString());
		}
		
		logger.debug("]");
		logger.debug("load complete");
		KnowledgeBase kbase = KnowledgeBaseFactory
				.newKnowledgeBase(kbConf);
		// Packages are added to the new base only after the build reports no errors.
		kbase.addKnowledgePackages(kbuilder.getKnowledgePackages());
		
		return kbase;
	}

}
