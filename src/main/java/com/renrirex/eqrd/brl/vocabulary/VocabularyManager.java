/*
 * Builds an XML vocabulary for a rule base and returns it as a string, keeping one cached DOM
 * document per rule base id in static maps. setDirtyFlagForVocOfRuleBase marks every rule base of
 * an application as dirty, and the next getVocabularyXml call for each of them rebuilds its cached
 * document through loadVocabulary. loadVocabulary builds a Vocabulary root. It holds external
 * helper classes as BOM elements with bomType 0, followed by the view domain's BOMs with bomType
 * 1, each carrying BOMPhrase children. Each request deep-copies the cached root into a new
 * document, appends enum domains and constants for the optional trust code, and serializes the
 * result.
 */
package com.renrirex.eqrd.brl.vocabulary;

import com.renrirex.eqrd.brl.translation.JavaType;
import com.renrirex.eqrd.common.rd.domain.TRdDBom;
import com.renrirex.eqrd.common.rd.domain.TRdDBomProp;
import com.renrirex.eqrd.common.rd.domain.TRdDBomRef;
import com.renrirex.eqrd.common.rd.domain.TRdDBomViewDomain;
import com.renrirex.eqrd.common.rd.domain.TRdDBomViewDomainRef;
import com.renrirex.eqrd.common.rd.domain.TRdDEnumconstant;
import com.renrirex.eqrd.common.rd.domain.TRdDEnumdomain;
import com.renrirex.eqrd.common.rd.domain.TRdDExternalclass;
import com.renrirex.eqrd.common.rd.domain.TRdDExternaljar;
import com.renrirex.eqrd.common.rd.domain.TRdDExternalmethod;
import com.renrirex.eqrd.common.rd.domain.TRdDRuleBase;
import com.renrirex.eqrd.helper.BomHelper;
import com.renrirex.eqrd.helper.EnumDomainHelper;
import com.renrirex.eqrd.helper.EqrdConfigProperty;
import com.renrirex.eqrd.helper.ExternalBomHelper;
import com.renrirex.eqrd.helper.RuleAppHelper;
import com.renrirex.iplatrules.commons.util.GenericEqException;
import com.renrirex.iplatrules.commons.util.XmlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactoryConfigurationError;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Singleton whose cache and dirty-flag maps are static, so all callers share them; cache reads and
 * writes happen while holding this instance's lock.
 */
public class VocabularyManager {
	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static VocabularyManager instance;
	/**
	 * An id that is missing from this map counts as not dirty, so its cached document is used as
	 * it is.
	 */
	private static Map<String, String> repoVocDirtyFlagMap = new HashMap<String, String>(); // Key: 规则库Id；Value: 是否已刷新到Cache中
	/**
	 * May map an id to null when its rule base was not found, and a null entry makes
	 * getVocabularyXml try loadVocabulary again.
	 */
	private static Map<String, Document> repVocCache = new HashMap<String, Document>(); // Key: 规则库Id, Value: 词汇表
	private ExternalBomHelper externalHMHelper = new ExternalBomHelper();
	/**
	 * Flag values stored in repoVocDirtyFlagMap: "1" means the vocabulary must be rebuilt, and "0"
	 * means the cache is current.
	 */
	private final String VOC_REFRESH_UPDATED = "1";
	private final String VOC_REFRESH_NOUPDATED = "0";

	private VocabularyManager() {

	}

	/**
	 * Returns the single shared instance, creating it on first use.
	 */
	public static VocabularyManager getInstance() {
		if (instance == null) {
			instance = new VocabularyManager();
			return instance;
		} else {
			return instance;
		}
	}

