/*
 * Reads, stores, versions, moves and copies rule artifacts through the Spring-provided DAO, and
 * writes their BLOB columns through UpLoadTo. A move checks every id for a label or name clash,
 * fires beginMove, points each artifact at the new package and records a history version, then
 * fires endMove. A copy validates the wanted label and name, derives free ones by repeatedly
 * adding "copyOf" or "的副本", and inserts a new artifact with its sibling properties and custom
 * attributes at version 1.0. History versions come from getVersion, which computes the next
 * major.minor string from the versions already recorded. The instance keeps the labels used by the
 * last copy and the tip from the last clash, so callers read them from the same instance after the
 * operation.
 */
package com.renrirex.eqrd.helper;

import com.renrirex.eqrd.brl.vocabulary.VocabularyManager;
import com.renrirex.eqrd.common.rd.domain.TRdDCustomAttribute;
import com.renrirex.eqrd.common.rd.domain.TRdDRuleArtifact;
import com.renrirex.eqrd.common.rd.domain.TRdDRuleTemplate;
import com.renrirex.eqrd.constants.RuleArtifactConstants;
import com.renrirex.eqrd.dao.EqrdDao;
import com.renrirex.eqrd.dao.ObjectManager;
import com.renrirex.eqrd.dao.ObjectType;
import com.renrirex.eqrd.events.EventManager;
import com.renrirex.eqrd.translator.Utils;
import com.renrirex.eqrd.vocabulary.EqrdVocabularyFactory;
import com.renrirex.iplat4j.core.FrameworkInfo;
import com.renrirex.iplat4j.core.id.UUIDHexIdGenerator;
import com.renrirex.iplat4j.core.spring.SpringApplicationContext;
import com.renrirex.iplat4j.logging.Logger;
import com.renrirex.iplat4j.logging.LoggerFactory;
import com.renrirex.iplat4j.upload.FileUploadBean;
import com.renrirex.iplat4j.upload.UpLoadTo;
import com.renrirex.iplatrules.commons.util.EncodingHelper;
import com.renrirex.iplatrules.commons.util.EqErrorDefs;
import com.renrirex.iplatrules.commons.util.GenericEqException;
import com.renrirex.iplatrules.commons.validationutils.DataProcess;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 规则制品操作辅助类.
 *
 */
public class RuleArtifactHelper {
	/**
	 * Looked up as the "rulesDao" bean when the object is built, so the Spring context must
	 * already be initialised before any instance is created.
	 */
	private EqrdDao eqrdDao = (EqrdDao) SpringApplicationContext.getBean("rulesDao");

	private static Logger logger = LoggerFactory.getLogger(RuleArtifactHelper.class);

	/**
	 * Used only to build full package label paths in getRulePkgFullLabelPath.
	 */
	private RulePackageHelper helper = new RulePackageHelper();

	/** 复制规则操作时用来存储实际目标规则名称 */
	private String actualDestRuleLabelMsg = "";
	
	/**
	 * Set by copyRuleArtifactToRulePkg to the name that was actually stored, which may carry
	 * appended "的副本" suffixes.
	 */
	private String actualDestRuleNameMsg = "";

	/** 复制或移动规则时，标签名称重复时给前台的提示信息 */
	private String operateTipMsg = "";
	
	/**
	 * Replaced with a new instance on every copyRule call and used only there to log the copy.
	 */
	private BusinessLogHelper logHelper;

	public String getActualDestRuleLabelMsg() {
		return actualDestRuleLabelMsg;
	}

	public void setActualDestRuleLabelMsg(String actualDestRuleLabelMsg) {
		this.actualDestRuleLabelMsg = actualDestRuleLabelMsg;
	}

	public String getActualDestRuleNameMsg() {
		return actualDestRuleNameMsg;
	}

	public void setActualDestRuleNameMsg(String actualDestRuleNameMsg) {
		this.actualDestRuleNameMsg = actualDestRuleNameMsg;
	}

	/**
	 * Written only when hasRepeatRuleLabelOrNameRecord finds a clash and never cleared, so a tip
	 * from an earlier failed move can still be here after a successful one.
	 */
	public String getOperateTipMsg() {
		return operateTipMsg;
	}

	public void setOperateTipMsg(String operateTipMsg) {
		this.operateTipMsg = operateTipMsg;
	}

	/**
	 * 获取当前规则.
	 * 
	 * @param ruleArtifactId
	 * @return
	 *
	 */
	public TRdDRuleArtifact getRuleArtifact(String ruleArtifactId) {
		TRdDRuleArtifact ruleArtifact = null;
		Map map = new HashMap();
		map.put("ruleArtifactId", ruleArtifactId);
		// Returns the artifact only when the query yields exactly one row; zero rows or several
		// rows both give null.
		List ruleList = eqrdDao.query("teqRdDRuleArtifact.ruleQuery", map);
		if ((ruleList != null) && (ruleList.size() == 1)) {
			ruleArtifact = (TRdDRuleArtifact) ruleList.get(0);
		}
		return ruleArtifact;
	}

	/**
	 * 根据版本号获取当前规则.
	 * 
	 * @param ruleArtifactId
	 * @param version
	 * @return
	 *
	 */
	public TRdDRuleArtifact getRuleArtifact(String ruleArtifactId,
			String version) {
		TRdDRuleArtifact ruleArtifact = null;
		Map map = new HashMap();
		map.put("ruleArtifactId", ruleArtifactId);
		map.put("version", version);
		// Reads the history table by id plus version; the same exactly-one-row rule applies, so an
		// unknown version gives null.
		List ruleList = (List) eqrdDao.query("teqRdDRuleArtifactHistory.query",
				map);
		if ((ruleList != null) && (ruleList.size() == 1)) {
			ruleArtifact = (TRdDRuleArtifact) ruleList.get(0);
		}
		return ruleArtifact;
	}

	/**
	 * 获取当前规则流.
	 * 
	 * @param ruleArtifactId
	 * @return
	 *
	 */
	public TRdDRuleArtifact getRuleFlowArtifact(String ruleArtifactId) {
		TRdDRuleArtifact ruleArtifact = null;
		Map map = new HashMap();
		map.put("ruleArtifactId", ruleArtifactId);
		// Uses a separate statement for rule flows but follows the same one-row rule as
		// getRuleArtifact.
		List ruleList = eqrdDao.query("teqRdDRuleArtifact.ruleFlowQuery", map);
		if ((ruleList != null) && (ruleList.size() == 1)) {
			ruleArtifact = (TRdDRuleArtifact) ruleList.get(0);
		}
		return ruleArtifact;
	}

