/*
 * Backs a decision table editor for rule artifacts. Load gathers the vocabulary XML, rule XML and
 * decision table XML for one artifact. Update writes the description, both contents and the
 * version fields through ObjectManager, and inserts or updates a sibling row depending on a
 * request flag. The two DRL methods turn editor XML into DRL text for viewing. Validate builds a
 * rule model, generates DRL with RulePackageHelper and compiles it with a Drools KnowledgeBuilder
 * using the app's class loader. Update reports failure with status -1 and validate with status 1,
 * while the DRL methods leave status unchanged and report only through the drl value and messages.
 */
package com.renrirex.iplat4j.eq.rd.service;

import com.renrirex.eqrd.brl.parsering.RuleParser;
import com.renrirex.eqrd.brl.vocabulary.VocabularyManager;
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

public class ServiceEQRDD2 extends ServiceEPBase implements ISecurityConstants {

	/**
	 * Session key holding the current rule base id, read by load to choose the vocabulary.
	 */
	private final static String RULEBASE = "ruleBaseId";
	private static Logger logger = LoggerFactory.getLogger(ServiceEQRDD2.class);

	/**
	 * Set to a new helper on each validate call so its error list starts empty for that run; the
	 * instance stays on the service afterwards.
	 */
	private RulePackageHelper rulePkgHelper = null;

	/*
	 * 初始化信息加载
	 */
	public EiInfo initLoad(EiInfo inInfo) {
		logger.debug("initLoad(EiInfo) - start");
		EiInfo outInfo = super.initLoad(inInfo);

		logger.debug("initLoad(EiInfo) - end");
		return outInfo;
	}
	
	/**
	 * 查询
	 * 
	 * @param inInfo
	 * @return
	 */
	public EiInfo query(EiInfo inInfo) {

		TRdDRuleArtifact tRdDRuleArtifactBean = new TRdDRuleArtifact();
		// After the base query, the artifact id from the first query-condition row is used to add
		// the decision-table association data and the main-version combo block to the same output.
		EiInfo outInfo = super.query(inInfo, "teqRdDRuleArtifact.ruleQuery", tRdDRuleArtifactBean);
		String ruleArtifactId = inInfo.getString("inqu_status-0-ruleArtifactId");
		RulePropHelper rulePropHelper = new RulePropHelper();
		//查询是否有决策表关联数据
		rulePropHelper.queryRulePropAndSetCombox(ruleArtifactId, outInfo);
		//设置是否更新主版本号的下拉框
		rulePropHelper.setUpdateMainVersionNumComboxBlockList(outInfo);

		return outInfo;

	}

	/*
	 * 更新规则
	 */
	public EiInfo update(EiInfo inInfo) {
		logger.debug("update(EiInfo) - start");

		// The id arrives as a top-level attribute and is copied into result row 0, so that row
		// carries it when the whole inInfo goes to the sibling statement below.
		String ruleArtifactId = (String) inInfo.get("ruleArtifactId");
		// 将规则ID添加到result块中
		inInfo.getBlock("result").setCell(0, "ruleArtifactId", ruleArtifactId);
		String ruleContent = (String) inInfo.get("ruleContent");
		String dtContent = (String) inInfo.get("dtContent");

		logger.debug("ruleContent:" + ruleContent);
		logger.debug("dtContent:" + dtContent);

		EiBlock block = inInfo.getBlock("result");
		List list = block.getRows();
		// This line and the setCell above run outside the try, so a missing result block or row
		// throws to the caller instead of setting status -1.
		Map map = (Map)list.get(0);
		try {
			ManagedObject rule = ObjectManager.getInstance().getObject(ObjectType.OT_RuleArtifact, ruleArtifactId);

			// updateMainVersionNum becomes TRUE only for the string "true" in any case; null or
			// any other value gives FALSE.
			HashPropertyMap newpv = new HashPropertyMap();
			// 描述
			newpv.put(ObjectProperty.description, (String) map.get("description"));
			// 规则内容
			newpv.put(ObjectProperty.content, EncodingHelper.getBytes(ruleContent));
			// 决策表内容
			newpv.put(ObjectProperty.dtContent, EncodingHelper.getBytes(dtContent));
			// 是否更新主版本
			newpv.put(ObjectProperty.isUpdateMainVersion, Boolean.valueOf(Boolean.parseBoolean((String) map.get("updateMainVersionNum"))));
			// 版本信息
			newpv.put(ObjectProperty.versionComment, (String) map.get("versionComment"));
			//查询数据库中是否有决策表关联数据
	 		boolean isRulePropExist = Boolean.parseBoolean(inInfo.get("rulePropExist").toString());
			// rulePropExist is parsed from its string form: only "true" in any case picks the
			// update statement, and any other value inserts. A missing attribute throws on
			// toString, and the catch reports that as an update failure.
			if(isRulePropExist){
				super.update(inInfo, "teqRdDRuleArtifactSibling.update");
			}
			else{
				super.update(inInfo, "teqRdDRuleArtifactSibling.insert");
			}
			// Artifact properties are written only after the sibling row succeeds; if that
			// statement throws, the content and version changes are not applied.
			rule.updateProperty(newpv);

			inInfo.setMsg("决策表更新成功!");
		} catch (Exception e) {
			e.printStackTrace();
			logger.error(e);
			inInfo.setStatus(-1);
			inInfo.setMsg("决策表更新失败！" + e.getMessage());
		}
		logger.debug("update(EiInfo) - end");

		return inInfo;
	}

