/*
 * Builds a lazily expanded tree for one rule application. Each node key has the form type#id.
 * getChildNodes splits that key and chooses the children by the type part: either fixed grouping
 * nodes made with getTreeMap, or child lists fetched by TreeBuildHelper.getSomeChilds for a parent
 * type, child type and id. The grouping nodes carry their owner's id, so expanding them queries
 * children of that owner. getTopNodes returns null, and initMetaData declares the label, text,
 * leaf and key columns.
 */
package com.renrirex.iplat4j.eq.rd.service;

import com.renrirex.eqrd.dao.ObjectTypeCodeNames;
import com.renrirex.eqrd.helper.TreeBuildHelper;
import com.renrirex.iplat4j.core.ei.EiBlockMeta;
import com.renrirex.iplat4j.core.ei.EiColumn;
import com.renrirex.iplat4j.core.ei.EiConstant;
import com.renrirex.iplat4j.ef.ui.tree.TreeService;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * @see 规则开发-树形结构显示模型-包-实体-属性、枚举
 * 
 */
public class ServiceEQRD0401 extends TreeService implements ObjectTypeCodeNames {
    // 日志对象句柄
    private static Logger logger = Logger.getLogger(ServiceEQRD0401.class);
    
    /**
     * One TreeBuildHelper per service instance serves every lookup.
     */
    private TreeBuildHelper helper = new TreeBuildHelper();
    
    public List<Map<String, String>> getChildNodes(String parent) {
        logger.debug("getChildNodes(" + parent + ") - start");
        String objectName = null;
        String objectId = null;
        
        // The parent key must contain '#'; otherwise args[1] throws
        // ArrayIndexOutOfBoundsException. Only the first two parts are used, so "bomPkgId0#A1"
        // gives objectName bomPkgId0 and objectId A1.
        String[] args = parent.split("#");
        objectName = args[0];
        objectId = args[1];
          
        //当objectName为应用，则在应用下创建：业务模型包、业务模型视图域、外部函数包、规则库
        if(OBJ_APPLICATION.equals(objectName)){
        	// An application node gets four fixed grouping nodes rather than database rows:
        	// business model package, business model view domain, external function package and
        	// rule base. Each group key reuses the application id, so application A1 gives
        	// bomPkgId0#A1, and the group still knows its application when expanded.
        	List<Map<String, String>> cpylist = new LinkedList<Map<String, String>>();
        	Map<String, String> bomPkgMap = helper.getTreeMap(("bomPkgId0#"+objectId), "bomPkgId0", "业务模型包", "0");
        	Map<String, String> bomViewDoaminMap = helper.getTreeMap(("bomViewDoaminId0#"+objectId), "bomViewDoaminId0", "业务模型视图域", "0");
        	Map<String, String> jarMap = helper.getTreeMap(("jarId0#"+objectId), "jarId0", "外部函数包", "0");
        	Map<String, String> ruleBaseMap = helper.getTreeMap(("ruleBaseId0#"+objectId), "ruleBaseId0", "规则库", "0");
        	cpylist.add(bomPkgMap);
        	cpylist.add(bomViewDoaminMap);
        	cpylist.add(jarMap);
        	cpylist.add(ruleBaseMap);
        	return cpylist;
        }else if("bomPkgId0".equals(objectName)){
        	// The group's id is the application id, so its children are queried with the
        	// application as the parent type.
        	return helper.getSomeChilds(OBJ_APPLICATION, OBJ_BOMPKG, objectId);
        }else if(OBJ_BOMPKG.equals(objectName)){
        	// The three lists are concatenated in query order: child packages, then OBJ_BOM
        	// children, then OBJ_ENUMDOMIN children. A null or empty list adds nothing.
        	List<Map<String, String>> cpylist = new LinkedList<Map<String, String>>();
        	//业务模型包
        	List<Map<String, String>> bomPkgList = helper.getSomeChilds(OBJ_BOMPKG, OBJ_BOMPKG, objectId);
        	//业务实体
        	List<Map<String, String>> bomList = helper.getSomeChilds(OBJ_BOMPKG, OBJ_BOM, objectId);
        	//可枚举值域
        	List<Map<String, String>> enumDomainList = helper.getSomeChilds(OBJ_BOMPKG, OBJ_ENUMDOMIN, objectId);
        	
        	if(bomPkgList!=null&&bomPkgList.size()>0){
        		for(Map<String, String> map:bomPkgList){
        			cpylist.add(map);
        		}
        	}
        	if(bomList!=null&&bomList.size()>0){
        		for(Map<String, String> map:bomList){
        			cpylist.add(map);
        		}
        	}
        	if(enumDomainList!=null&&enumDomainList.size()>0){
        		for(Map<String, String> map:enumDomainList){
        			cpylist.add(map);
        		}
        	}
        	
        	return cpylist;
        }else if(OBJ_BOM.equals(objectName)){
        	return helper.getSomeChilds(OBJ_BOM, OBJ_BOMPROP, objectId);
        }else if(OBJ_ENUMDOMIN.equals(objectName)){
        	return helper.getSomeChilds(OBJ_ENUMDOMIN, OBJ_ENUMITEM, objectId);
        }else if("bomViewDoaminId0".equals(objectName)){
        	// Like the model package group, the view domain and jar groups query with the
        	// application as parent type.
        	return helper.getSomeChilds(OBJ_APPLICATION, OBJ_BOMVIEWDOMAIN, objectId);
        }else if("jarId0".equals(objectName)){
        	return helper.getSomeChilds(OBJ_APPLICATION, OBJ_EXTERNALJAR, objectId);
        }else if(OBJ_EXTERNALJAR.equals(objectName)){
        	return helper.getSomeChilds(OBJ_EXTERNALJAR, OBJ_EXTERNALCLASS, objectId);
        }else if(OBJ_EXTERNALCLASS.equals(objectName)){
        	return helper.getSomeChilds(OBJ_EXTERNALCLASS, OBJ_EXTERNALMETHOD, objectId);
        }else if("ruleBaseId0".equals(objectName)){
        	return helper.getSomeChilds(OBJ_APPLICATION, OBJ_RULEBASE, objectId);
        }else if(OBJ_RULEBASE.equals(objectName)){
        	// Under a rule base, any rule packages come first and the fixed publication group node
        	// is always added last.
        	List<Map<String, String>> cpylist = new LinkedList<Map<String, String>>();
        	List<Map<String, String>> rulePkgList = helper.getSomeChilds(OBJ_RULEBASE, OBJ_RULEPKG, objectId);
        	// The group key carries the rule-base id, so "ruleBasePubId0#R1" later queries the
        	// publications of rule base R1.
        	Map<String, String> ruleBasePubMap = helper.getTreeMap(("ruleBasePubId0#"+objectId), "ruleBasePubId0", "规则库发布包", "0");
        	
        	if(rulePkgList!=null&&rulePkgList.size()>0){
        		for(Map<String, String> map:rulePkgList){
        			cpylist.add(map);
        		}
        	}
        	cpylist.add(ruleBasePubMap);
        	return cpylist;
        }else if(OBJ_RULEPKG.equals(objectName)){
        	List<Map<String, String>> cpylist = new LinkedList<Map<String, String>>();
        	// Rule packages nest: sub-packages of this package are listed first, then its
        	// OBJ_RULEARTIFCT children.
        	List<Map<String, String>> rulePkgList = helper.getSomeChilds(OBJ_RULEPKG, OBJ_RULEPKG, objectId);
        	List<Map<String, String>> ruleArtifactList = helper.getSomeChilds(OBJ_RULEPKG, OBJ_RULEARTIFCT, objectId);
        	
        	if(rulePkgList!=null&&rulePkgList.size()>0){
        		for(Map<String, String> map:rulePkgList){
        			cpylist.add(map);
        		}
        	}
        	if(ruleArtifactList!=null&&ruleArtifactList.size()>0){
        		for(Map<String, String> map:ruleArtifactList){
        			cpylist.add(map);
        		}
        	}
        	return cpylist;
        }else if("ruleBasePubId0".equals(objectName)){
        	return helper.getSomeChilds(OBJ_RULEBASE, OBJ_RULEBASEPUB, objectId);
        }else if(OBJ_RULEBASEPUB.equals(objectName)){
        	// A publication node queries children of its own type with its own id.
        	return helper.getSomeChilds(OBJ_RULEBASEPUB, OBJ_RULEBASEPUB, objectId);
        }
        // Unknown types yield an empty list rather than null.
        return new LinkedList<Map<String, String>>();
        
    }

