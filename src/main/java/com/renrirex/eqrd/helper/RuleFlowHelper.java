/*
 * Validates an uploaded rule flow file and, once every check passes, returns its bytes.
 * getRuleFlowContent reads the file, requires the ".rf" extension and non-blank content, and
 * corrects the encoding. It then compiles the flow with Drools using the class loader of the
 * session's app. Finally it parses the XML into process ids, ruleFlowGroup values and subProcess
 * process ids, and checks them against package and rule flow paths read through the DAO and
 * RuleArtifactHelper. The Drools step and the two-argument path check take the app and rule base
 * from the user session properties "ruleAppId" and "ruleBaseId". The uploaded file is removed
 * whatever the outcome.
 */
package com.renrirex.eqrd.helper;

import com.renrirex.eqrd.builder.BomDbClassLoader;
import com.renrirex.eqrd.common.rd.domain.TRdDRuleArtifact;
import com.renrirex.iplat4j.core.spring.SpringApplicationContext;
import com.renrirex.iplat4j.core.threadlocal.UserSession;
import com.renrirex.iplat4j.dao.Dao;
import com.renrirex.iplat4j.logging.Logger;
import com.renrirex.iplat4j.logging.LoggerFactory;
import com.renrirex.iplatrules.commons.util.EncodingHelper;
import com.renrirex.iplatrules.commons.util.EqErrorDefs;
import com.renrirex.iplatrules.commons.util.FileManager;
import com.renrirex.iplatrules.commons.util.GenericEqException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.drools.builder.KnowledgeBuilder;
import org.drools.builder.KnowledgeBuilderConfiguration;
import org.drools.builder.KnowledgeBuilderErrors;
import org.drools.builder.KnowledgeBuilderFactory;
import org.drools.builder.ResourceType;
import org.drools.io.impl.ByteArrayResource;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class RuleFlowHelper {
	
	private static Logger logger = LoggerFactory.getLogger(RuleFlowHelper.class);

	private Dao dao = (Dao)SpringApplicationContext.getBean("rulesDao");
	
	/**
	 * Used in this class only to delete the uploaded file after it has been read.
	 */
	private FileManager fileHelper = new FileManager();
	
	/**
	 * Resolves rule flow artifacts and builds the candidate full package paths used by the
	 * ruleFlowGroup and subProcess checks.
	 */
	private RuleArtifactHelper ruleHelper = new RuleArtifactHelper();
	
	/**
	 * Builds the package label path from which a flow's expected process id is computed.
	 */
	private RulePackageHelper pkgHelper = new RulePackageHelper();
	

	public List<Map> getRuleFlowPkgIdForIdList(String ruleFlowId,
			String ruleFlowPkgLabel, String ruleBaseId,String appId) {
		Map map = new HashMap();
		map.put("ruleArtifactId", ruleFlowId);
		map.put("label", ruleFlowPkgLabel);
		map.put("ruleBaseId", ruleBaseId);
		map.put("appId", appId);
		// The query filters by artifact id, label, rule base and app, and the rows are returned as
		// maps without further processing.
		List<Map> ruleFlowPkgIdList = dao.query("teqRdDRuleArtifact.ruleFlowQueryByLabelAndId", map);
		return ruleFlowPkgIdList;
	}

	/**
	 * 用Drools对规则流文件进行校验
	 * @param rfStr
	 */
	private void droolsValidate(String rfStr) {
		String appId = (String) UserSession
				.getInSessionProperty("ruleAppId");
		// Compiling with the class loader of the session's app lets Drools resolve the fact
		// classes the flow refers to. The empty Properties object leaves every other builder
		// setting at its default.
		BomDbClassLoader loader = BomDbClassLoader.getClassLoader(appId);
		Properties properties = new Properties();
		KnowledgeBuilderConfiguration cf = KnowledgeBuilderFactory
				.newKnowledgeBuilderConfiguration(properties, loader);
		final KnowledgeBuilder kbuilder = KnowledgeBuilderFactory
				.newKnowledgeBuilder(cf);
		kbuilder.add(new ByteArrayResource(EncodingHelper.getBytes(rfStr)),
				ResourceType.DRF);
		// Any compile error aborts the upload, with Drools' error list as the message text.
		KnowledgeBuilderErrors errors = kbuilder.getErrors();
		if (errors.size() > 0) {
			throw new GenericEqException(EqErrorDefs.RuleFlowFileValidateFaild,
					errors.toString());
		}
	}
	/**
	 * 得到规则制品字节数组
	 * @param ruleFlowId
	 * @param ruleFlowUrl
	 * @return
	 */
	public byte[] getRuleFlowContent(String ruleFlowId, String ruleFlowUrl) {
		File ruleFlowFile = new File(ruleFlowUrl);
		try {
		// The extension check sits inside the outer try, so a rejected upload is still deleted by
		// the finally block.
		if (!ruleFlowUrl.endsWith(".rf")) {
			throw new GenericEqException(EqErrorDefs.RuleFlowFileExtendNameError);
		}
		InputStream is = null;
		byte[] rfBts = null;
		try {
			is = new FileInputStream(ruleFlowFile);
			// The byte array is sized from available() and filled with a single read call.
			int length = is.available();
			rfBts = new byte[length];
			is.read(rfBts);
			is.close();
		} catch (FileNotFoundException e1) {
			throw new GenericEqException(EqErrorDefs.RuleFlowFileUploadFailed, e1.getMessage());
		} catch (IOException e) {
			throw new GenericEqException(EqErrorDefs.RuleFlowFileUploadFailed, e.getMessage());
		}
		// Encoding is corrected before conversion, so the blank check, Drools and the XML parser
		// all work on the same decoded text. The bytes returned are the corrected ones, not the
		// raw file.
		rfBts = EncodingHelper.correctEncoding(rfBts);
		String  rfStr = EncodingHelper.getString(rfBts);
		if (rfStr != null && rfStr.trim().length()==0) {
			throw new GenericEqException(EqErrorDefs.RuleFlowFileContentIsNull);
		}
		// Order matters: Drools compiles the flow, then its paths are checked against the
		// database. The uploaded file is deleted whether or not every check passes.
		droolsValidate(rfStr);
		validateRuleFlowPkgPath(ruleFlowId, rfStr);
		return rfBts;
		} finally {
		fileHelper.deleteDir(ruleFlowFile);
		}
	}

	/**
	 * 对规则流的ProcessId进行校验
	 * @param ruleFlowId
	 * @param processId
	 */
	public void validateProcessId(String ruleFlowId, String processId) {
		TRdDRuleArtifact rfBean = ruleHelper.getRuleFlowArtifact(ruleFlowId);
		// The expected process id is the rule package's full label path plus the flow label. For
		// example, package path "a.b" and label "flow1" give "a.b.flow1", and any other process id
		// is rejected.
		String ruleFlowFullPath = pkgHelper.getRulePkgFullLabelPath(rfBean.getRuleBaseId(), rfBean.getRulePkgId())+"."+
				rfBean.getLabel();
		if (!processId.equals(ruleFlowFullPath)) {
			throw new GenericEqException(EqErrorDefs.RuleFlowIdIsNotPatchRuleFlowPath);
		}
	}

	/**
	 * 对规则流中ruleFlowGroup进行校验
	 * @param ruleFlowGroups
	 * @param ruleBaseId
	 * @param appId
	 */
	public void validateRuleFlowGroup(List<String> ruleFlowGroups,
			String ruleBaseId, String appId) {
		// Each ruleFlowGroup must equal one of the full paths of the packages carrying its last
		// label segment. For example, "a.b.pkg" looks up packages labelled "pkg" and passes only
		// if "a.b.pkg" is among their paths.
		for (String ruleFlowGroup : ruleFlowGroups) {
			int index = ruleFlowGroup.lastIndexOf(".");
			// A group without a dot is used whole as the label and must match a path in the same
			// way. An unknown label fails before any path is built.
			if (index != -1) {
				String pkgLabel = ruleFlowGroup.substring(index+1, ruleFlowGroup.length());
				List<Map> rulePkgList = ruleHelper.getRulePkgIdList(pkgLabel,ruleBaseId, appId);
				if (rulePkgList != null && rulePkgList.size()>0) {
					List pathList= ruleHelper.getRulePkgFullLabelPath(pkgLabel, ruleBaseId, appId, rulePkgList);
					if (!pathList.contains(ruleFlowGroup)) {
						throw new GenericEqException(EqErrorDefs.RulePkgInRuleFlowIsNotExist,
								ruleFlowGroup);
					}
				} else {
					throw new GenericEqException(EqErrorDefs.RulePkgInRuleFlowIsNotExist,
							ruleFlowGroup);
				}
			} else {
				List<Map> rulePkgList = ruleHelper.getRulePkgIdList(ruleFlowGroup,ruleBaseId, appId);
				if (rulePkgList != null && rulePkgList.size()>0) {
					List pathList= ruleHelper.getRulePkgFullLabelPath(ruleFlowGroup, ruleBaseId, appId, rulePkgList);
					if (!pathList.contains(ruleFlowGroup)) {
						throw new GenericEqException(EqErrorDefs.RulePkgInRuleFlowIsNotExist,
								ruleFlowGroup);
					}
				} else {
					throw new GenericEqException(EqErrorDefs.RulePkgInRuleFlowIsNotExist,
							ruleFlowGroup);
				}
			}
		}
	}

	/**
	 * 对subProcess中的processId的路径进行检查
	 * @param pkgPathLabelList
	 * @param ruleBaseId
	 * @param appId
	 */
	public void validateProcessId(List<String> pkgPathLabelList,
			String ruleBaseId, String appId) {
		// Each subProcess processId is split at its last dot into a package path and a flow label,
		// for example "a.b.flow1" into "a.b" and "flow1". Flows with that label are looked up in
		// the rule base and app, and the prefix must be one of their package paths.
		for (String processId : pkgPathLabelList) {
			int index = processId.lastIndexOf(".");
			if (index != -1) {
				String ruleFlowLabel = processId.substring(index+1, processId.length());
				String rulePkg = processId.substring(0, index);
				List<Map> ruleFlowPkgIdList = getRuleFlowPkgIdForProcessIdList(ruleFlowLabel, ruleBaseId,appId);
				if (ruleFlowPkgIdList != null && ruleFlowPkgIdList.size()>0) {
					List rulePathList= ruleHelper.getRulePkgFullLabelPath(ruleFlowLabel, ruleBaseId, appId, ruleFlowPkgIdList);
					if (!rulePathList.contains(rulePkg)) {
						throw new GenericEqException(EqErrorDefs.RulePkgInRuleFlowIsNotExist,
								rulePkg);
					}
				} else {
					throw new GenericEqException(EqErrorDefs.RuleFlowLabelIsNotExist,
							ruleFlowLabel);
				}
			} else {
				// An id without a dot has no package part and is rejected as malformed.
				throw new GenericEqException(EqErrorDefs.RuleFlowIdIsError,
						processId);
			}
		}
	}

	/**
	 * 对上传的规则文件进行规则包路径的校验
	 * @param ruleFlowId
	 * @param rfStr
	 */
	public void validateRuleFlowPkgPath(String ruleFlowId, String rfStr) {
		// An upload is checked against the app and rule base of the user session.
		validateRuleFlowPkgPath(ruleFlowId, rfStr, (String) UserSession.getInSessionProperty("ruleAppId"),
				(String) UserSession.getInSessionProperty("ruleBaseId"));
	}

	/** 对规则流文件按给定的规则应用与规则库进行规则包路径的校验 */
	public void validateRuleFlowPkgPath(String ruleFlowId, String rfStr, String appId, String ruleBaseId) {
		// The parse result is read by position: index 0 holds process ids, index 1 ruleFlowGroup
		// values and index 2 subProcess process ids. A null result, returned when the document has
		// no root element, skips every check.
		List<List<String>> list = parseRuleFlowXml(EncodingHelper.getBytes(rfStr));
		if (list != null && list.size()==3) {
			List<String> processIds = list.get(0);
			List<String> ruleFlowGroupIds = list.get(1);
			List<String> subRuleFlowIds = list.get(2);
			if (processIds != null && processIds.size()>0) {
				// Only the first process id is checked; parseRuleFlowXml adds at most one, and
				// none when the root element is not "process".
				String processId = processIds.get(0);
				validateProcessId(ruleFlowId, processId);
			}
			if (ruleFlowGroupIds != null && ruleFlowGroupIds.size()>0) {
				validateRuleFlowGroup(ruleFlowGroupIds,ruleBaseId,appId);
			}
			if (subRuleFlowIds != null && subRuleFlowIds.size()>0) {
				validateProcessId(subRuleFlowIds,ruleBaseId, appId);
			}
		}
	}
	
	/**
	 * 解析上传的规则制品的流程文件
	 * @param rf
	 * @return
	 */
	public List<List<String>> parseRuleFlowXml(byte[] rf) {
		List<List<String>> list = new ArrayList<List<String>>();
		List<String> idList = new ArrayList<String>();
		List<String> pkgPathList = new ArrayList<String>();
		List<String> pkgPathLabelList = new ArrayList<String>();
		InputStream is = new ByteArrayInputStream(rf);
		DocumentBuilderFactory factory =DocumentBuilderFactory.newInstance();
		Element root = null;
		try {
			// 禁止解析外部实体
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			factory.setExpandEntityReferences(false);
			DocumentBuilder build =factory.newDocumentBuilder();
			Document doc = build.parse(is);
			root = doc.getDocumentElement();
		} catch (ParserConfigurationException e) {
			throw new GenericEqException(EqErrorDefs.RuleFlowFileParserFaild, e.getMessage());
		} catch (SAXException e) {
			throw new GenericEqException(EqErrorDefs.RuleFlowFileParserFaild, e.getMessage());
		} catch (IOException e) {
			throw new GenericEqException(EqErrorDefs.RuleFlowFileParserFaild, e.getMessage());
		}
		if (root == null) {
			return null;
		}
		// A root other than "process" yields an empty id list, so the process id check in
		// validateRuleFlowPkgPath is skipped.
		if (("process").equals(root.getNodeName())) {
			String id = root.getAttribute("id");
			idList.add(id);
		}
		NodeList li = root.getChildNodes();
		if (li != null) {
			// Only nodes exactly two levels below the root are scanned, because each element child
			// of the root has just its own children examined. A ruleSet placed directly under the
			// root, or nested deeper, is therefore not collected.
			for (int i = 0; i < li.getLength(); i++) {
				Node no = li.item(i);
				if (no.getNodeType() == Node.ELEMENT_NODE) {
					Node node = no.getFirstChild();
					while (node != null) {
						// A ruleSet element is read for its ruleFlowGroup attribute and a
						// subProcess element for its processId attribute. Values are collected in
						// document order, with duplicates kept.
						if (node.getNodeName().equals("ruleSet")) {
							String rulePkgPath = node.getAttributes()
									.getNamedItem("ruleFlowGroup").getNodeValue()
									.toString();
							pkgPathList.add(rulePkgPath);
						}
						if (node.getNodeName().equals("subProcess")) {
							String rulePkgPath = node.getAttributes()
									.getNamedItem("processId").getNodeValue()
									.toString();
							pkgPathLabelList.add(rulePkgPath);
						}
						node = node.getNextSibling();
					}
				}
			}
		}
		// The three lists are added in this order even when empty, because callers read them by
		// index.
		list.add(idList);
		list.add(pkgPathList);
		list.add(pkgPathLabelList);
		return list;
	}

	public List<Map> getRuleFlowPkgIdForProcessIdList(
			String ruleFlowPkgLabel, String ruleBaseId, String appId) {
		Map map = new HashMap();
		map.put("label", ruleFlowPkgLabel);
		map.put("ruleBaseId", ruleBaseId);
		map.put("appId", appId);
		// Looks up rule flows by label within the rule base and app. validateProcessId passes
		// these rows as the package list to getRulePkgFullLabelPath.
		List<Map> ruleFlowPkgIdList = dao.query("teqRdDRuleArtifact.ruleFlowQueryByRuleLabel", map);
		return ruleFlowPkgIdList;
	}
}
