/*
 * Reads rule packages and rule artifacts through the rules DAO and turns one package's rules into
 * a single DRL text for building a rule base. generateDRLByRulePkgId fetches the package's
 * build-time rules and filters them with an optional selector. It then writes a package header,
 * one import for each BOM class the rule base uses and a ruleflow-group named after the package
 * path, and appends each rule's DRL from generateRuleDrl. Business rules and web decision tables
 * without a stored translation are parsed on the spot, and parser errors collect in errMesg, which
 * grows across calls on the same instance. Rule flows are gathered separately into caller-supplied
 * elements by generateRFByRulePkgId.
 */
package com.renrirex.eqrd.helper;

import com.renrirex.eqrd.brl.parsering.RuleParser;
import com.renrirex.eqrd.builder.RuleBasePublishPackageBuilder;
import com.renrirex.eqrd.common.rd.domain.TRdDRuleArtifact;
import com.renrirex.eqrd.common.rd.domain.TRdDRulePkg;
import com.renrirex.eqrd.constants.RuleArtifactConstants;
import com.renrirex.eqrd.dao.EqrdDao;
import com.renrirex.eqrd.dao.ObjectManager;
import com.renrirex.eqrd.dao.ObjectType;
import com.renrirex.eqrd.objtype.OtRulePkg;
import com.renrirex.eqrd.ruleset.selector.RuleArtifactSelector;
import com.renrirex.iplat4j.core.spring.SpringApplicationContext;
import com.renrirex.iplat4j.logging.Logger;
import com.renrirex.iplat4j.logging.LoggerFactory;
import com.renrirex.iplatrules.commons.util.EncodingHelper;
import com.renrirex.iplatrules.commons.util.GenericEqException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * Title: 获取规则包中规则描述内容帮助类
 * </p>
 * <p>
 * Description: 获取规则包中的规则描述内容，转化后的结果
 * </p>
 * 
 */
public class RulePackageHelper {

	private static Logger logger = LoggerFactory.getLogger(RulePackageHelper.class);

	/**
	 * Looked up from the Spring context whenever an instance is created, so the context must be
	 * started before this helper is constructed.
	 */
	private EqrdDao dao = (EqrdDao) SpringApplicationContext.getBean("rulesDao");

	private BomHelper bomHelper = new BomHelper();

	/**
	 * Translation errors from every rule this instance parses are appended here and never cleared,
	 * so a fresh helper is needed to see only one build's messages.
	 */
	private List<String> errMesg = new ArrayList<String>();

	/**
	 * 根据规则库ID，获得规则库下面的顶层规则包
	 * 
	 * @param ruleBaseId
	 * @return List<TRdDRulePkg>
	 */
	public List<TRdDRulePkg> getTopRulePkgByRuleBaseId(String ruleBaseId) {
		Map map = new HashMap();
		map.put("ruleBaseId", ruleBaseId);
		// The list comes back from the DAO as is; which packages count as top-level is decided by
		// the named statement.
		List<TRdDRulePkg> pkgList = (List<TRdDRulePkg>) this.dao
				.query("teqRdDRulePkg.queryTopPkgs", map);
		return pkgList;
	}

	/**
	 * 根据父规则包Id，获得其下面的所有子包
	 * 
	 * @param rulePkgId
	 * @return List<TRdDRulePkg>
	 */
	public List<TRdDRulePkg> getChildRulePkgByRulePkgId(String rulePkgId) {
		Map map = new HashMap();
		map.put("parentPkgId", rulePkgId);
		List<TRdDRulePkg> pkgList = (List<TRdDRulePkg>) this.dao
				.query("teqRdDRulePkg.query", map);
		return pkgList;
	}

	/**
	 * 根据规则包ID，获得包完全路径，用标签来表示
	 * 
	 * @param ruleBaseId
	 * @param rulePkgId
	 * @return String
	 */
	public String getRulePkgFullLabelPath(String ruleBaseId, String rulePkgId) {
		// The label path is the qualified name of the package object held by ObjectManager; it
		// serves both as the DRL package name and as the ruleflow-group.
		return OtRulePkg.getQName(ObjectManager
				.getInstance().getObject(ObjectType.OT_RulePkg, rulePkgId));
	}

