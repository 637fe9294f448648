/*
 * Backs the business-rule editor. query loads the artifact and fills the rule property combos, and
 * load sends the vocabulary XML and rule definition XML to the client. getDrl and getRuleText turn
 * the rule XML sent back into DRL or into readable text. update stores the content and the sibling
 * property row, and validate generates DRL and compiles it with Drools. Unlike the technical-rule
 * screen, update and load take their ids from top-level attributes. validate reports failure as
 * status 1, while getDrl reports it only through messages and the "drl" text.
 */
package com.renrirex.iplat4j.eq.rd.service;

import com.renrirex.eqrd.brl.parsering.RuleParser;
import com.renrirex.eqrd.builder.BomDbClassLoader;
import com.renrirex.eqrd.common.rd.domain.TRdDRuleArtifact;
import com.renrirex.eqrd.dao.HashPropertyMap;
import com.renrirex.eqrd.dao.ManagedObject;
import com.renrirex.eqrd.dao.ObjectManager;
import com.renrirex.eqrd.dao.ObjectProperty;
import com.renrirex.eqrd.dao.ObjectType;
import com.renrirex.eqrd.helper.EqrdConfigProperty;
import com.renrirex.eqrd.helper.RuleArtifactHelper;
import com.renrirex.eqrd.helper.RulePackageHelper;
import com.renrirex.eqrd.helper.RulePropHelper;
import com.renrirex.eqrd.security.ISecurityConstants;
import com.renrirex.eqrd.translator.Utils;
import com.renrirex.eqrd.vocabulary.EqrdVocabularyFactory;
import com.renrirex.iplat4j.core.ei.EiBlock;
import com.renrirex.iplat4j.core.ei.EiInfo;
import com.renrirex.iplat4j.core.threadlocal.UserSession;
import com.renrirex.iplat4j.ep.ServiceEPBase;
import com.renrirex.iplat4j.logging.Logger;
import com.renrirex.iplat4j.logging.LoggerFactory;
import com.renrirex.iplatrules.commons.util.EncodingHelper;

import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.drools.builder.KnowledgeBuilder;
import org.drools.builder.KnowledgeBuilderConfiguration;
import org.drools.builder.KnowledgeBuilderErrors;
import org.drools.builder.KnowledgeBuilderFactory;
import org.drools.builder.ResourceType;
import org.drools.io.impl.ByteArrayResource;

public class ServiceEQRDB7 extends ServiceEPBase implements ISecurityConstants {
	private static Logger logger = LoggerFactory.getLogger(ServiceEQRDB7.class);
	private RulePackageHelper pkgHelper = null;
	private RuleArtifactHelper ruleHelper = null;
	