	/**
	 * 置该应用下的所有规则库对应的词汇表dirty标识为已更新
	 */
	public synchronized void setDirtyFlagForVocOfRuleBase(String appId) {
		// Only sets flags and leaves cached documents in place, so each rule base is rebuilt
		// lazily on its next getVocabularyXml request.
		RuleAppHelper appHelper = new RuleAppHelper();
		List<TRdDRuleBase> rbList = appHelper.getRuleBasesByAppId(appId);
		if (rbList != null && rbList.size() > 0) {
			for (TRdDRuleBase rb : rbList) {
				repoVocDirtyFlagMap.put(rb.getRuleBaseId(), VOC_REFRESH_UPDATED);
			}
		}
	}

	public String getVocabularyXml(String repositoryId) {
		// Passes a null trust code, which leads to the same result as a blank code.
		return getVocabularyXml(repositoryId, null);
	}

	public String getVocabularyXml(String repositoryId, String trustCode) {

		// A fresh document per call lets the enum elements added below go into the copy and leaves
		// the cached document untouched.
		Document vocDoc = createDocument();
		synchronized (this) {
			// Runs before the cache lookup so that a dirty id is rebuilt and its flag reset within
			// the same locked section.
			refreshVocabulary(repositoryId);

			Document cachedVocDoc = repVocCache.get(repositoryId);
			if (cachedVocDoc == null) {
				cachedVocDoc = loadVocabulary(repositoryId);
				repVocCache.put(repositoryId, cachedVocDoc);
			}
		
			// importNode with deep=true copies the whole root subtree into vocDoc, and only the
			// root element is copied. An empty cached document, which has no root, leaves vocDoc
			// empty.
			if (cachedVocDoc != null && cachedVocDoc.getFirstChild() != null) {
				vocDoc.appendChild(vocDoc.importNode(cachedVocDoc.getFirstChild(), true));
			}
		}

		// 空白的trustCode视为未指定，过长的截取前14位
		if (trustCode != null && trustCode.trim().equals("")) {
			trustCode = null;
		}
		// For example, a 20-character code is cut to its first 14 characters, while a code of
		// exactly 14 characters stays the same.
		if(trustCode!=null && trustCode.length()>=14){
			trustCode = trustCode.substring(0, 14);
		}
		// Enum domain elements are appended to the root, so this step is skipped when the rule
		// base or its view domain reference was not found.
		if (vocDoc.getFirstChild() != null) {
			generateEnumElement(repositoryId, trustCode, vocDoc);
		}

		String vocXml = null;
		try {
			// Serialization failures are rethrown as GenericEqException carrying only the message.
			vocXml = XmlUtils.toXml(vocDoc);
		} catch (TransformerFactoryConfigurationError e) {
			throw new GenericEqException(e.getMessage());
		} catch (TransformerException e) {
			throw new GenericEqException(e.getMessage());
		}
		return vocXml;
	}

	/**
	 * Looks the rule base up again and uses its app id as the BOM base id. The trust code reaches
	 * the constant lookup only when HBTRUST_CUSTOMIZE_ENABLE is set, and otherwise null is used.
	 */
	private void generateEnumElement(String repositoryId, String trustCode, Document doc) {
		
		RuleAppHelper ruleAppHelper = new RuleAppHelper();
		TRdDRuleBase ruleBase = ruleAppHelper.getRuleBase(repositoryId);
		String bomBaseId = null;
		if (ruleBase == null) {
			return ;
		}
		bomBaseId = ruleBase.getAppId();
		
		if (EqrdConfigProperty.HBTRUST_CUSTOMIZE_ENABLE) {
			generateEnumDomainsElements(bomBaseId, trustCode, doc);
		} else {
			generateEnumDomainsElements(bomBaseId, null, doc);
		}
	}

	/**
	 * Callers must hold the instance lock. A dirty id is reloaded and flagged "0", so later calls
	 * use the cache until the flags are set again.
	 */
	private void refreshVocabulary(String repositoryId) {
		String dirtyFlag = repoVocDirtyFlagMap.get(repositoryId);
		if (dirtyFlag != null && dirtyFlag.equals(VOC_REFRESH_UPDATED)) {
			Document vocDoc = loadVocabulary(repositoryId);
			repVocCache.put(repositoryId, vocDoc);
			repoVocDirtyFlagMap.put(repositoryId, VOC_REFRESH_NOUPDATED);
		}
	}