	/**
	 * 根据规则包ID，获得包完全路径名称，用名称来表示
	 * 
	 * @param ruleBaseId
	 * @param rulePkgId
	 * @return String
	 */
	public String getRulePkgFullNamePath(String ruleBaseId, String rulePkgId) {
		// The name path is the package object's full name, used in translation error messages and
		// in rule-flow elements.
		return OtRulePkg.getFullName(ObjectManager
				.getInstance().getObject(ObjectType.OT_RulePkg, rulePkgId));
	}

	/**
	 * @param rulePkgId
	 * @return List<TRdDRuleArtifact>
	 */
	public List<TRdDRuleArtifact> getRuleListByRulePkgId(String rulePkgId) {
		Map map = new HashMap();
		map.put("rulePkgId", rulePkgId);
		// Unlike the statement-only queries, this one also passes the artifact object type to the
		// DAO.
		List ruleList = (List<TRdDRuleArtifact>) this.dao.query(
				ObjectType.OT_RuleArtifact, "teqRdDRuleArtifact.ruleQuery", map);
		return ruleList;
	}

	/**
	 * @param rulePkgId
	 * @return List<TRdDRuleArtifact>
	 */
	public List getRuleRfListByRulePkgId(String rulePkgId) {
		Map map = new HashMap();
		map.put("rulePkgId", rulePkgId);
		return (List<TRdDRuleArtifact>) this.dao.query(
				ObjectType.OT_RuleArtifact, "teqRdDRuleArtifact.query", map);
	}

	/**
	 * @param rulePkgId
	 * @param ruleSelector
	 *            规则选择器，只返回匹配的规则
	 * @return List<TRdDRuleArtifact>
	 */
	public List<TRdDRuleArtifact> getRuleListByRulePkgIdForBuild(
			String rulePkgId, RuleArtifactSelector ruleSelector) {
		Map map = new HashMap();
		map.put("rulePkgId", rulePkgId);
		// With no selector the DAO list is returned unchanged; otherwise a new list keeps only the
		// allowed rules, in query order.
		List ruleList = (List<TRdDRuleArtifact>) this.dao.query(
				ObjectType.OT_RuleArtifact,
				"teqRdDRuleArtifact.ruleQueryForBuild", map);

		if (ruleSelector == null)
			return ruleList;

		List<TRdDRuleArtifact> rules = new ArrayList<TRdDRuleArtifact>();
		// For example, three rules where the selector rejects the second give a two-element list
		// holding the first and third.
		for (Object rule : ruleList) {
			if (ruleSelector.isRuleArtifactAllowed((TRdDRuleArtifact) rule)) {
				rules.add((TRdDRuleArtifact) rule);
			}
		}

		return rules;
	}

	/**
	 * @param trustCode
	 * @param ruleSelector
	 *            规则选择器，只返回匹配的规则
	 * @return List<TRdDRuleArtifact>
	 */
	public List<TRdDRuleArtifact> getRuleListByTrustCodeForBuild(
			String ruleBaseId, String trustCode,
			RuleArtifactSelector ruleSelector) {
		Map map = new HashMap();
		map.put("ruleBaseId", ruleBaseId);
		map.put("trustCode", trustCode);
		// Uses the same build statement as the package lookup, but keyed by rule base and trust
		// code instead of package id, and without the object type.
		List ruleList = (List<TRdDRuleArtifact>) this.dao.query(
				"teqRdDRuleArtifact.ruleQueryForBuild", map);

		if (ruleSelector == null)
			return ruleList;

		List<TRdDRuleArtifact> rules = new ArrayList<TRdDRuleArtifact>();
		for (Object rule : ruleList) {
			if (ruleSelector.isRuleArtifactAllowed((TRdDRuleArtifact) rule)) {
				rules.add((TRdDRuleArtifact) rule);
			}
		}

		return rules;
	}

	/**
	 * @param rulePkgId
	 * @return List<TRdDRuleArtifact>
	 */
	public List<TRdDRuleArtifact> getRuleFlowListByRulePkgId(String rulePkgId) {
		Map map = new HashMap();
		map.put("rulePkgId", rulePkgId);
		List ruleList = (List<TRdDRuleArtifact>) this.dao.query(
				"teqRdDRuleArtifact.ruleFlowQuery", map);
		return ruleList;
	}