	/*
	 * 载入规则
	 */
	public EiInfo load(EiInfo inInfo) {
		logger.debug("load rule - start");
		String ruleBaseId = (String) UserSession.getInSessionProperty(RULEBASE);
		String ruleArtifactId = (String) inInfo.get("ruleArtifactId");
		logger.debug("ruleArtifactId:" + ruleArtifactId);

		logger.debug("ruleBaseId:" + ruleBaseId);

		// 取规则
		RuleArtifactHelper helper = new RuleArtifactHelper();
		TRdDRuleArtifact ruleArtifact = helper.getRuleArtifact(ruleArtifactId);
		String vocXml = null;
		// With HBTRUST_CUSTOMIZE_ENABLE set, the vocabulary is chosen by rule base and the
		// artifact's trust code; otherwise by rule base alone.
		if(EqrdConfigProperty.HBTRUST_CUSTOMIZE_ENABLE){
			vocXml = VocabularyManager.getInstance().getVocabularyXml(ruleBaseId, ruleArtifact.getTrustCode());
		}else{
			vocXml = VocabularyManager.getInstance().getVocabularyXml(ruleBaseId);
		}
		logger.debug("vocXml:" + vocXml);

		// 取规则内容
		String ruleXml = "";
		String dtXml = "";
			// Rule and decision table XML stay empty strings when the artifact or that content is
			// null; otherwise the stored bytes are decoded with EncodingHelper.
			if(ruleArtifact!=null&&ruleArtifact.getContent()!=null&&ruleArtifact.getContent().length>=0) {
			ruleXml = EncodingHelper.getString(ruleArtifact.getContent());
		}
			if(ruleArtifact!=null&&ruleArtifact.getDtContent()!=null&&ruleArtifact.getDtContent().length>=0) {
				dtXml = EncodingHelper.getString(ruleArtifact.getDtContent());
			}
		// Results go back as top-level attributes, and the id is echoed so the editor keeps its
		// artifact.
		inInfo.set("vocabulary", vocXml);
		inInfo.set("rule", ruleXml);
		inInfo.set("dt", dtXml);
		inInfo.set("ruleArtifactId", ruleArtifactId);

		logger.debug("load rule - end");
		return inInfo;
	}