	@Override
	public EiInfo initLoad(EiInfo inInfo) {
		logger.debug("initLoad(EiInfo) - start");

		EiInfo outInfo = super.initLoad(inInfo);

		logger.debug("initLoad(EiInfo) - end");
		return outInfo;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public EiInfo query(EiInfo inInfo) {
		TRdDRuleArtifact tRdDRuleArtifactBean = new TRdDRuleArtifact();
		EiInfo outInfo = super.query(inInfo,"teqRdDRuleArtifact.ruleQuery",tRdDRuleArtifactBean);
		// The id comes from row 0 of the inqu_status block, not from the query result.
		String ruleArtifactId = inInfo.getString("inqu_status-0-ruleArtifactId"); // 规则ID
		RulePropHelper rulePropHelper = new RulePropHelper();
		rulePropHelper.queryRulePropAndSetCombox(ruleArtifactId, outInfo);
		rulePropHelper.setUpdateMainVersionNumComboxBlockList(outInfo);
		return outInfo;
	}

	/*
	 * 修改业务规则
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public EiInfo update(EiInfo inInfo) {
		logger.debug("update(EiInfo) - start");
		//修改规则
		String ruleArtifactId = (String) inInfo.get("ruleArtifactId");
		String rulePkgId = (String) inInfo.get("rulePkgId");
		// Copies the top-level ids into row 0 so the row matches the attributes before the sibling
		// statement runs on inInfo.
		inInfo.getBlock("result").setCell(0, "ruleArtifactId", ruleArtifactId);
		inInfo.getBlock("result").setCell(0, "rulePkgId", rulePkgId);
		String ruleContent = (String) inInfo.get("ruleContent");
		logger.debug("ruleContent:" + ruleContent);
		EiBlock block = inInfo.getBlock("result");
		List list = block.getRows();
		// Runs outside the try, so an empty result block throws to the caller.
		Map map = (Map) list.get(0);
		try {
			ManagedObject rule = ObjectManager.getInstance().getObject(ObjectType.OT_RuleArtifact, ruleArtifactId);
			HashPropertyMap newpv = new HashPropertyMap();
			newpv.put(ObjectProperty.description, (String) map.get("description"));
			newpv.put(ObjectProperty.content, EncodingHelper.getBytes(ruleContent));
			newpv.put(ObjectProperty.isUpdateMainVersion, Boolean.valueOf(Boolean.parseBoolean((String) map
					.get("updateMainVersionNum"))));
			newpv.put(ObjectProperty.versionComment, (String) map.get("versionComment"));
			/**********************规则栏位***********************************/
			boolean isRulePropExist=Boolean.parseBoolean(inInfo.get("rulePropExist").toString());
			if(isRulePropExist){
				super.update(inInfo,"teqRdDRuleArtifactSibling.update");
			}else{
				super.update(inInfo,"teqRdDRuleArtifactSibling.insert");
			}
			// Runs after the sibling write, so a failure here is reported while that write has
			// already been issued.
			rule.updateProperty(newpv);
			inInfo.setMsg("业务规则更新成功!");
		} catch (Exception e) {
			logger.error(e);
			e.printStackTrace();
			inInfo.setStatus(-1);
			inInfo.setMsg("业务规则更新失败！" + e.getMessage());
		}
		logger.debug("update(EiInfo) - end");
		return inInfo;
	}

	
	/*
	 * 加载规则
	 */
	public EiInfo load(EiInfo inInfo) {
		logger.debug("load rule - start");
		String ruleArtifactId = (String) inInfo.get("ruleArtifactId"); 
		ruleHelper = new RuleArtifactHelper(); 
		TRdDRuleArtifact ruleArtifact = ruleHelper.getRuleArtifact(ruleArtifactId);
		String vocXml = null;
		
		// The config flag decides whether the vocabulary lookup also passes the artifact's trust
		// code.
		if(EqrdConfigProperty.HBTRUST_CUSTOMIZE_ENABLE) {
			vocXml = ruleHelper.getRuleRefVocXml(ruleArtifactId,ruleArtifact.getTrustCode());
		}else {
			vocXml = ruleHelper.getRuleRefVocXml(ruleArtifactId);
		}
		// The vocabulary XML goes both to standard output and to the debug log.
		System.out.println("vocXml:" + vocXml);
		logger.debug("vocXml:" + vocXml);
		String ruleXml = ruleHelper.getBusinessRuleDefinitionXml(ruleArtifactId); // 获取规则定义XML
		logger.debug("ruleXml:" + ruleXml);
		// Returns the same inInfo, with vocabulary, rule definition XML and id set for the client
		// editor.
		inInfo.set("vocabulary", vocXml);
		inInfo.set("rule", ruleXml);
		inInfo.set("ruleArtifactId", ruleArtifactId);
		logger.debug("load rule - end");
		return inInfo;
	}
	
	/*
	 * 获取规则drl
	 */
	public EiInfo getDrl(EiInfo inInfo) {
		logger.debug("parse rule - start");
		try {
			ruleHelper = new RuleArtifactHelper();
			String ruleArtifactId = (String) inInfo.get("ruleArtifactId"); 
			String ruleDefXML = (String) inInfo.get("ruleXml"); //规则XML
			TRdDRuleArtifact ruleArtifact = ruleHelper.getRuleArtifact(ruleArtifactId);
			// The parser is built from the stored artifact, but it parses the rule XML sent by the
			// client, not the stored definition.
			RuleParser parser = new RuleParser(ruleArtifact);
			String drl = parser.parseToDrl(ruleDefXML); // 规则XML转为drl
			inInfo.set("drl", drl);
			inInfo.set("ruleArtifactId", ruleArtifactId);
			
			// Parser problems don't throw; they collect in getErrMsg, and then "drl" is replaced
			// by a failure text followed by the error list.
			if(parser.getErrMsg().size() == 0) {
				inInfo.addMsg("获取规则源代码成功!");
			} else {
				inInfo.set("drl", "获取规则源代码失败!\n " + parser.getErrMsg().toString());
				inInfo.addMsg("获取规则源代码失败! " + parser.getErrMsg().toString());
			}
			
		} catch(Exception e) {
			e.printStackTrace();
			// Exceptions produce the same "drl" failure text and message, and the status stays
			// unchanged.
			inInfo.set("drl", "获取规则源代码失败!\n " + e.getMessage());
			inInfo.addMsg("获取规则源代码失败! " + e.getMessage());
		}
		logger.debug("parse rule - end");
		return inInfo;
	}
	
	/*
	 * xml 转 自然语言
	 */
	public EiInfo getRuleText(EiInfo inInfo) {
		logger.debug("getRuleText - start");
		String ruleDefXML = (String) inInfo.get("ruleXml"); // 规则XML
		// Clears the incoming XML so the response does not carry it back; the local copy is still
		// used below.
		inInfo.set("ruleXml", null); // 清空处理过的规则XML
		// Renders the XML against the shared vocabulary. A failure sets status -1 and leaves
		// "ruleText" unset.
		try {
			// 传入词汇表
			inInfo.set("ruleText", Utils.GetRuleText(ruleDefXML, EqrdVocabularyFactory.getVocabulary()));
		} catch (Exception e) {
			inInfo.setStatus(-1);
			inInfo.addMsg("获取规则文本失败：" + e.getMessage());
		}
		logger.debug("getRuleText - end");
		return inInfo;
	}

	/*
	 * 校验业务规则
	 */
	@SuppressWarnings("unchecked")
	public EiInfo validate(EiInfo inInfo) {
		// This local helper hides the ruleHelper field, which is left untouched here.
		RuleArtifactHelper ruleHelper = new RuleArtifactHelper();
		try {
			EiBlock block = inInfo.getBlock("result");
			List list = block.getRows();
			// With no rows, the request is returned unchanged, with no message and no status.
			if (list == null || list.size() <= 0) {
				return inInfo;
			}
			// 0.校验数据
			Map map = (Map) list.get(0);
			String ruleArtifactId = map.get("ruleArtifactId").toString(); // 规则制品ID
			// The rule base id is looked up from the artifact id, because the row does not carry
			// it.
			String ruleBaseId = ruleHelper.getRuleBaseIdByRuleId(ruleArtifactId); // 规则基ID
			TRdDRuleArtifact rule = new TRdDRuleArtifact();
			rule.setRuleArtifactId(ruleArtifactId);
			rule.setRulePkgId(map.get("rulePkgId").toString());
			rule.setRuleBaseId(ruleBaseId);
			rule.setRuleType("2");
			String ruleStr = (String) map.get("content");
			String dtStr = (String) map.get("dtcontent");
			// Null or empty content stops validation with status 1 before any DRL is generated.
			if (ruleStr == null || ruleStr.length() <= 0) {
				inInfo.setStatus(1);
				inInfo.addMsg("校验失败,规则内容为空!");
				return inInfo;
			}
			rule.setContent(EncodingHelper.getBytes(ruleStr));

			// 1.规则转为drl
			pkgHelper = new RulePackageHelper();
			// generateRuleDrl records problems in getErrMesg instead of throwing, so the list is
			// checked before compiling.
			String drl = pkgHelper.generateRuleDrl(rule);
			if (pkgHelper.getErrMesg().size() <= 0) {
				// 2.获取规则归属的应用
				String appId = (String) UserSession.getInSessionProperty("ruleAppId"); // 应用id
				BomDbClassLoader loader = BomDbClassLoader.getClassLoader(appId);
				// 3.校验半成品规则
				Properties properties = new Properties();
				KnowledgeBuilderConfiguration cf = KnowledgeBuilderFactory.newKnowledgeBuilderConfiguration(properties,
						loader);
				KnowledgeBuilder kbuilder = KnowledgeBuilderFactory.newKnowledgeBuilder(cf);
				// getBytes without a charset encodes the DRL with the platform default.
				kbuilder.add(new ByteArrayResource(drl.getBytes()), ResourceType.DRL);
				// 4.结果处理
				KnowledgeBuilderErrors errors = kbuilder.getErrors();
				// Compile errors are added as messages and the status is set to 1.
				if (errors.size() > 0) {
					inInfo.setStatus(1);
					inInfo.addMsg(errors.toString());
					return inInfo;
				}
				inInfo.addMsg("校验成功！");
				return inInfo;
			} else {
				// Adds a generic failure message, then one message per generation error, and sets
				// status 1.
				inInfo.addMsg("校验失败！");
				for (String errMsg : pkgHelper.getErrMesg()) {
					inInfo.addMsg(errMsg);
				}
				inInfo.setStatus(1);
				return inInfo;
			}
		} catch (Exception e) {
			logger.error(e);
			e.printStackTrace();
			// Any exception, including a missing ruleArtifactId or rulePkgId in the row, ends with
			// status 1 and the generic failure message.
			inInfo.setStatus(1);
			inInfo.addMsg("校验失败！");
			return inInfo;
		}
	}
}