	/**
	 * @param rulePkgId
	 * @return List<TRdDRuleArtifact>
	 */
	public List<TRdDRuleArtifact> getDTListByRulePkgId(String rulePkgId) {
		Map map = new HashMap();
		map.put("rulePkgId", rulePkgId);
		map.put("ruleType", RuleArtifactConstants.RULE_ARTIFACT_TYPE_DECISION_TABLE_RULE);// 3标识一般决策表
		List ruleList = (List<TRdDRuleArtifact>) this.dao.query(
				"teqRdDRuleArtifact.decisionTableQuery", map);
		return ruleList;
	}

	/**
	 * @param rulePkgId
	 * @return List<TRdDRuleArtifact>
	 * @功能描述:根据rulePkgId得到规则包下的所有Web决策表
	 */
	public List<TRdDRuleArtifact> getWebDTListByRulePkgId(String rulePkgId) {
		Map map = new HashMap();
		map.put("rulePkgId", rulePkgId);
		map.put("ruleType", RuleArtifactConstants.RULE_ARTIFACT_TYPE_WEB_DECISION_TABLE_RULE);// 4标识web决策表
		List ruleList = (List<TRdDRuleArtifact>) this.dao.query(
				"teqRdDRuleArtifact.webDecisionTableQuery", map);
		return ruleList;
	}

	/**
	 * 根据规则包Id，及规则包下面所有规则，转换成这些规则对应的drl，以字符串的形式返回 <br>
	 * 此方法无对已经转化的规则进行保存。
	 * 
	 * @param rulePkgId
	 * @return String
	 */
	public String generateDRLByRulePkgId(String ruleBaseId, String rulePkgId,
			RuleArtifactSelector ruleSelector) {

		List<TRdDRuleArtifact> ruleList = getRuleListByRulePkgIdForBuild(
				rulePkgId, ruleSelector);
		// A null or empty rule list gives null rather than a header-only package.
		if ((ruleList == null) || ((ruleList != null) && (ruleList.size() == 0))) {
			return null;
		}

		String pkgPath = getRulePkgFullLabelPath(ruleBaseId, rulePkgId);

		StringBuilder pkgBuilder = new StringBuilder();
		// 添加规则包信息
		pkgBuilder.append("package ").append(pkgPath).append("\n");
		/***************** start打入BOM类 *****************************/
		List<String> qNamesOfBOMsUsedByRuleBase = bomHelper
				.getQNamesOfBOMsUsedByRuleBase(ruleBaseId);
		// Each BOM class of the rule base becomes one import line; with none, no import lines are
		// written.
		if ((qNamesOfBOMsUsedByRuleBase != null)
				&& (qNamesOfBOMsUsedByRuleBase.size() > 0)) {
			for (String qName : qNamesOfBOMsUsedByRuleBase) {
				pkgBuilder.append("import ").append(qName).append("\n");
			}
		}
		/***************** end打入BOM类 *****************************/
		// 添加ruleflow-group属性
		pkgBuilder.append("ruleflow-group \"").append(pkgPath).append("\"\n");
		String ruleDrl = null;
		for (TRdDRuleArtifact rule : ruleList) {

			ruleDrl = generateRuleDrl(rule);
			// Rules whose DRL is null or a single character are left out without notice; a null
			// can mean translation failed, and in that case the reason is in errMesg.
			if (ruleDrl != null && ruleDrl.length() > 1) {
				// 将规则内容转为DRL 空行+规则描述+DRL+空行

				// 添加规则描述
				if (rule.getDescription() != null) {
					// The description is re-encoded, and any closing comment marker is split into
					// '* /' so the description text cannot end the surrounding block comment
					// early.
					pkgBuilder.append("\n")
							.append("/*"
									+ EncodingHelper
											.getString(EncodingHelper
													.correctEncoding(rule
															.getDescription()
															.getBytes())).replace("*/", "* /")
									+ "*/").append("\n");
				}
				// 添加规则内容DRL
				pkgBuilder.append(ruleDrl).append("\n");

			}
		}
		ruleList = null;
		// Logs the length in characters of the assembled package text.
		logger.debug("规则包文件长度：" + pkgBuilder.toString().length());
		return pkgBuilder.toString();
	}