	/**
	 * Returns null when the rule base is unknown and a document without a root when the view
	 * domain reference or its id is missing. Otherwise it returns a Vocabulary root with external
	 * helper BOMs first and view-domain BOMs after them.
	 */
	private synchronized Document loadVocabulary(String repositoryId) {
		RuleAppHelper ruleAppHelper = new RuleAppHelper();
		TRdDRuleBase ruleBase = ruleAppHelper.getRuleBase(repositoryId);
		String bomBaseId = null;
        if (ruleBase == null) {
        	return null;
        }
        bomBaseId = ruleBase.getAppId();
        
		Document vocDoc = this.createDocument();
		// 1.获取从根BOMViewDomain到各个BOM的对应关系
		BomHelper bomHelper = new BomHelper();
		TRdDBomViewDomainRef bomViewDomainRef = bomHelper.getBomViewDomainRefByRuleBaseId(repositoryId);
		if (bomViewDomainRef == null) {
			return vocDoc;
		}
		String bomViewDomainId = bomViewDomainRef.getBomViewDomainId();
		if (bomViewDomainId == null) {
			return vocDoc;
		}
		// The view domain supplies the root's display name, and its id becomes the root's uuid.
		TRdDBomViewDomain bomViewDomain = bomHelper.getBomViewDomainByBomViewDomainId(bomViewDomainId);
		//2. 生成Vocabulary相关XMLElement
		Element vocabularyElement = vocDoc.createElement("Vocabulary");
		vocabularyElement.setAttribute("displayName", bomViewDomain.getName());
		vocabularyElement.setAttribute("uuid", bomViewDomainId);
		vocDoc.appendChild(vocabularyElement);
		
		//2.1生成外部helpermethod的Element
		generateExternalHelperMethodsElements(bomBaseId, vocDoc, vocabularyElement);
		// 3. 生成BOM对应的XMLElement
		List<TRdDBomRef> bomRefList = bomHelper.getBomRefByBomViewDomainId(bomViewDomainId);
		if (bomRefList == null || bomRefList.size() == 0) {
			return vocDoc;
		}
		String bomId = null;
		for (TRdDBomRef bomRef : bomRefList) {
			bomId = bomRef.getBomId();
			generateBomElements(bomId, vocDoc, vocabularyElement);
		}
		return vocDoc;
	}

	/**
	 * Any parser configuration failure is rethrown as GenericEqException with the original
	 * message.
	 */
	private Document createDocument() {
		Document doc = null;
		try {
			DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
			doc = docBuilder.newDocument();
		} catch (Exception e) {
			throw new GenericEqException(e.getMessage());
		}
		return doc;
	}

	/**
	 * Walks the jars of the BOM base and then each jar's classes, adding one BOM element per class
	 * under the Vocabulary root. Jars without classes are skipped.
	 */
	private void generateExternalHelperMethodsElements(String bomBaseId, Document doc, Element parent){
		List<TRdDExternaljar> jarList = this.externalHMHelper.getExternalJarByBOMBaseId(bomBaseId);
		if (jarList == null || jarList.size() == 0) {
			return;
		}
		
		for (TRdDExternaljar externalJar : jarList) {
			List<TRdDExternalclass> classList = this.externalHMHelper.getExternalClassesByJarId(externalJar.getJarId());
			if (classList == null || classList.size() == 0) {
				continue;
			}
			for (TRdDExternalclass externalClass : classList) {
				generateExternalClassElements(externalClass, doc, parent);
			}
		}
		
		
	}

