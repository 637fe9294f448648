/*
 * Builds a lazily expanded type-picker tree with four fixed roots: basic types, business models,
 * enum domains and lists. getChildNodes routes each expanded node by its label string. Package
 * nodes get labels such as "bompkg@<id>", "enumpkg@<id>" or "BomPkg@<id>", and the text after "@"
 * comes back as the package id when that node is opened. Packages are pruned so that only those
 * holding an accessible business model or enum domain, directly or in any descendant package, are
 * shown. Every node is a map with label, text and leaf keys, matching the three columns declared
 * by initMetaData.
 */
package com.renrirex.iplat4j.eq.rd.service;

import com.renrirex.eqrd.constants.BomConstants;
import com.renrirex.eqrd.helper.BomHelper;
import com.renrirex.eqrd.helper.EnumDomainHelper;
import com.renrirex.eqrd.vocabulary.EqrdVocabularyFactory;
import com.renrirex.eqrd.vocabulary.StaticType;
import com.renrirex.eqrd.vocabulary.TypeFactory;
import com.renrirex.eqrd.vocabulary.VocBom;
import com.renrirex.eqrd.vocabulary.VocEnumDomain;
import com.renrirex.eqrd.vocabulary.VocList;
import com.renrirex.eqrd.vocabulary.VocObjectType;
import com.renrirex.eqrd.vocabulary.Vocabulary;
import com.renrirex.iplat4j.core.ei.EiBlockMeta;
import com.renrirex.iplat4j.core.ei.EiColumn;
import com.renrirex.iplat4j.core.ei.EiConstant;
import com.renrirex.iplat4j.core.threadlocal.UserSession;
import com.renrirex.iplat4j.ef.ui.tree.TreeService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class ServiceEQRDC5 extends TreeService{

	private static Logger logger = Logger.getLogger(ServiceEQRDC5.class);
	
	/**
	 * Both helpers are created once in the constructor and shared by every tree query on this
	 * instance.
	 */
	private BomHelper bomHelper;
	
	private EnumDomainHelper edHelper;
	
	public ServiceEQRDC5(){
		bomHelper = new BomHelper();
		edHelper = new EnumDomainHelper();
	}
	
	/**
	 * All four roots have leaf "0", so the tree asks for their children. Their labels "basic",
	 * "bom", "enum" and "list" are exact keys that getChildNodes matches.
	 */
	@Override
	public List getTopNodes() {
		logger.debug("getTopNodes() - start");
		
		List topNodes = new ArrayList();
		
		Map basicTypeNode = new HashMap();
		basicTypeNode.put("label", "basic");
		basicTypeNode.put("text", "基本类型");
		basicTypeNode.put("leaf", "0");
		topNodes.add(basicTypeNode);
		
		Map bomTypeNode = new HashMap();
		bomTypeNode.put("label", "bom");
		bomTypeNode.put("text", "业务模型类型");
		bomTypeNode.put("leaf", "0");
		topNodes.add(bomTypeNode);
		
		Map enumerateTypeNode = new HashMap();
		enumerateTypeNode.put("label", "enum");
		enumerateTypeNode.put("text", "枚举类型");
		enumerateTypeNode.put("leaf", "0");
		topNodes.add(enumerateTypeNode);
		
		Map listTypeNode = new HashMap();
		listTypeNode.put("label", "list");
		listTypeNode.put("text", "列表");
		listTypeNode.put("leaf", "0");
		topNodes.add(listTypeNode);
		
		logger.debug("getTopNodes() - end");
		return topNodes;
	}

	/**
	 * parent must not be null, because every branch calls a method on it. Prefix checks are
	 * case-sensitive, so "bompkg@" and "BomPkg@" never overlap. For "bompkg@42", split gives "42";
	 * if an id itself held "@", only the text up to the next "@" would be used.
	 */
	@Override
	public List getChildNodes(String parent) {
		logger.debug("getChildNodes(" + parent + ") - start");
		
		if(parent.equals("basic")){
			return getBasicTypeChildNodes();
		}
		
		if(parent.equals("bom")){
			return getBomOrEnumTypeRootNodes("bom","bompkg");
		}
		
		if(parent.startsWith("bompkg@")){
			String parentPkgId = parent.split("@")[1];
			return getBomTypeChildNodes(parentPkgId,"bom");
		}
		
		if(parent.equals("enum")){
			return getBomOrEnumTypeRootNodes("enum","enumpkg");
		}
		
		if(parent.startsWith("enumpkg@")){
			String parentPkgId = parent.split("@")[1];
			return getEnumTypeChildNodes(parentPkgId,"enum");
		}
		
		if(parent.equals("list")){
			return getListTopNodes();
		}
		
		if(parent.equals("list_Basic")){
			return getListIsBasicTypeChildNodes();
		}
		
		if(parent.equals("list_Bom")){
			return getListIsBomTypeRootNodes("BomPkg");
		}
		
		if(parent.startsWith("BomPkg@")){
			String parentPkgId = parent.split("@")[1];
			return getListIsBomTypeChildNodes(parentPkgId);
		}
		
		// This end log runs only when no label matched; leaf labels and unknown labels fall
		// through to null.
		logger.debug("getChildNodes(" + parent + ") - end");
		return null;
	}
	
	/**
	 * Makes one leaf per key of BomConstants.bomPropMap. The label is the type id and the text is
	 * that key's mapped value, in the map's own iteration order.
	 */
	private List getBasicTypeChildNodes(){
		List list = new ArrayList();
				
		Set<StaticType> basicTypeSet = BomConstants.bomPropMap.keySet();
		Iterator<StaticType> it = basicTypeSet.iterator();
		
		Map basicTypeNodeMap = null;
		StaticType basicStaticType = null;
		while(it.hasNext()){
			basicStaticType = it.next();
			basicTypeNodeMap = new HashMap();
		
			basicTypeNodeMap.put("label", basicStaticType.getTypeId());
			basicTypeNodeMap.put("text", BomConstants.bomPropMap.get(basicStaticType));
			basicTypeNodeMap.put("leaf", "1");	
			list.add(basicTypeNodeMap);
		}
		
		return list;
	}
	
	/**
	 * nodeType chooses which kind of content keeps a package visible ("bom" or "enum").
	 * childNodeType becomes the label prefix that getChildNodes later matches with "@".
	 */
	private List getBomOrEnumTypeRootNodes(String nodeType, String childNodeType){
		List topPkgList = queryTopPkgList();
		List pkgHasBomList = removeBomPkgHasNotLeafNode(topPkgList,nodeType);
		List list = formatPkgList(pkgHasBomList,childNodeType);
		return list;
	}
		
	/**
	 * Mutates and returns the list it is given. The loop runs backwards so that removing index i
	 * never shifts entries not yet visited. For example, with three entries, removing index 2 and
	 * then index 0 leaves the middle entry correctly checked.
	 */
	private List removeBomPkgHasNotLeafNode(List pkgList, String nodeType){
		logger.debug("List removeBomPkgHasNotLeafNode(List pkgList,String nodeType) - start");
		
		HashMap<String, String> map = null;
		String pkgId = null;
		for(int i = pkgList.size() - 1;i >= 0;i--){
			map = (HashMap)pkgList.get(i);
			pkgId = map.get("bomPkgId");
			if(!isBomPkgHasLeafNode(pkgId,nodeType)){
				pkgList.remove(i);
			}
		}
		
		logger.debug("List removeBomPkgHasNotLeafNode(List pkgList,String nodeType) - end");
		return pkgList;
 	}
	
	
	/**
	 * Depth-first search. It returns true as soon as the package directly holds accessible items
	 * of nodeType; otherwise it recurses into child packages. For a nodeType other than "bom" or
	 * "enum", list stays null at every level, so the result is false.
	 */
	private boolean isBomPkgHasLeafNode(String pkgId, String nodeType){
		logger.debug("isBomPkgHasLeafNode(String pkgId,String nodeType) - start");
		
		List list = null;
		if("bom".equals(nodeType)){
			list = bomHelper.getAccessBomList(pkgId);
		}
		if("enum".equals(nodeType)){
			list = edHelper.getAccessEnumDomainList(pkgId);
		}
		
		if(list != null && list.size() > 0){
			
			logger.debug("isBomPkgHasLeafNode(String pkgId,String nodeType) - end");
			return true;
		}
		
		Map bomPkgParaMap = new HashMap();
		bomPkgParaMap.put("parentPkgId", pkgId);
		
		// Child packages here are fetched with a null app id, whereas queryChildPkgList passes the
		// session's ruleAppId.
		List resultList = bomHelper.getAccessChildBomPkgList(null,pkgId);
		if(resultList == null || resultList.size() == 0){
			
			logger.debug("isBomPkgHasLeafNode(String pkgId,String nodeType) - end");
			return false;
		}
		
		HashMap resultMap = null;
		String childBomPkgId = null;
		List<HashMap> childPkgList = resultList;
		// The loop stops at the first child whose subtree has content, so later siblings are not
		// searched once one succeeds.
		for(int i = childPkgList.size() - 1;i >= 0;i--){
			resultMap = childPkgList.get(i);
			childBomPkgId = (String)resultMap.get("bomPkgId");
			
			if(isBomPkgHasLeafNode(childBomPkgId,nodeType)){
				
				logger.debug("isBomPkgHasLeafNode(String pkgId,String nodeType) - end");
				return true;
			}
		}
		
		logger.debug("isBomPkgHasLeafNode(String pkgId,String nodeType) - end");
		return false;
	}
	
	/**
	 * Pruned sub-packages are listed first, followed by the package's business models fetched
	 * ordered by name; formatBomList keeps that order.
	 */
	private List getBomTypeChildNodes(String parentPkgId,String nodeType){
		List childPkgList = queryChildPkgList(parentPkgId);
		List bomPkgHasBomList = removeBomPkgHasNotLeafNode(childPkgList,nodeType);
		List bomList = bomHelper.getAccessBomListOrderByName(parentPkgId);
		
		return formatBomList(bomPkgHasBomList,bomList);
	}
	
	/**
	 * Same shape as getBomTypeChildNodes, but pruning and leaves are based on enum domains, and
	 * packages get the "enumpkg@" prefix.
	 */
	private List getEnumTypeChildNodes(String parentPkgId, String nodeType){
		List childPkgList = queryChildPkgList(parentPkgId);
		List bomPkgHasEnumList = removeBomPkgHasNotLeafNode(childPkgList,nodeType);
		List enumList = edHelper.getAccessEnumList(parentPkgId);
		
		return formatEnumList(bomPkgHasEnumList,enumList);
	}
	
	
	/**
	 * These are the two non-leaf children of the "list" root. "list_Basic" and "list_Bom" are the
	 * exact labels getChildNodes routes.
	 */
	public List getListTopNodes() {
		logger.debug("getListTopNodes() - start");
		
		List topNodes = new ArrayList();
		
		Map basicTypeNode = new HashMap();
		basicTypeNode.put("label", "list_Basic");
		basicTypeNode.put("text", "基本类型");
		basicTypeNode.put("leaf", "0");
		topNodes.add(basicTypeNode);
		
		Map bomTypeNode = new HashMap();
		bomTypeNode.put("label", "list_Bom");
		bomTypeNode.put("text", "业务模型类型");
		bomTypeNode.put("leaf", "0");
		topNodes.add(bomTypeNode);
		
		
		logger.debug("getListTopNodes() - end");
		return topNodes;
	}
	
	/**
	 * Uses the same keys as getBasicTypeChildNodes, but the label is the type id of the list type
	 * that TypeFactory builds over each basic type, and the text is wrapped as "<name>列表".
	 */
	private List getListIsBasicTypeChildNodes(){
		List list = new ArrayList();
				
		Set<StaticType> basicTypeSet = BomConstants.bomPropMap.keySet();
		Iterator<StaticType> it = basicTypeSet.iterator();
		
		StaticType basicStaticType = null;
		Map basicType = null;
		VocList vocList = null;
		
		while(it.hasNext()){
			basicStaticType = it.next();
			basicType = new HashMap();
		
			vocList = TypeFactory.getVocList(basicStaticType);
			
			basicType.put("label", vocList.getTypeId());
			basicType.put("text", "<" + BomConstants.bomPropMap.get(basicStaticType) + ">" + "列表");
			basicType.put("leaf", "1");	
			list.add(basicType);
		}
		
		return list;
	}
	
	
	/**
	 * nodeType here is only the label prefix "BomPkg"; pruning always checks for business models.
	 */
	private List getListIsBomTypeRootNodes(String nodeType){
		List topPkgList = queryTopPkgList();
		List bomPkgHasBomList = removeBomPkgHasNotLeafNode(topPkgList,"bom");
		List list = formatPkgList(bomPkgHasBomList,nodeType);
		return list;
	}
	
	private List getListIsBomTypeChildNodes(String parentPkgId){
		List childPkgList = queryChildPkgList(parentPkgId);
		List bomPkgHasBomList = removeBomPkgHasNotLeafNode(childPkgList,"bom");
		List bomList = bomHelper.getAccessBomListOrderByName(parentPkgId);
		
		return formatListTypeIsBomList(bomPkgHasBomList,bomList);
	}
	
	/**
	 * Declares the label, text and leaf columns used by every node map; leaf is numeric and no
	 * column is nullable.
	 */
	@Override
	public EiBlockMeta initMetaData() {
		logger.debug("initMetaData() - start");
		
		EiBlockMeta eiMetadata = new EiBlockMeta();
		
		EiColumn eiColumn = new EiColumn("label");
		eiColumn.setDescName("label");
		eiColumn.setNullable(false);
		eiColumn.setPrimaryKey(false);
		eiMetadata.addMeta(eiColumn);

		eiColumn = new EiColumn("text");
		eiColumn.setDescName("text");
		eiColumn.setNullable(false);
		eiColumn.setPrimaryKey(false);
		eiMetadata.addMeta(eiColumn);

		eiColumn = new EiColumn("leaf");
		eiColumn.setDescName("leaf");
		eiColumn.setType(EiConstant.COLUMN_TYPE_NUMBER);
		eiColumn.setNullable(false);
		eiColumn.setPrimaryKey(false);
		eiMetadata.addMeta(eiColumn);
		
		logger.debug("initMetaData() - end");
		return eiMetadata;
	}

	private List queryTopPkgList(){
		// The app id is read from the user session under "ruleAppId" on every call, so the tree
		// reflects whichever rule application the session currently holds.
		List topPkgList = bomHelper.getAccessTopBomPkgList((String)UserSession.getInSessionProperty("ruleAppId"), null);
		return topPkgList;
	}
	
	private List queryChildPkgList(String parentPkgId){
		List childPkgList = bomHelper.getAccessChildBomPkgList((String)UserSession.getInSessionProperty("ruleAppId"),parentPkgId);
		return childPkgList;
 	}
	
	/**
	 * Writes label, text and leaf into each package map in place, and collects the same map
	 * references into a new LinkedList. For example, bomPkgId "p1" with nodeType "bompkg" becomes
	 * label "bompkg@p1".
	 */
	private List formatPkgList(List bomPkgList,String nodeType){
		logger.debug("formatPkgList(List bomPkgList,String nodeType) - start");
		
		List cpylist = new LinkedList();
		
		Map map = null;
		String pkgId = null;
		String pkgName = null;
		
		for(int i = 0;i < bomPkgList.size();i++){
			map = (HashMap)bomPkgList.get(i);
			pkgId = (String)map.get("bomPkgId");
			pkgName = (String)map.get("name");
			
			map.put("label", nodeType + "@" + pkgId);
			map.put("text", pkgName);
			map.put("leaf", "0");
			cpylist.add(map);
		}
		
		logger.debug("formatPkgList(List bomPkgList,String nodeType) - end");
		return cpylist;
	}
	
	private List formatBomList(List bomPkgList,List bomList){
		logger.debug("formatBomList(List bomPkgList, List bomList) - start");
		
		List cpylist = new LinkedList();
		
		Map map = null;
		String pkgId = null;
		String pkgName = null;
		
		for(int i = 0;i < bomPkgList.size();i++){
			map = (HashMap)bomPkgList.get(i);
			pkgId = (String)map.get("bomPkgId");
			pkgName = (String)map.get("name");
			
			// The package prefix is fixed to "bompkg", so expanding these packages routes back to
			// getBomTypeChildNodes.
			map.put("label", "bompkg@" + pkgId);
			map.put("text", pkgName);
			map.put("leaf", "0");
			cpylist.add(map);
		}
		
		Vocabulary vocabulary = EqrdVocabularyFactory.getVocabulary();
		String bomId = null;
		String bomName = null;
        VocBom vocBom = null;
		
		for(int i = 0;i < bomList.size();i++){
			map = (HashMap)bomList.get(i);
			bomId = (String)map.get("bomId");
			bomName = (String)map.get("name");

			// The leaf label is the vocabulary type id found by bomId, not the bomId itself.
			vocBom = (VocBom)vocabulary.getVocObject(VocObjectType.Bom, bomId);
			
			map.put("label", vocBom.getTypeId());
			map.put("text", bomName);
			map.put("leaf", "1");
			cpylist.add(map);
		}
		
		logger.debug("formatBomList(List bomPkgList, List bomList) - end");
		return cpylist;
	}
	
	private List formatEnumList(List bomPkgList,List enumList){
		logger.debug("formatEnumList(List bomPkgList, List enumList) - start");
		
		List cpylist = new LinkedList();
		
		Map map = null;
		String pkgId = null;
		String pkgName = null;
		
		for(int i = 0;i < bomPkgList.size();i++){
			map = (HashMap)bomPkgList.get(i);
			pkgId = (String)map.get("bomPkgId");
			pkgName = (String)map.get("name");
			
			map.put("label", "enumpkg@" + pkgId);
			map.put("text", pkgName);
			map.put("leaf", "0");
			cpylist.add(map);
		}
		
		Vocabulary vocabulary = EqrdVocabularyFactory.getVocabulary();
		String enumdomainId = null;
		String bomName = null;
        VocEnumDomain vocEnumDomain = null;
		
		for(int i = 0;i < enumList.size();i++){
			map = (HashMap)enumList.get(i);
			enumdomainId = (String)map.get("enumdomainId");
			// The enum domain is looked up in the shared vocabulary by enumdomainId, and its type
			// id becomes the leaf label.
			vocEnumDomain = (VocEnumDomain)vocabulary.getVocObject(VocObjectType.EnumDomain, enumdomainId);
			bomName = (String)map.get("name");

			map.put("label", vocEnumDomain.getTypeId());
			map.put("text", bomName);
			map.put("leaf", "1");
			cpylist.add(map);
		}
		
		logger.debug("formatEnumList(List bomPkgList, List enumList) - end");
		return cpylist;
	}
	
	
	/**
	 * The package prefix is "BomPkg@", so expansion stays in the list branch. Each business model
	 * is wrapped in a list type, and that list type's id becomes the leaf label.
	 */
	private List formatListTypeIsBomList(List bomPkgList,List bomList){
			logger.debug("formatListTypeIsBomList(List bomPkgList, List bomList) - start");
			
			List cpylist = new LinkedList();
			
			Map map = null;
			String pkgId = null;
			String pkgName = null;
			
			for(int i = 0;i < bomPkgList.size();i++){
				map = (HashMap)bomPkgList.get(i);
				pkgId = (String)map.get("bomPkgId");
				pkgName = (String)map.get("name");
				
				map.put("label", "BomPkg@" + pkgId);
				map.put("text", pkgName);
				map.put("leaf", "0");
				cpylist.add(map);
			}
			
			Vocabulary vocabulary = EqrdVocabularyFactory.getVocabulary();
			String bomId = null;
			String bomName = null;
	        VocBom vocBom = null;
	       
		    VocList vocList = null;
			
			for(int i = 0;i < bomList.size();i++){
				map = (HashMap)bomList.get(i);
				bomId = (String)map.get("bomId");
				bomName = (String)map.get("name");

				vocBom = (VocBom)vocabulary.getVocObject(VocObjectType.Bom, bomId);
				// The list type is built over the VocBom, so the label identifies a list of that
				// model rather than the model itself.
				vocList = TypeFactory.getVocList(vocBom);
				
				map.put("label", vocList.getTypeId());
				map.put("text", "<" + bomName + ">" + "列表");
				map.put("leaf", "1");
				cpylist.add(map);
			}
			
			logger.debug("formatListTypeIsBomList(List bomPkgList, List bomList) - end");
			return cpylist;
	}
	
}
