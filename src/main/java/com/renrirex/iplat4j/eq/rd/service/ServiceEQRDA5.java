/*
 * Serves a role-permission screen for rule-application objects. It fills a role combo box and the
 * current application, reads a role's stored ACL entries and turns them into tree labels plus
 * operation rows, and saves a new set of grants built from selected tree nodes. It also looks up a
 * rule artifact's rule type. The session property "ruleAppId" is shared state read by
 * setComboxBlock, query and update: query returns status -1 when it is null or empty, and update
 * passes it to the object lookup. The pseudo keys such as "bomPkgId0" that query writes into
 * labels are the same keys update recognises in the node ids it receives.
 */
package com.renrirex.iplat4j.eq.rd.service;

import com.renrirex.eqrd.common.rd.domain.TRdDSecurityAcl;
import com.renrirex.eqrd.dao.ManagedObject;
import com.renrirex.eqrd.dao.ObjectManager;
import com.renrirex.eqrd.dao.ObjectNotFoundException;
import com.renrirex.eqrd.dao.ObjectType;
import com.renrirex.eqrd.dao.ObjectTypeCodeNames;
import com.renrirex.eqrd.helper.AuthorizationManager;
import com.renrirex.eqrd.helper.BusinessLogHelper;
import com.renrirex.eqrd.helper.RuleAppHelper;
import com.renrirex.eqrd.helper.TreeBuildHelper;
import com.renrirex.eqrd.security.ISecurityConstants;
import com.renrirex.eqrd.security.ISecurityField;
import com.renrirex.iplat4j.core.ei.EiBlock;
import com.renrirex.iplat4j.core.ei.EiBlockMeta;
import com.renrirex.iplat4j.core.ei.EiColumn;
import com.renrirex.iplat4j.core.ei.EiInfo;
import com.renrirex.iplat4j.core.threadlocal.UserSession;
import com.renrirex.iplat4j.ep.ServiceEPBase;
import com.renrirex.iplat4j.logging.Logger;
import com.renrirex.iplat4j.logging.LoggerFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The OBJ_ type codes and GRT_ grant values used unqualified below are inherited, not declared in
 * this class.
 */