	/**
	 * External classes are marked with bomType "0" and use the class label as valueType, unlike
	 * the generated BOMs, which use bomType "1". A class without methods still gets an empty BOM
	 * element.
	 */
	private void generateExternalClassElements(TRdDExternalclass externalClass, Document doc, Element parent) {
		
		Element bomElement = doc.createElement("BOM");
		bomElement.setAttribute("displayName", externalClass.getName()); 
		bomElement.setAttribute("uuid", externalClass.getClassId());
		bomElement.setAttribute("valueType", externalClass.getLabel());
		bomElement.setAttribute("bomType", "0");
		bomElement.setAttribute("valueTypeGroup", "0");
		bomElement.setAttribute("shortClassName", externalClass.getShortClassName());
		parent.appendChild(bomElement);
		
		List<BOMPhrase> phrases = getExternalMethods(externalClass.getClassId());
		if (phrases == null) {
			return;
		}
		for(BOMPhrase phrase : phrases){
			generatePhraseElements(phrase, doc, bomElement);
		}
		
	}
	
	/**
	 * Returns null rather than an empty list when the class has no methods, and the caller checks
	 * for this. Each method's label holds its signature text, which parseParams reads to build the
	 * phrase parameters.
	 */
	private List<BOMPhrase> getExternalMethods(String externalClassId) {
		List<BOMPhrase> phrases = new ArrayList<BOMPhrase>();
		List<TRdDExternalmethod> methods = this.externalHMHelper.getExternalMethodsByClassId(externalClassId);
		if (methods == null || methods.size() == 0) {
			return null;
		}
		for (TRdDExternalmethod externalMethod : methods) {
			String attributeLabel;
			BOMPhrase phrase = new BOMPhrase();
			String rvt = externalMethod.getReturnValueType(); 
			phrase.setDisplayName(externalMethod.getName());
			phrase.setUuid(externalMethod.getMethodId());
			phrase.setMemberName(externalMethod.getLabel());
			phrase.setValueType(rvt);  // 返回值类型
			phrase.setMemberType(externalMethod.getMemberType());
			// Per JavaType, a typed-list return type is given group "00", and every other return
			// type is given group "0".
			if(new JavaType(externalMethod.getReturnValueType()).isTypedList()){
				phrase.setValueTypeGroup("00");
			}else{
				phrase.setValueTypeGroup("0");
			}
		
			
			String shortMethodName = externalMethod.getShortMethodName();
			phrase.setShortMemberName(externalMethod.getShortMethodName());	
			
			List<PhraseParam> params = parseParams(externalMethod.getLabel());
			for(PhraseParam param : params){
				referencePhraseParam(phrase, param);
			}
			attributeLabel = "null";				
			// Only a non-void getter with no parameters becomes an attribute phrase of type 0. For
			// example, "getTotalAmount" gives the attribute label "totalamount", because the whole
			// remainder is lowercased. Every other method becomes type 1 with no attributeLabel
			// set on the phrase.
			if (rvt != null && !rvt.equals("void") && shortMethodName.startsWith("get") && params.size()==0) {
				phrase.setPhraseType(0);									
				attributeLabel = shortMethodName.substring(3).toLowerCase();
				phrase.setAttributeLabel(attributeLabel);

			} else {  
				phrase.setPhraseType(1);								

			}
			phrases.add(phrase);
			
		}
		return phrases;
	}
	
	//将Phrase中的占位符{arg0}替换为对应的中文类型名
	private void referencePhraseParam(BOMPhrase phrase, PhraseParam param){
		
		String chineseTypeName = new JavaType(param.getTypeName()).getChineseTypeName();
		String chineseParamName = param.getParamName().replace("arg", chineseTypeName);
		phrase.setDisplayName(phrase.getDisplayName().replace(param.getParamName(), chineseParamName));
		param.setParamName(chineseParamName);
		phrase.addParam(param);
		
	}
	
