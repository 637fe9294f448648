/*
 * Backs the edit screen for a technical rule artifact, with its data carried in one EiInfo. query
 * runs the named statement and copies row 0's content into a top-level "content" attribute. update
 * writes the description, encoded content, main-version flag and version comment back through
 * ObjectManager. validate turns the submitted content into DRL and compiles it with Drools, using
 * a class loader chosen by the session's "ruleAppId". The pkgHelper field is replaced on every
 * validate call.
 */
package com.renrirex.iplat4j.eq.rd.service;

import com.renrirex.eqrd.builder.BomDbClassLoader;
import com.renrirex.eqrd.common.rd.domain.TRdDRuleArtifact;
import com.renrirex.eqrd.dao.HashPropertyMap;
import com.renrirex.eqrd.dao.ManagedObject;
import com.renrirex.eqrd.dao.ObjectManager;
import com.renrirex.eqrd.dao.ObjectProperty;
import com.renrirex.eqrd.dao.ObjectType;
import com.renrirex.eqrd.helper.RulePackageHelper;
import com.renrirex.eqrd.helper.RulePropHelper;
import com.renrirex.eqrd.security.ISecurityConstants;
import com.renrirex.iplat4j.core.ei.EiBlock;
import com.renrirex.iplat4j.core.ei.EiInfo;
import com.renrirex.iplat4j.core.threadlocal.UserSession;
import com.renrirex.iplat4j.ep.ServiceEPBase;
import com.renrirex.iplat4j.logging.Logger;
import com.renrirex.iplat4j.logging.LoggerFactory;
import com.renrirex.iplatrules.commons.util.EncodingHelper;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.drools.builder.KnowledgeBuilder;
import org.drools.builder.KnowledgeBuilderConfiguration;
import org.drools.builder.KnowledgeBuilderErrors;
import org.drools.builder.KnowledgeBuilderFactory;
import org.drools.builder.ResourceType;
import org.drools.definition.KnowledgePackage;
import org.drools.definition.rule.Rule;
import org.drools.io.impl.ByteArrayResource;

public class ServiceEQRDB5 extends ServiceEPBase implements ISecurityConstants {
	private static Logger logger = LoggerFactory.getLogger(ServiceEQRDB5.class);
	private RulePackageHelper pkgHelper = null;
	@Override
	public EiInfo initLoad(EiInfo inInfo) {
		TRdDRuleArtifact tRdDRuleArtifactBean = new TRdDRuleArtifact();	
		EiInfo outInfo = super.initLoad(inInfo,tRdDRuleArtifactBean);
		return outInfo;
	}

	public EiInfo query(EiInfo inInfo) {
		logger.debug("query(EiInfo) - start");
		TRdDRuleArtifact tRdDRuleArtifactBean = new TRdDRuleArtifact();
		EiInfo outInfo = super.query(inInfo,"teqRdDRuleArtifact.ruleQuery",tRdDRuleArtifactBean);
		EiBlock block = outInfo.getBlock("result");  
		List list = block.getRows();
		// Only the first row is used; when the query returns no rows, "content" is simply not set.
		if (list != null && list.size() > 0) {
			Map map = (Map) list.get(0);
			//显示规则内容
			outInfo.set("content", map.get("content"));
		}
		RulePropHelper rulePropHelper = new RulePropHelper();
		// Fills the main-version combo block on outInfo whether or not any row was found.
		rulePropHelper.setUpdateMainVersionNumComboxBlockList(outInfo);

		logger.debug("query(EiInfo) - end");
		return outInfo;
	}

	public EiInfo update(EiInfo inInfo) {
		logger.debug("update(EiInfo) - start");
		//修改规则
		String ruleArtifactId = inInfo.getCellStr("result", 0, "ruleArtifactId");
		String ruleContent = (String) inInfo.get("content");
		logger.debug("ruleContent:" + ruleContent);
		EiBlock block = inInfo.getBlock("result");
		List list = block.getRows();
		// Runs before the try, so an empty result block throws to the caller instead of producing
		// status -1.
		Map map = (Map) list.get(0);
		try {
			ManagedObject rule = ObjectManager.getInstance().getObject(ObjectType.OT_RuleArtifact, ruleArtifactId);
			HashPropertyMap newpv = new HashPropertyMap();
			newpv.put(ObjectProperty.description, (String) map.get("description"));
			newpv.put(ObjectProperty.content, EncodingHelper.getBytes(ruleContent));
			// Boolean.parseBoolean gives true only for "true" in any letter case, so a missing
			// value, or "1", stores false.
			newpv.put(ObjectProperty.isUpdateMainVersion, Boolean.valueOf(Boolean.parseBoolean((String) map
					.get("updateMainVersionNum"))));
			newpv.put(ObjectProperty.versionComment, (String) map.get("versionComment"));
			// All four properties are applied in one call; any exception is caught and reported as
			// status -1 with the exception message.
			rule.updateProperty(newpv);
			inInfo.setMsg("技术规则更新成功!");
		} catch (Exception e) {
			logger.error(e);
			inInfo.setStatus(-1);
			inInfo.setMsg("技术规则更新失败!" + e.getMessage());
		}
		logger.debug("update(EiInfo) - end");
		return inInfo;
	}