    public List<Map<String, String>> getTopNodes() {
        // Returns null rather than an empty list, so any caller must handle null.
        return null;
    }
    
    /**
     * Declares the four node columns in the same form as the other tree services; leaf is numeric.
     */
    public EiBlockMeta initMetaData() {
        logger.debug("initMetaData() - start");
        EiBlockMeta eiMetadata = new EiBlockMeta();
        // 设置字段名称
        // 字段名
        EiColumn eiColumn = new EiColumn("label");
        eiColumn.setDescName("label");
        eiColumn.setNullable(false);
        eiColumn.setPrimaryKey(false);
        eiMetadata.addMeta(eiColumn);
        // 字段名
        eiColumn = new EiColumn("text");
        eiColumn.setDescName("text");
        eiColumn.setNullable(false);
        eiColumn.setPrimaryKey(false);
        eiMetadata.addMeta(eiColumn);
        // 字段名
        eiColumn = new EiColumn("leaf");
        eiColumn.setDescName("leaf");
        eiColumn.setType(EiConstant.COLUMN_TYPE_NUMBER);
        eiColumn.setNullable(false);
        eiColumn.setPrimaryKey(false);
        eiMetadata.addMeta(eiColumn);
        // 字段名
        eiColumn = new EiColumn("key");
        eiColumn.setDescName("key");
        eiColumn.setNullable(false);
        eiColumn.setPrimaryKey(false);
        eiMetadata.addMeta(eiColumn);
        
        logger.debug("initMetaData() - end");
        
        return eiMetadata;
    }
}