public class ServiceEQRDA5 extends ServiceEPBase implements ISecurityField,
		ISecurityConstants, ObjectTypeCodeNames {

	private static Logger logger = LoggerFactory
			.getLogger(ServiceEQRDA5.class);
	/**
	 * Builds parent-path labels, operation maps, grant rows and parent-node rows, and resolves
	 * which rule application owns an object.
	 */
	private TreeBuildHelper helper = new TreeBuildHelper();
	/**
	 * Resolves an application's display name in setComboxBlock and writes the role-security log
	 * entry after a successful update.
	 */
	private final BusinessLogHelper logHelper = new BusinessLogHelper();
	private RuleAppHelper ruleAppHelper = new RuleAppHelper();

	/**
	 * Returns the request unchanged; the screen's initial data comes from setComboxBlock instead.
	 */
	@Override
	public EiInfo initLoad(EiInfo inInfo) {
		logger.debug("initLoad(EiInfo) - start");
		logger.debug("initLoad(EiInfo) - end");
		return inInfo;
	}
	
	/**
	 * Builds "roleIdComboxBlock" with roleId and roleName columns, filled from
	 * AuthorizationManager.getRoles(), and sets default "roleId", "appId" and "appName" attributes
	 * for the page.
	 */
	public EiInfo setComboxBlock(EiInfo inInfo){
		EiBlockMeta blockMeta = new EiBlockMeta();
		EiColumn roleIdEiColumn = new EiColumn("roleId");
		blockMeta.addMeta(roleIdEiColumn);
		EiColumn roleNameEiColumn = new EiColumn("roleName");
		blockMeta.addMeta(roleNameEiColumn);
		inInfo.addBlock("roleIdComboxBlock");
		inInfo.getBlock("roleIdComboxBlock").setBlockMeta(blockMeta);
		List<Map<String, String>>  roleList = AuthorizationManager.getRoles();
		// The first role becomes the preselected roleId; with a null or empty role list the roleId
		// attribute is set to null and the block stays without rows.
		if(roleList != null && roleList.size() > 0){
			inInfo.getBlock("roleIdComboxBlock").addRows(roleList);
			Map<String, String> map = roleList.get(0);
			inInfo.set("roleId", map.get("roleId"));
		}
		else {
			inInfo.set("roleId", null);
		}
		String appId = (String)UserSession.getInSessionProperty("ruleAppId");
		String appName = null;
		// With no rule application in the session, both appId and appName are sent as empty
		// strings rather than null.
		if(appId != null){
			appName = logHelper.getRuleAppName(appId);
		}
		else
			appId = appName = "";
		
		inInfo.set("appId", appId);
		inInfo.set("appName", appName);
		
		return inInfo;
	}
	
	/**
	 * Reads the role's ACL rows through the "inqu_status" conditions and returns a "tree" block of
	 * node labels and an "operationBlock" of grant names for the session's rule application.
	 */
	public EiInfo query(EiInfo inInfo){
		Object roleId = inInfo.get("roleId");
		String appId = (String)UserSession.getInSessionProperty("ruleAppId");
		
		List ruleAppList = ruleAppHelper.getRuleAppList();
		// Only a null list is rejected here; an empty list passes on to the application check.
		if(ruleAppList == null){
			inInfo.setStatus(-1);
			inInfo.setMsg("无规则应用,请创建规则应用！");
			return inInfo;
		}
		
		if(appId == null || "".equals(appId)){
			inInfo.setStatus(-1);
			inInfo.setMsg("请选择规则应用！");
			return inInfo;
		}
		
		EiBlock blockInqu = inInfo.getBlock("inqu_status");
		Map kv = null;
		// Whether or not the client sent "inqu_status", row 0 ends up with the requested roleId
		// and category "O", overwriting any values the client put in those two keys.
		if (blockInqu == null) {
			inInfo.addBlock("inqu_status");
			blockInqu = inInfo.getBlock("inqu_status");
			blockInqu.addRow();
			kv = blockInqu.getRow(0);
			kv.put("roleId", roleId);
			kv.put("category", Character.toString('O'));
		} else {
			kv = blockInqu.getRow(0);
			kv.put("roleId", roleId);
			kv.put("category", Character.toString('O'));
		}
		
		// The kv map from row 0 is the full parameter set for this named query, so any other keys
		// the client sent in row 0 are passed along too.
		List<TRdDSecurityAcl> resultList = dao.query(
				"teqRdDSecurityAcl.queryUnReadSelf", kv);
		// One EiBlockMeta instance is handed to both "tree" and "operationBlock"; the "operation"
		// column is added to it after the tree block has already received it.
		EiBlockMeta blockMeta = new EiBlockMeta();
		EiColumn labelEiColumn = new EiColumn("label");
		blockMeta.addMeta(labelEiColumn);
		inInfo.addBlock("tree");
		inInfo.getBlock("tree").setBlockMeta(blockMeta);
		EiColumn operationEiColumn = new EiColumn("operation");
		blockMeta.addMeta(operationEiColumn);
		inInfo.addBlock("operationBlock");
		inInfo.getBlock("operationBlock").setBlockMeta(blockMeta);
		List<Map<String, String>> list = new ArrayList<Map<String,String>>();
		List<Map<String, String>> operationList = new ArrayList<Map<String,String>>();
		
		if(resultList != null && resultList.size() > 0){
			
			for(TRdDSecurityAcl bean : resultList) {
				String objectType = bean.getObjectType();
				String objectRef = bean.getObjectRef();
				int operation = bean.getOperations();
				// objectRef is read as "typeCode:id"; strs[0] picks the object type and strs[1]
				// the id used by every branch below.
				String[] strs = objectRef.split(":");
				
				String ruleAppId = null;
				// An entry whose object cannot be found is skipped completely, so it adds neither
				// an operation row nor a label.
				try {
					ObjectType ot = ObjectType.fromCodeName(strs[0]);
					// For an application entry the id is the application id itself; for any other
					// type the helper resolves the owning application from the id and type code.
					if(ot == ObjectType.OT_Application) {
						ruleAppId = strs[1];
					}			
					else
						ruleAppId = helper.getRuleAppId(strs[1], strs[0]);
				} catch (ObjectNotFoundException e) {
					continue;
				}
				
				//只显示当前规则应用
				if(ruleAppId.equals(appId)) {
					// Operations are compared for equality with single GRT_ values, so a value
					// matching none of the four adds no operation row.
					if(operation == GRT_READ)
						operationList.add(helper.getOperationMap("read"));
					else if(operation == GRT_CREATE)
						operationList.add(helper.getOperationMap("create"));
					else if(operation == GRT_UPDATE)
						operationList.add(helper.getOperationMap("update"));					
					else if(operation == GRT_DELETE)
						operationList.add(helper.getOperationMap("delete"));
				}
				
				// Entries with a non-null objectType attached to a parent application or rule base
				// become container nodes. Example: if getParentNodeStr returns "P" for id "a1",
				// the label is "P:bomPkgId0#a1". The keys written here must match those update
				// checks.
				if(OBJ_BOMPKG.equals(objectType) && OBJ_APPLICATION.equals(strs[0])) {
					String label = helper.getParentNodeStr(strs[1], OBJ_APPLICATION, "bomPkgId0", new StringBuffer(), false);
					label = label + ":" + "bomPkgId0" + "#" + strs[1];
					list.add(helper.getLabelMap(label));
				}
				else if(OBJ_BOMVIEWDOMAIN.equals(objectType) && OBJ_APPLICATION.equals(strs[0])) {
					String label = helper.getParentNodeStr(strs[1], OBJ_APPLICATION, "bomViewDoaminId0", new StringBuffer(), false);
					label = label + ":" + "bomViewDoaminId0" + "#" + strs[1];
					list.add(helper.getLabelMap(label));
				}
				else if(OBJ_EXTERNALJAR.equals(objectType) && OBJ_APPLICATION.equals(strs[0])) {
					String label = helper.getParentNodeStr(strs[1], OBJ_APPLICATION, "jarId0", new StringBuffer(), false);
					label = label + ":" + "jarId0" + "#" + strs[1];
					list.add(helper.getLabelMap(label));
				}
				else if(OBJ_RULEBASE.equals(objectType) && OBJ_APPLICATION.equals(strs[0])) {
					String label = helper.getParentNodeStr(strs[1], OBJ_APPLICATION, "ruleBaseId0", new StringBuffer(), false);
					label = label + ":" + "ruleBaseId0" + "#" + strs[1];
					list.add(helper.getLabelMap(label));
				}
				else if(OBJ_RULEBASEPUB.equals(objectType) && OBJ_RULEBASE.equals(strs[0])) {
					String label = helper.getParentNodeStr(strs[1], OBJ_RULEBASE, "ruleBasePubId0", new StringBuffer(), false);
					label = label + ":" + "ruleBasePubId0" + "#" + strs[1];
					list.add(helper.getLabelMap(label));
				}
				// This chain is separate from the one above, but that one needs a non-null
				// objectType and this one a null one, so each entry adds at most one label.
				if(objectType == null && OBJ_APPLICATION.equals(strs[0])){
					// Unlike the other branches, an application node's label is the parent string
					// alone, with no ":key#id" suffix.
					String label = helper.getParentNodeStr(strs[1], OBJ_APPLICATION, OBJ_APPLICATION, new StringBuffer(), false);
					list.add(helper.getLabelMap(label));
				}
				else if(objectType == null && OBJ_BOMPKG.equals(strs[0])){
					String label = helper.getParentNodeStr(strs[1], OBJ_BOMPKG, OBJ_BOMPKG, new StringBuffer(), false);
					label = label + ":" + OBJ_BOMPKG + "#" + strs[1];
					list.add(helper.getLabelMap(label));
				}
				else if(objectType == null && OBJ_BOM.equals(strs[0])){
					String label = helper.getParentNodeStr(strs[1], OBJ_BOM, OBJ_BOM, new StringBuffer(), false);
					label = label + ":" + OBJ_BOM + "#" + strs[1];
					list.add(helper.getLabelMap(label));
				}
				else if(objectType == null && OBJ_BOMPROP.equals(strs[0])){
					String label = helper.getParentNodeStr(strs[1], OBJ_BOMPROP, OBJ_BOMPROP, new StringBuffer(), false);
					label = label + ":" + OBJ_BOMPROP + "#" + strs[1];
					list.add(helper.getLabelMap(label));
				}
				else if(objectType == null && OBJ_ENUMDOMIN.equals(strs[0])){
					String label = helper.getParentNodeStr(strs[1], OBJ_ENUMDOMIN, OBJ_ENUMDOMIN, new StringBuffer(), false);
					label = label + ":" + OBJ_ENUMDOMIN + "#" + strs[1];
					list.add(helper.getLabelMap(label));
				}
				else if(objectType == null && OBJ_ENUMITEM.equals(strs[0])){
					String label = helper.getParentNodeStr(strs[1], OBJ_ENUMITEM, OBJ_ENUMITEM, new StringBuffer(), false);
					label = label + ":" + OBJ_ENUMITEM + "#" + strs[1];
					list.add(helper.getLabelMap(label));
				}
				else if(objectType == null && OBJ_BOMVIEWDOMAIN.equals(strs[0])){
					String label = helper.getParentNodeStr(strs[1], OBJ_BOMVIEWDOMAIN, OBJ_BOMVIEWDOMAIN, new StringBuffer(), false);
					label = label + ":" + OBJ_BOMVIEWDOMAIN + "#" + strs[1];
					list.add(helper.getLabelMap(label));
				}
				else if(objectType == null && OBJ_EXTERNALJAR.equals(strs[0])){
					String label = helper.getParentNodeStr(strs[1], OBJ_EXTERNALJAR, OBJ_EXTERNALJAR, new StringBuffer(), false);
					label = label + ":" + OBJ_EXTERNALJAR + "#" + strs[1];
					list.add(helper.getLabelMap(label));
				}
				else if(objectType == null && OBJ_EXTERNALCLASS.equals(strs[0])){
					String label = helper.getParentNodeStr(strs[1], OBJ_EXTERNALCLASS, OBJ_EXTERNALCLASS, new StringBuffer(), false);
					label = label + ":" + OBJ_EXTERNALCLASS + "#" + strs[1];
					list.add(helper.getLabelMap(label));
				}
				else if(objectType == null && OBJ_EXTERNALMETHOD.equals(strs[0])){
					String label = helper.getParentNodeStr(strs[1], OBJ_EXTERNALMETHOD, OBJ_EXTERNALMETHOD, new StringBuffer(), false);
					label = label + ":" + OBJ_EXTERNALMETHOD + "#" + strs[1];
					list.add(helper.getLabelMap(label));
				}
				else if(objectType == null && OBJ_RULEBASE.equals(strs[0])){
					String label = helper.getParentNodeStr(strs[1], OBJ_RULEBASE, OBJ_RULEBASE, new StringBuffer(), false);
					label = label + ":" + OBJ_RULEBASE + "#" + strs[1];
					list.add(helper.getLabelMap(label));
				}
				else if(objectType == null && OBJ_RULEPKG.equals(strs[0])){
					String label = helper.getParentNodeStr(strs[1], OBJ_RULEPKG, OBJ_RULEPKG, new StringBuffer(), false);
					label = label + ":" + OBJ_RULEPKG + "#" + strs[1];
					list.add(helper.getLabelMap(label));
				}
				else if(objectType == null && OBJ_RULEARTIFCT.equals(strs[0])){
					String label = helper.getParentNodeStr(strs[1], OBJ_RULEARTIFCT, OBJ_RULEARTIFCT, new StringBuffer(), false);
					label = label + ":" + OBJ_RULEARTIFCT + "#" + strs[1];
					list.add(helper.getLabelMap(label));
				}
				else if(objectType == null && OBJ_RULEBASEPUB.equals(strs[0])){
					String label = helper.getParentNodeStr(strs[1], OBJ_RULEBASEPUB, OBJ_RULEBASEPUB, new StringBuffer(), false);
					label = label + ":" + OBJ_RULEBASEPUB + "#" + strs[1];
					list.add(helper.getLabelMap(label));
				}
			}
			// Rows are added only when the query returned entries; otherwise both blocks stay
			// empty and only the message differs.
			inInfo.getBlock("tree").addRows(list);
			inInfo.getBlock("operationBlock").addRows(operationList);
			inInfo.setMsg("查询记录成功！");
		}else{
			inInfo.setMsg("未查得记录！");
		}
		return inInfo;
	}
	
	
	/**
	 * Rebuilds the role's grants from the comma-separated node ids in "objectId" and the
	 * read/create/update/delete flags, drops duplicate rows, and hands the list to the security
	 * manager for the session's rule application.
	 */
	public EiInfo update(EiInfo inInfo) {
		logger.debug("update(EiInfo) - start");
		try {
			String roleId = (String)inInfo.get("roleId");
			String read = (String)inInfo.get("read");
			String create = (String)inInfo.get("create");
			String update = (String)inInfo.get("update");
			String delete = (String)inInfo.get("delete");
			String objectId = (String)inInfo.get("objectId");
			List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
			
			if(objectId != null && !"".equals(objectId)){
				String[] labelArr = objectId.split(",");
				if(labelArr != null && labelArr.length > 0){
					// Nodes are walked from last to first, so rows from later nodes enter the list
					// before rows from earlier ones.
					for(int i = labelArr.length - 1; i > -1; --i){
						String labelNode = labelArr[i];
						// Only node ids of the form "key#uuid" are used; entries without "#" are
						// ignored.
						if(labelNode.contains("#")){
							String[] labels = labelNode.split("#");
							String objectRef = labels[0];
							logger.debug("objectRef:" + objectRef);
							String objectUuid = labels[1];
							// A key that is not one of the listed object-type codes is treated as
							// a container pseudo key under a parent type; a pseudo key outside the
							// five handled below adds nothing.
							if(!(OBJ_APPLICATION.equals(objectRef) || OBJ_BOMPKG.equals(objectRef) 
									|| OBJ_BOM.equals(objectRef) || OBJ_BOMPROP.equals(objectRef)
									|| OBJ_ENUMDOMIN.equals(objectRef) || OBJ_ENUMITEM.equals(objectRef)
									|| OBJ_BOMVIEWDOMAIN.equals(objectRef) || OBJ_EXTERNALJAR.equals(objectRef)
									|| OBJ_EXTERNALCLASS.equals(objectRef) || OBJ_EXTERNALMETHOD.equals(objectRef)
									|| OBJ_RULEBASE.equals(objectRef) || OBJ_RULEPKG.equals(objectRef)
									|| OBJ_RULEARTIFCT.equals(objectRef) || OBJ_RULEBASEPUB.equals(objectRef))){
								if("bomPkgId0".equals(objectRef)){
									// Grant rows for the container come first, then rows for its
									// parent nodes, which getParentNodeList builds from the same
									// parent type and pseudo key.
									List<Map<String,Object>> operationList = helper.getResultList(objectUuid, OBJ_APPLICATION, OBJ_BOMPKG, read, create, update, delete);
									if(operationList != null && operationList.size() > 0){
										for(Map<String,Object> map : operationList)
											list.add(map);
									}
									
									List<Map<String,Object>> parentNodeList = helper.getParentNodeList(objectUuid, OBJ_APPLICATION, "bomPkgId0",new StringBuffer(), false);
									if(parentNodeList != null && parentNodeList.size() > 0){
										for(Map<String,Object> map : parentNodeList)
											list.add(map);
									}
								}
								else if("bomViewDoaminId0".equals(objectRef)){
									List<Map<String,Object>> operationList = helper.getResultList(objectUuid, OBJ_APPLICATION, OBJ_BOMVIEWDOMAIN, read, create, update, delete );
									if(operationList != null && operationList.size() > 0){
										for(Map<String,Object> map : operationList)
											list.add(map);
									}
									
									List<Map<String,Object>> parentNodeList = helper.getParentNodeList(objectUuid, OBJ_APPLICATION, "bomViewDoaminId0",new StringBuffer(), false);
									if(parentNodeList != null && parentNodeList.size() > 0){
										for(Map<String,Object> map : parentNodeList)
											list.add(map);
									}
								}
								else if("jarId0".equals(objectRef)){
									List<Map<String,Object>> operationList = helper.getResultList(objectUuid, OBJ_APPLICATION, OBJ_EXTERNALJAR, read, create, update, delete );
									if(operationList != null && operationList.size() > 0){
										for(Map<String,Object> map : operationList)
											list.add(map);
									}
									
									List<Map<String,Object>> parentNodeList = helper.getParentNodeList(objectUuid, OBJ_APPLICATION, "jarId0",new StringBuffer(), false);
									if(parentNodeList != null && parentNodeList.size() > 0){
										for(Map<String,Object> map : parentNodeList)
											list.add(map);
									}
								}
								else if("ruleBaseId0".equals(objectRef)){
									List<Map<String,Object>> operationList = helper.getResultList(objectUuid, OBJ_APPLICATION, OBJ_RULEBASE, read, create, update, delete);
									if(operationList != null && operationList.size() > 0){
										for(Map<String,Object> map : operationList)
											list.add(map);
									}
									
									List<Map<String,Object>> parentNodeList = helper.getParentNodeList(objectUuid, OBJ_APPLICATION, "ruleBaseId0",new StringBuffer(), false);
									if(parentNodeList != null && parentNodeList.size() > 0){
										for(Map<String,Object> map : parentNodeList)
											list.add(map);
									}
								}
								else if("ruleBasePubId0".equals(objectRef)){
									// Published rule bases hang under a rule base rather than an
									// application, so OBJ_RULEBASE is the parent type here.
									List<Map<String,Object>> operationList = helper.getResultList(objectUuid, OBJ_RULEBASE, OBJ_RULEBASEPUB, read, create, update, delete);
									if(operationList != null && operationList.size() > 0){
										for(Map<String,Object> map : operationList)
											list.add(map);
									}
									
									List<Map<String,Object>> parentNodeList = helper.getParentNodeList(objectUuid, OBJ_RULEBASE, "ruleBasePubId0",new StringBuffer(), false);
									if(parentNodeList != null && parentNodeList.size() > 0){
										for(Map<String,Object> map : parentNodeList)
											list.add(map);
									}
								}
							}
							else {
								// For a real type code there is no child type, so null is passed
								// and the code itself is the object type for both helper calls.
								List<Map<String,Object>> operationList = helper.getResultList(objectUuid, objectRef, null, read, create, update, delete);
								if(operationList != null && operationList.size() > 0){
									for(Map<String,Object> map : operationList)
										list.add(map);
								}
								
								List<Map<String,Object>> parentNodeList = helper.getParentNodeList(objectUuid, objectRef, null,new StringBuffer(), false);
								if(parentNodeList != null && parentNodeList.size() > 0){
									for(Map<String,Object> map : parentNodeList)
										list.add(map);
								}
							}
						}
					}
				}
			}
			// Removes rows whose operations, objectRef and objectType match an earlier row,
			// keeping the first occurrence in list order.
			Set<String> resultSet = new HashSet<String>();
			if(list != null && list.size() > 0){
				for(int i = 0; i < list.size(); i++){
					Map<String,Object> map = list.get(i);
					Integer operations = (Integer)map.get("operations");
					String objectRef = (String)map.get("objectRef");
					String objectType = (String)map.get("objectType");
					// A null operations value is joined as the text "null", so such rows still
					// deduplicate against each other.
					String result = operations + "#" + objectRef + "#" +objectType;
					if(resultSet.contains(result)){
						// After remove(i) the next row shifts into slot i, so i-- makes the loop
						// look at it. Example: rows A, B, A2 with A2 equal to A; at i=2 A2 is
						// removed, i becomes 1, the loop raises it to 2 and stops at size 2.
						list.remove(i);
						i--;
					}
					else 
						resultSet.add(result);
				}
			}
			// The list is tied to the application looked up from the session's "ruleAppId";
			// updateObjectiveRules receives it together with the role and that application object.
			String ruleAppId = (String)UserSession.getInSessionProperty("ruleAppId");
			ManagedObject mo = ObjectManager.getInstance().getObject(ObjectType.OT_Application, ruleAppId);
			com.renrirex.eqrd.security.SecurityManager secMgr = com.renrirex.eqrd.security.SecurityManager.getInstance();
			secMgr.updateObjectiveRules(roleId, list,mo);
			
			//插入日志
			logHelper.getRoleSecurityLogger(logger, roleId);
			inInfo.addMsg("授权规则要素成功！");
		} catch (Exception e){
			e.printStackTrace();
			logger.error(e);
			inInfo.addMsg("授权规则要素失败！"+e.getMessage());
			
		}
		logger.debug("update(EiInfo) - end");
		return inInfo;
	}
	
	
	/**
	 * Looks up the rule type of one rule artifact. Example: id "R1" with type "T" sets ruleType to
	 * "R1,T"; when the query finds no rows the attribute is not set.
	 */
	public EiInfo queryRuleTypeByRuleArtifactId(EiInfo inInfo){
		String ruleArtifactId = (String)inInfo.get("ruleArtifactId");
		Map kv = new HashMap();
		kv.put("ruleArtifactId", ruleArtifactId);
		
		List ruleTypeList = dao.query("teqRdDRuleArtifact.queryRuleTypeByRuleArtifactId", kv);
		if(ruleTypeList != null && ruleTypeList.size() > 0){
			Map ruleTypeMap = (Map)ruleTypeList.get(0);
			// The left operand is a String, so ',' is appended as a character rather than added as
			// a number; a null id gives "null,T".
			inInfo.set("ruleType", ruleArtifactId+','+ruleTypeMap.get("ruleType"));
		}
		
		return inInfo;
	}
}