	/**
	 * Reads the text between the first "(" and the first ")" and splits it on commas, using the
	 * split index as the sequence. For example, "calc(int {x}, String)" gives int/x at 0 and
	 * String/arg1 at 1. Empty parentheses give an empty list because the single empty piece is
	 * skipped.
	 */
	private List<PhraseParam> parseParams(String fullMethodName){
		List<PhraseParam> phraseParams = new ArrayList<PhraseParam>();

		
		/*
		 * 方法名中开始括号(的位置:
		 */
		int paramsStrStartIndex = fullMethodName.indexOf("(");
		/*
		 * 方法名中结束括号)的位置:
		 */
		int paramsStrEndIndex = fullMethodName.indexOf(")");
		
		String paramsStr = fullMethodName.substring(paramsStrStartIndex+1,paramsStrEndIndex);
		String[] paramsStrArray = paramsStr.split(",");
		String paramStr = null;
		
		for (int i = 0; i < paramsStrArray.length; i++) {
			paramStr = paramsStrArray[i];
			if(paramsStr.equals("")){
				continue;
			}
			
			int startIndex = paramStr.indexOf("{");
			int endIndex = paramStr.indexOf("}");
			PhraseParam param = new PhraseParam();
			param.setSequence(i);
			
			// When a piece has no braces, the whole trimmed piece is the type and "arg" plus the
			// index becomes the name, which referencePhraseParam later rewrites.
			if (startIndex == -1 || endIndex == -1) { // 没有{}括号
				param.setTypeName(paramStr.trim());
				param.setParamName("arg" + i);
				if (new JavaType(paramStr.trim()).isTypedList()){
					// valueTypeGroup is set only for typed lists and otherwise keeps whatever
					// default PhraseParam has.
					param.setValueTypeGroup("00");
				}
			} else {
				// Drops the one character just before "{", expected to be a space, then trims to
				// get the type name.
				String type = paramStr.substring(0, startIndex - 1).trim();
				String paramName = paramStr.substring(startIndex + 1, endIndex);
				param.setTypeName(type);
				param.setParamName(paramName);
				if (new JavaType(type).isTypedList()){
					param.setValueTypeGroup("00");
				}
			}
			phraseParams.add(param);		
		}
	
		return phraseParams;
	}
	

	/**
	 * Writes one BOMPhrase element with the phrase's fields and adds one PhraseParam child per
	 * parameter in list order. Entries that are not PhraseParam are ignored, and defaultValue is
	 * always empty.
	 */
	private void generatePhraseElements(BOMPhrase phrase, Document doc, Element parent) {
			Element phraseElement = doc.createElement("BOMPhrase");
	
			phraseElement.setAttribute("displayName", phrase.getDisplayName());
			phraseElement.setAttribute("uuid", phrase.getUuid());
			phraseElement.setAttribute("attributeLabel", phrase.getAttributeLabel());
			phraseElement.setAttribute("memberName", phrase.getMemberName());
			phraseElement.setAttribute("phraseType", phrase.getPhraseType()+"");
			phraseElement.setAttribute("memberType", phrase.getMemberType());
			phraseElement.setAttribute("valueType", phrase.getValueType());
			phraseElement.setAttribute("valueTypeGroup", phrase.getValueTypeGroup());
			phraseElement.setAttribute("shortMemberName", phrase.getShortMemberName());
			parent.appendChild(phraseElement);
	
			List params = phrase.getAllParams();
			for(Object param : params) {
				if (param instanceof PhraseParam) {
					PhraseParam pp = (PhraseParam)param;
					Element paramElement = doc.createElement("PhraseParam");
					paramElement.setAttribute("sequence", pp.getSequence()+"");
					paramElement.setAttribute("typeName", pp.getTypeName());
					paramElement.setAttribute("valueTypeGroup", pp.getValueTypeGroup());
					paramElement.setAttribute("paramName", pp.getParamName());
					paramElement.setAttribute("defaultValue", "");
					phraseElement.appendChild(paramElement);
				}
				
			}
		}
	



