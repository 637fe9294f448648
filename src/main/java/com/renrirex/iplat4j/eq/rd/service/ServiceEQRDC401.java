/*
 * Builds a lazily expanded BOM tree whose node ids have the form "domainId@pkgId". For each
 * expansion, child packages and BOMs are fetched through the secured DAO, and packages with no BOM
 * anywhere beneath them are pruned by a recursive check. The surviving packages are then merged
 * with the BOMs into rows whose label, key, text and leaf values match the columns declared in
 * initMetaData. A second entry point walks the same structure recursively and collects every BOM
 * id under a selected package into one comma-terminated string. Package lookups filter by the
 * session's "ruleAppId", so a user session must be present.
 */
package com.renrirex.iplat4j.eq.rd.service;

import com.renrirex.eqrd.dao.EqrdDao;
import com.renrirex.eqrd.dao.ObjectType;
import com.renrirex.iplat4j.core.ei.EiBlockMeta;
import com.renrirex.iplat4j.core.ei.EiColumn;
import com.renrirex.iplat4j.core.ei.EiConstant;
import com.renrirex.iplat4j.core.ei.EiInfo;
import com.renrirex.iplat4j.core.spring.SpringApplicationContext;
import com.renrirex.iplat4j.core.threadlocal.UserSession;
import com.renrirex.iplat4j.ef.ui.tree.TreeService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 
* 类名称：ServiceEQRDC401   
* 类描述：   展开BOM视图服务类
*
 */
public class ServiceEQRDC401 extends TreeService {
	private static Logger logger = Logger.getLogger(ServiceEQRDC401.class);
	private static final String PACKAGE = "bomPkgId";
	private static final String PARENTPKG = "parentPkgId";
	private static final String SEPARATOR = "@";
	/**
	 * Looked up from the Spring context when the service object is constructed, so the "rulesDao"
	 * bean must already exist at that point.
	 */
	protected EqrdDao securedDao = (EqrdDao) SpringApplicationContext
			.getBean("rulesDao");
	private static ObjectType bomPkgObjectType = ObjectType.OT_BomPkg;
	private static ObjectType bomObjectType = ObjectType.OT_Bom;

	/**
	 * 
	 * @Title: removeBomPkgHasNotBom
	 * @Description: 删除没有叶子BOM节点的目录型BOM包
	 * @param list
	 * @return List
	 */
	public List removeBomPkgHasNotBom(List list) {
		logger.debug("removeBomPkgHasNotBom(List list) - start");

		// Iterates backwards so that removing index i never shifts an element that has not yet
		// been visited. The list passed in is changed in place and then returned.
		for (int i = list.size() - 1; i >= 0; i--) {
			HashMap map = (HashMap) list.get(i);
			String pkgId = (String) map.get(PACKAGE);

			// Each call may recurse through the whole package subtree, so the query count grows
			// with the size of the tree.
			if (!isPkgHasBomLeafNode(pkgId)) {
				list.remove(i);
			}
		}
		logger.debug("removeBomPkgHasNotBom(List list) - end");
		return list;
	}

	/**
	 * 
	 * @Title: isPkgHasBomLeafNode
	 * @Description: 判断是否BOM目录包含BOM
	 * @param pkgId
	 * @return boolean
	 */
	public boolean isPkgHasBomLeafNode(String pkgId) {
		logger.debug("isPkgHasBomLeafNode(String pkgId) - start");
		Map bomParaMap = new HashMap();
		bomParaMap.put("bomPkgId", pkgId);
		List leafNodeInfoList = securedDao.query(bomObjectType,
				"teqRdDBom.query", bomParaMap);
		// If the package holds BOMs directly, the method returns true without querying any child
		// packages.
		if (leafNodeInfoList != null && leafNodeInfoList.size() > 0) {
			return true;

		} else {
			Map bomPkgParaMap = new HashMap();
			bomPkgParaMap.put("parentPkgId", pkgId);
			// 根据目录包基础ID，获取目录包
			String appId=(String)UserSession.getInSessionProperty("ruleAppId");
			bomPkgParaMap.put("bomBaseId", appId);

			List resultList = securedDao.query(bomPkgObjectType,
					"teqRdDBomPkg.childPkgListQuery", bomPkgParaMap);
			if (resultList == null || resultList.size() == 0)
				return false;
			List<HashMap> childPkgList = (List<HashMap>) resultList;
			// Searches depth-first and stops at the first child subtree that contains a BOM. A
			// package with no children and no BOMs yields false.
			for (int i = childPkgList.size() - 1; i >= 0; i--) {

				HashMap resultMap = childPkgList.get(i);
				String childBomPkgId = (String) resultMap.get(PACKAGE);

				if (isPkgHasBomLeafNode(childBomPkgId))
					return true;
			}
		}
		logger.debug("isPkgHasBomLeafNode(String pkgId) - end");
		return false;
	}