	/**
	 * 转换规则为drl语句
	 * 
	 * @param rule
	 * @return
	 */
	public String generateRuleDrl(TRdDRuleArtifact rule) {
		// A null rule, null content or zero-length content gives null, which
		// generateDRLByRulePkgId treats as nothing to add.
		if ((rule == null) || ((rule != null) && (rule.getContent() == null))
				|| ((rule != null) && (rule.getContent() != null)
						&& (rule.getContent().length == 0)))
			return null;

		String ruleDrl = null;
		// 规则内容本身即为drl，直接读取该字段内容
		if (rule.getRuleType().equals(RuleArtifactConstants.RULE_ARTIFACT_TYPE_TECHNICAL_RULE))
			ruleDrl = EncodingHelper.getString(rule.getContent());
		else if (rule.getRuleType().equals(RuleArtifactConstants.RULE_ARTIFACT_TYPE_BUSINESS_RULE)) {

			RuleParser parser = null;
			try {
				// 如果规则内容已经有转译结果，则直接读取该结果
				if (rule.getTranslateResult() != null) {
					// A stored translation result is preferred, so a business rule is parsed only
					// when none was saved.
					ruleDrl = EncodingHelper
							.getString(rule.getTranslateResult());
				} else {
					parser = new RuleParser(rule);
					ruleDrl = parser.parseToDrl(EncodingHelper.getString(rule
							.getContent()));
					// Any parser error makes the whole rule return null, after adding one errMesg
					// entry per message naming the package path and the rule label.
					if (parser.getErrMsg().size() != 0) {
						// 规则转译错误
						String ruleLabel = rule.getLabel();
						String rulePkgName = getRulePkgFullNamePath(
								rule.getRuleBaseId(), rule.getRulePkgId());
						for (String msg : parser.getErrMsg()) {
							errMesg.add("[" + rulePkgName + "]下的规则["
									+ ruleLabel + "]转译错误：" + msg + "");
						}
						parser = null;
						return null;
					} 
				}
			} catch (Exception e) {
				// Failures during parsing are wrapped in GenericEqException and propagate to the
				// caller, ending the whole package build.
				throw new GenericEqException(e);
			} 

		} else if (rule.getRuleType().equals(RuleArtifactConstants.RULE_ARTIFACT_TYPE_WEB_DECISION_TABLE_RULE)) {
			try {
				if (rule.getTranslateResult() != null) {
					ruleDrl = EncodingHelper
							.getString(rule.getTranslateResult());
				} else {
					ruleDrl = convertWebDTtoDRL(rule);
				}
			} catch (Exception e) {
				throw new GenericEqException(e);
			} 

		} else {
			// Rule types other than technical, business and web decision table rules raise an
			// exception instead of being skipped.
			GenericEqException generic = new GenericEqException(
					new UnsupportedOperationException("不支持规则类型!"));
			throw generic;
		}

		return ruleDrl;
	}

	/**
	 * 收集规则包下的规则流，添加到rfList中
	 * 
	 * @param rulePkgId
	 * @param rfList
	 *            List
	 */
	public void generateRFByRulePkgId(String ruleBaseId, String rulePkgId,
			List<RuleBasePublishPackageBuilder.RulePackageRFElement> rfList) {

		// The label and name paths are computed once and shared by all flows of the package.
		List<TRdDRuleArtifact> rfArtList = getRuleFlowListByRulePkgId(rulePkgId);

		String rulePkgFullLabelPath = getRulePkgFullLabelPath(ruleBaseId,
				rulePkgId);
		String rulePkgFullNamePath = getRulePkgFullNamePath(ruleBaseId,
				rulePkgId);

		for (TRdDRuleArtifact rf : rfArtList) {
			// Flows with null or empty content are skipped.
			if ((rf.getContent() != null) && (rf.getContent().length > 0)) {

				// A new builder is created for each element only to obtain the element instance.
				RuleBasePublishPackageBuilder.RulePackageRFElement rfElement = new RuleBasePublishPackageBuilder()
						.getRulePackageRFElement();
				rfElement.setRulePkgFullNamePath(rulePkgFullNamePath);
				// The flow label is appended to the package path, so path a.b and label f give
				// a.b.f.
				rfElement.setRulePkgFullLabelPath(rulePkgFullLabelPath + "."
						+ rf.getLabel());
				rfElement.setRfContent(rf.getContent());
				rfElement.setRuleFlowId(rf.getRuleArtifactId());
				rfList.add(rfElement);

			}
		}
	}