	/**
	 * 通过获取规则包Id.
	 * 
	 * @param rulePkgLabel 规则包的名称
	 * @param ruleBaseId 所输入的名称的所在的规则库id
	 * @param appId 所属的app id
	 * @return
	 *
	 */
	public List<Map> getRulePkgIdList(String rulePkgLabel, String ruleBaseId, String appId) {
		Map map = new HashMap();
		map.put("label", rulePkgLabel);
		map.put("ruleBaseId", ruleBaseId);
		map.put("appId", appId);
		// Returns the raw rows, which can be several when the same label exists in different
		// packages; each row is expected to carry "rulePkgId" for getRulePkgFullLabelPath.
		List<Map> rulePkgIdList = eqrdDao.query("teqRdDRulePkg.rulePkgQueryByRulePkgLabel", map);
		return rulePkgIdList;
	}
	
	/**
	 * 获取规则包名称的路径全称.
	 * 
	 * @param rulePkgLabel 规则名称
	 * @param ruleBaseId 所在的规则库id
	 * @param appId 所属app id
	 * @param rulePkgIdList 根据规则包名称、规则库id查询
	 * @return
	 *
	 */
	public List<String> getRulePkgFullLabelPath(String rulePkgLabel, String ruleBaseId, String appId, List<Map> rulePkgIdList){
		// Builds one full path per row, in the order of the input list; a null or empty list gives
		// an empty list, not null.
		List<String> pathList = new ArrayList<String>();
		
		// 如果有重复，则获取路径全称
		if (rulePkgIdList != null && rulePkgIdList.size() > 0) {
			for (Map rulePkgIdMap : rulePkgIdList) {
				String rulePkgId = (String)rulePkgIdMap.get("rulePkgId");
				String rulePkgLabelFullPath = helper.getRulePkgFullLabelPath(ruleBaseId, rulePkgId);
				pathList.add(rulePkgLabelFullPath);
			}
		}
		return pathList;
	}
	
	/**
	 * 根据ruleArtifactId获得ruleBaseId.
	 * 
	 * @param ruleArtifactId
	 * @return
	 *
	 */
	public String getRuleBaseIdByRuleId(String ruleArtifactId) {
		Map map = new HashMap();
		map.put("ruleArtifactId", ruleArtifactId);
		// Null unless exactly one rule base id is found.
		List ruleBaseIdList = (List) eqrdDao.query("teqRdDRuleArtifact.ruleBaseIdQueryByRuleId", map);
		if ((ruleBaseIdList != null) && (ruleBaseIdList.size() == 1)) {
			return (String) ruleBaseIdList.get(0);
		}
		return null;
	}