	/**
	 * 
	 * @Title: getChildNodes
	 * @Description: 获取子节点
	 * @param parent
	 * @return List
	 */
	public List getChildNodes(String parent) {
		logger.debug("getChildNodes(" + parent + ") - start");
		// An id without "@" has no children. For example, "D1" returns an empty list, while
		// "D1@P7" queries the children of P7 in domain D1.
		if (parent.indexOf(SEPARATOR) == -1)
			return new ArrayList();
		Map map = new HashMap();
		String[] args = parent.split(SEPARATOR);
		String bomViewDomainId = args[0];
		map.put("bomViewDomainId", bomViewDomainId);

		// Java's split drops trailing empty strings, so "D1@" yields one element and lists the
		// root level of D1.
		if (args.length == 1) {
			map.put(PARENTPKG, "root");
			map.put(PACKAGE, "root");
		} else {
			map.put(PARENTPKG, args[1]);
			map.put(PACKAGE, args[1]);
		}
		// 根据目录包表的基础ID，获取其子目录包
		map.put("bomBaseId",(String) UserSession.getInSessionProperty("ruleAppId"));
		
		List resultList = securedDao.query(bomPkgObjectType,
				"teqRdDBomPkg.childPkgListQuery", map);
		// Packages with no BOM anywhere beneath them are dropped before the rows are built.
		List bomPkgHasLeafNodeList = removeBomPkgHasNotBom(resultList);
		logger.debug("getChildNodes(" + parent + ") - end");
		// The same map is passed to the BOM query, so BOMs are selected by bomViewDomainId and
		// bomPkgId (args[1] or "root"), with the extra keys also present.
		return formatList(bomPkgHasLeafNodeList,
				securedDao.query(bomObjectType, "teqRdDBom.childBomListQuery",
						map), bomViewDomainId);
	}

	/**
	 * 
	 * @Title: getTopNodes
	 * @Description: 获取顶级节点
	 * @return List
	 */
	public List getTopNodes() {
		return null;
	}

	/**
	 * 
	 * @Title: initMetaData
	 * @Description: 创建树的filed字段
	 * @return EiBlockMeta
	 */
	public EiBlockMeta initMetaData() {
		logger.debug("initMetaData() - start");
		// The four columns correspond to the keys that formatList writes into each row.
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

		eiColumn = new EiColumn("key");
		eiColumn.setDescName("key");
		eiColumn.setNullable(false);
		eiColumn.setPrimaryKey(false);
		eiMetadata.addMeta(eiColumn);

		logger.debug("initMetaData() - end");
		return eiMetadata;
	}

	/**
	 * 
	 * @Title: formatList
	 * @Description: bom包跟下面的bom一起排序,包在前，bom在后面
	 * @param list_bom_pkg
	 * @param list_bom
	 * @param bomViewDomainId
	 * @return List
	 */
	private List formatList(List list_bom_pkg, List list_bom, String bomViewDomainId) {
		logger.debug("formatList(List list_bom_pkg, List list_bom,String bomViewDomainId) - start");
		List cpylist = new LinkedList();

		// Packages are added first so that they appear before the BOMs. Each package label is
		// "domain@pkgId", which getChildNodes later splits back apart to expand that package. Rows
		// get leaf "0" and are the caller's maps, changed in place.
		for (int i = 0; i < list_bom_pkg.size(); i++) {
			HashMap map = (HashMap) list_bom_pkg.get(i);
			String pkgId = (String) map.get("bomPkgId");
			String pkgName = (String) map.get("name");
			map.put("label", bomViewDomainId + "@" +pkgId);
			map.put("key", pkgId);
			map.put("text", pkgName);
			map.put("leaf", "0");
			cpylist.add(map);
		}

		for (int i = 0; i < list_bom.size(); i++) {
			HashMap map = (HashMap) list_bom.get(i);
			String bomId = (String) map.get("bomId");
			String bomName = (String) map.get("name");
			String pkgLabel = (String) map.get("label");
			// The BOM label takes the domain id from the row itself rather than from the
			// parameter, and the row is marked leaf "1".
			map.put("label", (String) map.get("bomViewDomainId")+"@"+bomId);
			map.put("key", bomId);
			map.put("text", bomName);
			map.put("leaf", "1");
			cpylist.add(map);
		}
		logger.debug("formatList(List list_bom_pkg, List list_bom,String bomViewDomainId) - end");
		return cpylist;
	}