	/*
	 * 校验技术规则
	 */
	@SuppressWarnings("unchecked")
	public EiInfo validate(EiInfo inInfo) {
		try {
			// Missing or whitespace-only content ends validation at once with status -1.
			if (inInfo.get("content") == null || "".equals(((String) inInfo.get("content")).trim())) {
				inInfo.setStatus(-1);
				inInfo.addMsg("技术规则缺少内容！");
				return inInfo;
			}
			// 0.校验数据
			String content = (String) inInfo.get("content");
			// Copies the content into row 0, because the rule bean below reads its content from
			// that row map.
			inInfo.getBlock("result").setCell(0, "content", content);
			EiBlock block = inInfo.getBlock("result");
			List list = block.getRows();
			if (list != null && list.size() > 0) {
				Map map = (Map) list.get(0);
				TRdDRuleArtifact rule = new TRdDRuleArtifact();
				rule.setRuleArtifactId(map.get("ruleArtifactId").toString());
				rule.setRulePkgId(map.get("rulePkgId").toString());
				rule.setContent(EncodingHelper.getBytes((String) map.get("content")));
				// 1.规则转为drl
				pkgHelper = new RulePackageHelper();
				String drl = pkgHelper.generateDRLByRule(rule);
				// 2.获取规则归属的应用
				String appId = (String) UserSession.getInSessionProperty("ruleAppId"); // 应用id
				// The Drools builder below is configured with this loader, so DRL class references
				// resolve through the application's loader.
				BomDbClassLoader loader = BomDbClassLoader.getClassLoader(appId);
				// 3.校验半成品规则
				Properties properties = new Properties();
				KnowledgeBuilderConfiguration cf = KnowledgeBuilderFactory.newKnowledgeBuilderConfiguration(properties,
						loader);
				KnowledgeBuilder kbuilder = KnowledgeBuilderFactory.newKnowledgeBuilder(cf);
				// getBytes without a charset encodes the DRL with the platform default.
				kbuilder.add(new ByteArrayResource(drl.getBytes()), ResourceType.DRL);
				// 4.结果处理
				Collection<KnowledgePackage> pkgCn = kbuilder.getKnowledgePackages();
				// Each package may hold at most one rule, and its name must equal result-0-name;
				// for example, DRL defining rules "A" and "B" fails here before any compile errors
				// are looked at.
				for (KnowledgePackage pkg : pkgCn) {
					Collection<Rule> rules = pkg.getRules();
					if (rules != null && rules.size() > 1) {
						inInfo.setStatus(-1);
						inInfo.addMsg("规则条数不能大于1！");
						return inInfo;
					}
					String name = (String) inInfo.get("result-0-name");
					if (rules.iterator().hasNext()) {
						Rule technicRule = rules.iterator().next();
						String ruleName = technicRule.getName();
						// When result-0-name is absent, this call throws and the catch reports the
						// generic failure message.
						if (!name.equals(ruleName)) {
							inInfo.setStatus(-1);
							inInfo.addMsg("规则名称不一致！");
							return inInfo;
						}
					}
				}
				KnowledgeBuilderErrors errors = kbuilder.getErrors();
				if (errors.size() > 0) {
					inInfo.setStatus(-1);
					inInfo.addMsg(errors.toString());
					return inInfo;
				}
				// Reached only when row 0 exists; with no rows, validate returns with no message
				// and no status change.
				inInfo.addMsg("技术规则校验成功！");
			}
		} catch (Exception e) {
			logger.error(e);
			inInfo.setStatus(-1);
			inInfo.addMsg("技术规则校验失败！");
		}
		return inInfo;
	}
}