	/**
	 * 转义SQL字符串字面量中的单引号.
	 * 
	 * @param value
	 * @return
	 *
	 */
	private static String escapeSqlLiteral(String value) {
		// Doubles each single quote so the value can sit inside the quoted key clause built by the
		// upload methods, e.g. a'b becomes a''b; null comes back as null.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Rule内容的上传.
	 * 
	 * @param ruleContent
	 * @param ruleArtifactId
	 *
	 */
	public void uploadRuleContent(String ruleContent, String ruleArtifactId) {
		// Converts the text to bytes with EncodingHelper and hands them to the byte overload.
		uploadRuleContent(EncodingHelper.getBytes(ruleContent),
				ruleArtifactId);
	}

	/**
	 * Rule内容的上传.
	 * 
	 * @param ruleContent
	 * @param ruleArtifactId
	 *
	 */
	public void uploadRuleContent(byte[] ruleContent, String ruleArtifactId) {
		// The stream wraps the given array; a null array fails here in the ByteArrayInputStream
		// constructor.
		InputStream ruleContentIS = new ByteArrayInputStream(ruleContent);
		try {
			FileUploadBean bean = new FileUploadBean();
			logger.debug("upload Rule content with ruleId is "
					+ ruleArtifactId);
			// The key clause is raw SQL text that selects the row by artifact id; the table name
			// is prefixed with the platform schema and the upload is capped at 10485760 bytes (10
			// MiB).
			bean.setTableKeys("RULE_ARTIFACT_ID='" + escapeSqlLiteral(ruleArtifactId) + "'");
			bean.setTableName(FrameworkInfo.getPlatSchema()
					+ ".T_RD_D_RULE_ARTIFACT");
			// The rule body goes into the "content" column; the other upload methods use
			// "dtcontent" and "translate_result" on the same row.
			bean.setTableBlobName("content");
			bean.setUploadType("uploadToDB");
			bean.setUploadMaxSize(10485760L);
			UpLoadTo upload = new UpLoadTo(bean);
			upload.execute(ruleContentIS);
			// Close runs only when execute returns without throwing.
			ruleContentIS.close();
		} catch (IOException e) {
			logger.error("upload Rule content with ruleId is " + ruleArtifactId + 
					" failed:" + e.getMessage());
			// Unlike uploadDTContent, the result of execute is ignored here and an IOException is
			// rethrown as an unchecked GenericEqException.
			throw new GenericEqException(e);
		}
	}

	/**
	 * DecisionTable内容的上传.
	 * 
	 * @param dtContent
	 * @param ruleArtifactId
	 * @return
	 *
	 */
	public boolean uploadDTContent(String dtContent, String ruleArtifactId) {
		// Converts the text to bytes with EncodingHelper and returns the byte overload's result.
		return uploadDTContent(EncodingHelper.getBytes(dtContent),
				ruleArtifactId);
	}

	/**
	 * DecisionTable内容的上传.
	 * 
	 * @param dtContent
	 * @param ruleArtifactId
	 * @return
	 *
	 */
	public boolean uploadDTContent(byte[] dtContent, String ruleArtifactId) {
		// Stays false unless execute reports success; an IOException is logged and the method
		// returns false instead of throwing.
		boolean flag = false;
		InputStream dtContentIS = new ByteArrayInputStream(dtContent);
		try {
			FileUploadBean bean = new FileUploadBean();
			logger.debug("upload Decision table content with Id is "
					+ ruleArtifactId);
			bean.setTableKeys("RULE_ARTIFACT_ID='" + escapeSqlLiteral(ruleArtifactId) + "'");
			bean.setTableName(FrameworkInfo.getPlatSchema()
					+ ".T_RD_D_RULE_ARTIFACT");
			bean.setTableBlobName("dtcontent");
			bean.setUploadType("uploadToDB");
			bean.setUploadMaxSize(10485760L);
			UpLoadTo upload = new UpLoadTo(bean);
			// The boolean from execute is passed straight back to the caller.
			flag = upload.execute(dtContentIS);
			dtContentIS.close();
		} catch (IOException e) {
			logger.error("upload Decision table content with Id is "
					+ ruleArtifactId + " failed:"+e.getMessage());
			e.printStackTrace();
			flag = false;
		}
		return flag;
	}

	/**
	 * 服务制品翻译结果内容的上传.
	 * 
	 * @param transResult
	 * @param ruleArtifactId
	 *
	 */
	public void uploadRuleTranslateResult(byte[] transResult, String ruleArtifactId) {
		// Writes into the "translate_result" column of the artifact row, with the same key clause
		// and 10 MiB cap as the other uploads, and no logging.
		InputStream dtContentIS = new ByteArrayInputStream(transResult);
		try {
			FileUploadBean bean = new FileUploadBean();
			bean.setTableKeys("RULE_ARTIFACT_ID='" + escapeSqlLiteral(ruleArtifactId) + "'");
			bean.setTableName(FrameworkInfo.getPlatSchema()
					+ ".T_RD_D_RULE_ARTIFACT");
			bean.setTableBlobName("translate_result");
			bean.setUploadType("uploadToDB");
			bean.setUploadMaxSize(10485760L);

			UpLoadTo upload = new UpLoadTo(bean);
			upload.execute(dtContentIS);
			dtContentIS.close();
		} catch (IOException e) {
			// An IOException is wrapped in GenericEqException, so the caller sees an unchecked
			// failure.
			throw new GenericEqException(e);
		}
	}

	/**
	 * 获取规则自然语言文本.
	 * 
	 * @param ruleArtifactId
	 * @return
	 *
	 */
	public String getBusinessRuleNormalText(String ruleArtifactId) {
		// The XML comes from the current artifact and is turned into text with the vocabulary from
		// EqrdVocabularyFactory; a missing artifact yields an empty XML string that is still
		// passed to GetRuleText.
		String ruleDefXML = getBusinessRuleDefinitionXml(ruleArtifactId);
		String ruleText = "";
		try{
			ruleText = Utils.GetRuleText(ruleDefXML, EqrdVocabularyFactory.getVocabulary());
		}catch(Exception e){
			logger.error("获取规则自然语言文本失败:"+e.getMessage());
			// Any exception from the translation is rethrown with the RuleTextTranslateFailed code
			// and the original message.
			throw new GenericEqException(EqErrorDefs.RuleTextTranslateFailed, e.getMessage());
		}
		return ruleText;
	}
	
	/**
	 * 获取规则XML内容.
	 * 
	 * @param ruleArtifactId
	 * @return
	 *
	 */
	public String getBusinessRuleDefinitionXml(String ruleArtifactId) {
		// Returns an empty string when the artifact is missing or its content is null; otherwise
		// it decodes the bytes with EncodingHelper.
		TRdDRuleArtifact ruleArtifact = getRuleArtifact(ruleArtifactId);
		String ruleXml = "";
		if ((ruleArtifact != null) && (ruleArtifact.getContent() != null)
				&& (ruleArtifact.getContent().length >= 0)) {
			ruleXml = EncodingHelper.getString(ruleArtifact
					.getContent());
		}
		return ruleXml;
	}

	/**
	 * 获取词汇表XML内容.
	 * 
	 * @param ruleArtifactId
	 * @return
	 *
	 */
	public String getRuleRefVocXml(String ruleArtifactId) {
		// The vocabulary is chosen by the artifact's rule base id; if that lookup finds no single
		// row, null is passed on.
		return VocabularyManager.getInstance().getVocabularyXml(
				(getRuleBaseIdByRuleId(ruleArtifactId)));
	}
	
	/**
	 * 获取词汇表XML内容.带交易码的方式
	 * 
	 * @param ruleArtifactId
	 * @param trustCode
	 * @return
	 *
	 */
	public String getRuleRefVocXml(String ruleArtifactId, String trustCode) {
		// Same lookup as the one-argument form, with trustCode also passed to getVocabularyXml.
		return VocabularyManager.getInstance().getVocabularyXml(
				(getRuleBaseIdByRuleId(ruleArtifactId)),trustCode);
	}

	/**
	 * 在指定的规则包下面创建规则制品.
	 * 
	 * @param ruleArtifact
	 *
	 */
	public void createRuleArtifactToRulePkg(TRdDRuleArtifact ruleArtifact) {
		// Inserts the artifact, BLOB included, exactly as given; the caller must already have set
		// its id, package and content.
		eqrdDao.insert("teqRdDRuleArtifact.insertWithBlob",
				ruleArtifact);
	}

	/**
	 * 验证目标规则包中是否有同名的规则.
	 * 
	 * @param destRulePkgId
	 * @param ruleArtifactId
	 * @return
	 *
	 */
	private boolean hasRepeatRuleLabelOrNameRecord(String destRulePkgId,
			String ruleArtifactId) {
		// The source artifact must exist: a null result or zero rows throws RuleArtifactNotFound.
		Map paramMap = new HashMap();
		paramMap.put("ruleArtifactId", ruleArtifactId);
		List ruleArtifactList = eqrdDao.query("teqRdDRuleArtifact.query", paramMap);
		if (ruleArtifactList != null) {
			if (ruleArtifactList.size() == 0) {
				throw new GenericEqException(EqErrorDefs.RuleArtifactNotFound,
						ruleArtifactId);
			} else {
				TRdDRuleArtifact srcRuleArtifact = (TRdDRuleArtifact) ruleArtifactList
						.get(0);
				String label = srcRuleArtifact.getLabel();
				String name = srcRuleArtifact.getName();
				paramMap.clear();
				paramMap.put("rulePkgId", destRulePkgId);
				paramMap.put("label", label);
				// The count query returns one row whose string form is parsed as an int; the label
				// is checked first, and a hit sets operateTipMsg and returns before the name is
				// checked.
				int labelCount = Integer.parseInt(
						eqrdDao.query("teqRdDRuleArtifact.insertRuleCheckLabel",
						paramMap).get(0).toString());
				if (labelCount > 0) {
					operateTipMsg = "目标规则包中已经存在标签名为\"" + label + "\"的规则";
					return true;
				}
				
				paramMap.clear();
				paramMap.put("rulePkgId", destRulePkgId);
				paramMap.put("name", name);
				// The name check runs only when the label is free; its message names the clashing
				// name.
				int nameCount = Integer.parseInt(
						eqrdDao.query("teqRdDRuleArtifact.insertRuleCheckName",
								paramMap).get(0).toString());
				if (nameCount > 0) {
					operateTipMsg = "目标规则包中已经存在名称为\"" + name + "\"的规则";
					return true;
				}
				
				return false;
			}
		}
		throw new GenericEqException(EqErrorDefs.RuleArtifactNotFound,
				ruleArtifactId);
	}

	/**
	 * 将指定的规则制品移动到指定规则包下面.
	 * 
	 * @param srcRuleArtifactIds
	 * @param destRulePkgId
	 * @param srcRulePkgId
	 * @return
	 *
	 */
	public boolean moveRuleArtifactToRulePkg(String srcRuleArtifactIds,
			 String destRulePkgId,
			 String srcRulePkgId) {
		// Ids are split on commas without trimming, so "a, b" yields " b", and an empty string
		// yields a single empty id.
		String[] srcRuleArtifactIdArray = srcRuleArtifactIds.split(",");
		for (String ruleArtifactId : srcRuleArtifactIdArray) {
			//验证目标规则包下是否已经存在被移动的规则
			if (hasRepeatRuleLabelOrNameRecord(destRulePkgId, ruleArtifactId)) {
				return false;
			}
			
		}
		//2. 调用动态服务事件
		EventManager em = EventManager.getInstance();
		// beginMove receives the destination package object, while endMove below receives the
		// source package object.
		em.beginMove(ObjectType.OT_RuleArtifact, srcRuleArtifactIdArray,
				ObjectManager.getInstance().getObject(ObjectType.OT_RulePkg, destRulePkgId));

		//3. 执行移动规则动作
		for (String ruleArtifactId : srcRuleArtifactIdArray) {
			Map paraMap = new HashMap();
			paraMap.put("rulePkgId", destRulePkgId);
			paraMap.put("ruleArtifactId", ruleArtifactId);
			// Each artifact is updated on its own; if a count other than 1 comes back, false is
			// returned at once, the ids handled earlier stay moved and endMove is not fired.
			int updateCount = eqrdDao.update("teqRdDRuleArtifact.updateRulePkgIdByRuleArtifactId", paraMap);
			if (updateCount != 1) {
				return false;
			}
			//5. 更新规则版本历史记录，并生成规则属性历史记录
			createRuleVersionWhenMoveRule(ruleArtifactId);
		}
		
		//6. 调用动态服务事件
		em.endMove(ObjectType.OT_RuleArtifact, srcRuleArtifactIdArray,
				ObjectManager.getInstance().getObject(ObjectType.OT_RulePkg, srcRulePkgId));
		
		return true;
	}
	
	/**
	 * 创建规则版本.
	 * 
	 * @param ruleArtifactId
	 * @param versionComment
	 * @param isUpdateMainVersion  true=更新主版本号,false=更新小版本号
	 *
	 */
	public void createRuleVersionWhenUpdateRule(String ruleArtifactId, String versionComment, boolean isUpdateMainVersion) {
		// The artifact history row is written first because it yields the version string that the
		// property and custom attribute history rows must share.
		String version = createRuleVersion(ruleArtifactId, versionComment, isUpdateMainVersion);
		createRulePropVersion(ruleArtifactId, version);
		createCustomAttrVersion(ruleArtifactId, version);
	}
	
	/**
	 * 生成规则属性历史记录.
	 * 
	 * @param ruleArtifactId
	 * @param version
	 *
	 */
	@SuppressWarnings("unchecked")
	private void createRulePropVersion(String ruleArtifactId, String version) {
		// Copies the first sibling row into the sibling history table with the version added; a
		// null or empty result writes nothing.
		Map srcRuleArtifactSiblingParaMap = new HashMap();
		srcRuleArtifactSiblingParaMap.put("ruleArtifactId", ruleArtifactId);
		List srcRuleArtifactSiblingList = (List) eqrdDao.query(
				"teqRdDRuleArtifactSibling.query", srcRuleArtifactSiblingParaMap);

		if (srcRuleArtifactSiblingList != null) {
			if (srcRuleArtifactSiblingList.size() == 0) {
				return;
			}
			HashMap ruleArtifactSiblingMap = (HashMap) srcRuleArtifactSiblingList.get(0);
			ruleArtifactSiblingMap.put("version", version);
			eqrdDao.insert("teqRdDRuleArtifactSiblingHistory.insert", ruleArtifactSiblingMap);
		}
	}
	
	/**
	 * 生成自定义属性版本.
	 * 
	 * @param ruleArtifactId
	 * @param version
	 *
	 */
	@SuppressWarnings("unchecked")
	private void createCustomAttrVersion(String ruleArtifactId, String version) {
		// Each custom attribute row is stored again in the history table, tagged with the new
		// version.
		Map srcCustomAttrParaMap = new HashMap();
		srcCustomAttrParaMap.put("ruleArtifactId", ruleArtifactId);
		List<TRdDCustomAttribute> srcCustomAttrList = (List<TRdDCustomAttribute>) eqrdDao.query(
				"teqRdDCustomAttribute.query", srcCustomAttrParaMap);

		if (srcCustomAttrList != null && srcCustomAttrList.size() > 0) {
			for (TRdDCustomAttribute tRdDCustomAttribute : srcCustomAttrList) {
				tRdDCustomAttribute.setVersion(version);
				eqrdDao.insert("teqRdDCustomAttributeHistory.insert", tRdDCustomAttribute);
			}
		}
	}
	
	/**
	 * 移动规则时创建规则版本.
	 * 
	 * @param ruleArtifactId
	 *
	 */
	public void createRuleVersionWhenMoveRule(String ruleArtifactId) {
		// A move bumps only the minor version with an empty comment and, unlike
		// createRuleVersionWhenUpdateRule, writes no custom attribute history.
		String version = createRuleVersion(ruleArtifactId, "", false);
		createRulePropVersion(ruleArtifactId, version);
	}
	
	
	
	/**
	 * 当修改规则时，创建新的版本.
	 * 
	 * @param ruleArtifactId
	 * @param versionComment
	 * @param isUpdateMainVersion
	 * @return
	 *
	 */
	@SuppressWarnings("unchecked")
	public String createRuleVersion(String ruleArtifactId, String versionComment, boolean isUpdateMainVersion) {
		Map ruleQueryMap = new HashMap();
		
		// The new version is computed from the versions already in history before the current row
		// is read.
		List<String> hisVersion = getRuleVersionList(ruleArtifactId);
		//获得新版本
		String version = getVersion(hisVersion, isUpdateMainVersion);
		
		ruleQueryMap.put("ruleArtifactId", ruleArtifactId);
		List srcRuleArtifactList = (List) eqrdDao.query("teqRdDRuleArtifact.query",
				ruleQueryMap);
		if (srcRuleArtifactList != null) {
			if (srcRuleArtifactList.size() == 0) {
				throw new GenericEqException(EqErrorDefs.RuleArtifactNotFound,
						ruleArtifactId);
			}
			TRdDRuleArtifact destRuleArtifact = (TRdDRuleArtifact) srcRuleArtifactList
					.get(0);
			// The current row, BLOB included, is inserted into history under the new version and
			// comment, and that version is returned so related rows can use it.
			destRuleArtifact.setVersion(version);
			destRuleArtifact.setVersionComment(versionComment);
			eqrdDao.insert("teqRdDRuleArtifactHistory.insertWithBlob",
					destRuleArtifact);
			
			return version;
		}
		// A null result from the query also ends in RuleArtifactNotFound.
		throw new GenericEqException(EqErrorDefs.RuleArtifactNotFound,
				ruleArtifactId);
	}
	
	/**
	 * 将规则制品拷贝到指定规则包.
	 * 
	 * @param srcRuleArtifactId
	 * @param destRulePkgId
	 * @param destRuleLabel
	 * @param destRuleName
	 *
	 */
	public void copyRuleArtifactToRulePkg(String srcRuleArtifactId, 
			String destRulePkgId, String destRuleLabel, String destRuleName) {
		//验证基础值
		Map map = new HashMap();
		// Label and name are checked by DataProcess.checkBaseData before any database lookup.
		map.put("label", destRuleLabel);
		map.put("name", destRuleName);
		DataProcess.checkBaseData(map);
		//判断目标规则名称或标签相同的个数，生成目标标签（标签在同一规则包或同类中不能重复）
		String actualDestRuleLabel = getActualLabelAndValidate(destRulePkgId, destRuleLabel);
		
		//判断目标规则名称相同的个数，生成目标名称（名称不能重复）
		String actualDestRuleName = getActualNameAndValidate(destRulePkgId, destRuleName);
		//修改规则标签和名称使得不重复，拷贝规则到目标规则包下面
		copyRule(srcRuleArtifactId, destRulePkgId, actualDestRuleLabel, actualDestRuleName);
		
		// Set only after copyRule returns; if anything throws earlier, the previous values remain.
		actualDestRuleLabelMsg = actualDestRuleLabel;
		actualDestRuleNameMsg = actualDestRuleName;
	}

	/**
	 * 获取某规则的所有历史版本.
	 * 
	 * @param ruleArtifactId
	 * @return
	 *
	 */
	public List<String> getRuleVersionList(String ruleArtifactId) {
		Map paramMap = new HashMap();
		paramMap.put("ruleArtifactId", ruleArtifactId);
		// Yields the version strings recorded in history for the artifact, such as "1.2".
		@SuppressWarnings("unchecked")
		List<String> hisVersion = eqrdDao.query("teqRdDRuleArtifactHistory.queryRuleVersion", paramMap);
		
		return hisVersion;
	}
	
	/**
	 * 根据规则的历史记录，生成新的版本.
	 * 
	 * @param hisVersion
	 * @param isUpdateMainVersion  true=更新主版本号,false=更新小版本号
	 * @return
	 *
	 */
	public String getVersion(List<String> hisVersion, boolean isUpdateMainVersion) {
		//原始版本为空，则默认新版本为1.0
		if(hisVersion != null && 0 == hisVersion.size()) {
			// An empty history gives "1.0", whichever part is to be bumped.
			return "1.0";
		}
		
		//设置左边最大的版本值 和 右边最大的版本值
		int left = -1;
		int right = -1;
		for(int i = 0; i < hisVersion.size(); i ++) {
			String version = hisVersion.get(i);
			// Each entry must contain a dot with integers on both sides, otherwise substring or
			// parseInt throws.
			int pos = version.indexOf('.');
			int leftInt = Integer.parseInt(version.substring(0,pos));
			int rightInt = Integer.parseInt(version.substring(pos+1));
			// A larger major resets the minor to that entry's minor, so minors of older majors
			// never leak into the result.
			if(leftInt > left) {
				left = leftInt;
				right = rightInt;
			}
			if(leftInt == left && rightInt > right) {
				right = rightInt;
			}
		}
		
		String leftValue = null;
		String rightValue =  null;
		//返回新的版本值
		if(isUpdateMainVersion) {
			leftValue = Integer.toString(left +1);
			rightValue = "0";
		}
		else {
			leftValue = Integer.toString(left);
			rightValue = Integer.toString(right +1);
		}
		
		return leftValue+"."+rightValue;
	}

	/**
	 * 更新当前版本，并生成历史版本.
	 * 
	 * @param curRuleArtifactId
	 * @param version
	 * @param versionComment
	 *
	 */
	@SuppressWarnings("unchecked")
	public void updateRuleVersion(String curRuleArtifactId, String version, String versionComment) {
		// Like createRuleVersion, but the caller supplies the version instead of having it
		// computed; a missing row throws RuleArtifactNotFound.
		Map paraMap = new HashMap();
		paraMap.put("ruleArtifactId", curRuleArtifactId);
		List srcRuleArtifactList = (List) eqrdDao.query("teqRdDRuleArtifact.query",
				paraMap);
		if (srcRuleArtifactList != null){
			if (srcRuleArtifactList.size() == 0) {
				throw new GenericEqException(EqErrorDefs.RuleArtifactNotFound,
						curRuleArtifactId);
			}
			//更新当前版本
			TRdDRuleArtifact hisRuleArtifact = (TRdDRuleArtifact) srcRuleArtifactList.get(0);
			hisRuleArtifact.setVersion(version);
			hisRuleArtifact.setVersionComment(versionComment);
			
			//根据当前版本生成累计历史版本
			eqrdDao.insert(ObjectType.OT_RuleArtifact, "teqRdDRuleArtifactHistory.insertWithBlob",
					hisRuleArtifact);
			
			//如果规则是决策表或服务制品，那么生成属性历史记录
			updateRulePropVersion(version, hisRuleArtifact);
			
		}else {
			throw new GenericEqException(EqErrorDefs.RuleArtifactNotFound,
					curRuleArtifactId);
		}
	}
	
	/**
	 * 更新规则属性.
	 * 
	 * @param version
	 * @param curRuleArtifact
	 *
	 */
	@SuppressWarnings("unchecked")
	private void updateRulePropVersion(String version,
			TRdDRuleArtifact curRuleArtifact) {

		if (RuleArtifactConstants.RULE_ARTIFACT_TYPE_BUSINESS_RULE.equals(curRuleArtifact.getRuleType())
				|| RuleArtifactConstants.RULE_ARTIFACT_TYPE_WEB_DECISION_TABLE_RULE.equals(curRuleArtifact.getRuleType())) {
			Map srcRuleArtifactSiblingParaMap = new HashMap();
			srcRuleArtifactSiblingParaMap.put("ruleArtifactId", curRuleArtifact.getRuleArtifactId());
			List srcRuleArtifactSiblingList = (List) eqrdDao.query(
					"teqRdDRuleArtifactSibling.query", srcRuleArtifactSiblingParaMap);

			// Unlike createRulePropVersion, a missing sibling row is an error here
			// (RuleArtifactAttributeNotFound), not a silent skip.
			if (srcRuleArtifactSiblingList == null
					|| (srcRuleArtifactSiblingList != null && srcRuleArtifactSiblingList.size() == 0)) {
				throw new GenericEqException(EqErrorDefs.RuleArtifactAttributeNotFound,
						curRuleArtifact.getRuleArtifactId());
			}
			HashMap ruleArtifactSiblingMap = (HashMap) srcRuleArtifactSiblingList.get(0);
			// The artifact id and version are put into the fetched row map so the history insert
			// carries both.
			ruleArtifactSiblingMap.put("ruleArtifactId", curRuleArtifact.getRuleArtifactId());
			ruleArtifactSiblingMap.put("version", version);

			eqrdDao.insert("teqRdDRuleArtifactSiblingHistory.insert", ruleArtifactSiblingMap);
		}
	}
	
	/**
	 * 获取规则类列表.
	 * 
	 * @param appId
	 * @return
	 *
	 */
	@SuppressWarnings("unchecked")
	public List<TRdDRuleTemplate> getRuleGroupList(String appId) {
		Map kv = new HashMap();
		kv.put("appId", appId);
		// A parent id of "root" selects only the top-level templates.
		kv.put("parentTempId", "root");
		List<TRdDRuleTemplate> ruleGroupList = (List<TRdDRuleTemplate>) eqrdDao.query("teqRdDRuleTemplate.query", kv);
		return ruleGroupList;
	}
	
	@SuppressWarnings("unchecked")
	public List<Map<String, String>> getRuleGroupMapList(String appId) {
		// Each template becomes its own single-entry map from template id to name, in query order,
		// which is the shape setRuleGroupName expects.
		List<Map<String, String>> ruleGroupMapList = new ArrayList<Map<String, String>>();
		Map kv = new HashMap();
		kv.put("appId", appId);
		kv.put("parentTempId", "root");
		List<TRdDRuleTemplate> list = (List<TRdDRuleTemplate>) eqrdDao.query("teqRdDRuleTemplate.query", kv);
		if (list != null && list.size() > 0) {
			for (TRdDRuleTemplate bean : list) {
				String ruleGroupId = bean.getRuleTemplateId();
				String name = bean.getName();
				Map<String, String> ruleGroupMap = new HashMap<String, String>();
				ruleGroupMap.put(ruleGroupId, name);
				ruleGroupMapList.add(ruleGroupMap);
			}
		}
		return ruleGroupMapList;
	}
	
	/**
	 * 通过规则头Id获名称.
	 * 
	 * @param ruleGroupMapList
	 * @param map
	 *
	 */
	public void setRuleGroupName(List<Map<String, String>> ruleGroupMapList, Map map) {
		if (ruleGroupMapList != null && ruleGroupMapList.size() > 0) {
			// The id stored under "ruleGroupId" is replaced in place by the matching name, and the
			// key keeps its name; a blank id or no match leaves the map unchanged.
			String ruleGroupId = (String)map.get("ruleGroupId");
			if (ruleGroupId != null && !"".equals(ruleGroupId.trim())) {
				for (Map<String, String> ruleGroupMap : ruleGroupMapList) {
					Set<String> set = ruleGroupMap.keySet(); 
					for (String key : set) {
						if (ruleGroupId.equals(key)) {
							map.put("ruleGroupId", ruleGroupMap.get(key));
						}
					}
				}
			}
		}
	}
	
	
	/**
	 * 通过appId查找规则类名称列表.
	 * 
	 * @param appId
	 * @return
	 *
	 */
	@SuppressWarnings("unchecked")
	public List<Map<String, String>> getRuleTemplateMapList(String appId) {
		List<Map<String, String>> ruleTemplateMapList = new ArrayList<Map<String, String>>();
		Map kv = new HashMap();
		kv.put("appId", appId);
		// The rows are maps holding "ruleTemplateId" and "name", turned into single-entry maps
		// like getRuleGroupMapList.
		List<Map> list = (List<Map>) eqrdDao.query("teqRdDRuleTemplate.queryTemplateByAppId", kv);
		if (list != null && list.size() > 0) {
			for (Map map2 : list) {
				String ruleTemplateId = (String) map2.get("ruleTemplateId");
				String name = (String) map2.get("name");
				Map<String, String> ruleTempalteMap = new HashMap<String, String>();
				ruleTempalteMap.put(ruleTemplateId, name);
				ruleTemplateMapList.add(ruleTempalteMap);
			}
		}
		return ruleTemplateMapList;
	}
	
	/**
	 * 通过规则Id获名称.
	 * 
	 * @param ruleTemplateMapList
	 * @param map
	 *
	 */
	public void setRuleTemplateName(List<Map<String, String>> ruleTemplateMapList, Map map) {
		if (ruleTemplateMapList != null && ruleTemplateMapList.size() > 0) {
			// Unlike setRuleGroupName, the name goes under a separate "ruleTemplateName" key and
			// the id stays in place.
			String ruleTemplateId = (String)map.get("ruleTemplateId");
			if (ruleTemplateId != null && !"".equals(ruleTemplateId.trim())) {
				for (Map<String, String> ruleTemplateMap : ruleTemplateMapList) {
					Set<String> set = ruleTemplateMap.keySet(); 
					for (String key : set) {
						if (ruleTemplateId.equals(key)) {
							map.put("ruleTemplateName", ruleTemplateMap.get(key));
						}
					}
				}
			}
		}
	}
	
	
	/**
	 * 根据规则父类Id查找所有子孙类数目（包括子类和子类的子类）.
	 * 
	 * @param appId
	 * @param ruleGroupId
	 * @return
	 *
	 */
	public int getRuleGroupCount(String appId, String ruleGroupId) {
		Map kv = new HashMap();
		kv.put("appId", appId);
		kv.put("ruleGroupId", ruleGroupId);

		// Parses the string form of the first result row; an empty result throws when get(0) is
		// called.
		int count = Integer.parseInt(
				eqrdDao.query("teqRdDRuleArtifact.queryRuleTemplateCount",
						kv).get(0).toString());
		return count;
	}
	
	/**
	 * 判断规则类是否存在规则或规则类.
	 * 
	 * @param appId
	 * @param ruleTemplateId
	 * @return
	 *
	 */
	public int getRuleTemplateCount(String appId, String ruleTemplateId) {
		Map kv = new HashMap();
		kv.put("appId", appId);
		kv.put("ruleTemplateId", ruleTemplateId);
		// Shares the count statement with getRuleGroupCount but passes "ruleTemplateId" in place
		// of "ruleGroupId".
		int count = Integer.parseInt(
				eqrdDao.query("teqRdDRuleArtifact.queryRuleTemplateCount", kv)
						.get(0).toString());
		return count;
	}
	
	/**
	 * 依据规则类Id获取子规则类数目.
	 * 
	 * @param appId
	 * @param ruleTemplateId
	 * @return
	 *
	 */
	@SuppressWarnings("unchecked")
	public int getSubRuleTemplateCount(String appId, String ruleTemplateId) {
		Map kv = new HashMap();
		kv.put("appId", appId);
		kv.put("parentTempId", ruleTemplateId);
		// Counts only direct children, selected by parentTempId; null or empty gives 0.
		List list = (List) eqrdDao.query("teqRdDRuleTemplate.query", kv);
		if (list != null && list.size() > 0) {
			return list.size();
		}
		return 0;
	}
	
	/**
	 * 查询转换失败的规则和决策表列表.
	 * 
	 * @param ruleBaseId
	 * @return
	 *
	 */
	public List<TRdDRuleArtifact> getNoTranslateSuccessRuleList(String ruleBaseId){
		Map paraMap = new HashMap();
		paraMap.put("ruleBaseId", ruleBaseId);
		paraMap.put("translateFlag", RuleArtifactConstants.RULE_ARTIFACT_TRANSLATE_FAILURE);
		// Selects the rules of the base whose translate flag is the failure constant.
		List rules = eqrdDao.query("teqRdDRuleArtifact.getNoSuccessTranslateRuleAndDTListQuery", paraMap);
		return rules;
	}
	
	/**
	 * 查询转换失败的规则和决策表列表.带交易原
	 * 
	 * @param ruleBaseId
	 * @param trustCode
	 * @return
	 *
	 */
	@SuppressWarnings("unchecked")
	public List<TRdDRuleArtifact> getNoTranslateSuccessRuleListUnderTrustCode(String ruleBaseId,String trustCode){
		Map paraMap = new HashMap();
		paraMap.put("ruleBaseId", ruleBaseId);
		paraMap.put("trustCode", trustCode);
		paraMap.put("translateFlag", RuleArtifactConstants.RULE_ARTIFACT_TRANSLATE_FAILURE);
		// Same statement as getNoTranslateSuccessRuleList, with trustCode added to the parameters.
		List rules = eqrdDao.query("teqRdDRuleArtifact.getNoSuccessTranslateRuleAndDTListQuery", paraMap);
		return rules;
	}

	/**
	 * 更新制品上次修改时间.
	 * 
	 * @param ruleArtifactId
	 *
	 */
	public void updateLastChangedDate(String ruleArtifactId){
		Map kv = new HashMap();
		kv.put("ruleArtifactId", ruleArtifactId);
		// The map goes through DataProcess.addUpdateInfo before the update statement runs.
		DataProcess.addUpdateInfo(kv);
	    eqrdDao.update("teqRdDRuleArtifact.updateLastChangedDate", kv);
	}
	/**
	 * 如果目标规则的标签和名称已经在规则包或类下已经存在，则翻译标签和名称.
	 * 
	 * @param destRulePkgId
	 * @param destRuleLabel
	 * @return
	 *
	 */	
	public String getActualLabelAndValidate(String destRulePkgId, String destRuleLabel) {
	    //判断标签相同的个数，生成目标标签
		String actualDestRuleLabel = destRuleLabel;
		// Adds one "copyOf" prefix per clash found by the recursive count: if "R" and "copyOfR"
		// exist, the count is 2 and the result is "copyOfcopyOfR".
		int repeatRuleLabelCount = countRepeatRuleLabelRecord(destRulePkgId,
				destRuleLabel);
		for (int i = 0; i < repeatRuleLabelCount; i++) {
			actualDestRuleLabel = "copyOf" + actualDestRuleLabel;
		}

		// The 64-character limit is enforced only when the result contains "copyOf".
		if (actualDestRuleLabel.contains("copyOf")
				&& (actualDestRuleLabel.length() > 64)) {
			throw new GenericEqException(EqErrorDefs.LengthUpperlimit,
					actualDestRuleLabel, "64");
		}
		
		return actualDestRuleLabel;
	}
	
	/**
	 * 如果目标规则的标签和名称已经在规则包或类下已经存在，则翻译标签和名称.
	 * 
	 * @param destRulePkgId
	 * @param destRuleName
	 * @return
	 *
	 */	
	public String getActualNameAndValidate(String destRulePkgId, String destRuleName) {
		
		//判断名称相同的个数，生成目标名称
		String actualDestRuleName = destRuleName;
		// Adds one "的副本" suffix per clash: if "规则" and "规则的副本" exist, the result is "规则的副本的副本".
		int repeatRuleNameCount = countRepeatRuleNameRecord(destRulePkgId, destRuleName);
		for (int i = 0; i < repeatRuleNameCount; i++) {
			actualDestRuleName = actualDestRuleName + "的副本";
		}

		// As with labels, the 64-character limit is checked only when the result contains "的副本".
		if (actualDestRuleName.contains("的副本")
				&& (actualDestRuleName.length() > 64)) {
			throw new GenericEqException(EqErrorDefs.LengthUpperlimit,
					actualDestRuleName, "64");
		}
		
		return actualDestRuleName;
	}
	
	/**
	 * 拷贝规则信息到目标规则包下.
	 * 
	 * @param srcRuleArtifactId
	 * @param destRulePkgId
	 * @param actualDestRuleLabel
	 * @param actualDestRuleName
	 *
	 */	
	public void copyRule(String srcRuleArtifactId, String destRulePkgId,
			String actualDestRuleLabel, String actualDestRuleName) {
		
		Map paraMap = new HashMap();
		paraMap.put("ruleArtifactId", srcRuleArtifactId);
		@SuppressWarnings({ "unchecked", "rawtypes" })
		List srcRuleArtifactList = (List) eqrdDao.query("teqRdDRuleArtifact.query",
				paraMap);
		if (srcRuleArtifactList != null) {
			if (srcRuleArtifactList.size() == 0) {
				throw new GenericEqException(EqErrorDefs.RuleArtifactNotFound,
						srcRuleArtifactId);
			}
			// The fetched source object is reused as the copy: it gets a fresh UUID id, the target
			// package and the resolved label and name, and keeps the source content.
			TRdDRuleArtifact destRuleArtifact = (TRdDRuleArtifact) srcRuleArtifactList
					.get(0);
			String destRuleArtifactId = UUIDHexIdGenerator.generate().toString();
			destRuleArtifact.setRuleArtifactId(destRuleArtifactId);
			destRuleArtifact.setRulePkgId(destRulePkgId);
			destRuleArtifact.setLabel(actualDestRuleLabel);
			destRuleArtifact.setName(actualDestRuleName);
			
		   //拷贝规则
			eqrdDao.insert(ObjectType.OT_RuleArtifact, 
					"teqRdDRuleArtifact.insertWithBlob", destRuleArtifact);
			
			//复制关联属性
			Map<String , Object > map = new HashMap<String, Object>();
			RulePropHelper rulePropHelper = new RulePropHelper();
			// The source's sibling properties get the new id and are used to update the sibling
			// and sibling history rows keyed by that id.
			map= rulePropHelper.queryRuleProp(srcRuleArtifactId);
			map.put("ruleArtifactId",destRuleArtifactId);
			eqrdDao.update("teqRdDRuleArtifactSibling.update", map);
			eqrdDao.update("teqRdDRuleArtifactSiblingHistory.update", map);
			
			
			
			// paraMap still holds the source id, so these are the source's attributes; each gets a
			// new UUID, the new artifact id and version 1.0, and goes into both the current and
			// history tables.
			List<TRdDCustomAttribute> attrs = eqrdDao.query("teqRdDCustomAttribute.query", paraMap);
			for (TRdDCustomAttribute tRdDCustomAttribute : attrs) {
				tRdDCustomAttribute.setCustomAttrId(UUIDHexIdGenerator.generate().toString());
				tRdDCustomAttribute.setRuleArtifactId(destRuleArtifactId);
				tRdDCustomAttribute.setVersion("1.0");
				eqrdDao.insert("teqRdDCustomAttribute.insert", tRdDCustomAttribute);
				eqrdDao.insert("teqRdDCustomAttributeHistory.insert", tRdDCustomAttribute);
			}
			
			// The same property map is reused, now tagged "1.0", so the copy's first sibling
			// history row matches the custom attribute history version.
			map.put("version", "1.0");
			eqrdDao.insert("teqRdDRuleArtifactSiblingHistory.insert", map);
			
			logHelper = new BusinessLogHelper();
			// Logs the copy under the new artifact's id.
			logHelper.getCopyRuleLogger(logger, destRuleArtifact.getRuleArtifactId());
			
			
		} else {
			throw new GenericEqException(EqErrorDefs.RuleArtifactNotFound , srcRuleArtifactId);
		}
	}
	
	/**
	 * 验证目标规则包下是否有重名的标签.
	 * 
	 * @param destRulePkgId
	 * @param destRuleLabel
	 * @return
	 *
	 */
	private boolean hasRepeatRuleLabelRecord(String destRulePkgId, String destRuleLabel) {
		
		Map paramMp = new HashMap();
		paramMp.put("rulePkgId", destRulePkgId);
		paramMp.put("label", destRuleLabel);
		// Reads the clash count from the first row's string form; any positive count means the
		// label is taken.
		int labelCount = Integer.parseInt(
				eqrdDao.query("teqRdDRuleArtifact.insertRuleCheckLabel",
				paramMp).get(0).toString());
		if (labelCount > 0) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * 验证目标规则包下是否有重名的名称.
	 * 
	 * @param destRulePkgId
	 * @param destRuleName
	 * @return
	 *
	 */
	private boolean hasRepeatRuleNameRecord(String destRulePkgId, String destRuleName) {
		
		Map paramMp = new HashMap();
		paramMp.put("rulePkgId", destRulePkgId);
		paramMp.put("name", destRuleName);
		// Any nonzero count means the name is already used in the package.
		int nameCount = Integer.parseInt(
				eqrdDao.query("teqRdDRuleArtifact.insertRuleCheckName",
						paramMp).get(0).toString());
		if (0 != nameCount) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * 通过递归的方式计算标签相同的个数，同时设置目标标签.
	 * 
	 * @param destRulePkgId
	 * @param destRuleLabel
	 * @return
	 *
	 */
	private int countRepeatRuleLabelRecord(String destRulePkgId, String destRuleLabel) {
		int repeatCount = 0;
		// Each clash adds "copyOf" and queries again until a free label is found, so the returned
		// count equals the number of prefixes needed; the local reassignment does not change the
		// caller's string.
		boolean hasRepeatRuleLabelRecordFlag = hasRepeatRuleLabelRecord(destRulePkgId, 
				destRuleLabel);
		if (hasRepeatRuleLabelRecordFlag) {
			repeatCount++;
			destRuleLabel = "copyOf" + destRuleLabel;
			int againRepeatCount = countRepeatRuleLabelRecord(destRulePkgId, destRuleLabel);
			repeatCount = repeatCount + againRepeatCount;
		}
		
		return repeatCount;
	}
	
	/**
	 * 通过递归的方式计算目标名称是否存在.
	 * 
	 * @param destRulePkgId
	 * @param destRuleName
	 * @return
	 *
	 */
	private int countRepeatRuleNameRecord(String destRulePkgId, String destRuleName) {
		int repeatCount = 0;
		// Works like countRepeatRuleLabelRecord, appending "的副本" on each clash until a free name
		// is found.
		boolean hasRepeatRuleNameRecordFlag = hasRepeatRuleNameRecord(destRulePkgId, 
				destRuleName);
		if (hasRepeatRuleNameRecordFlag) {
			repeatCount++;
			destRuleName = destRuleName + "的副本";
			int againRepeatCount = countRepeatRuleNameRecord(destRulePkgId, destRuleName);
			repeatCount = repeatCount + againRepeatCount;
		}
		
		return repeatCount;
	}
	
}