	private String convertWebDTtoDRL(TRdDRuleArtifact rule) {
		if ((rule == null) || ((rule != null) && (rule.getContent() == null))
				|| ((rule != null) && (rule.getContent() != null)
						&& (rule.getContent().length == 0)))
			return null;

		String ruleDrl = null;
		// 此处的ruleDefXML就是决策表
		String ruleDefXML = EncodingHelper.getString(rule.getContent());
		String dtDataXML = EncodingHelper.getString(rule.getDtContent());
		RuleParser parser = new RuleParser(rule);
		ruleDrl = parser.parseToDrl(ruleDefXML, dtDataXML);
		// Errors are recorded as for business rules, but with decision-table wording, and null is
		// returned.
		if (parser.getErrMsg().size() != 0) {
			// 规则转译错误
			String ruleLabel = rule.getLabel();
			String rulePkgName = getRulePkgFullNamePath(rule.getRuleBaseId(),
					rule.getRulePkgId());
			for (String msg : parser.getErrMsg()) {
				errMesg.add("[" + rulePkgName + "]下的决策表[" + ruleLabel + "]转译错误："
						+ msg + "");
			}
			parser = null;
			return null;
		} 

		return ruleDrl;
	}

	/**
	 * 根据规则及规则内容，添加该规则的package信息，以字符串的形式返回
	 * 
	 * @param rule
	 * @return String
	 */
	public String generateDRLByRule(TRdDRuleArtifact rule) {

		String rulePkgId = rule.getRulePkgId();
		// The package path comes from the rule's own package id; the empty rule base id plays no
		// part in the lookup.
		String pkgPath = getRulePkgFullLabelPath("", rulePkgId);

		StringBuilder pkgBuilder = new StringBuilder();
		// 添加规则包信息
		pkgBuilder.append("package ").append(pkgPath).append("\n");
		byte[] ruleContent = rule.getContent();
		// The raw content is appended as it is, with no translation by rule type; null content
		// leaves just the package line.
		if (ruleContent != null) {
			pkgBuilder.append("\n").append(EncodingHelper.getString(ruleContent))
				.append("\n");
		}

		return pkgBuilder.toString();
	}

	/**
	 * 根据规则库ID及规则包ID，获取对应规则包的授权子级规则包列表
	 * @param rulebaseId
	 * @param topPkgId
	 * @return List
	 */
	public List getAccessChildPkgList(String rulebaseId, String topPkgId) {
		Map map = new HashMap();
		map.put("parentPkgId", topPkgId);
		map.put("ruleBaseId", rulebaseId);
		// Filters by both parent package and rule base, and passes the package object type to the
		// DAO.
		List rulePkgList = (List<TRdDRulePkg>) this.dao.query(
				ObjectType.OT_RulePkg, "teqRdDRulePkg.childPkgListQuery", map);
		return rulePkgList;
	}

	/**
	 * 根据规则库ID，获取对应规则库的授权顶级规则包列表
	 * @param rulebaseId
	 * @return List
	 */
	public List getAccessTopPkgList(String rulebaseId) {
		Map map = new HashMap();
		map.put("ruleBaseId", rulebaseId);
		List rulePkgList = (List<TRdDRulePkg>) this.dao.query(
				ObjectType.OT_RulePkg, "teqRdDRulePkg.topPkgListQuery", map);
		return rulePkgList;
	}
	
	/**
	 * 获取规则转译过程中的错误信息
	 * @return
	 */
	public List<String> getErrMesg() {
		// Returns the live list, so callers see any later additions and can clear it.
		return errMesg;
	}
}