	/**
	 * 规则源代码查看功能
	 * 
	 * @param inInfo
	 *            request
	 * @return rule drl 返回前台
	 */
	@SuppressWarnings("rawtypes")
	public EiInfo getDrl(EiInfo inInfo) {
		logger.debug("parse rule - start");
		try {
			String ruleArtifactId = (String) inInfo.get("ruleArtifactId");
			RuleArtifactHelper helper = new RuleArtifactHelper();
			TRdDRuleArtifact ruleArtifact = helper.getRuleArtifact(ruleArtifactId);

			// The parser takes the stored artifact, but the XML it parses comes from the request's
			// ruleXml and dtXml, so the editor's current content is shown rather than what is
			// saved.
			RuleParser parser = new RuleParser(ruleArtifact);
			String ruleDefXML = (String) inInfo.get("ruleXml");
			String dtXML = (String) inInfo.get("dtXml");

			String drl = parser.parseToDrl(ruleDefXML, dtXML);

			logger.debug("drl:" + drl);

			inInfo.set("drl", drl);
			inInfo.set("ruleArtifactId", ruleArtifactId);
			// Parse problems do not throw; they collect in getErrMsg, and on any error the drl
			// value is replaced by the failure text. Neither failure path sets a status.
			if (parser.getErrMsg().size() == 0) {
				inInfo.addMsg("获取规则源代码成功!");
			} else {
				inInfo.set("drl", "获取规则源代码失败!\n " + parser.getErrMsg().toString());
				inInfo.addMsg("获取规则源代码失败! " + parser.getErrMsg().toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
			inInfo.set("drl", "获取规则源代码失败!\n " + e.getMessage());
			inInfo.addMsg("获取规则源代码失败! " + e.getMessage());
		}
		logger.debug("parse rule - end");
		return inInfo;
	}

	/**
	 * 规则源代码查看功能
	 * 
	 * @param inInfo
	 *            request
	 * @return rule drl 返回前台
	 */
	@SuppressWarnings("rawtypes")
	public EiInfo getDTTemplateDrl(EiInfo inInfo) {
		logger.debug("parse rule - start");
		try {
			String ruleArtifactId = (String) inInfo.get("ruleArtifactId");
			RuleArtifactHelper helper = new RuleArtifactHelper();
			TRdDRuleArtifact ruleArtifact = helper.getRuleArtifact(ruleArtifactId);

			RuleParser parser = new RuleParser(ruleArtifact);
			String ruleDefXML = (String) inInfo.get("ruleXml");

			// Same flow as getDrl, but only the rule XML is passed to the one-argument parseToDrl;
			// no decision table XML is read.
			String drl = parser.parseToDrl(ruleDefXML);

			logger.debug("drl:" + drl);

			inInfo.set("drl", drl);
			inInfo.set("ruleArtifactId", ruleArtifactId);
			if (parser.getErrMsg().size() == 0) {
				inInfo.addMsg("获取规则源代码成功!");
			} else {
				inInfo.set("drl", "获取规则源代码失败!\n " + parser.getErrMsg().toString());
				inInfo.addMsg("获取规则源代码失败! " + parser.getErrMsg().toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
			inInfo.set("drl", "获取规则源代码失败!\n " + e.getMessage());
			inInfo.addMsg("获取规则源代码失败! " + e.getMessage());
		}
		logger.debug("parse rule - end");
		return inInfo;
	}

	/**
	 * 校验决策表规则
	 * 
	 * @param inInfo
	 * @return EiInfo
	 */
	public EiInfo validate(EiInfo inInfo) {

		// 获取规则集实例
		RuleArtifactHelper ruleHelper = new RuleArtifactHelper();

		try {
			EiBlock block = inInfo.getBlock("result");
			List list = block.getRows();
			// A missing or empty result block skips everything and returns the input with no
			// message and no status change.
			if (list != null && list.size() > 0) {
				Map map = (Map) list.get(0);

				// 先构造规则模型
				String ruleArtifactId = map.get("ruleArtifactId").toString();
				String ruleBaseId = ruleHelper.getRuleBaseIdByRuleId(ruleArtifactId);
				TRdDRuleArtifact rule = new TRdDRuleArtifact();

				rule.setRuleArtifactId(ruleArtifactId);
				rule.setRulePkgId(map.get("rulePkgId").toString());
				rule.setRuleBaseId(ruleBaseId);
				rule.setRuleType("4");

				// 规则集
				String ruleStr = (String) map.get("content");
				// 决策表
				String dtStr = (String) map.get("dtcontent");
				// Empty rule content or empty decision table content stops the run before any DRL
				// is generated, with status 1 and a message naming which one was empty.
				if (ruleStr != null && ruleStr.length() > 0) {
					rule.setContent(EncodingHelper.getBytes(ruleStr));
				} else {
					inInfo.setStatus(1);
					inInfo.addMsg("校验失败,规则内容为空!");
					return inInfo;
				}
				if (dtStr != null && dtStr.length() > 0) {
					rule.setDtContent(EncodingHelper.getBytes(dtStr));
				} else {
					inInfo.setStatus(1);
					inInfo.addMsg("校验失败,决策表内容为空!");
					return inInfo;
				}
				rulePkgHelper = new RulePackageHelper();
				String drl = rulePkgHelper.generateRuleDrl(rule);

				logger.debug("drl:" + drl);

				// Generation errors are kept in the helper rather than thrown; each one is added
				// as its own message after the general failure message.
				if (rulePkgHelper.getErrMesg().size() > 0) {
					inInfo.addMsg("校验失败！");
					for (String errMsg : rulePkgHelper.getErrMesg()) {
						inInfo.addMsg(errMsg);
					}
					inInfo.setStatus(1);
					return inInfo;
				} else {
					String appId = (String) UserSession.getInSessionProperty("ruleAppId");
					// The session's ruleAppId picks the class loader that the Drools builder uses
					// to resolve classes named in the generated DRL.
					BomDbClassLoader loader = BomDbClassLoader.getClassLoader(appId);
					// 创建DRL仓库
					Properties properties = new Properties();
					KnowledgeBuilderConfiguration cf = KnowledgeBuilderFactory.newKnowledgeBuilderConfiguration(properties, loader);
					KnowledgeBuilder kbuilder = KnowledgeBuilderFactory.newKnowledgeBuilder(cf);
					// getBytes without a charset uses the platform default encoding to turn the
					// DRL into the resource bytes.
					kbuilder.add(new ByteArrayResource(drl.getBytes()), ResourceType.DRL);
					KnowledgeBuilderErrors errors = kbuilder.getErrors();
					// Compile errors, like the generation errors above, set status 1.
					if (errors.size() > 0) {
						inInfo.setStatus(1);
						inInfo.addMsg(errors.toString());
						return inInfo;
					}
					// On success the status is left as received and only the success message is
					// added.
					inInfo.addMsg("校验成功！");
					return inInfo;
				}
			}
		} catch (Exception e) {
			logger.error(e);
			e.printStackTrace();
			inInfo.setStatus(1);
			inInfo.addMsg("校验失败！");
			return inInfo;
		}
		// Reached only when the result block had no rows, since every branch inside the row check
		// returns.
		return inInfo;
	}

}
