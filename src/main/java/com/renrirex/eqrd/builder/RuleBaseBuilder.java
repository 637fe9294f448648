/*
 * Extends the Drools PackageBuilder to compile a DRL text and report its problems as one string.
 * getInstance builds the configuration from packagebuilder.conf plus caller properties and the
 * given class loader. parseDRL first runs a standalone DrlParser, then compiles the same text into
 * this builder, collecting both error lists.
 */
package com.renrirex.eqrd.builder;

import com.renrirex.iplatrules.commons.util.EqErrorDefs;
import com.renrirex.iplatrules.commons.util.GenericEqException;

import java.io.IOException;
import java.io.StringReader;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.drools.compiler.DrlParser;
import org.drools.compiler.DroolsParserException;
import org.drools.compiler.PackageBuilder;
import org.drools.compiler.PackageBuilderConfiguration;
import org.drools.util.ChainedProperties;

/**
 * 获取DRL包的相关信息
 */
public class RuleBaseBuilder extends PackageBuilder {
	private static final Logger logger = Logger
			.getLogger(RuleBaseBuilder.class);

	/**
	 * 获取本类的实例
	 * 
	 * @param loader
	 *            类加载器
	 * @param buildProps
	 *            构建配置
	 * @return
	 */
	public static RuleBaseBuilder getInstance(ClassLoader loader,
			Properties buildProps) {
		/** 获取配置信息，此处为使用java编译器 */
		ChainedProperties chainedProperties = new ChainedProperties(
				RuleBaseBuilder.class.getClassLoader(), "packagebuilder.conf",
				false);
		/** 加载默认配置信息 */
		Properties properties = new Properties();
		// The Java compiler setting comes from packagebuilder.conf found through this class's
		// loader, defaulting to ECLIPSE when the file gives none.
		properties.setProperty(
				"drools.dialect.java.compiler",
				chainedProperties.getProperty("drools.dialect.java.compiler",
						"ECLIPSE"));
		// Applied after the default, so a drools.dialect.java.compiler entry in buildProps
		// overrides it.
		properties.putAll(buildProps);
		/** 根据配置信息新建包配置对象 */
		PackageBuilderConfiguration pkgConf = new PackageBuilderConfiguration(
				properties);
		pkgConf.setAllowMultipleNamespaces(false); /** 只允许单个命名空间 */
		pkgConf.setClassLoader(loader);/** 使用传入的类加载器加载 */
		return new RuleBaseBuilder(pkgConf);
	}

	/**
	 * 解析DRL，返回解析和构建中的错误信息
	 * 
	 * @param drl
	 * @return
	 */
	public String parseDRL(String drl) {
		DrlParser parser = new DrlParser();
		List errList = null;
		StringBuilder sb = new StringBuilder();
		try {
			// Parser errors come first in the result and builder errors after; each entry ends
			// with a newline, and no errors yields an empty string.
			parser.parse(drl);
			errList = parser.getErrors();
			for (int j = 0; j < errList.size(); j++) {
				sb.append(errList.get(j).toString()).append("\n");
			}
			// The text is compiled into this builder, whose own getErrors list is read next.
			addPackageFromDrl(new StringReader(drl));
			errList = this.getErrors();
			for (int j = 0; j < errList.size(); j++) {
				sb.append(errList.get(j).toString()).append("\n");
			}
		} catch (DroolsParserException e) {
			logger.error(e);
			// Both checked failures map to the same RuleBasePubPkgBuildError code, carrying the
			// original message.
			throw new GenericEqException(
					EqErrorDefs.RuleBasePubPkgBuildError, e.getMessage());
		} catch (IOException e) {
			logger.error(e);
			throw new GenericEqException(
					EqErrorDefs.RuleBasePubPkgBuildError, e.getMessage());

		}
		return sb.toString();
	}

	private RuleBaseBuilder(PackageBuilderConfiguration config) {
		super(config);
	}

	/**
	 * Uses a default configuration, skipping the packagebuilder.conf lookup, single-namespace
	 * setting and class loader that getInstance applies.
	 */
	public RuleBaseBuilder() {
		super(new PackageBuilderConfiguration());
	}
}