	/**
	 * Adds one EnumDomain element per enum domain of the BOM base. Each domain is fetched again by
	 * id in generateEnumDomainElements.
	 */
	private void generateEnumDomainsElements(String bomBaseId, String trustCode, Document doc) {
		EnumDomainHelper helper = new EnumDomainHelper();
		List<TRdDEnumdomain> domains = helper.getEnumDomainsByBomBaseId(bomBaseId);
		for (TRdDEnumdomain domain : domains) {
			generateEnumDomainElements(domain.getEnumdomainId(), trustCode, doc);
		}
	}

	private void generateEnumDomainElements(String enumDomainId, String trustCode, Document doc) {
		EnumDomainHelper domainHelper = new EnumDomainHelper();
		TRdDEnumdomain enumDomain = domainHelper.getEnumDomain(enumDomainId);
		// 取得包路径
		String edPkgPath = domainHelper.getEnumDomainPkgPath(enumDomain.getEnumdomainPkgId());
		Element domainElement = doc.createElement("EnumDomain");
		domainElement.setAttribute("displayName", enumDomain.getName());
		// The label is the package path, then ".", then the domain label, so an empty path gives a
		// leading dot.
		domainElement.setAttribute("label", edPkgPath + "." + enumDomain.getLabel());
		domainElement.setAttribute("uuid", enumDomain.getEnumdomainId());

		// Appends to the document's Vocabulary root, so a root element must already exist, which
		// getVocabularyXml checks.
		doc.getFirstChild().appendChild(domainElement);
		generateEnumConstantsElements(enumDomain.getEnumdomainId(), trustCode, doc, domainElement);

	}

	private void generateEnumConstantsElements(String enumDomainId, String trustCode, Document doc, Element de) {
		EnumDomainHelper domainHelper = new EnumDomainHelper();
		// Constants come from the helper for this domain and the given trust code, which may be
		// null, and are appended in the order returned.
		List<TRdDEnumconstant> constants = domainHelper.getEnumConstants(enumDomainId, trustCode);
		for (TRdDEnumconstant constant : constants) {
			Element constantElement = doc.createElement("EnumConstant");
			constantElement.setAttribute("displayName", constant.getName());
			constantElement.setAttribute("uuid", constant.getEnumconstantId());
			constantElement.setAttribute("label", constant.getLabel());
			constantElement.setAttribute("value", constant.getConstantvalue());
			de.appendChild(constantElement);
		}
	}

	/**
	 * 生成BOM的XMLElement
	 * 
	 * @param bomId -
	 *            BOMId
	 * @param doc -
	 *            XML文档
	 * @param parent -
	 *            Parent节点，一般为vocabularyElement
	 */
	private void generateBomElements(String bomId, Document doc, Element parent) {
		// Skips ids that are null or unknown. A BOM without a package id gets an empty valueType,
		// and one whose package path is empty gets just its label. Otherwise valueType is path
		// plus label, for example "com.x" and "Loan" giving "com.x.Loan".
		BomHelper bomHelper = new BomHelper();
		if (bomId == null) {
			return;
		}
		TRdDBom bom = BomHelper.getBomByBomId(bomId);
		if (bom == null) {
			return;
		}
		Element bomElement = doc.createElement("BOM");
		bomElement.setAttribute("displayName", bom.getName());
		bomElement.setAttribute("uuid", bom.getBomId());
		String bomPkgId = bom.getBomPkgId();
		String valueType = "";
		if (bomPkgId == null) {

		} else {
			String bomPkgPath = bomHelper.getBomPkgPath(bomPkgId);
			if(bomPkgPath==null || bomPkgPath.length()==0 ){
				valueType = bom.getLabel();
			}else{
				valueType = bomPkgPath + "." + bom.getLabel();
			}
		}
		bomElement.setAttribute("valueType", valueType);
		bomElement.setAttribute("bomType", "1");
		bomElement.setAttribute("shortClassName", bom.getLabel());
		parent.appendChild(bomElement);

		// 生成BOMPhrase
		this.generateBomPhraseElements(bomId, doc, bomElement);
	}

