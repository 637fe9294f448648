/*
 * Backs a screen for editing per-role access rules on object types. setComboxBlock fills the
 * dropdown blocks (roles, operations, allow/deny, object types, property categories) and puts the
 * first role's id into the top-level roleId attribute. query reads that same attribute and loads
 * the matching ACL rows into the "result" block. update validates and converts the edited result
 * rows and passes them to SecurityManager.updateObjectlessRules. All three share one convention: a
 * null property travels to the screen as the string "NULL", which query writes, the property
 * dropdowns offer, and update turns back into null.
 */
package com.renrirex.iplat4j.eq.rd.service;

import com.renrirex.eqrd.common.rd.domain.TRdDSecurityAcl;
import com.renrirex.eqrd.dao.ObjectType;
import com.renrirex.eqrd.helper.AuthorizationManager;
import com.renrirex.eqrd.security.DataTypeMapper;
import com.renrirex.eqrd.security.ISecurityConstants;
import com.renrirex.eqrd.security.ISecurityField;
import com.renrirex.eqrd.security.PropertyCategary;
import com.renrirex.iplat4j.core.ei.EiBlock;
import com.renrirex.iplat4j.core.ei.EiBlockMeta;
import com.renrirex.iplat4j.core.ei.EiColumn;
import com.renrirex.iplat4j.core.ei.EiInfo;
import com.renrirex.iplat4j.ep.ServiceEPBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class ServiceEQRDD6 extends ServiceEPBase implements ISecurityConstants,ISecurityField{
	private static Logger logger = Logger.getLogger(ServiceEQRDD6.class);
	
	@Override
	public EiInfo initLoad(EiInfo inInfo) {
		logger.debug("initLoad(EiInfo) - start");

		logger.debug("initLoad(EiInfo) - end");
		return inInfo;
	}
	public EiInfo setComboxBlock(EiInfo inInfo){
		
		// A single EiBlockMeta is passed to each block in turn while columns keep being appended
		// to it, so by the time the property blocks receive it, it holds all ten columns.
		EiBlockMeta  blockMeta = new EiBlockMeta();
		EiColumn roleId = new EiColumn("roleId");
		blockMeta.addMeta(roleId);
		EiColumn roleName = new EiColumn("roleName");
		blockMeta.addMeta(roleName);
		
		inInfo.addBlock("roleIdComboxBlock");
		inInfo.getBlock("roleIdComboxBlock").setBlockMeta(blockMeta);
		
		EiColumn operations = new EiColumn("operations");
		blockMeta.addMeta(operations);
		EiColumn operationsName = new EiColumn("operationsName");
		blockMeta.addMeta(operationsName);
		
		inInfo.addBlock("operationsComboxBlock");
		inInfo.getBlock("operationsComboxBlock").setBlockMeta(blockMeta);
		
		EiColumn action = new EiColumn("action");
		blockMeta.addMeta(action);
		EiColumn actionName = new EiColumn("actionName");
		blockMeta.addMeta(actionName);
		
		inInfo.addBlock("actionComboxBlock");
		inInfo.getBlock("actionComboxBlock").setBlockMeta(blockMeta);
		

		EiColumn objectType = new EiColumn("objectType");
		blockMeta.addMeta(objectType);
		EiColumn objectTypeName = new EiColumn("objectTypeName");
		blockMeta.addMeta(objectTypeName);
		
		inInfo.addBlock("objectTypeComboxBlock");
		inInfo.getBlock("objectTypeComboxBlock").setBlockMeta(blockMeta);
		
		EiColumn property = new EiColumn("property");
		blockMeta.addMeta(property);
		EiColumn propertyName = new EiColumn("propertyName");
		blockMeta.addMeta(propertyName);
		
		inInfo.addBlock("propertyNullComboxBlock");
		inInfo.getBlock("propertyNullComboxBlock").setBlockMeta(blockMeta);
		
		inInfo.addBlock("propertyComboxBlock");
		inInfo.getBlock("propertyComboxBlock").setBlockMeta(blockMeta);
		
		inInfo.addBlock("propertyContentComboxBlock");
		inInfo.getBlock("propertyContentComboxBlock").setBlockMeta(blockMeta);
		
		
		// The first role in the list becomes the default roleId: a list whose rows hold roleId
		// "R1" then "R2" sets roleId to "R1". With a null or empty list, roleId is set to null, so
		// query then receives a null role.
		List<Map<String, String>> roleList = AuthorizationManager.getRoles();
		if(roleList != null && roleList.size() >0){
			inInfo.getBlock("roleIdComboxBlock").addRows(roleList);
			Map<String, String> map = roleList.get(0);
			inInfo.set("roleId", map.get("roleId"));
		}
		else{
			inInfo.set("roleId", null);
		}		
		
		// Operation codes are the GRT_ constants, labelled view, create, delete and update; update
		// normalizes whatever the screen sends back with object2Integer.
		Map map0 = new HashMap();
		map0.put("operations", GRT_READ );
		map0.put("operationsName", "查看" );
		inInfo.getBlock("operationsComboxBlock").addRow(map0);
		Map map1 = new HashMap();
		map1.put("operations", GRT_CREATE );
		map1.put("operationsName", "创建" );
		inInfo.getBlock("operationsComboxBlock").addRow(map1);
		Map map2 = new HashMap();
		map2.put("operations", GRT_DELETE );
		map2.put("operationsName", "删除" );
		inInfo.getBlock("operationsComboxBlock").addRow(map2);
		Map map3 = new HashMap();
		map3.put("operations", GRT_UPDATE );
		map3.put("operationsName", "更新" );
		inInfo.getBlock("operationsComboxBlock").addRow(map3);
		
		Map map5 = new HashMap();
		// AC_ALLOW is a byte, so a Byte is stored, the same type update() produces through object2byte.
		map5.put("action", AC_ALLOW );
		map5.put("actionName", "是" );
		inInfo.getBlock("actionComboxBlock").addRow(map5);
		Map map6 = new HashMap();
		map6.put("action", AC_DENY );
		map6.put("actionName", "否" );
		inInfo.getBlock("actionComboxBlock").addRow(map6);
		
	
		Map map7 = new HashMap();
		// Stores the enum's code name string, not the enum itself; thirteen types are offered, and
		// update saves objectType unconverted, so these strings are what reach SecurityManager.
		map7.put("objectType", ObjectType.OT_BomPkg.getCodeName());
		map7.put("objectTypeName", "业务模型包");
		inInfo.getBlock("objectTypeComboxBlock").addRow(map7);
		Map map8 = new HashMap();
		map8.put("objectType", ObjectType.OT_Bom.getCodeName());
		map8.put("objectTypeName", "业务模型");
		inInfo.getBlock("objectTypeComboxBlock").addRow(map8);
		Map map9 = new HashMap();
		map9.put("objectType", ObjectType.OT_BomProperty.getCodeName());
		map9.put("objectTypeName", "业务模型属性");
		inInfo.getBlock("objectTypeComboxBlock").addRow(map9);
		
		Map map10 = new HashMap();
		map10.put("objectType", ObjectType.OT_RuleBase.getCodeName());
		map10.put("objectTypeName", "规则库");
		inInfo.getBlock("objectTypeComboxBlock").addRow(map10);
		Map map11= new HashMap();
		map11.put("objectType", ObjectType.OT_RulePkg.getCodeName());
		map11.put("objectTypeName", "规则包");
		inInfo.getBlock("objectTypeComboxBlock").addRow(map11);
		Map map12 = new HashMap();
		map12.put("objectType", ObjectType.OT_RuleArtifact.getCodeName());
		map12.put("objectTypeName", "规则");
		inInfo.getBlock("objectTypeComboxBlock").addRow(map12);
		Map map13 = new HashMap();
		map13.put("objectType", ObjectType.OT_RuleBasePublish.getCodeName());
		map13.put("objectTypeName", "规则库发布包");
		inInfo.getBlock("objectTypeComboxBlock").addRow(map13);
		
		Map map14= new HashMap();
		map14.put("objectType", ObjectType.OT_BomViewDomain.getCodeName());
		map14.put("objectTypeName", "业务模型视图域");
		inInfo.getBlock("objectTypeComboxBlock").addRow(map14);
		Map map15 = new HashMap();
		map15.put("objectType", ObjectType.OT_EnumDomain.getCodeName());
		map15.put("objectTypeName", "枚举域");
		inInfo.getBlock("objectTypeComboxBlock").addRow(map15);
		Map map16 = new HashMap();
		map16.put("objectType", ObjectType.OT_EnumItem.getCodeName());
		map16.put("objectTypeName", "枚举项");
		inInfo.getBlock("objectTypeComboxBlock").addRow(map16);
		
		Map map17 = new HashMap();
		map17.put("objectType", ObjectType.OT_ExternalJar.getCodeName());
		map17.put("objectTypeName", "外部帮助JAR");
		inInfo.getBlock("objectTypeComboxBlock").addRow(map17);
		Map map18 = new HashMap();
		map18.put("objectType", ObjectType.OT_ExternalClass.getCodeName());
		map18.put("objectTypeName", "外部帮助类");
		inInfo.getBlock("objectTypeComboxBlock").addRow(map18);
		Map map19 = new HashMap();
		map19.put("objectType", ObjectType.OT_ExternalMethod.getCodeName());
		map19.put("objectTypeName", "外部帮助方法");
		inInfo.getBlock("objectTypeComboxBlock").addRow(map19);
		
		Map map20 = new HashMap();
		// "NULL" with label "-" is the placeholder for a null property.
		map20.put("property", "NULL");
		map20.put("propertyName", "-");
		inInfo.getBlock("propertyNullComboxBlock").addRow(map20);
		// The three property blocks offer nested choices: propertyNullComboxBlock only "NULL",
		// propertyComboxBlock "NULL" and PROPERTIES, propertyContentComboxBlock "NULL", PROPERTIES
		// and CONTENTS; map20 and map21 are the same map instances added to several blocks.
		inInfo.getBlock("propertyComboxBlock").addRow(map20);
		
		Map map21 = new HashMap();
		map21.put("property", PropertyCategary.PROPERTIES.codeName);
		map21.put("propertyName", "属性");
		inInfo.getBlock("propertyComboxBlock").addRow(map21);
		inInfo.getBlock("propertyContentComboxBlock").addRow(map20);
		inInfo.getBlock("propertyContentComboxBlock").addRow(map21);
		
		Map map22 = new HashMap();
		map22.put("property", PropertyCategary.CONTENTS.codeName);
		map22.put("propertyName", "内容");
		inInfo.getBlock("propertyContentComboxBlock").addRow(map22);
		return inInfo;
	}
	
	//用于条件查询
	public EiInfo query(EiInfo inInfo) {
		
		
		// The role comes from the top-level roleId attribute, and it overwrites whatever roleId
		// the inqu_status row held.
		Object roleId = inInfo.get("roleId");
		
		EiBlock blockInqu = inInfo.getBlock("inqu_status");
		Map kv = null;
		// When the client sent no query block, one is created with a single empty row, so kv
		// always refers to row 0; an existing inqu_status block is expected to already have a row
		// 0.
		if (blockInqu==null) {
			inInfo.addBlock("inqu_status");
			blockInqu = inInfo.getBlock("inqu_status");
			blockInqu.addRow();
			kv= blockInqu.getRow(0);
			kv.put("roleId",roleId);
			// category is set to "S" in both branches, replacing any category the client sent.
			kv.put("category",Character.toString( 'S' ) );
		} else {
			kv = blockInqu.getRow(0);
			kv.put("roleId",roleId);
			kv.put("category",Character.toString( 'S' ) );
		}
		
		
		// kv, the filter row, is the parameter map for the teqRdDSecurityAcl.query statement.
		List<TRdDSecurityAcl> resultList = dao.query("teqRdDSecurityAcl.query", kv);
		if(resultList!=null && resultList.size()>0){
			// Null properties become "NULL" so each row matches the "-" entry of the property
			// dropdowns; update reverses this before saving.
			for (TRdDSecurityAcl acl : resultList) {
				String property = acl.getProperty();
				//null属性转换为"NULL"
				if( property == null )
					acl.setProperty("NULL");
			}
			// A query returning 3 rows gives "查询成功，本次查询返回3条记录！"; a null or empty result gives
			// "未查得记录！".
			inInfo.setMsg("查询成功，本次查询返回"+resultList.size()+"条记录！");
		}else
			inInfo.setMsg("未查得记录！");
		
		EiBlockMeta  blockMeta = new EiBlockMeta();
		
		EiColumn opertions = new EiColumn("operations");
		blockMeta.addMeta(opertions);
		
		EiColumn objectType = new EiColumn("objectType");
		blockMeta.addMeta(objectType);
		EiColumn property = new EiColumn("property");
		blockMeta.addMeta(property);
		EiColumn internalProperty = new EiColumn("internalProperty");
		blockMeta.addMeta(internalProperty);
		EiColumn action = new EiColumn("action");
		blockMeta.addMeta(action);
		EiColumn comments = new EiColumn("comments");
		blockMeta.addMeta(comments);
		
		// Both branches set the same meta and add the queried rows; they differ only in creating
		// the block when it is absent.
		EiBlock block = inInfo.getBlock("result");
		if(block == null){
			block = inInfo.addBlock("result");
			block.setBlockMeta(blockMeta);
			block.addRows(resultList);
		}
		else
		{
			block.setBlockMeta(blockMeta);
			block.addRows(resultList);
		}
		
		return inInfo;
	}
	
	//用于保存
	public EiInfo update(EiInfo inInfo){
		
		// Rows are validated and normalized in place, and only after every row passes are they
		// sent to SecurityManager in one call. The first row with a missing or empty operations,
		// objectType, property or action ends the method with status -1 and a prompt before
		// updateObjectlessRules runs, so nothing from that request is saved, while earlier rows
		// keep their converted values in the block.
		List <Map<String,Object>> list = new ArrayList<Map<String,Object>>();
		
		EiBlock block = inInfo.getBlock("result");
		// roleId is read from the result block's own attributes and cast to String, so the client
		// must attach it to that block; a non-String value fails the cast.
		String roleId = (String)block.get("roleId");
		List resultList = (List)block.getRows();
		if(resultList!=null &&resultList.size()>0){
			for(int i=0;i<resultList.size();i++){
				Map resultMap = (Map)resultList.get(i);
				
				Object objectRef = resultMap.get("objectRef");
				Object operations = resultMap.get("operations");
				Object objectType = resultMap.get("objectType");
				String property = (String)resultMap.get("property");
				Object action = resultMap.get("action");
				
				// An empty objectRef is stored as null; a null or non-empty one is kept.
				if(objectRef!=null&&"".equals(objectRef)){
					resultMap.put("objectRef", null);
				}
				
				if(operations==null||(operations!=null&&"".equals(operations))){
					inInfo.setStatus(-1);
					inInfo.setMsg("请选择权限！");
					return inInfo;
				}else{	
					// Operations may arrive as strings from the grid; object2Integer turns them
					// into Integer before saving.
					resultMap.put("operations", DataTypeMapper.object2Integer(operations));
				}
				// objectType is only checked, not converted, so the code name string from the
				// dropdown is saved as it came.
				if(objectType==null||(objectType!=null&&"".equals(objectType))){
					inInfo.setStatus(-1);
					inInfo.setMsg("请选择类型！");
					return inInfo;
				}
				if(property==null||(property!=null&&"".equals(property))){
					inInfo.setStatus(-1);
					inInfo.setMsg("请选择属性！");
					return inInfo;
				}else{	
					// A row left on the "-" entry arrives as "NULL" and is saved with property
					// null.
					if("NULL".equals(property))//对应于数据库中的property为null值
						resultMap.put("property", null);
					else
						resultMap.put("property", property);
				}
				
				if(action==null||(action!=null&&"".equals(action))){
					inInfo.setStatus(-1);
					inInfo.setMsg("请选择值！");
					return inInfo;
				}else{	
					// Converted to a byte, the same type as the AC_ALLOW and AC_DENY values the
					// action dropdown offers.
					resultMap.put("action", DataTypeMapper.object2byte(action) );
				}
				
				list.add(resultMap);
			}
		}
		//对无实例的规则对象更新规则
		com.renrirex.eqrd.security.SecurityManager secMgr = com.renrirex.eqrd.security.SecurityManager.getInstance();
		// Runs even when the block had no rows, then passing an empty list for roleId.
		secMgr.updateObjectlessRules(roleId, list);
		
		return inInfo;
	}
	
}