	/**
	 * 
	 * @Title: formatPkgList
	 * @Description: 格式化树map中的值
	 * @param list
	 * @return List
	 */
	private List formatPkgList(List list) {
		logger.debug("formatPkgList(List list) - start");
		List cpylist = new LinkedList();
		for (int i = 0; i < list.size(); i++) {
			HashMap map = (HashMap) list.get(i);
			String pkgId = (String) map.get(PACKAGE);
			String pkgName = (String) map.get("name");
			String pkgLabel = (String) map.get("label");

			map.put("label", pkgId);
			map.put("key", pkgLabel);
			map.put("text", pkgName);
			map.put("leaf", "0");
			cpylist.add(map);
		}
		logger.debug("formatPkgList(List list) - end");
		return cpylist;
	}

	/**
	 * 
	 * @Title: queryBomIdBySelectedBomPkg 
	 * @Description: 通过选中的BOM视图域ID和BOM包ID获取其下所有BOM的ID
	 * @param inInfo
	 * @return EiInfo
	 */
	public EiInfo queryBomIdBySelectedBomPkg(EiInfo inInfo) {
		logger.debug("queryBomIdBySelectedBomPkg(EiInfo inInfo) - start");
		// Expects "domainId@pkgId" and stores the collected ids under "bomUuid" in the same
		// EiInfo.
		String bomViewDomainIdAndBomPkgId = inInfo
				.getString("bomViewDomainIdAndBomPkgId");
		String bomUuid = getAllBomIdByBomPkgId(bomViewDomainIdAndBomPkgId);
		inInfo.set("bomUuid", bomUuid);
		logger.debug("queryBomIdBySelectedBomPkg(EiInfo inInfo) - end");
		return inInfo;
	}

	/**
	 * 
	 * @Title: getAllBomIdByBomPkgId 
	 * @Description: 递归查询BOM包下所有的叶子BOMID
	 * @param bomViewDomainIdAndBomPkgId
	 * @return String
	 */
	private String getAllBomIdByBomPkgId(String bomViewDomainIdAndBomPkgId) {
		logger.debug("getAllBomIdByBomPkgId(String bomViewDomainIdAndBomPkgId) - start");
		 // Returns "" when the separator is missing or when only one part remains. For example,
		 // "D1@" splits to ["D1"], giving "".
		 if(bomViewDomainIdAndBomPkgId.indexOf("@") == -1){
			 return "";
		 }
		   Map map = new HashMap();
		   String[] args = bomViewDomainIdAndBomPkgId.split("@");
		   if(args.length < 2){
			   return "";
		   }
		   String bomViewDomainId = args[0];
		   String bomPkgId = args[1];
		   StringBuffer bomUuidSb = new StringBuffer("");
		   map.clear();
		   map.put("bomViewDomainId", bomViewDomainId);
		   map.put("bomPkgId", bomPkgId);
		   List<Object> childBomObjectList = securedDao.query(bomObjectType,
		   "teqRdDBom.childBomListQuery", map);
		   // Each id is followed by a comma, so the result has a trailing comma, for example
		   // "B1,B2,".
		   for(Object bomObjMap : childBomObjectList){
			   String bomId = ((HashMap)bomObjMap).get("bomId").toString();
			   bomUuidSb.append(bomId+",");
		   }
		   map.clear();
		   map.put("parentPkgId", bomPkgId);
		   // 根据目录包的基础ID，获取目录包子包
		   String appId=(String)UserSession.getInSessionProperty("ruleAppId");
		   map.put("bomBaseId", appId);
		   
		   List childPkgList = securedDao.query(bomPkgObjectType,
		   "teqRdDBomPkg.childPkgListQuery", map);
		   // Recursion enters only the packages that contain BOMs, and the domain id is carried
		   // down unchanged. For example, package P holding B1 with a child Q holding B2 gives
		   // "B1,B2,".
		   List bomPkgHasLeafNodeList = removeBomPkgHasNotBom(childPkgList);
		   for(Object bomPkg : bomPkgHasLeafNodeList){
			   HashMap bomPkgHasLeafNodeMap = (HashMap) bomPkg;
			   String currentBomPkgId = bomPkgHasLeafNodeMap.get("bomPkgId").toString();
			   String currentBomViewDomainIdAndBomPkgId = bomViewDomainId + "@" +currentBomPkgId;
			   bomUuidSb.append(getAllBomIdByBomPkgId(currentBomViewDomainIdAndBomPkgId));
		   }
		logger.debug("getAllBomIdByBomPkgId(String bomViewDomainIdAndBomPkgId) - end");
		return bomUuidSb.toString();
	}
}