	/**
	 * Each property yields a getter phrase and a setter phrase. With name N and label "amount",
	 * the getter has uuid "NAV#" plus the property id, displayName "{this}的N", memberName
	 * "getAmount()" and type 0. The setter has uuid "ACT#" plus the id, displayName
	 * "{this}的N={arg0}", valueType "void", type 1, and one PhraseParam named arg0.
	 */
	private void generateBomPhraseElements(String bomId, Document doc, Element parent) {
		BomHelper bomHelper = new BomHelper();
		List<TRdDBomProp> bomPropList = bomHelper.getBomPropByBomId(bomId);
		if (bomPropList == null || bomPropList.size() == 0) {
			return;
		}
		for (TRdDBomProp bomProp : bomPropList) {
			// Get
			Element getPhraseElement = doc.createElement("BOMPhrase");
			getPhraseElement.setAttribute("displayName", "{this}的" + bomProp.getName());
			getPhraseElement.setAttribute("uuid", "NAV#" + bomProp.getBomPropId());
			getPhraseElement.setAttribute("attributeLabel", bomProp.getName());
			getPhraseElement.setAttribute("memberName", "get" + upperCaseTheFirstCharOfString(bomProp.getLabel()) + "()");
			getPhraseElement.setAttribute("phraseType", "0");
			getPhraseElement.setAttribute("memberType", "0");
			getPhraseElement.setAttribute("valueType", bomProp.getBomPropType());
			getPhraseElement.setAttribute("valueTypeGroup", bomProp.getTypeGroup());
			getPhraseElement.setAttribute("shortMemberName", "get" + upperCaseTheFirstCharOfString(bomProp.getLabel()));
			parent.appendChild(getPhraseElement);
			// Set
			Element setPhraseElement = doc.createElement("BOMPhrase");
			setPhraseElement.setAttribute("displayName", "{this}的" + bomProp.getName() + "={arg0" + "}");
			setPhraseElement.setAttribute("uuid", "ACT#" + bomProp.getBomPropId());
			setPhraseElement.setAttribute("attributeLabel", bomProp.getName());
			setPhraseElement.setAttribute("memberName", "set" + upperCaseTheFirstCharOfString(bomProp.getLabel()) + "(" + bomProp.getBomPropType() + ")");
			setPhraseElement.setAttribute("phraseType", "1");
			setPhraseElement.setAttribute("memberType", "0");
			setPhraseElement.setAttribute("valueType", "void");
			setPhraseElement.setAttribute("valueTypeGroup", bomProp.getTypeGroup());
			setPhraseElement.setAttribute("shortMemberName", "set" + upperCaseTheFirstCharOfString(bomProp.getLabel()));
			parent.appendChild(setPhraseElement);

			// The setter's single parameter has the property's type and type group, and its name
			// arg0 matches the {arg0} placeholder in the display name.
			Element paramElement = doc.createElement("PhraseParam");
			paramElement.setAttribute("sequence", "0");
			paramElement.setAttribute("typeName", bomProp.getBomPropType());
			paramElement.setAttribute("paramName", "arg" + 0);
			paramElement.setAttribute("valueTypeGroup", bomProp.getTypeGroup());
			paramElement.setAttribute("defaultValue", "");
			setPhraseElement.appendChild(paramElement);
		}
	}

	/**
	 * Uppercases only the first character, for example turning "amount" into "Amount"; null or
	 * empty input returns null.
	 */
	private String upperCaseTheFirstCharOfString(String str) {
		if (str != null && str.length() > 0) {
			return str.substring(0, 1).toUpperCase() + str.substring(1, str.length());
		} else {
			return null;
		}
	}

}
